/*
 * Checks ContentActivity against the stub backend: each test opens it with an intent naming a
 * content id, a category and an image URL, then lets the main looper run until the backend's
 * replies have filled the screen. The tests take a non-null guid as the sign that the content
 * reply has come, and read the title, the date and the HTML given to the web view. The signed-in
 * test then uses the comment, like and share buttons and checks each result with its own backend
 * request. Last, it stops the backend to see a comment fail.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTest {

    /**
     * Fills the three extras the activity reads; the image URL sits under the backend's image
     * path, so id "15" gives backend.url + "image/15.png".
     */
    ContentActivity open(String id, String category) {
        return start(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("idContent", id).putExtra("categoryContent", category).putExtra("imgContent", backend.url + "image/" + id + ".png"));
    }

    /**
     * The body goes to isiIsicontent through loadDataWithBaseURL, and the shadow keeps only the
     * last such call, so this is the HTML as it was last loaded.
     */
    static String page(ContentActivity content) {
        return shadowOf(content.isiIsicontent).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void santapanRohaniShowsTheDevotionAndItsComments() {
        // The comment is made before the activity opens, so the comment list it loads holds just
        // this one row.
        request("createComment", "1", "Ana", "ana@example.com", "2026-12-01 10:00:00", "Amin");
        ContentActivity content = open("1", "SANTAPAN ROHANI");
        // Waits on both the comment row and guid, so that neither reply is still pending when the
        // checks run.
        waitFor(() -> content.commentsRecyclerview.getChildCount() == 1 && content.guid != null);
        assertEquals("Kasih yang Tidak Berubah", content.titleIsicontent.getText().toString());
        assertEquals("12 December 2026", content.tglIsicontent.getText().toString());
        assertTrue(page(content).contains("Baca: Mazmur 20") && page(content).contains("WAWASAN")
                && page(content).contains("Bacaan Alkitab Setahun: Yesaya 40"));
        assertEquals("[Amin]", texts(content.commentsRecyclerview, R.id.isiComment).toString());
        // Nobody is signed in, so the sign-in button shows and the like button stays hidden.
        assertEquals(View.VISIBLE, content.butMasuk.getVisibility());
        assertEquals(View.INVISIBLE, content.likeContent.getVisibility());

        // Devotion 2 has no insight section, so its page must lack the WAWASAN heading.
        ContentActivity noInsight = open("2", "SANTAPAN ROHANI");
        waitFor(() -> noInsight.guid != null);
        assertFalse(page(noInsight).contains("WAWASAN"));
    }

    @Test
    public void artAndArticlesShowTheirText() {
        ContentActivity art = open("15", "RUANG SENI KAMU");
        waitFor(() -> art.guid != null);
        assertEquals("Lukisan Fajar", art.titleIsicontent.getText().toString());
        assertTrue(page(art).contains("<img src=\"gambar.png\">"));

        ContentActivity article = open("19", "TUHAN");
        waitFor(() -> article.guid != null);
        assertEquals("Mengenal Pribadi Tuhan", article.titleIsicontent.getText().toString());
        assertFalse(page(article).contains("<img"));
        assertTrue(page(article).contains("Semoga menjadi berkat bagimu.</body>"));
    }

    @Test
    public void signedInUserCommentsLikesAndShares() throws Exception {
        // The backend profile made by signIn gives the name shown and makes the like button
        // appear.
        String idUser = signIn("Ana", "ana@example.com");
        ContentActivity content = open("19", "TUHAN");
        waitFor(() -> content.likeContent.getVisibility() == View.VISIBLE && content.guid != null);
        assertEquals("Ana", content.namaIsicontent.getText().toString());
        assertEquals(View.GONE, content.butMasuk.getVisibility());

        // With the comment field empty, the click only shows a toast; nothing is sent.
        content.kirimcommentIsicontent.performClick();
        assertEquals("Field comment belum diisi", ShadowToast.getTextOfLatestToast());
        content.isicommentIsicontent.setText("Terima kasih");
        content.kirimcommentIsicontent.performClick();
        waitFor(() -> "Komentar sudah terkirim".equals(ShadowToast.getTextOfLatestToast()));
        // Requests run one after another, so this reply comes after the comment's and sees it
        // stored.
        assertTrue(request("loadComments", "19").contains("\"comment\":\"Terima kasih\""));

        // Each click flips liked, and the backend's answer goes from "Liked" to "No info".
        content.likeContent.performClick();
        waitFor(() -> content.liked);
        assertEquals("Liked", request("checkLike", "19", idUser));
        content.likeContent.performClick();
        waitFor(() -> !content.liked);
        assertEquals("No info", request("checkLike", "19", idUser));

        content.bottomShare.performClick();
        // Sharing starts a chooser; the text is in the intent wrapped as EXTRA_INTENT.
        Intent share = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("\"Mengenal Pribadi Tuhan\"\n\nYuk baca artikel ini: " + backend.url + "post/19",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // With the backend gone, sending fails, and the typed text stays in the field.
        backend.stop();
        content.isicommentIsicontent.setText("Amin");
        content.kirimcommentIsicontent.performClick();
        waitFor(() -> "Komentar gagal terkirim".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Amin", content.isicommentIsicontent.getText().toString());
    }
}
