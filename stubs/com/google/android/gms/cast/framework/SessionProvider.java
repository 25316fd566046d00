// Stand-in for the Google Cast framework's SessionProvider, the type of
// OptionsProvider.getAdditionalSessionProviders (the stand-in CastContext never asks for sessions).
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SessionProvider {
    private final Context context;
    private final String category;

    protected SessionProvider(@NonNull Context applicationContext, @NonNull String category) {
        this.context = applicationContext;
        this.category = category;
    }

    @NonNull
    public final Context getContext() {
        return context;
    }

    @NonNull
    public final String getCategory() {
        return category;
    }

    @Nullable
    public abstract Session createSession(@Nullable String sessionId);

    public abstract boolean isSessionRecoverable();
}
