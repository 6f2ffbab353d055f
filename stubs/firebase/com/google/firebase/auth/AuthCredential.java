// Stand-in for Firebase Authentication's credential (see FirebaseAuth): the provider, the key that
// names the account (an e-mail or a token) and, for e-mail, the password.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider, key, secret;

    AuthCredential(String provider, String key, String secret) {
        this.provider = provider;
        this.key = provider.equals(EmailAuthProvider.PROVIDER_ID) ? key : provider + ":" + key;
        this.secret = secret;
    }
}
