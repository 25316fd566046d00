// Stand-in for Google Mobile Ads' InterstitialAd: load needs no network and succeeds (on the main
// looper) for any non-empty ad unit id; show reports onAdShowedFullScreenContent and then
// onAdDismissedFullScreenContent, as if the user closed the ad at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(@NonNull Context context, @NonNull final String adUnitId,
                            @NonNull AdRequest adRequest, @NonNull final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit id", "com.google.android.gms.ads", null));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * The stand-in ad draws nothing, so the mode changes nothing.
     */
    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    /**
     * An ad shows once; a second show reports onAdFailedToShowFullScreenContent.
     */
    public void show(@NonNull Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1,
                            "The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
