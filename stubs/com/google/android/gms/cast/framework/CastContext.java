// Stand-in for the Google Cast framework's CastContext: it reads the OptionsProvider named in the
// manifest like the real one, but finds no device and never has a session.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static final String TAG = "CastContext";

    private static CastContext sharedInstance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    @NonNull
    public static synchronized CastContext getSharedInstance(@NonNull Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sharedInstance = new CastContext(loadOptions(appContext));
        }
        return sharedInstance;
    }

    /**
     * Asks the OptionsProvider named by the manifest meta-data; without one the options are empty.
     */
    private static CastOptions loadOptions(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData != null ? metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY) : null;
            if (className != null) {
                OptionsProvider provider = (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
                return provider.getCastOptions(context);
            }
            Log.w(TAG, "No " + OPTIONS_PROVIDER_CLASS_NAME_KEY + " meta-data in the manifest");
        } catch (Exception e) {
            Log.w(TAG, "Failed to load the OptionsProvider", e);
        }
        // The real CastContext throws IllegalStateException instead when the provider is missing
        // or cannot be created.
        return new CastOptions.Builder().build();
    }

    @NonNull
    public CastOptions getCastOptions() {
        return castOptions;
    }

    @NonNull
    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
