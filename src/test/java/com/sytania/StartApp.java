package com.sytania;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The app's start here (README): the stub backend up, MainActivity launched under Robolectric,
 * and what its home screen shows printed. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView grid = main.findViewById(R.id.sateRecyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        System.out.println("Home screen, backend " + backend.url);
        System.out.println("[search] " + (main.loginMain.getVisibility() == View.VISIBLE ? "[Masuk] " : "") + "[menu]");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("- " + texts(grid, R.id.titleContent).get(i) + " | " + texts(grid, R.id.tglContent).get(i).trim()
                    + " | " + texts(grid, R.id.categoryContent).get(i));
        }
        System.out.println(grid.getAdapter().getItemCount() + " Saat Teduh items loaded; scrolling shows the rest");
    }
}
