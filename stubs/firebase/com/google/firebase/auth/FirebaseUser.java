// Stand-in for Firebase Authentication's user (see FirebaseAuth): verification e-mails are
// recorded, not sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {

    private final String email;
    String password;
    public final List<ActionCodeSettings> verificationEmails = new ArrayList<>();

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (email != null && email.equals(credential.key) && password.equals(credential.secret)) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid."));
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().delete(this);
        return Tasks.forResult(null);
    }

    /**
     * Records the settings and completes at once without sending any e-mail, unlike Firebase,
     * whose task sends a verification e-mail to the user.
     */
    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        verificationEmails.add(settings);
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }
}
