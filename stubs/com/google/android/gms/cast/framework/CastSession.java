// Stand-in for the Google Cast framework's CastSession, the session with a Cast receiver (see
// CastContext: there never is one).
package com.google.android.gms.cast.framework;

public class CastSession extends Session {
    CastSession() {
    }
}
