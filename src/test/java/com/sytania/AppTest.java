package com.sytania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubBackend;

/**
 * Starts a fresh stub backend for each test and points the app's "backend_url" setting at it;
 * nobody is signed in at the start. Robolectric starts no content provider of the manifest, so
 * this starts Facebook's, as Android does when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        backend = new StubBackend(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("backend_url", backend.url).commit();
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main thread run, as the replies of the backend arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sends one request to the backend through the app's BackgroundTask and waits for the reply.
     * The app's requests run one after another, so the replies to those sent before have come too.
     */
    static String request(String... args) {
        String[] reply = new String[1];
        new BackgroundTask(RuntimeEnvironment.getApplication(), output -> reply[0] = output).execute(args);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs in an e-mail account with its profile on the backend, and gives the backend's user id. */
    static String signIn(String name, String email) throws JSONException {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "rahasia");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "rahasia");
        request("register", name, email, "", "1-1-2000", "F", "1");
        return new JSONArray(request("login", email)).getJSONObject(0).getString("id");
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The texts of one TextView id in each row the list shows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger drag that scrolls the list to its end. */
    static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, -5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, -5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 50, -5000, 0));
    }
}
