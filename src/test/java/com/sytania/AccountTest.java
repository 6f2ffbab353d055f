/*
 * Robolectric tests of the account screens. Each test drives a screen through its widgets, then
 * checks the resulting toasts, field errors, started intents, FirebaseAuth state and backend rows.
 * Asynchronous steps are awaited with waitFor on a visible outcome before the next step reads it.
 * Backend state is read back through request, using the same request names the app sends.
 */
package com.sytania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Both flags together. Masking with them, as in getFlags() & CLEARED, equals CLEARED only when
     * both flags are set, whatever other flags the intent carries.
     */
    static final int CLEARED = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Compares class names, so it checks which screen the intent targets, not its extras or flags.
     */
    static void assertOpens(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void registerChecksTheFormThenVerifiesAndGoesOn() throws Exception {
        RegisterForm form = start(RegisterForm.class, new Intent());
        form.fieldNama.setText("Rina");
        form.fieldEmail.setText("ana@");
        form.fieldPsw.setText("rahasia");
        form.fieldTTL.setText("1-1-2999");
        form.radP.performClick();
        // One press shows errors for both the bad e-mail and the future birth date, and no account
        // is created.
        form.butDaftar.performClick();
        assertEquals("E-mail tidak valid", form.fieldEmail.getError());
        assertEquals("Tanggal lahir tidak valid", form.fieldTTL.getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        form.fieldEmail.setText("rina@example.com");
        form.fieldTTL.setText("5-3-2000");
        form.butDaftar.performClick();
        // Account creation is asynchronous, so the test peeks for the started intent until it
        // appears instead of reading it at once.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertOpens(VerificationCode.class, shadowOf(form).getNextStartedActivity());
        // Registration sends exactly one verification e-mail to the new account.
        assertEquals(1, FirebaseAuth.getInstance().getCurrentUser().verificationEmails.size());
        JSONObject user = new JSONArray(request("login", "rina@example.com")).getJSONObject(0);
        // The backend row carries the form's name, date and gender code, with verified still at 0.
        assertEquals("Rina 5-3-2000 F 0", user.getString("name") + " " + user.getString("birth_date") + " "
                + user.getString("gender") + " " + user.getString("verified"));

        VerificationCode verification = start(VerificationCode.class, new Intent());
        assertTrue(verification.textVerifikasi.getText().toString().contains("rina@example.com"));
        verification.butLanjut.performClick();
        Intent home = shadowOf(verification).getNextStartedActivity();
        assertOpens(MainActivity.class, home);
        assertEquals(CLEARED, home.getFlags() & CLEARED);

        // Submitting the same e-mail a second time is refused with the already-registered toast.
        form.butDaftar.performClick();
        waitFor(() -> "E-mail sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));

        // Spaces around the e-mail: the profile is posted under the account's e-mail.
        form.fieldEmail.setText(" sari@example.com ");
        form.butDaftar.performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Rina", new JSONArray(request("login", "sari@example.com")).getJSONObject(0).getString("name"));
    }

    @Test
    public void loginWithPasswordThenTheDrawerShowsTheUser() throws Exception {
        signIn("Ana", "ana@example.com");
        // Signing out after creating the account makes the login form do a real sign-in.
        FirebaseAuth.getInstance().signOut();
        LoginPage login = start(LoginPage.class, new Intent());
        login.butMasuk.performClick();
        assertEquals("E-mail harus diisi", login.fieldEmail.getError());
        login.fieldEmail.setText("ana@example.com");
        login.fieldPsw.setText("salah123");
        login.butMasuk.performClick();
        waitFor(() -> "Login gagal".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        login.fieldPsw.setText("rahasia");
        login.butMasuk.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertOpens(MainActivity.class, shadowOf(login).getNextStartedActivity());
        Pages pages = PagesTest.open("Santapan Rohani");
        // The drawer name comes from the backend after the page opens, so the test waits for it.
        waitFor(() -> "Ana".equals(pages.nameUser.getText().toString()));
        assertEquals(View.VISIBLE, pages.editProfil.getVisibility());

        login.textDaftar.performClick();
        assertOpens(RegisterForm.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookAndGoogleSignInStartTheirScreens() {
        LoginPage login = start(LoginPage.class, new Intent());
        login.butGoogle.performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginPage.RC_GOOGLE, google.requestCode);
        // A cancelled result with no intent must take the failure branch and show the toast.
        login.onActivityResult(LoginPage.RC_GOOGLE, Activity.RESULT_CANCELED, null);
        assertEquals("Login Google gagal", ShadowToast.getTextOfLatestToast());

        login.butFacebook.performClick();
        // The Facebook SDK starts its own activity for a result; the test checks only which screen
        // opens.
        assertOpens(FacebookActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
    }

    @Test
    public void editProfilAfterThePasswordSavesTheProfile() throws Exception {
        signIn("Eka", "eka@example.com");
        ActivityController<Pages> controller = Robolectric.buildActivity(Pages.class,
                new Intent(RuntimeEnvironment.getApplication(), Pages.class).putExtra("pageName", "Tuhan")).setup();
        Pages pages = controller.get();
        waitFor(() -> "Eka".equals(pages.nameUser.getText().toString()));

        pages.editProfil.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.fieldPsw);
        Button edit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        password.setText("salah123");
        edit.performClick();
        // A wrong password keeps the dialog open and marks the field; only the right password
        // opens EditProfil.
        waitFor(() -> "Password salah".equals(String.valueOf(password.getError())));
        password.setText("rahasia");
        edit.performClick();
        waitFor(() -> shadowOf(pages).peekNextStartedActivity() != null);
        assertOpens(EditProfil.class, shadowOf(pages).getNextStartedActivity());

        EditProfil profil = start(EditProfil.class, new Intent());
        waitFor(() -> "Eka".equals(profil.fieldNama.getText().toString()));
        assertEquals("1-1-2000", profil.fieldTTL.getText().toString());
        assertTrue(profil.radP.isChecked());
        profil.fieldTTL.setText("1-1-2999");
        profil.butSimpan.performClick();
        // The future date is rejected synchronously, before any request is sent, so no wait is
        // needed.
        assertEquals("Tanggal lahir tidak valid", profil.fieldTTL.getError());
        profil.fieldTTL.setText("1-1-2000");
        profil.fieldNama.setText("Eka Maria");
        profil.fieldPsw.setText("rahasia2");
        profil.butSimpan.performClick();
        waitFor(profil::isFinishing);
        // A fresh sign-in with the new password succeeds, showing that updatePassword took effect.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("eka@example.com", "rahasia2").isSuccessful());

        // Cycling the activity through restart and onStart makes Pages reload the user, so the
        // drawer shows the saved name.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "Eka Maria".equals(pages.nameUser.getText().toString()));
    }

    @Test
    public void logoutReturnsHomeSignedOut() throws Exception {
        signIn("Ana", "ana@example.com");
        Pages pages = PagesTest.open("Tuhan");
        pages.menuLogout.performClick();
        Intent home = shadowOf(pages).getNextStartedActivity();
        assertOpens(MainActivity.class, home);
        assertEquals(CLEARED, home.getFlags() & CLEARED);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After logout, the home screen shows the login button again.
        assertEquals(View.VISIBLE, start(MainActivity.class, home).loginMain.getVisibility());
    }
}
