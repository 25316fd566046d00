package app.radio.util;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Flags for the PendingIntents the app hands to the system. From Android S on every
 * PendingIntent must state its mutability; none of the app's intents is filled in by others, so
 * they are immutable.
 */
public final class PendingIntentFlags {

    public static final PendingIntentFlags instance = new PendingIntentFlags();

    private PendingIntentFlags() {
    }

    public int getFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
