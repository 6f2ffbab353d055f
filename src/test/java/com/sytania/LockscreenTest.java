/*
 * Checks LockscreenActivity for content 17: the loaded reply gives the title, the image shown and
 * the download URL. The download button asks for storage permission with request code 10, and only
 * a grant queues a DownloadManager request for the 1280x800 image. The share text ends with that
 * URL. A second activity opened with the backend stopped queues no download at all.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LockscreenTest extends AppTest {

    @Test
    public void lockscreenShowsDownloadsAfterPermissionAndShares() {
        LockscreenActivity lockscreen = start(LockscreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockscreenActivity.class).putExtra("idContent", "17"));
        // url is what the download uses, so the test waits for it before clicking.
        waitFor(() -> lockscreen.url != null);
        assertEquals("Terang Dunia", lockscreen.titleLockscreen.getText().toString());
        assertEquals(backend.url + "image/17-show.png", lockscreen.image);
        String download = backend.url + "image/17-1280x800.png";

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lockscreen.downloadLockscreen.performClick();
        // Robolectric records the permission request as an activity started for a result, with the
        // names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        ShadowActivity.IntentForResult asked = shadowOf(lockscreen).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Nothing answers the request under test, so each result is passed in by hand: first a
        // denial, then a grant.
        lockscreen.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        lockscreen.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(download, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        lockscreen.bottomShare.performClick();
        Intent share = shadowOf(lockscreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + download));

        // Without the server's reply there is nothing to download yet.
        backend.stop();
        LockscreenActivity offline = start(LockscreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockscreenActivity.class).putExtra("idContent", "17"));
        // Requests run one after another, so once this reply comes, the second activity's own
        // failed load has finished too.
        request("loadContentLock", "17");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offline.downloadLockscreen.performClick();
        // The count stays at 1: the offline activity queues nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
