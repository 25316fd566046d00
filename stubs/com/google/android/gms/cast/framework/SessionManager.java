// Stand-in for the Google Cast framework's SessionManager: there is never a session, so listeners
// are accepted but never called.
package com.google.android.gms.cast.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SessionManager {
    SessionManager() {
    }

    @Nullable
    public Session getCurrentSession() {
        return null;
    }

    @Nullable
    public CastSession getCurrentCastSession() {
        return null;
    }

    public void addSessionManagerListener(@NonNull SessionManagerListener<Session> listener) {
    }

    public <T extends Session> void addSessionManagerListener(@NonNull SessionManagerListener<T> listener,
                                                              @NonNull Class<T> sessionClass) {
    }

    public void removeSessionManagerListener(@NonNull SessionManagerListener<Session> listener) {
    }

    public <T extends Session> void removeSessionManagerListener(@NonNull SessionManagerListener<T> listener,
                                                                 @NonNull Class<T> sessionClass) {
    }

    public void endCurrentSession(boolean stopCasting) {
    }
}
