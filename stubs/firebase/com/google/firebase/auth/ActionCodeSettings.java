// Stand-in for Firebase Authentication's settings of a verification e-mail (see FirebaseUser): as no
// e-mail is sent, the settings are only taken in.
package com.google.firebase.auth;

public class ActionCodeSettings {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setUrl(String url) {
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings();
        }
    }
}
