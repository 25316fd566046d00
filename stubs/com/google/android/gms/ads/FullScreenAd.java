// Part of the Google Mobile Ads stand-in, not a class of the real SDK: the steps that InterstitialAd
// and RewardedAd share. Loading needs no network and succeeds (on the main looper) for any
// non-empty ad unit id; an ad shows once: show reports onAdShowedFullScreenContent, then the ad's
// own step (the reward), then, in a later main-looper message as when the user closes the ad,
// onAdDismissedFullScreenContent; a second show reports onAdFailedToShowFullScreenContent.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected static <AdT> void load(@NonNull String adUnitId, @NonNull AdLoadCallback<AdT> loadCallback,
                                     @NonNull Supplier<AdT> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit id", "com.google.android.gms.ads", null));
            } else {
                loadCallback.onAdLoaded(ad.get());
            }
        });
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected void show(@NonNull Runnable whileShown) {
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
            whileShown.run();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
