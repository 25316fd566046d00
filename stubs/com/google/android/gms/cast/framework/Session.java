// Stand-in for the Google Cast framework's Session (see CastContext: there never is one).
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Session {
    private final Context context;
    private final String category;
    private final String sessionId;

    protected Session(@NonNull Context applicationContext, @NonNull String category, @Nullable String sessionId) {
        this.context = applicationContext;
        this.category = category;
        this.sessionId = sessionId;
    }

    @NonNull
    public final Context getApplicationContext() {
        return context;
    }

    @NonNull
    public final String getCategory() {
        return category;
    }

    @Nullable
    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }
}
