// Stand-in for the Google Cast framework's SessionProvider, the type of
// OptionsProvider.getAdditionalSessionProviders (the stand-in CastContext never asks for sessions).
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SessionProvider {
    protected SessionProvider(@NonNull Context applicationContext, @NonNull String category) {
    }

    @Nullable
    public abstract Session createSession(@Nullable String sessionId);

    public abstract boolean isSessionRecoverable();
}
