/*
 * Shows one content item, chosen by the id and category extras of the launching intent, and lets a
 * signed-in reader like it, comment on it and share it. onCreate sends a BackgroundTask request
 * whose command depends on the category, turns the JSON reply into HTML for the WebView and fills
 * the header views. It also starts a separate loadComments request that fills commentList for the
 * RecyclerView. onStart decides who is signed in from a Facebook token, a Firebase user with a
 * Google account, or a Firebase user alone, shows that user's name and picture, and resolves the
 * server user id through a "login" request before checkLike sets the like icon. The like, comment
 * and share handlers read fields that these callbacks fill (idUser, guid, title, emailUser), and
 * Firebase Analytics events are logged per category on open and on share.
 */
package com.sytania;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends AppCompatActivity {
    ImageButton backIsicontent;
    ImageView imgIsicontent, profpicIsicontent, likeContent;
    WebView isiIsicontent;
    TextView titleIsicontent, tglIsicontent, namaIsicontent, labelIsicontent;
    Button kirimcommentIsicontent, categoryIsicontent, butMasuk;
    EditText isicommentIsicontent;
    RecyclerView commentsRecyclerview;
    LinearLayout comment, commentLayout;
    /**
     * Passed to CommentsAdapter when the adapter is built; the loadComments callback appends
     * CommentClass rows to this same list and then calls notifyDataSetChanged, so new comments are
     * added here instead of by building a new list.
     */
    List<CommentClass> commentList = new ArrayList<>();
    CommentsAdapter commentsAdapter;
    /**
     * content holds the HTML handed to the WebView. image starts as the imgContent extra, and for
     * every category except SANTAPAN ROHANI the fetched row's image field overwrites it before the
     * header image is requested.
     */
    String content, image;
    /**
     * Mirrors the like icon: set false in onCreate, set by checkLike from the server's answer, and
     * flipped by the like handler only after the server confirms the change.
     */
    Boolean liked;
    /**
     * Server-side user id, set only inside the login request callbacks started from onStart;
     * checkLike, createLike and deleteLike all send it along with the content id.
     */
    String idUser;
    FirebaseAuth mAuth;
    /**
     * Filled by the content and sign-in callbacks: guid is appended to the share text, title feeds
     * the analytics and share events, and emailUser is set by whichever sign-in path onStart
     * takes.
     */
    String id, category, emailUser, title, date, read, passage, verse, body, insight, poem, thought, oneyear, guid;
    ProgressBar progressBar;
    BottomNavigationView bottomShare;
    /**
     * Assigned in onStart only when FirebaseAuth reports a user; the comment handler prefers its
     * email over emailUser.
     */
    FirebaseUser currentUser;
    RelativeLayout relativeLayout;
    /**
     * accessToken and acc are read once in onCreate, so onStart decides the sign-in path from
     * these stored values rather than from fresh lookups.
     */
    AccessToken accessToken;
    GoogleSignInAccount acc;
    GoogleSignInClient googleSignInClient;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);

        relativeLayout = findViewById(R.id.relativeLayout);
        backIsicontent = findViewById(R.id.backIsicontent);
        likeContent = findViewById(R.id.likeContent);
        labelIsicontent = findViewById(R.id.labelIsicontent);
        progressBar = findViewById(R.id.progressbar);
        imgIsicontent = findViewById(R.id.imgIsicontent);
        categoryIsicontent = findViewById(R.id.categoryIsicontent);
        titleIsicontent = findViewById(R.id.titleIsicontent);
        tglIsicontent = findViewById(R.id.tglIsicontent);
        isiIsicontent = findViewById(R.id.isiIsicontent);
        profpicIsicontent = findViewById(R.id.profpicIsicontent);
        namaIsicontent = findViewById(R.id.namaIsicontent);
        isicommentIsicontent = findViewById(R.id.isicommentIsicontent);
        kirimcommentIsicontent = findViewById(R.id.kirimcommentIsicontent);
        comment = findViewById(R.id.comment);
        commentLayout = findViewById(R.id.commentLayout);
        commentsRecyclerview = findViewById(R.id.commentsRecyclerview);
        bottomShare = findViewById(R.id.bottomShare);
        butMasuk = findViewById(R.id.butMasuk);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAuth = FirebaseAuth.getInstance();
        accessToken = AccessToken.getCurrentAccessToken();
        acc = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // The launching intent must carry idContent, categoryContent and imgContent. category is
        // compared with equals immediately below, and id is sent with every request in this
        // activity.
        Intent intent = this.getIntent();
        id = intent.getExtras().getString("idContent");
        category = intent.getExtras().getString("categoryContent");
        image = intent.getExtras().getString("imgContent");

        // The category picks both the request and the reply shape: SANTAPAN ROHANI uses
        // loadContentSR and gets a JSON array, while every other category uses loadContent and
        // gets a single JSON object that is wrapped in brackets before parsing.
        if (category.equals("SANTAPAN ROHANI")) {
            new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    try {
                        Log.v("ContentActivity", "output - " + output);
                        // wrap the server's JSON array so it can be parsed as an object
                        output = "{\"result\":" + output + "}";
                        // For a reply such as [{"title":"A",...}] the parsed text is
                        // {"result":[{"title":"A",...}]}. A reply that is not valid JSON, or a row
                        // missing any of the keys read below, throws JSONException and ends in the
                        // catch, which hides the spinner and shows a toast.
                        JSONObject respon = new JSONObject(output);
                        JSONArray hasil = respon.getJSONArray("result");

                        // Every row writes to the same fields, so with several rows the last row's
                        // values are the ones shown and logged.
                        for (int i = 0; i < hasil.length(); i++) {
                            JSONObject row = hasil.getJSONObject(i);
                            title = row.getString("title");
                            date = row.getString("date");
                            read = row.getString("read");
                            passage = row.getString("passage");
                            verse = row.getString("verse");
                            body = row.getString("body");
                            insight = row.getString("insight");
                            poem = row.getString("poem");
                            thought = row.getString("thought");
                            oneyear = row.getString("oneyear");
                            guid = row.getString("guid");

                            // Replaces the code points U+0097, U+0096, U+0094 and U+0093 with the
                            // em dash, en dash and curly quotes written beside them, and the
                            // ellipsis character with three dots. The same five replacements are
                            // applied to the title below and to the body in the other two
                            // branches.
                            body = body.replace('\u0097', '—');
                            body = body.replace('\u0096', '–');
                            body = body.replace('\u0094', '”');
                            body = body.replace('\u0093', '“');
                            body = body.replace("\u2026", "...");

                            title = title.replace('\u0097', '—');
                            title = title.replace('\u0096', '–');
                            title = title.replace('\u0094', '”');
                            title = title.replace('\u0093', '“');
                            title = title.replace("\u2026", "...");
                        }

                        labelIsicontent.setText(category);

                        // In this branch the header image is the imgContent extra from the intent,
                        // because no image field is read from the row.
                        ImageUrlTask imageTask = new ImageUrlTask(imgIsicontent);
                        imageTask.execute(image);
                        categoryIsicontent.setText(category);
                        titleIsicontent.setText(title);
                        tglIsicontent.setText(date);

                        // Assembles the page in a fixed order: a shaded box holding read and
                        // passage, then verse and body, an optional shaded WAWASAN box for
                        // insight, and finally poem, thought and the oneyear line.
                        content = "<div style='background-color:rgb(205, 238, 250); padding:10px;'><b><p style='font-size:18px;'>"+read+"</p></b>"+passage+"</div>";
                        content += "<br><b><i>" + verse + "</i></b><br>" + body;
                        // On Android, JSONObject.getString turns a JSON null into the text "null",
                        // so an item with a null insight leaves out the WAWASAN box entirely.
                        if (!insight.equals("null")) {
                            content += "<p style='background-color:rgb(205, 238, 250); padding:10px;'><b>WAWASAN</b><br>" + insight + "</p>";
                        }
                        content += "<center><i>" + poem + "</i><br><br><b>" + thought + "</b></center><br><p'>Bacaan Alkitab Setahun: " + oneyear + "</p><br>";

                        // TEXT_AUTOSIZING exists from KitKat onward. Older versions fall back to
                        // NORMAL, which does not resize text to fit the screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        // A null base URL is passed, so the HTML loads as a standalone string. The
                        // utf-8 encoding keeps the dashes and quotes substituted above intact.
                        isiIsicontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        // The spinner is hidden and the category and comment areas are shown only
                        // after a successful render; the catch hides the spinner but does not show
                        // these views.
                        progressBar.setVisibility(View.GONE);
                        categoryIsicontent.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);

                        // Open events are named per category (open_SR here, open_RSK, open_artikel
                        // and open_PST below), each with the title as its only parameter.
                        Bundle params1 = new Bundle();
                        params1.putString("title_SR", title);

                        mFirebaseAnalytics.logEvent("open_SR", params1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ContentActivity.this, "Konten gagal dimuat", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute("loadContentSR", id);
        } else if (category.equals("RUANG SENI KAMU")) {
            new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    Log.v("ContentActivity", "output - " + output);
                    try {
                        // Wraps the single-object reply in brackets, so {"date":...} becomes
                        // {"result":[{"date":...}]} and the loop below runs exactly once.
                        output = "{\"result\":" + "[" + output + "]" + "}";
                        JSONObject respon = new JSONObject(output);
                        JSONArray hasil = respon.getJSONArray("result");

                        for (int i = 0; i < hasil.length(); i++) {
                            JSONObject row = hasil.getJSONObject(i);
                            date = row.getString("date");
                            title = row.getString("title");
                            guid = row.getString("guid");
                            // The style block limits embedded images to the WebView width while
                            // keeping their aspect ratio, and the transparent body lets the layout
                            // background show through. Newlines in the stored text become <br>
                            // after wrapping.
                            content = "<head><style>img{max-width: 100%; width:auto; height: auto; margin: 2px 0px;}</style></head><body style='background-color:transparent;'>";
                            content += row.getString("content") + "</body>";
                            content = content.replace("\n", "<br>");
                            content = content.replace('\u0097', '—');
                            content = content.replace('\u0096', '–');
                            content = content.replace('\u0094', '”');
                            content = content.replace('\u0093', '“');
                            content = content.replace("\u2026", "...");

                            title = title.replace('\u0097', '—');
                            title = title.replace('\u0096', '–');
                            title = title.replace('\u0094', '”');
                            title = title.replace('\u0093', '“');
                            title = title.replace("\u2026", "...");
                            // Replaces the intent's image with the row's image, so the header
                            // image loaded below comes from the server.
                            image = row.getString("image");
                        }

                        labelIsicontent.setText(category);
                        ImageUrlTask imageTask = new ImageUrlTask(imgIsicontent);
                        imageTask.execute(image);
                        categoryIsicontent.setText(category);
                        titleIsicontent.setText(title);
                        tglIsicontent.setText(date);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }
                        isiIsicontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                        progressBar.setVisibility(View.GONE);
                        categoryIsicontent.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);

                        Bundle params1 = new Bundle();
                        params1.putString("title_RSK", title);

                        mFirebaseAnalytics.logEvent("open_RSK", params1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ContentActivity.this, "Konten gagal dimuat", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute("loadContent", id);
        } else {
            new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    Log.v("ContentActivity", "output - " + output);
                    try {
                        output = "{\"result\":" + "[" + output + "]" + "}";
                        JSONObject respon = new JSONObject(output);
                        JSONArray hasil = respon.getJSONArray("result");

                        for (int i = 0; i < hasil.length(); i++) {
                            JSONObject row = hasil.getJSONObject(i);
                            date = row.getString("date");
                            title = row.getString("title");
                            guid = row.getString("guid");
                            // Unlike RUANG SENI KAMU, no image style block is added, because every
                            // img tag is removed from this HTML further down.
                            content = "<body style='background-color:transparent;'>";
                            content += row.getString("content");
                            content += "</body>";
                            content = content.replace("\n", "<br>");
                            content = content.replace('\u0097', '—');
                            content = content.replace('\u0096', '–');
                            content = content.replace('\u0094', '”');
                            content = content.replace('\u0093', '“');
                            content = content.replace("\u2026", "...");

                            title = title.replace('\u0097', '—');
                            title = title.replace('\u0096', '–');
                            title = title.replace('\u0094', '”');
                            title = title.replace('\u0093', '“');
                            title = title.replace("\u2026", "...");

                            // strip inline images from the article body
                            Pattern pattern = Pattern.compile("<img[^>]*>");
                            // The matcher scans the string it was built on, while each match is
                            // removed from content with replace, which drops every copy of that
                            // exact tag text. For example, <p>a<img src='x.jpg'>b</p> becomes
                            // <p>ab</p>.
                            Matcher matcher = pattern.matcher(content);
                            while (matcher.find()) {
                                content = content.replace(matcher.group(), "");
                            }
                            content = content.replace("\n", "<br>");

                            // As in RUANG SENI KAMU, the row's image replaces the intent extra, so
                            // the header still shows the picture even though inline images are
                            // stripped.
                            image = row.getString("image");
                        }

                        labelIsicontent.setText(category);
                        ImageUrlTask imageTask = new ImageUrlTask(imgIsicontent);
                        imageTask.execute(image);
                        categoryIsicontent.setText(category);
                        titleIsicontent.setText(title);
                        tglIsicontent.setText(date);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            isiIsicontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        isiIsicontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        progressBar.setVisibility(View.GONE);
                        categoryIsicontent.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                        // These six category names are logged as artikel events; any other
                        // category that reaches this branch is logged as a PST event. The share
                        // handler below uses the same split.
                        if (category.equals("TUHAN") || category.equals("PERSONAL") || category.equals("KOMUNITAS") || category.equals("DUNIA") || category.equals("ISU KEHIDUPAN") || category.equals("OPINI")) {
                            Bundle params1 = new Bundle();
                            params1.putString("title_artikel", title);

                            mFirebaseAnalytics.logEvent("open_artikel", params1);
                        } else {
                            Bundle params1 = new Bundle();
                            params1.putString("title_PST", title);

                            mFirebaseAnalytics.logEvent("open_PST", params1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ContentActivity.this, "Konten gagal dimuat", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute("loadContent", id);
        }

        // Loads the comments for the same id with the loadComments command. Each row must carry
        // image_url, name, comment and date to become a CommentClass; a malformed reply only
        // prints the stack trace, so no comments appear.
        new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    Log.v("ContentActivity", "commentsActivity - " + output);
                    output = "{\"result\":" + output + "}";
                    JSONObject respon = new JSONObject(output);
                    JSONArray hasil = respon.getJSONArray("result");

                    for (int i = 0; i < hasil.length(); i++) {
                        JSONObject row = hasil.getJSONObject(i);

                        commentList.add(new CommentClass(row.getString("image_url"), row.getString("name"), row.getString("comment"), row.getString("date")));
                    }
                    commentsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("loadComments", id);

        // The adapter is attached to commentList here, and the loadComments callback above
        // notifies it after appending rows.
        commentsAdapter = new CommentsAdapter(ContentActivity.this, commentList);
        commentsRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        commentsRecyclerview.setAdapter(commentsAdapter);

        backIsicontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // liked stays false until checkLike reports the server state. For signed-out users onStart
        // hides the like icon, so this handler is reached only on a signed-in path.
        liked = false;

        likeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends deleteLike when liked is true and createLike otherwise, both with the
                // content id and idUser. liked and the icon change only when the reply is exactly
                // "Data deleted" or "Data inserted"; any other reply keeps the state and shows a
                // failure toast.
                if (liked) {
                    new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("Data deleted")) {
                                likeContent.setImageResource(R.drawable.like);
                                liked = false;
                                Toast.makeText(ContentActivity.this, "Unliked", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ContentActivity.this, "Unlike gagal", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).execute("deleteLike", id, idUser);
                } else {
                    new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("Data inserted")) {
                                likeContent.setImageResource(R.drawable.liked);
                                liked = true;
                                Toast.makeText(ContentActivity.this, "Liked", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ContentActivity.this, "Like gagal", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).execute("createLike", id, idUser);
                }
            }
        });

        bottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text made of the quoted title, two newlines, a prompt line and
                // guid. For a title Hope and a guid g, the text is "Hope", a blank line, then "Yuk
                // baca artikel ini: g".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "\"" + titleIsicontent.getText().toString() + "\"" + "\n\nYuk baca artikel ini: ";
                shareBody += guid;
                intent.putExtra(Intent.EXTRA_SUBJECT, titleIsicontent.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share using"));

                // The share event name follows the same category split as the open events, so each
                // category reports matching open and share counts.
                if (category.equals("SANTAPAN ROHANI")) {
                    Bundle params1 = new Bundle();
                    params1.putString("title_SR", title);

                    mFirebaseAnalytics.logEvent("share_SR", params1);
                } else if (category.equals("RUANG SENI KAMU")) {
                    Bundle params1 = new Bundle();
                    params1.putString("title_RSK", title);

                    mFirebaseAnalytics.logEvent("share_RSK", params1);
                } else if (category.equals("TUHAN") || category.equals("PERSONAL") || category.equals("KOMUNITAS") || category.equals("DUNIA") || category.equals("ISU KEHIDUPAN") || category.equals("OPINI")) {
                    Bundle params1 = new Bundle();
                    params1.putString("title_artikel", title);

                    mFirebaseAnalytics.logEvent("share_artikel", params1);
                } else {
                    Bundle params1 = new Bundle();
                    params1.putString("title_PST", title);

                    mFirebaseAnalytics.logEvent("share_PST", params1);
                }
            }
        });

        butMasuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginPage and finishes this activity, so this content screen is not left
                // underneath the login screen on the back stack.
                Intent intent = new Intent(ContentActivity.this, LoginPage.class);
                startActivity(intent);
                finish();
            }
        });

        kirimcommentIsicontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast. Otherwise the comment is sent with a local
                // timestamp in yyyy-MM-dd HH:mm:ss form, taken from the device clock at the moment
                // of the tap.
                if (!isicommentIsicontent.getText().toString().equals("")) {
                    Date noteTS = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timestamp = sdf.format(noteTS);
                    // Facebook logins have no Firebase user, fall back to the profile e-mail
                    String email = currentUser != null ? currentUser.getEmail() : emailUser;

                    // createComment sends the content id, the displayed name, the email, the
                    // timestamp and the text, in that order. The text is cleared only when the
                    // reply is exactly "Data inserted", so a failed send keeps what the user
                    // typed.
                    new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (!output.equals("Data inserted")) {
                                Toast.makeText(ContentActivity.this, "Komentar gagal terkirim", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(ContentActivity.this, "Komentar sudah terkirim", Toast.LENGTH_LONG).show();
                            //clear text
                            isicommentIsicontent.setText("");
                            isicommentIsicontent.setCursorVisible(false);
                            //hilangkan keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // The root layout's window token is used, so the keyboard closes
                            // whichever view in the window holds focus.
                            imm.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
                        }
                    }).execute("createComment", id, namaIsicontent.getText().toString(), email, timestamp, isicommentIsicontent.getText().toString());
                } else {
                    Toast.makeText(ContentActivity.this, "Field comment belum diisi", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart runs every time the activity becomes visible, so the profile and login requests
        // below repeat after returning from another screen. The paths are checked in priority
        // order: Facebook token first, then a Firebase user with a Google account, then a Firebase
        // user alone.
        super.onStart();
        if (accessToken != null) {
            // The Facebook path never sets currentUser, so the comment handler falls back to the
            // emailUser that loadUserProfile fills.
            loadUserProfile(accessToken);
            profpicIsicontent.setVisibility(View.VISIBLE);
            namaIsicontent.setVisibility(View.VISIBLE);
            isicommentIsicontent.setVisibility(View.VISIBLE);
            kirimcommentIsicontent.setVisibility(View.VISIBLE);
            butMasuk.setVisibility(View.GONE);
        } else {
            // With no Facebook token, a Firebase user is required for any signed-in view; without
            // one, the last branch hides the comment controls and the like icon.
            if (mAuth.getCurrentUser() != null){
                if (acc != null) {
                    currentUser = mAuth.getCurrentUser();
                    Log.v("ContentActivity", "UserG - " + acc.getEmail());
                    profpicIsicontent.setVisibility(View.VISIBLE);
                    namaIsicontent.setVisibility(View.VISIBLE);
                    isicommentIsicontent.setVisibility(View.VISIBLE);
                    kirimcommentIsicontent.setVisibility(View.VISIBLE);
                    butMasuk.setVisibility(View.GONE);
                    // For a Google account the name and picture come from the account itself, and
                    // loadGmailProfile then resolves idUser.
                    loadGmailProfile(acc);
                } else {
                    currentUser = mAuth.getCurrentUser();
                    // Email path: the address comes from Firebase, and the login reply supplies
                    // the display name, picture URL and server id.
                    emailUser = currentUser.getEmail();
                    profpicIsicontent.setVisibility(View.VISIBLE);
                    namaIsicontent.setVisibility(View.VISIBLE);
                    isicommentIsicontent.setVisibility(View.VISIBLE);
                    kirimcommentIsicontent.setVisibility(View.VISIBLE);
                    butMasuk.setVisibility(View.GONE);

                    new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            Log.v("ContentActivity", "output - " + output);
                            try {
                                output = "{\"result\":" + output + "}";
                                JSONObject respon = new JSONObject(output);
                                JSONArray hasil = respon.getJSONArray("result");


                                // Each row overwrites the name and idUser, so the last row wins.
                                // An empty image_url skips the picture load and leaves the
                                // existing image in place.
                                for (int i = 0; i < hasil.length(); i++) {
                                    JSONObject row = hasil.getJSONObject(i);
                                    namaIsicontent.setText(row.getString("name"));
                                    if (!row.getString("image_url").equals("")) {
                                        ImageUrlTask imageTask = new ImageUrlTask(profpicIsicontent);
                                        imageTask.execute(row.getString("image_url"));
                                    }
                                    idUser = row.getString("id");
                                }
                                // checkLike runs after the loop even when the reply held no rows;
                                // idUser then keeps whatever value it had before this callback.
                                checkLike();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.v("ContentActivity", "error - " + e.toString());
                            }
                        }
                    }).execute("login", currentUser.getEmail());
                    Log.v("ContentActivity", "User - " + emailUser);
                }
            } else {
                // Signed-out state: the comment input and like icon are hidden and only the
                // sign-in button is shown.
                Log.v("ContentActivity", "nouser");
                profpicIsicontent.setVisibility(View.GONE);
                namaIsicontent.setVisibility(View.GONE);
                isicommentIsicontent.setVisibility(View.GONE);
                kirimcommentIsicontent.setVisibility(View.GONE);
                likeContent.setVisibility(View.INVISIBLE);
                butMasuk.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends checkLike with the content id and idUser, makes the like icon visible, and sets liked
     * and the icon for the two known replies "Liked" and "No info". Any other reply makes the icon
     * visible but leaves liked and the image unchanged.
     */
    private void checkLike() {
        new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                likeContent.setVisibility(View.VISIBLE);
                if (output.equals("Liked")) {
                    liked = true;
                    likeContent.setImageResource(R.drawable.liked);
                } else if (output.equals("No info")) {
                    liked = false;
                    likeContent.setImageResource(R.drawable.like);
                }
            }
        }).execute("checkLike", id, idUser);
    }

    /**
     * Requests the Facebook profile fields named in the parameters below, shows the name and
     * picture, then runs the same login request as the other paths, keyed by the Facebook email,
     * to set idUser and call checkLike.
     */
    private void loadUserProfile(AccessToken newAccessToken){
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A failed Graph request, e.g. offline, gives no object.
                if (object == null) {
                    return;
                }
                try {
                    emailUser = object.getString("email");
                    // This local id is the Facebook account id; it hides the content id field only
                    // inside this callback, so the requests below still use the content id through
                    // their own parameters.
                    String id = object.getString("id");
                    // The picture comes from the Graph picture endpoint for this account id, at
                    // the normal size.
                    String urlProf = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    String first_name = object.getString("first_name");
                    String last_name = object.getString("last_name");
                    String nama = first_name + " " + last_name;
                    if (!urlProf.equals("")) {
                        ImageUrlTask imageTask = new ImageUrlTask(profpicIsicontent);
                        imageTask.execute(urlProf);
                    }
                    namaIsicontent.setText(nama);

                    // The login reply is wrapped and parsed like the other login replies, and the
                    // last row's id becomes idUser.
                    new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            Log.v("ContentActivity", "output - " + output);
                            try {
                                output = "{\"result\":" + output + "}";
                                JSONObject respon = new JSONObject(output);
                                JSONArray hasil = respon.getJSONArray("result");


                                for (int i = 0; i < hasil.length(); i++) {
                                    JSONObject row = hasil.getJSONObject(i);
                                    idUser = row.getString("id");
                                }
                                checkLike();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.v("ContentActivity", "error - " + e.toString());
                            }
                        }
                    }).execute("login", emailUser);

                } catch (JSONException e) {
                    // A missing email, id, first_name or last_name field throws before the login
                    // request starts, so idUser is not set and checkLike does not run on this
                    // path.
                    e.printStackTrace();
                }
            }
        });

        Bundle parameters = new Bundle();
        // Only these four fields are requested, and every one of them is read with getString in
        // the callback above.
        parameters.putString("fields", "first_name, last_name, email, id");
        request.setParameters(parameters);
        // executeAsync returns immediately, and all of the work on the result happens in the
        // onCompleted callback above.
        request.executeAsync();
    }

    /**
     * Takes the name, email and photo straight from the Google account, with no extra request for
     * them, then runs the login request with that email to set idUser and call checkLike.
     */
    private void loadGmailProfile(GoogleSignInAccount acc){
        emailUser = acc.getEmail();
        String nama = acc.getDisplayName();
        // A missing photo URL becomes an empty string, which skips the picture load below and
        // leaves the default image in place.
        String urlProf = acc.getPhotoUrl() != null ? acc.getPhotoUrl().toString() : "";
        if (!urlProf.equals("")) {
            ImageUrlTask imageTask = new ImageUrlTask(profpicIsicontent);
            imageTask.execute(urlProf);
        }
        namaIsicontent.setText(nama);
        Log.v("ContentActivity", "testGmailreadyLogin" + nama);
        new BackgroundTask(ContentActivity.this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                Log.v("ContentActivity", "output - " + output);
                try {
                    // Same wrapping as the other login replies: an array reply becomes
                    // {"result":[...]}, and the last row's id becomes idUser.
                    output = "{\"result\":" + output + "}";
                    JSONObject respon = new JSONObject(output);
                    JSONArray hasil = respon.getJSONArray("result");


                    for (int i = 0; i < hasil.length(); i++) {
                        JSONObject row = hasil.getJSONObject(i);
                        idUser = row.getString("id");
                    }
                    checkLike();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("ContentActivity", "error - " + e.toString());
                }
            }
        }).execute("login", emailUser);
    }
}
