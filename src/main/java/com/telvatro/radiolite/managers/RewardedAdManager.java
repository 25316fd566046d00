/*
 * Keeps one rewarded ad in static state shared across the app and exposes its load state and
 * earned reward as LiveData. loadAd requests an ad and stores it on success. showAd attaches
 * full-screen callbacks and shows it. The reward callback logs analytics, marks the ad shown in
 * AdsManager and posts true to rewardEarned. reset clears the ad and posts false to both LiveData.
 * Dismissal starts a fresh load, and reloadPending makes a failed load retry once.
 */
package com.telvatro.radiolite.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvatro.radiolite.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.radio.util.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdManager {

    /**
     * True once an ad has loaded; reset posts false.
     */
    private static final MutableLiveData adLoadedData = new MutableLiveData();
    /**
     * True after the user earns a reward; reset posts false.
     */
    private static final MutableLiveData rewardEarnedData = new MutableLiveData();

    public static final RewardedAdManager INSTANCE = new RewardedAdManager();

    @Nullable
    private static RewardedAd rewardedAd;

    /**
     * When set, a failed load clears it and loads once more, so each set allows at most one
     * automatic retry.
     */
    private static boolean reloadPending;

    private RewardedAdManager() {
    }

    public static final void setRewardedAd(@Nullable RewardedAd ad) {
        rewardedAd = ad;
    }

    private static final void onUserEarnedReward(Activity activity, RewardItem rewardItem) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(rewardItem, "rewardItem");
        Logger.info("RewardedAdManager", "User earned the reward. " + rewardItem.getAmount() + " , " +
            rewardItem.getType());
        FirebaseAnalytics.getInstance(activity).logEvent("rewarded_ad_rewarded", null);
        // reset posts false right before the true below. If both posts happen before the main
        // thread runs, LiveData delivers only the latest value, true.
        INSTANCE.reset();
        AdsManager.getInstance().markRewardedAdShown(activity);
        rewardEarnedData.postValue(true);
    }

    /**
     * Uses postValue, so it can be called from any thread; the held ad is dropped at once.
     */
    public final void reset() {
        rewardEarnedData.postValue(false);
        adLoadedData.postValue(false);
        rewardedAd = null;
    }

    public final LiveData getAdLoaded() {
        return adLoadedData;
    }

    public final LiveData getRewardEarned() {
        return rewardEarnedData;
    }

    public final boolean isAdReady() {
        return rewardedAd != null;
    }

    public final boolean isReloadPending() {
        return reloadPending;
    }

    /**
     * Load a rewarded ad.
     */
    public final void loadAd(@NonNull Context appContext) {
        // The Intrinsics checks throw when a non-null parameter or result is null.
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        AdRequest adRequest =
            (new AdRequest.Builder()).build();
        Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
        // The ad unit id comes from a string resource, not from AdsManager as the interstitial key
        // does.
        RewardedAd.load(appContext, appContext.getString(R.string.rewarded_ad_unit_id), adRequest,
            new RewardedAdLoadCallback() {
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                FirebaseAnalytics.getInstance(appContext)
                    .logEvent("rewarded_ad_loaded", null);
                RewardedAdManager.setRewardedAd(ad);
                adLoadedData.postValue(true);
            }

            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                Bundle params = new Bundle();
                params.putString("exception", adError.toString());
                FirebaseAnalytics.getInstance(appContext).logEvent("rewarded_ad_failed", params);
                // A failure clears any held ad and posts false to both LiveData before the
                // optional single retry.
                RewardedAdManager.INSTANCE.reset();

                if (RewardedAdManager.INSTANCE.isReloadPending()) {
                    RewardedAdManager.INSTANCE.setReloadPending(false);
                    RewardedAdManager.INSTANCE.loadAd(appContext);
                }
            }
        });
    }

    public final void setReloadPending(boolean reload) {
        reloadPending = reload;
    }

    public final boolean showAd(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The result only says whether a show was attempted. It is false only when no ad is held,
        // and a failure to show is reported later through the callback.
        boolean isAdShown = true;

        if (rewardedAd == null) {
            Logger.info("RewardedAdManager", "The rewarded ad wasn't ready yet.");
            isAdShown = false;
        } else {
            Intrinsics.checkNotNull(rewardedAd);
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    Logger.info("RewardedAdManager", "Ad dismissed fullscreen content.");
                    RewardedAdManager.INSTANCE.reset();
                    Context appContext = activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                    // After dismissal the next ad is loaded with the application context, not the
                    // activity.
                    RewardedAdManager.INSTANCE.loadAd(appContext);
                    FirebaseAnalytics.getInstance(activity)
                        .logEvent("rewarded_ad_dismissed", null);
                }

                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    Logger.warn("RewardedAdManager", "Ad failed to show fullscreen content.");
                    RewardedAdManager.INSTANCE.reset();
                    FirebaseAnalytics.getInstance(activity)
                        .logEvent("rewarded_ad_failed_to_show", null);
                }

                public void onAdShowedFullScreenContent() {
                    Logger.info("RewardedAdManager", "Ad showed fullscreen content.");
                    FirebaseAnalytics.getInstance(activity)
                        .logEvent("rewarded_ad_showed", null);
                }

                public void onAdImpression() {
                    Logger.info("RewardedAdManager", "Ad recorded an impression.");
                    FirebaseAnalytics.getInstance(activity).logEvent("rewarded_ad_impression", null);
                }

                public void onAdClicked() {
                    Logger.info("RewardedAdManager", "Ad was clicked.");
                    FirebaseAnalytics.getInstance(activity).logEvent("rewarded_ad_clicked", null);
                }
            });
            RewardedAd ad = rewardedAd;
            Intrinsics.checkNotNull(ad);
            // The reward listener fires when the user earns the reward, separately from the
            // dismissal callback.
            ad.show(activity,rewardItem ->
                onUserEarnedReward(activity, rewardItem));
        }
        return isAdShown;
    }

}
