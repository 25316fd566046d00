// Stand-in for Google Mobile Ads' LoadAdError: the error that InterstitialAd, RewardedAd and AdView
// report when a load fails.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause) {
        super(code, message, domain);
    }
}
