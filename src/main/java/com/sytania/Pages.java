/*
 * Hosts one content fragment at a time in a screen with a side drawer. The fragment is chosen
 * first by the "pageName" extra, then by drawer taps or a submitted search, and the toolbar title
 * is kept in step with it. onStart works out the sign-in state from the Facebook token and Google
 * account captured in onCreate plus the current FirebaseAuth user, then fills the drawer header
 * and shows or hides the login, edit-profile, like and logout entries. Profile data arrives
 * asynchronously from the Graph API, the Google account or a BackgroundTask response, and is
 * written into the shared fields idUser and emailUser and the header views. The edit-profile
 * dialog reauthenticates with a password before it opens EditProfil.
 */
package com.sytania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pages extends AppCompatActivity {

    /**
     * Starts empty, then onCreate overwrites it with the "keyword" extra and each submitted query
     * overwrites it again; getSearch returns whichever value was stored last.
     */
    String search = "";
    /**
     * Set from the "idUser" extra in onCreate and replaced by the "id" of each element in the
     * login response parsed in onStart.
     */
    String idUser = "";
    /**
     * Overwritten by whichever sign-in path runs: the "emailUser" extra, the Firebase user's
     * trimmed email, the Graph "email" field or the Google account email.
     */
    String emailUser = "";

    /**
     * Drawer rows. Leaf rows swap the fragment and title, group rows expand the child containers,
     * and all listeners are attached in menuFunction.
     */
    LinearLayout menuHome,menuLike,menuSate,childSate,menuSR,
            menuProyek,menuArtikel,childArtikel,menuTuhan,menuPersonal,
            menuKomunitas,menuDunia,menuIsukehidupan,menuOpini,
            menuRSK,menuLock,menuSiapa,menuPengaturan,menuDukung,
            menuKirim,menuLogout;
    /**
     * Arrow icons next to the two expandable groups; menuFunction swaps them between the turun and
     * naik drawables as the group closes or opens.
     */
    ImageView panahArtikel,panahSate;
    ImageButton backPages, menu;
    Button loginUser, editProfil;
    Toolbar toolbar;
    TextView pageName, nameUser;
    ImageView profpicUser;
    DrawerLayout drawer;

    FirebaseAnalytics mFirebaseAnalytics;

    SearchView searchView;

    FirebaseAuth mAuth;
    /**
     * Assigned only in onStart's Google and email branches. The edit-profile reauthentication
     * reads it.
     */
    FirebaseUser currentUser;

    /**
     * This and acc are captured once in onCreate, so onStart and the logout handler branch on the
     * state at creation time, not on a later sign-in.
     */
    AccessToken accessToken;
    GoogleSignInAccount acc;
    GoogleSignInClient googleSignInClient;

    /**
     * Shown while the password is being reauthenticated; every outcome of that task dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pages);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAuth = FirebaseAuth.getInstance();
        // A non-null token makes onStart take the Facebook path ahead of any Firebase or Google
        // check.
        accessToken = AccessToken.getCurrentAccessToken();
        acc = GoogleSignIn.getLastSignedInAccount(getApplicationContext());

        nameUser = findViewById(R.id.nameUser);
        profpicUser = findViewById(R.id.profpicUser);
        loginUser = findViewById(R.id.loginUser);
        editProfil = findViewById(R.id.editProfil);

        // Requests the email scope. The resulting client is used only by signOut.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this,gso);

        pageName = findViewById(R.id.pageName);
        // getStringExtra gives null for any extra the caller did not put in the intent.
        Intent intent = getIntent();
        String pName = intent.getStringExtra("pageName");
        search = intent.getStringExtra("keyword");
        idUser = intent.getStringExtra("idUser");
        emailUser = intent.getStringExtra("emailUser");

        Log.v("pages","emailuser: "+emailUser);

        pageName.setText(pName);

        loginUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Pages.this, LoginPage.class);
                // CLEAR_TOP removes activities above an existing LoginPage in the task instead of
                // stacking a new one on top.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        });

        progressDialog = new ProgressDialog(this, R.style.MyProgressBar);
        // Touching outside the dialog does not dismiss it, so it only disappears when the
        // reauthentication callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Tunggu sebentar");

        backPages = findViewById(R.id.backPages);
        backPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity that started this one.
                Pages.this.finish();
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The title from the extra picks the fragment by exact, case-sensitive match, and if none
        // matches the container is left empty. menuFunction writes these same titles, so the title
        // and the fragment stay consistent.
        if(pName.equals("Siapa Kami")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SiapakamiFragment()).commit();
        }else if(pName.equals("Dukung Kami")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new DukungkamiFragment()).commit();
        }else if(pName.equals("Ruang Seni Kamu")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new RuangseniFragment()).commit();
        }else if(pName.equals("Lockscreen")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new LockscreenFragment()).commit();
        }else if(pName.equals("Kirim Karya")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new KirimkaryaFragment()).commit();
        }else if(pName.equals("Pengaturan")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new PengaturanFragment()).commit();
        }else if(pName.equals("Santapan Rohani")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SantapanrohaniFragment()).commit();
        }else if(pName.equals("Proyek Saat Teduh")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ProyeksateFragment()).commit();
        }else if(pName.equals("Tuhan")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new TuhanFragment()).commit();
        }else if(pName.equals("Personal")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new PersonalFragment()).commit();
        }else if(pName.equals("Komunitas")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new KomunitasFragment()).commit();
        }else if(pName.equals("Dunia")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new DuniaFragment()).commit();
        }else if(pName.equals("Isu Kehidupan")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new IsukehidupanFragment()).commit();
        }else if(pName.equals("Opini")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new OpiniFragment()).commit();
        }else if(pName.equals("Search")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SearchFragment()).commit();
        }else if(pName.equals("Liked Posts")){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new LikeFragment()).commit();
        }

        drawer = findViewById(R.id.drawer_layout);
        menu = findViewById(R.id.menu);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer sits on the END edge, so the open, close and check calls all use
                // GravityCompat.END.
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });

        searchView = findViewById(R.id.searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // commit only schedules the transaction, so the new fragment runs after this
                // handler has already stored the query in search.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SearchFragment()).commit();
                pageName.setText("Search");
                drawer.closeDrawers();

                search = query;
                // Passing false clears the box without firing another submit.
                searchView.setQuery("",false);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submit changes the page.
                return false;
            }
        });

        menuHome = findViewById(R.id.menuHome);
        menuLike = findViewById(R.id.menuLike);

        menuSate = findViewById(R.id.menuSate);
        childSate = findViewById(R.id.childSate);
        menuSR = findViewById(R.id.menuSR);
        menuProyek = findViewById(R.id.menuProyek);

        menuArtikel = findViewById(R.id.menuArtikel);
        childArtikel = findViewById(R.id.childArtikel);
        menuTuhan = findViewById(R.id.menuTuhan);
        menuPersonal = findViewById(R.id.menuPersonal);
        menuKomunitas = findViewById(R.id.menuKomunitas);
        menuDunia = findViewById(R.id.menuDunia);
        menuIsukehidupan = findViewById(R.id.menuIsukehidupan);
        menuOpini = findViewById(R.id.menuOpini);

        menuRSK = findViewById(R.id.menuRSK);

        menuLock = findViewById(R.id.menuLock);
        menuSiapa = findViewById(R.id.menuSiapa);
        menuPengaturan = findViewById(R.id.menuPengaturan);

        menuDukung = findViewById(R.id.menuDukung);
        menuKirim = findViewById(R.id.menuKirim);

        menuLogout = findViewById(R.id.menuLogout);

        panahArtikel = findViewById(R.id.panahArtikel);
        panahSate = findViewById(R.id.panahSate);

        // Must run after all the findViewById calls above, because it attaches listeners to those
        // fields and would dereference null views if called earlier.
        menuFunction();

        editProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with no parent, so the dialog owns the view once setView attaches it.
                View mView = getLayoutInflater().inflate(R.layout.dialog_edit_profil,null);
                // The buttons are given null listeners here and receive their own handlers further
                // down, so a tap does not close the dialog automatically.
                final AlertDialog dialog = new AlertDialog.Builder(Pages.this)
                        .setView(mView)
                        .setTitle("Edit Profil")
                        .setPositiveButton("Edit Profil",null)
                        .setNegativeButton("Cancel",null)
                        .show();

                // These views live inside the dialog layout, so they are looked up on mView, not
                // on the activity.
                final EditText fieldPsw = mView.findViewById(R.id.fieldPsw);
                final ImageView imgNVisible = mView.findViewById(R.id.imgNVisible);
                final ImageView imgVisible = mView.findViewById(R.id.imgVisible);

                imgNVisible.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the password as plain text. The two icons swap so that only one of
                        // them is visible at a time.
                        fieldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imgNVisible.setVisibility(View.GONE);
                        imgVisible.setVisibility(View.VISIBLE);
                    }
                });
                imgVisible.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Masks the password again and swaps the icons back.
                        fieldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imgVisible.setVisibility(View.GONE);
                        imgNVisible.setVisibility(View.VISIBLE);
                    }
                });

                // the listener is set on the button directly so a wrong password keeps the dialog open
                Button cBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                cBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is shown before the asynchronous call; the completion
                        // callback dismisses it in each of its branches.
                        progressDialog.show();

                        // Builds an email/password credential from the signed-in email and the
                        // typed text. onStart makes the edit button visible only in the branch
                        // that also assigns currentUser.
                        AuthCredential credential = EmailAuthProvider.getCredential(currentUser.getEmail(),fieldPsw.getText().toString());
                        Log.v("Pages","reauthenticate");
                        currentUser.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // On success the dialogs and the drawer are closed after starting
                                // EditProfil. An invalid-credentials failure is reported on the
                                // password field, any other one in a message, and the edit dialog
                                // stays open for another try.
                                if(task.isSuccessful()){
                                    Intent intent = new Intent(Pages.this, EditProfil.class);
                                    startActivity(intent);
                                    drawer.closeDrawers();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    fieldPsw.setError("Password salah");
                                    progressDialog.dismiss();
                                } else {
                                    Toast.makeText(Pages.this, "Password belum bisa diperiksa", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                });

                // Like the positive button, this lookup works because show() already ran;
                // AlertDialog.getButton returns null before the dialog is shown.
                Button dBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                dBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown for a signed-in user; the branch without one hides them.
        menuLogout.setVisibility(View.VISIBLE);
        menuLike.setVisibility(View.VISIBLE);

        // The Facebook path signs in to Firebase with the token, then loads the Graph profile only
        // after that sign-in succeeds.
        if (accessToken != null) {
            AuthCredential credential = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken()
                    .getToken());
            // The listener is tied to this activity, so it is dropped if the activity stops before
            // the task finishes.
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(Pages.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.v("Pages", "signInFBWithCredential:success");

                                // These hides repeat the ones made right after the call; the
                                // profile load that follows fills the name and the picture.
                                loginUser.setVisibility(View.GONE);
                                editProfil.setVisibility(View.GONE);
                                loadUserProfile(accessToken);
                            } else {
                                Log.w("Pages", "signInGmailWithCredential:failure", task.getException());
                            }
                        }
                    });

            // Hidden at once, without waiting for the sign-in callback, so the login button is
            // never offered while a Facebook token exists.
            loginUser.setVisibility(View.GONE);
            editProfil.setVisibility(View.GONE);
        }else{
            // Without a Facebook token, a Firebase user plus a Google account gives the Google
            // path and a Firebase user alone gives the email path.
            if(mAuth.getCurrentUser() != null){
                if(acc != null){
                    loginUser.setVisibility(View.GONE);
                    editProfil.setVisibility(View.GONE);

                    currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    Log.v("Pages","UserG - "+acc.getEmail());
                    // The name appears at once from the account; loadGmailProfile then sets it
                    // again and starts the picture load.
                    nameUser.setText(acc.getDisplayName());

                    loadGmailProfile(acc);
                }else {
                    currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    Log.v("Pages", "User - " + currentUser.getEmail());

                    // Trimmed before being stored; the same trimmed email is sent to the
                    // "verified" task.
                    emailUser = currentUser.getEmail().trim();

                    nameUser.setVisibility(View.VISIBLE);
                    loginUser.setVisibility(View.GONE);
                    editProfil.setVisibility(View.VISIBLE);

                    // The "verified" request's response is ignored.
                    BackgroundTask verifyEmail = new BackgroundTask(Pages.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {

                        }
                    });
                    verifyEmail.execute("verified",currentUser.getEmail().trim());

                    // The "login" response carries the profile fields for this email.
                    BackgroundTask userProfil = new BackgroundTask(Pages.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            Log.v("HomePage", "output - " + output);
                            try {
                                // the response is a bare JSON array, so it is wrapped in an object to parse it
                                JSONObject jo = new JSONObject("{\"result\":"+output+"}");
                                JSONArray jaOutput;

                                jaOutput = jo.getJSONArray("result");
                                // Each element overwrites idUser and the name, so with several
                                // elements the last one wins. For
                                // [{"id":"7","name":"Ana","image_url":""}], idUser becomes "7",
                                // the header shows Ana and no picture load starts.
                                for (int i = 0; i < jaOutput.length(); i++) {
                                    JSONObject data = jaOutput.getJSONObject(i);

                                    idUser = data.getString("id");
                                    nameUser.setText(data.getString("name"));
                                    // An empty image_url skips the download and leaves the current
                                    // picture in place.
                                    if(!data.getString("image_url").equals("")){
                                        new ImageUrlTask(profpicUser).execute(data.getString("image_url"));
                                    }
                                }
                            } catch (JSONException e) {
                                // Any response that does not parse as a JSON array ends up here,
                                // and idUser and the header keep their previous values.
                                e.printStackTrace();
                                Log.v("Pages","error - "+e.toString());
                            }
                        }
                    });
                    userProfil.execute("login",currentUser.getEmail());
                }
            }else {
                // No Facebook token and no Firebase user: the header shows only the login button,
                // and the like and logout rows are hidden again.
                Log.v("Pages","nouser");
                nameUser.setVisibility(View.GONE);
                loginUser.setVisibility(View.VISIBLE);
                menuLogout.setVisibility(View.GONE);
                menuLike.setVisibility(View.GONE);
                editProfil.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the last stored query or keyword, which is null when the activity was started
     * without a "keyword" extra and no query has been submitted since.
     */
    public String getSearch(){
        return search;
    }

    /**
     * Returns the id from the "idUser" extra until a parsed login response replaces it.
     */
    public String getUserid(){
        return idUser;
    }

    /**
     * Returns the email from the most recent sign-in path that wrote emailUser.
     */
    public String getUseremail(){
        return emailUser;
    }

    /**
     * Requests the signed-in user's Graph profile, shows the name and picture in the drawer
     * header, and then sends a "register" BackgroundTask with those details.
     */
    private void loadUserProfile(AccessToken accessToken){
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A failed Graph request, e.g. offline, gives no object.
                if (object == null) {
                    return;
                }
                try {
                    String id;

                    // Email is read first, so if it is absent getString throws and no view is
                    // changed and no register request is sent.
                    emailUser = object.getString("email");
                    id = object.getString("id");
                    // The picture address is built from the Graph id, so it needs no extra field
                    // in the request.
                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    // The display name joins the two parts with one space, e.g. first_name "Ana"
                    // and last_name "Lim" give "Ana Lim".
                    String displayName = object.getString("first_name") + " " + object.getString("last_name");

                    new ImageUrlTask(profpicUser).execute(image_url);
                    nameUser.setVisibility(View.VISIBLE);
                    nameUser.setText(displayName);

                    BackgroundTask bgTask = new  BackgroundTask(Pages.this, new BackgroundTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            Log.v("bgTask","masuk "+output);
                        }
                    });
                    // The arguments follow the same order as loadGmailProfile's register call,
                    // with this path's name, email and picture address.
                    bgTask.execute("register",displayName,emailUser,image_url,"","","1");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        // Only the fields listed here come back, so each key read in the callback has to appear in
        // this list or getString will throw.
        Bundle parameter = new Bundle();
        parameter.putString("fields","first_name, last_name, email, id");
        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Fills the header from the Google account with no network call except the optional picture
     * download, then sends the same "register" request that the Facebook path sends.
     */
    private void loadGmailProfile(GoogleSignInAccount account){
        String personName = account.getDisplayName();
        emailUser = account.getEmail();
        // A null photo URL becomes an empty string, which skips the download and is sent as the
        // picture argument to register.
        String personPic = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";

        if(!personPic.equals("")){
            new ImageUrlTask(profpicUser).execute(personPic);
        }
        nameUser.setVisibility(View.VISIBLE);
        nameUser.setText(personName);

        BackgroundTask bgTask = new BackgroundTask(this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                Log.v("bgTask","masuk "+output);
            }
        });
        bgTask.execute("register",personName,emailUser,personPic,"","","1");

        Log.v("Pages","testGmailreadyLogin - "+personName);
    }

    /**
     * Signs the Google client out; the callback only logs, and the Firebase sign-out happens
     * separately in the logout handler.
     */
    private void signOut() {
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.v("Pages","Gmail logout");
                    }
                });
    }

    /**
     * Attaches the drawer listeners. Each leaf row replaces the fragment, sets the matching title,
     * closes the drawer and logs an analytics event whose name is also its only bundle key, with
     * the value "1".
     */
    private void menuFunction(){

        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only marks the activity for closing, so the analytics event below is
                // still logged.
                finish();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuHome", "1");
                mFirebaseAnalytics.logEvent("open_menuHome", bundle);
            }
        });

        menuLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same fragment that the "Liked Posts" extra selects in onCreate;
                // onStart hides this row when no user is signed in.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new LikeFragment()).commit();
                pageName.setText("Liked Posts");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuLike", "1");
                mFirebaseAnalytics.logEvent("open_menuLike", bundle);
            }
        });

        menuSate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is false while the group is collapsed, so each tap flips the child list
                // and its arrow.
                if(childSate.isShown()){
                    childSate.setVisibility(View.GONE);
                    panahSate.setImageResource(R.drawable.turun);
                }else{
                    childSate.setVisibility(View.VISIBLE);
                    panahSate.setImageResource(R.drawable.naik);
                }
            }
        });

        menuSR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SantapanrohaniFragment()).commit();
                pageName.setText("Santapan Rohani");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuSR", "1");
                mFirebaseAnalytics.logEvent("open_menuSR", bundle);
            }
        });

        menuProyek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ProyeksateFragment()).commit();
                pageName.setText("Proyek Saat Teduh");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuPST", "1");
                mFirebaseAnalytics.logEvent("open_menuPST", bundle);
            }
        });

        menuArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the other group, applied to the article children and their arrow.
                if(childArtikel.isShown()){
                    childArtikel.setVisibility(View.GONE);
                    panahArtikel.setImageResource(R.drawable.turun);
                }else{
                    childArtikel.setVisibility(View.VISIBLE);
                    panahArtikel.setImageResource(R.drawable.naik);
                }
            }
        });

        menuTuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new TuhanFragment()).commit();
                pageName.setText("Tuhan");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuTuhan", "1");
                mFirebaseAnalytics.logEvent("open_menuTuhan", bundle);
            }
        });

        menuPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new PersonalFragment()).commit();
                pageName.setText("Personal");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuPersonal", "1");
                mFirebaseAnalytics.logEvent("open_menuPersonal", bundle);
            }
        });

        menuKomunitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new KomunitasFragment()).commit();
                pageName.setText("Komunitas");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuKomunitas", "1");
                mFirebaseAnalytics.logEvent("open_menuKomunitas", bundle);
            }
        });

        menuDunia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new DuniaFragment()).commit();
                pageName.setText("Dunia");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuDunia", "1");
                mFirebaseAnalytics.logEvent("open_menuDunia", bundle);
            }
        });

        menuIsukehidupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new IsukehidupanFragment()).commit();
                pageName.setText("Isu Kehidupan");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuIsu", "1");
                mFirebaseAnalytics.logEvent("open_menuIsu", bundle);
            }
        });

        menuOpini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new OpiniFragment()).commit();
                pageName.setText("Opini");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuOpini", "1");
                mFirebaseAnalytics.logEvent("open_menuOpini", bundle);
            }
        });

        menuRSK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new RuangseniFragment()).commit();
                pageName.setText("Ruang Seni Kamu");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuRSK", "1");
                mFirebaseAnalytics.logEvent("open_menuRSK", bundle);
            }
        });

        menuLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new LockscreenFragment()).commit();
                pageName.setText("Lockscreen");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuLockscreen", "1");
                mFirebaseAnalytics.logEvent("open_menuLockscreen", bundle);
            }
        });

        menuSiapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SiapakamiFragment()).commit();
                pageName.setText("Siapa Kami");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuSiapa", "1");
                mFirebaseAnalytics.logEvent("open_menuSiapa", bundle);
            }
        });

        menuPengaturan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new PengaturanFragment()).commit();
                pageName.setText("Pengaturan");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuPengaturan", "1");
                mFirebaseAnalytics.logEvent("open_menuPengaturan", bundle);
            }
        });

        menuDukung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new DukungkamiFragment()).commit();
                pageName.setText("Dukung Kami");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuDukung", "1");
                mFirebaseAnalytics.logEvent("open_menuDukung", bundle);
            }
        });

        menuKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new KirimkaryaFragment()).commit();
                pageName.setText("Kirim Karya");
                drawer.closeDrawers();

                Bundle bundle = new Bundle();
                bundle.putString("open_menuKirim", "1");
                mFirebaseAnalytics.logEvent("open_menuKirim", bundle);
            }
        });

        menuLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Firebase is signed out first, then whichever provider was present at creation,
                // with Facebook checked before Google.
                mAuth.signOut();
                Log.v("Pages","LogOut success");

                if(accessToken != null){
                    LoginManager.getInstance().logOut();
                    Log.v("Pages","LogOut FB success");
                } else if (acc != null) {
                    signOut();
                    Log.v("Pages","LogOut Gmail success1");
                }

                Intent intent = new Intent(Pages.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the task, so MainActivity starts fresh
                // and this page cannot be reached with Back.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
