// Stand-in for the Google Cast framework's Session (see CastContext: there never is one).
package com.google.android.gms.cast.framework;

public abstract class Session {
    protected Session() {
    }

    public boolean isConnected() {
        return false;
    }
}
