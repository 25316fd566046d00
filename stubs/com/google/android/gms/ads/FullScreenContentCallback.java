// Stand-in for Google Mobile Ads' FullScreenContentCallback: the stand-in full-screen ads call
// onAdShowedFullScreenContent, then (rewarded ads) the reward, then onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
