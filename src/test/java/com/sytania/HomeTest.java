package com.sytania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void startShowsSaatTeduhAndPagesInMore() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView grid = main.findViewById(R.id.sateRecyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        System.out.println(texts(grid, R.id.titleContent) + " " + texts(grid, R.id.tglContent));
        drag(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 14);
    }
}
