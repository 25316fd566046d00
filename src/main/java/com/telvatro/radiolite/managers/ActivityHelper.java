/*
 * Manages one interstitial ad for a single activity. Construction starts a load, and the load
 * callback stores the ad when it arrives. showAd attaches the caller's callback and presents the
 * ad, so callers check isAdLoaded first. reloadAd detaches the old callback, drops the held ad and
 * starts a new load.
 */
package com.telvatro.radiolite.managers;

import androidx.annotation.NonNull;

import app.radio.util.Logger;
import com.telvatro.radiolite.activities.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityHelper {
    private InterstitialAd interstitialAd;
    private final BaseActivity activity;

    public ActivityHelper(BaseActivity activity) {
        this.activity = activity;
        // The request starts as soon as the helper exists, so the asynchronous load may already be
        // done when the activity wants to show the ad.
        loadAd();
    }

    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public void loadAd() {
        // The ad unit key comes from the shared AdsManager configuration, not from a string
        // resource.
        String key = AdsManager.getInstance().getAdsKey().getInterstitialNonVideo();
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, key, adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setImmersiveMode(true);
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Logger.warn("FullScreenAdManager", loadAdError.getMessage());
                    // A failed load leaves no ad held, so isAdLoaded returns false until a later
                    // load succeeds.
                    interstitialAd = null;
                }
        });
    }

    public void reloadAd() {
        if (interstitialAd != null) {
            // Detaching the callback first stops the dropped ad from reporting events to whoever
            // showed it last.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        loadAd();
    }

    public void showAd(@NonNull FullScreenContentCallback fullScreenContentCallback) {
        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        interstitialAd.show(activity);
    }
}
