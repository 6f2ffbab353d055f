// Stand-in for Firebase Authentication, which is not served here: accounts are kept in memory for
// as long as the process runs. E-mail accounts are created and signed in with their password;
// a Facebook or Google credential signs in the account of that provider's token, made on first use.
// Results are play-services Tasks that are already complete.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(email, password);
        accounts.put(email, user);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = accounts.get(credential.key);
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            if (user == null || !user.password.equals(credential.secret)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not exist."));
            }
        } else if (user == null) {
            user = new FirebaseUser(null, null);
            accounts.put(credential.key, user);
        }
        return signedIn(user);
    }

    synchronized void delete(FirebaseUser user) {
        accounts.values().remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
