/*
 * Reads the sign-in state on each onStart. It sets signedIn, hides the login button when someone
 * is signed in, and looks up the user's e-mail and then the backend id. pageIntent copies those
 * two values into every Pages intent, whether it comes from the search box or the menu. The id
 * arrives later through a BackgroundTask reply, so an intent built before that reply carries a
 * null idUser.
 */
package com.sytania;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher and home screen: the Saat Teduh grid below a bar with the search box, the login
 * button and the menu of pages. Each page opens in Pages with the signed-in user's id and e-mail.
 */
public class MainActivity extends AppCompatActivity {

    SearchView searchMain;
    Button loginMain;
    ImageButton menuMain;
    FirebaseAuth mAuth;
    /**
     * Set in onStart and read by the menu, so the pages offered match the sign-in state when the
     * screen last came into view.
     */
    boolean signedIn;
    String idUser, emailUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        mAuth = FirebaseAuth.getInstance();
        searchMain = findViewById(R.id.searchMain);
        loginMain = findViewById(R.id.loginMain);
        menuMain = findViewById(R.id.menuMain);

        // On recreation the fragment manager restores the grid itself; adding it again would stack
        // a second grid.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMain, new SateFragment()).commit();
        }

        searchMain.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startActivity(pageIntent("Search").putExtra("keyword", query));
                // Clearing the box after starting the search leaves it empty when the user comes
                // back.
                searchMain.setQuery("", false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false lets SearchView handle typing in its usual way; a search starts
                // only on submit.
                return false;
            }
        });

        loginMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginPage.class));
            }
        });

        menuMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, menuMain);
                // Liked Posts needs an account, as in the drawer of Pages.
                for (String page : getResources().getStringArray(R.array.pages)) {
                    if (signedIn || !page.equals("Liked Posts")) {
                        popupMenu.getMenu().add(page);
                    }
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        startActivity(pageIntent(item.getTitle().toString()));
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same precedence as Pages: a Facebook token first, then a Firebase user, whose
        // e-mail is the Google account's for a Google sign-in.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        signedIn = accessToken != null || currentUser != null;
        // onStart runs each time this screen returns, so signing in or out elsewhere updates the
        // button here.
        loginMain.setVisibility(signedIn ? View.GONE : View.VISIBLE);

        if (accessToken != null) {
            // Asks the Graph API only for the token owner's e-mail. The callback runs later, and a
            // failed request gives a null object, which leaves the id unset.
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object != null) {
                        loadUserId(object.optString("email"));
                    }
                }
            });
            Bundle parameter = new Bundle();
            parameter.putString("fields", "email");
            request.setParameters(parameter);
            request.executeAsync();
        } else if (currentUser != null) {
            // For a Google sign-in the last Google account's e-mail is used; otherwise the
            // Firebase user's own e-mail is used, as for a password account.
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
            loadUserId(acc != null ? acc.getEmail() : currentUser.getEmail());
        }
    }

    /**
     * Finds the user's id with the "login" request, for the pages that LikeFragment shows.
     */
    private void loadUserId(String email) {
        // The e-mail is stored at once, while the id waits for the reply.
        emailUser = email;
        new BackgroundTask(this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONArray result = new JSONObject("{\"result\":" + output + "}").getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        // With several rows the last row's id is kept; an empty array or a
                        // non-JSON reply leaves idUser as it was.
                        idUser = result.getJSONObject(i).getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("login", email);
    }

    /**
     * Every page gets the same three extras, and a null id or e-mail is passed on as null.
     */
    private Intent pageIntent(String pageName) {
        return new Intent(this, Pages.class)
                .putExtra("pageName", pageName)
                .putExtra("idUser", idUser)
                .putExtra("emailUser", emailUser);
    }
}
