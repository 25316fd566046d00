package app.radio.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Thin wrapper over android.util.Log. Callers often pass e.getMessage(), which may be null, and
 * Log throws on a null message, so every message goes through safeMessage first.
 */
public abstract class Logger {

    private static String safeMessage(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, safeMessage(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, safeMessage(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, safeMessage(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, safeMessage(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, safeMessage(msg));
    }

    /**
     * Logs the exception with its stack trace and also hands it to the crash reporter.
     */
    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, safeMessage(msg), e);
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
