// Stand-in for Firebase Crashlytics (a crash-report service): keeps the user id it is given, sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();
    private String mUserId = "";

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
