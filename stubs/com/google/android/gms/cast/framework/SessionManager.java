// Stand-in for the Google Cast framework's SessionManager (see CastContext): there is never a
// session.
package com.google.android.gms.cast.framework;

import androidx.annotation.Nullable;

public class SessionManager {
    SessionManager() {
    }

    @Nullable
    public CastSession getCurrentCastSession() {
        return null;
    }
}
