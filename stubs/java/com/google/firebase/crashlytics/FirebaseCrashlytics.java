package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (a cloud crash-report service, not reachable here): log lines,
 * user id and keys go to the device log instead of a report.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.d(TAG, message);
        }
    }

    public void setUserId(String id) {
        log("userId: " + id);
    }

    public void setCustomKey(String key, String value) {
        log(key + ": " + value);
    }

    public void setCustomKey(String key, boolean value) {
        log(key + ": " + value);
    }
}
