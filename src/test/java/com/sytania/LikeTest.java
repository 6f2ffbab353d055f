/*
 * Checks the Liked Posts page of Pages. liked builds and sets up the activity with pageName and
 * the user's id, and each test first creates its likes through the backend.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LikeTest extends AppTest {

    static ActivityController<Pages> liked(String idUser) {
        return Robolectric.buildActivity(Pages.class, new Intent(RuntimeEnvironment.getApplication(), Pages.class)
                .putExtra("pageName", "Liked Posts").putExtra("idUser", idUser)).setup();
    }

    @Test
    public void likedPostsListNewestLikeFirstAndPageInMore() throws Exception {
        String idUser = signIn("Ana", "ana@example.com");
        // Twelve likes with a page size of 10: the first load shows 10 and one drag adds the last
        // 2.
        for (int id = 1; id <= 12; id++) {
            request("createLike", String.valueOf(id), idUser);
        }
        ActivityController<Pages> pages = liked(idUser);
        RecyclerView list = pages.get().findViewById(R.id.likeRecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The newest like, content 12, must come first.
        assertEquals("Gembala yang Baik", texts(list, R.id.titleLike).get(0));
        drag(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Back from an opened item the list starts again, and pages on from there.
        pages.pause().stop().restart().start().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        drag(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void noLikesShowTheEmptyText() throws Exception {
        // A user with no likes gets the empty text instead of a list.
        Pages pages = liked(signIn("Budi", "budi@example.com")).get();
        waitFor(() -> pages.findViewById(R.id.textviewLike).getVisibility() == View.VISIBLE);
    }
}
