// Stand-in for the Google Cast framework's CastSession, the session with a Cast receiver (see
// CastContext: there never is one).
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.CastDevice;

public class CastSession extends Session {
    CastSession(@NonNull Context context, @NonNull String category, @Nullable String sessionId) {
        super(context, category, sessionId);
    }

    @Nullable
    public CastDevice getCastDevice() {
        return null;
    }
}
