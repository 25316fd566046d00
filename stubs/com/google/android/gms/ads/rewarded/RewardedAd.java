// Stand-in for Google Mobile Ads' RewardedAd: loads and shows as FullScreenAd says; while shown it
// hands the reward (1 "reward") to the OnUserEarnedRewardListener.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    /**
     * One shared reward for every ad; the real SDK takes amount and type from the ad unit's
     * settings.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @NonNull
        @Override
        public String getType() {
            return "reward";
        }
    };

    private RewardedAd() {
    }

    public static void load(@NonNull Context context, @NonNull final String adUnitId,
                            @NonNull AdRequest adRequest, @NonNull final RewardedAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, RewardedAd::new);
    }

    public void show(@NonNull Activity activity, @NonNull final OnUserEarnedRewardListener listener) {
        show(() -> listener.onUserEarnedReward(REWARD));
    }
}
