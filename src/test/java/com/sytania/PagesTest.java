/*
 * Checks Pages, which shows one fragment in fragmentContainer, chosen by the pageName extra. The
 * tests cover category grids, the four pager pages (newest item in a ViewPager above a grid),
 * search, the side drawer's entries and the plain text pages. open starts Pages with only
 * pageName, and page returns the fragment shown now; each check waits on the main looper until the
 * backend's replies have come.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PagesTest extends AppTest {

    static Pages open(String pageName) {
        return start(Pages.class, new Intent(RuntimeEnvironment.getApplication(), Pages.class).putExtra("pageName", pageName));
    }

    static Fragment page(Pages pages) {
        return pages.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void articleCategoriesShowTheirOwnItems() {
        String[][] pages = {{"Tuhan", "TUHAN"}, {"Personal", "PERSONAL"}, {"Komunitas", "KOMUNITAS"},
                {"Dunia", "DUNIA"}, {"Isu Kehidupan", "ISU KEHIDUPAN"}, {"Opini", "OPINI"}};
        for (String[] page : pages) {
            Pages shown = open(page[0]);
            RecyclerView grid = shown.findViewById(R.id.sateRecyclerView);
            // Each category has two items, and each row shows the category label.
            waitFor(() -> grid.getChildCount() == 2);
            assertEquals(Arrays.asList(page[1], page[1]), texts(grid, R.id.categoryContent));
            // A tap starts ContentActivity with the category in upper case as categoryContent.
            grid.getChildAt(0).performClick();
            Intent item = shadowOf(shown).getNextStartedActivity();
            assertEquals(ContentActivity.class.getName(), item.getComponent().getClassName());
            assertEquals(page[1], item.getStringExtra("categoryContent"));
        }
    }

    @Test
    public void pagerPagesShowTheNewestAboveAPagedGrid() {
        Pages pages = open("Santapan Rohani");
        ViewPager pager = pages.findViewById(R.id.viewpager);
        RecyclerView grid = pages.findViewById(R.id.recyclerview);
        // The newest item goes to the pager, so the grid's first title is the second newest.
        waitFor(() -> pager.getAdapter().getCount() == 1 && grid.getAdapter().getItemCount() == 10);
        assertEquals("Kasih yang Tidak Berubah", ((TextView) pager.findViewById(R.id.titleCardView)).getText().toString());
        assertEquals("Berjalan dalam Terang", texts(grid, R.id.titleContent).get(0));
        // The first drag adds one item; the second finds no more, so the fragment sets habis and
        // hides loadmore.
        drag(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        drag(grid);
        SantapanrohaniFragment fragment = (SantapanrohaniFragment) page(pages);
        waitFor(() -> fragment.habis);
        assertEquals(View.GONE, pages.findViewById(R.id.loadmore).getVisibility());

        // The other pager pages hold one item in the pager and one in the grid; Lockscreen rows
        // open LockscreenActivity instead of ContentActivity.
        for (String[] page : new String[][]{{"Proyek Saat Teduh", "PROYEK SAAT TEDUH"}, {"Ruang Seni Kamu", "RUANG SENI KAMU"}, {"Lockscreen", "LOCKSCREEN"}}) {
            Pages other = open(page[0]);
            RecyclerView otherGrid = other.findViewById(R.id.recyclerview);
            ViewPager otherPager = other.findViewById(R.id.viewpager);
            waitFor(() -> otherGrid.getChildCount() == 1 && otherPager.getAdapter().getCount() == 1);
            assertEquals(Collections.singletonList(page[1]), texts(otherGrid, R.id.categoryContent));
            otherGrid.getChildAt(0).performClick();
            assertEquals(page[1].equals("LOCKSCREEN") ? LockscreenActivity.class.getName() : ContentActivity.class.getName(),
                    shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pagerPagesLoadFromTheStartWhenTheirViewIsMadeAgain() {
        for (String name : new String[]{"Santapan Rohani", "Proyek Saat Teduh", "Ruang Seni Kamu", "Lockscreen"}) {
            Pages pages = open(name);
            // Only Santapan Rohani has enough items to page; the others show 1.
            boolean paged = name.equals("Santapan Rohani");
            int items = paged ? 10 : 1;
            RecyclerView grid = pages.findViewById(R.id.recyclerview);
            waitFor(() -> grid.getAdapter().getItemCount() == items);
            if (paged) {
                drag(grid);
                waitFor(() -> grid.getAdapter().getItemCount() == 11);
            }
            // As coming back from the back stack does.
            Fragment fragment = page(pages);
            // Detaching and attaching destroys the fragment's view and makes it again.
            pages.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            pages.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            // The new view's loads were sent first, so once this reply comes they have finished.
            request("load1SR");
            RecyclerView again = pages.findViewById(R.id.recyclerview);
            // The count is back to the first page, 10 and not 11, so the list started over.
            assertEquals(items, again.getAdapter().getItemCount());
            assertEquals(1, ((ViewPager) pages.findViewById(R.id.viewpager)).getAdapter().getCount());
            if (paged) {
                // Paging works again from the restarted list.
                drag(again);
                waitFor(() -> again.getAdapter().getItemCount() == 11);
            }
        }
    }

    @Test
    public void searchListsMatchesOrSaysThereAreNone() {
        Pages pages = start(Pages.class, new Intent(RuntimeEnvironment.getApplication(), Pages.class)
                .putExtra("pageName", "Search").putExtra("keyword", "terang"));
        RecyclerView results = pages.findViewById(R.id.searchRecyclerview);
        waitFor(() -> results.getChildCount() == 2);
        assertEquals(Arrays.asList("Berjalan dalam Terang", "Terang Dunia"), texts(results, R.id.titleSearch));

        // A search with no match shows textviewSearch, and the page title stays "Search".
        pages.searchView.setQuery("tidak ada", true);
        waitFor(() -> page(pages).getView() != null
                && page(pages).getView().findViewById(R.id.textviewSearch).getVisibility() == View.VISIBLE);
        assertEquals("Search", pages.pageName.getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirPagesAndSubMenusToggle() {
        Pages pages = open("Tuhan");
        pages.findViewById(R.id.menu).performClick();
        // Robolectric draws no frames: the drawer's slide moves on as a frame would move it.
        waitFor(() -> {
            // computeScroll moves the slide on one step, as a frame would.
            pages.drawer.computeScroll();
            return pages.drawer.isDrawerOpen(GravityCompat.END);
        });
        // The first click on a header shows its sub-menu; a second click hides it again.
        for (int[] menu : new int[][]{{R.id.menuSate, R.id.childSate}, {R.id.menuArtikel, R.id.childArtikel}}) {
            pages.findViewById(menu[0]).performClick();
            assertTrue(pages.findViewById(menu[1]).isShown());
            pages.findViewById(menu[0]).performClick();
            assertEquals(View.GONE, pages.findViewById(menu[1]).getVisibility());
        }

        int[] entries = {R.id.menuSR, R.id.menuProyek, R.id.menuTuhan, R.id.menuPersonal, R.id.menuKomunitas, R.id.menuDunia,
                R.id.menuIsukehidupan, R.id.menuOpini, R.id.menuRSK, R.id.menuLock, R.id.menuSiapa, R.id.menuPengaturan,
                R.id.menuDukung, R.id.menuKirim, R.id.menuLike};
        // This list pairs by index with entries, so the two must stay in the same order.
        List<Class<?>> fragments = Arrays.asList(SantapanrohaniFragment.class, ProyeksateFragment.class, TuhanFragment.class,
                PersonalFragment.class, KomunitasFragment.class, DuniaFragment.class, IsukehidupanFragment.class, OpiniFragment.class,
                RuangseniFragment.class, LockscreenFragment.class, SiapakamiFragment.class, PengaturanFragment.class,
                DukungkamiFragment.class, KirimkaryaFragment.class, LikeFragment.class);
        for (int i = 0; i < entries.length; i++) {
            ViewGroup entry = pages.findViewById(entries[i]);
            entry.performClick();
            // One idle pass of the looper lets the fragment change commit.
            waitFor(() -> true);
            assertEquals(fragments.get(i), page(pages).getClass());
            // The page title must be the text of the entry's first child.
            assertEquals(((TextView) entry.getChildAt(0)).getText(), pages.pageName.getText().toString());
        }

        // The Home entry finishes Pages.
        pages.findViewById(R.id.menuHome).performClick();
        assertTrue(pages.isFinishing());
    }

    @Test
    public void textPagesShowTheirText() {
        String[][] pages = {{"Siapa Kami", "text_siapakami"}, {"Dukung Kami", "text_dukungkami"},
                {"Kirim Karya", "text_kirimkarya"}, {"Pengaturan", "text_pengaturan"}};
        for (String[] page : pages) {
            Pages shown = open(page[0]);
            // Looks the string up by its resource name in the app's package.
            int text = shown.getResources().getIdentifier(page[1], "string", "com.sytania");
            // The fragment's text is the first child of its root view.
            assertEquals(shown.getString(text), ((TextView) ((ViewGroup) page(shown).getView()).getChildAt(0)).getText().toString());
        }
    }
}
