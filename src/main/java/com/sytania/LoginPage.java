/*
 * Every sign-in path ends in FirebaseAuth and then in the single shared listener signedIn. The
 * e-mail button signs in directly. Facebook and Google first get a token from their own screen and
 * turn it into an AuthCredential for signIn. The progress dialog is shown before each FirebaseAuth
 * call and dismissed only by signedIn. Results from the other screens come back through
 * onActivityResult, which sends the Google request code to the Google branch and any other code to
 * the Facebook CallbackManager.
 */
package com.sytania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

/**
 * Signs in through FirebaseAuth with an e-mail and password, a Facebook login or a Google
 * account, then goes to MainActivity. "Daftar" opens RegisterForm.
 */
public class LoginPage extends AppCompatActivity {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; any other code is
     * taken to belong to Facebook.
     */
    static final int RC_GOOGLE = 9001;

    EditText fieldEmail, fieldPsw;
    Button butMasuk, butFacebook, butGoogle;
    TextView textDaftar;
    ProgressDialog progressDialog;

    FirebaseAuth mAuth;
    CallbackManager callbackManager;
    GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_page);

        fieldEmail = findViewById(R.id.fieldEmail);
        fieldPsw = findViewById(R.id.fieldPsw);
        butMasuk = findViewById(R.id.butMasuk);
        butFacebook = findViewById(R.id.butFacebook);
        butGoogle = findViewById(R.id.butGoogle);
        textDaftar = findViewById(R.id.textDaftar);

        progressDialog = new ProgressDialog(this, R.style.MyProgressBar);
        // Touches outside the dialog do not close it, so it stays up until signedIn dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Tunggu sebentar");

        mAuth = FirebaseAuth.getInstance();

        butMasuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = fieldEmail.getText().toString().trim();
                String pasw = fieldPsw.getText().toString().trim();
                // Only one error shows per press: the e-mail is checked first, and the password
                // only when the e-mail is present.
                if (TextUtils.isEmpty(email)) {
                    fieldEmail.setError("E-mail harus diisi");
                } else if (TextUtils.isEmpty(pasw)) {
                    fieldPsw.setError("Password harus diisi");
                } else {
                    progressDialog.show();
                    // Passing this activity ties the listener to its lifecycle, so the listener is
                    // removed if the screen stops first.
                    mAuth.signInWithEmailAndPassword(email, pasw).addOnCompleteListener(LoginPage.this, signedIn);
                }
            }
        });

        // The manager must exist before the login starts, because onActivityResult forwards
        // Facebook's result to it and it then calls the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token becomes a Firebase credential; from here the flow is
                // the same as Google's.
                signIn(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()));
            }

            // A cancelled login leaves the screen unchanged; no dialog has been shown yet, so
            // nothing needs closing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginPage.this, "Login Facebook gagal", Toast.LENGTH_SHORT).show();
            }
        });
        butFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email permission is requested so that the account's e-mail can be read, as
                // MainActivity's Graph request does.
                LoginManager.getInstance().logInWithReadPermissions(LoginPage.this, Arrays.asList("email", "public_profile"));
            }
        });

        // The ID token, requested with the web client id, is what GoogleAuthProvider needs to
        // build the credential in onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        butGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_GOOGLE);
            }
        });

        textDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginPage.this, RegisterForm.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE) {
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled, and that
                // leads to the failure toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // Only the ID token is passed; the access token argument is null.
                signIn(GoogleAuthProvider.getCredential(account.getIdToken(), null));
            } catch (ApiException e) {
                Toast.makeText(this, "Login Google gagal", Toast.LENGTH_SHORT).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn(AuthCredential credential) {
        progressDialog.show();
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, signedIn);
    }

    /**
     * Being a field initializer, it exists before onCreate hands it to the e-mail button.
     */
    private final OnCompleteListener<AuthResult> signedIn = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            progressDialog.dismiss();
            if (task.isSuccessful()) {
                Intent intent = new Intent(LoginPage.this, MainActivity.class);
                // Clearing the task leaves MainActivity as the only screen, so Back does not
                // return to the login form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(LoginPage.this, "Login gagal", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
