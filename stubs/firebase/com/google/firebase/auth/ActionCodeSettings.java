// Stand-in for Firebase Authentication's settings of a verification e-mail (see FirebaseUser).
package com.google.firebase.auth;

public class ActionCodeSettings {

    public final String url, androidPackageName;
    public final boolean handleCodeInApp;

    private ActionCodeSettings(Builder builder) {
        url = builder.url;
        androidPackageName = builder.androidPackageName;
        handleCodeInApp = builder.handleCodeInApp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url, androidPackageName;
        private boolean handleCodeInApp;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            this.handleCodeInApp = handleCodeInApp;
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            this.androidPackageName = packageName;
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
