/*
 * Checks MainActivity's home screen: the first ten Saat Teduh items in its grid and more loaded by
 * a drag, the search box opening Pages with its results, and the popup menu whose entries each
 * start Pages under their own title. openEach clicks every menu entry in turn and collects the
 * pageName of each started intent. This lets the menu be compared with the pages string array,
 * with Liked Posts present only once a user is signed in.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void startShowsSaatTeduhAndPagesInMore() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView grid = main.findViewById(R.id.sateRecyclerView);
        // The first load holds 10 items; one drag brings the count to 14.
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("Kasih yang Tidak Berubah", "Berjalan dalam Terang"), texts(grid, R.id.titleContent).subList(0, 2));
        // The date text is compared with its trailing space.
        assertEquals("12 Desember 2026 ", texts(grid, R.id.tglContent).get(0));
        assertEquals(View.VISIBLE, main.loginMain.getVisibility());
        drag(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 14);
    }

    @Test
    public void searchFromHomeOpensItsResults() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Submitting the query starts Pages with pageName "Search"; that intent is then given to a
        // new Pages activity, as Android would do.
        main.searchMain.setQuery("terang", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Search", intent.getStringExtra("pageName"));
        RecyclerView results = start(Pages.class, intent).findViewById(R.id.searchRecyclerview);
        waitFor(() -> results.getChildCount() == 2);
    }

    /**
     * getNextStartedActivity takes each intent off the queue, so each click is paired with the
     * intent it started.
     */
    static List<String> openEach(MainActivity main) {
        main.menuMain.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // The click goes straight to the listener the activity set on the popup.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Pages.class.getName(), intent.getComponent().getClassName());
            assertEquals(menu.getItem(i).getTitle(), intent.getStringExtra("pageName"));
            opened.add(intent.getStringExtra("pageName"));
        }
        return opened;
    }

    @Test
    public void menuOpensEachPageAndLikedPostsOnlyWhenSignedIn() throws Exception {
        // Signed out, the menu must equal the pages array without "Liked Posts", in the same
        // order.
        List<String> pages = new ArrayList<>(Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pages)));
        pages.remove("Liked Posts");
        assertEquals(pages, openEach(start(MainActivity.class, new Intent())));

        String idUser = signIn("Ana", "ana@example.com");
        request("createLike", "19", idUser);
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits until the activity has the backend's id for the user before the menu is opened.
        waitFor(() -> idUser.equals(main.idUser));
        assertFalse(main.loginMain.isShown());
        main.menuMain.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The eleventh entry is taken as Liked Posts; the list it opens must show the one like
        // made above.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(10));
        RecyclerView liked = start(Pages.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.likeRecyclerview);
        waitFor(() -> liked.getChildCount() == 1);
        assertEquals("[Mengenal Pribadi Tuhan]", texts(liked, R.id.titleLike).toString());
    }
}
