/*
 * Shows one lockscreen item chosen by the "idContent" extra. It requests the item's data, then
 * fills a title, an HTML body in a WebView and a preview image, and logs an analytics event. The
 * same response sets url, the full-size image address. The download button saves that address
 * through DownloadManager, and the share button puts it in a text message. On Android 6 and later,
 * download first checks the storage write permission; if that is denied it asks with request code
 * 10 and continues in onRequestPermissionsResult.
 */
package com.sytania;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockscreenActivity extends AppCompatActivity {

    /**
     * Filled from the content response; until it arrives all four are null.
     */
    String content, title, image, url;
    WebView isiLockscreen;
    TextView titleLockscreen;
    ImageButton downloadLockscreen, backLockscreen;
    ImageView imageLockscreen;
    ProgressBar progressBar;
    BottomNavigationView bottomShare;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lockscreen);

        // Requires the starting Intent to carry extras, and LikeAdapter puts the id under
        // "idContent". Without extras getExtras returns null and this line throws.
        String idContent = getIntent().getExtras().getString("idContent");

        backLockscreen = findViewById(R.id.backLockscreen);
        backLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isiLockscreen = findViewById(R.id.isiLockscreen);
        titleLockscreen = findViewById(R.id.titleLockscreen);
        progressBar = findViewById(R.id.progressbar);
        imageLockscreen = findViewById(R.id.imageLockscreen);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        new BackgroundTask(this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                Log.v("LOCKSCREEN", "isi: " + output);

                try {
                    // The same wrapping as the list screens: the bare array becomes the "result"
                    // array of an object.
                    JSONObject jsonObject = new JSONObject("{\"result\":" + output + "}");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    // Each element overwrites title and content, so the last element's values are
                    // the ones used. image and url come from whichever elements carry the matching
                    // key.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        title = jsonObject2.getString("title");
                        // The style block shrinks images in the body to the WebView width while
                        // keeping their aspect ratio.
                        content = "<head><style>img{max-width: 100%; width:auto; height: auto; margin: 2px 0px;}</style></head>";
                        content += jsonObject2.getString("content");
                        // The element keyed "wskdev_wallpaper_show" supplies the preview image,
                        // and the one keyed "wskdev_wallpaper_1280x800" supplies the download and
                        // share address. Any other key sets neither.
                        if(jsonObject2.getString("key").equals("wskdev_wallpaper_show")) {
                            image = jsonObject2.getString("image");
                        } else if (jsonObject2.getString("key").equals("wskdev_wallpaper_1280x800")) {
                            url = jsonObject2.getString("image");
                        }

                    }

                    titleLockscreen.setText(title);
                    // TEXT_AUTOSIZING exists only from API 19, so older versions use NORMAL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        isiLockscreen.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                    } else {
                        isiLockscreen.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    }

                    // The null encoding argument means the content is not treated as base64.
                    isiLockscreen.loadData(content, "text/html", null);

                    Glide.with(LockscreenActivity.this)
                            .load(image)
                            .centerCrop()
                            .into(imageLockscreen);
                    // The spinner is hidden only after a readable response; on a JSONException it
                    // stays visible.
                    progressBar.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("title_lockscreen", title);
                    mFirebaseAnalytics.logEvent("open_lockscreen", bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("loadContentLock", idContent);

        downloadLockscreen = findViewById(R.id.downloadLockscreen);
        downloadLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before API 23 the permission is granted at install, so the download starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Request code 10 must match the case handled in onRequestPermissionsResult.
                    if (hasWriteStoragePermission == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    } else {
                        downloadLockscreen();

                    }
                } else {
                    downloadLockscreen();
                }

            }
        });

        // Opens a system chooser with a plain-text message made of the title on screen and url.
        // The share event is logged on every tap, whether or not a target is picked.
        bottomShare = findViewById(R.id.bottomShare);
        bottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String contenttobeshared= titleLockscreen.getText().toString()+"\n";
                contenttobeshared+= "\nYuk download dan gunakan lockscreen ini di HP kamu: "+ url ;
                intent.putExtra(Intent.EXTRA_SUBJECT,titleLockscreen.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, contenttobeshared);
                startActivity(Intent.createChooser(intent, "Share using"));
                Bundle bundle = new Bundle();
                bundle.putString("title_lockscreen", title);
                mFirebaseAnalytics.logEvent("share_lockscreen", bundle);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadLockscreen();// call download image after get permission
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

            // Other request codes are ignored.
            default:
                break;
        }
    }

    /**
     * Queues the file at url with DownloadManager, saved as Pictures/SytaNia/<title>.jpg.
     * Both title and url come from the content response; before it has come there is nothing to
     * download.
     */
    private void downloadLockscreen() {
        if (url == null) {
            return;
        }
        String fileName = title +".jpg";
        DownloadManager downloadmanager=(DownloadManager)getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        Uri uri=Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allowed on both Wi-Fi and mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setMimeType("image/jpeg");
        // The notification shows while downloading and stays after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // For example, the title "Sunset" is saved as Pictures/SytaNia/Sunset.jpg in shared
        // storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/SytaNia/" + fileName);
        downloadmanager.enqueue(request);

    }
}
