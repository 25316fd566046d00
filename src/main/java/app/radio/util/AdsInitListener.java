package app.radio.util;

import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Completion callback for MobileAds.initialize. Nothing waits for it; it only records that the
 * SDK is ready.
 */
public abstract class AdsInitListener {

    private static final String TAG = "AdsInitListener";

    public static void onInitialized(InitializationStatus initializationStatus) {
        Logger.debug(TAG, "Mobile ads initialized");
    }
}
