// Stand-in for Google Mobile Ads' AdListener, the banner (AdView) callbacks.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
