// Stand-in for Google Mobile Ads' InterstitialAd: loads and shows as FullScreenAd says, with no
// step of its own while shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(@NonNull Context context, @NonNull final String adUnitId,
                            @NonNull AdRequest adRequest, @NonNull final InterstitialAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, InterstitialAd::new);
    }

    /**
     * The stand-in ad draws nothing, so the mode changes nothing.
     */
    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    public void show(@NonNull Activity activity) {
        show(() -> { });
    }
}
