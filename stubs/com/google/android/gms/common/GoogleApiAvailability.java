// Stand-in for Google Play services' GoogleApiAvailability: the host has no Play services, and the
// stand-ins need none, so availability always answers ConnectionResult.SUCCESS. The rest comes
// from the real GoogleApiAvailabilityLight of play-services-basement.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(@NonNull Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A plain dialog naming the error; null for SUCCESS, as in the real SDK.
     */
    @Nullable
    public Dialog getErrorDialog(@NonNull Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @NonNull
    public Task<Void> makeGooglePlayServicesAvailable(@NonNull Activity activity) {
        return Tasks.forResult(null);
    }
}
