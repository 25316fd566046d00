// Stand-in for Firebase Crashlytics: exceptions, log lines and custom keys are written to
// android.util.Log (tag "FirebaseCrashlytics"); nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void setCustomKey(@NonNull String key, String value) {
        Log.i(TAG, "setCustomKey " + key + " = " + value);
    }
}
