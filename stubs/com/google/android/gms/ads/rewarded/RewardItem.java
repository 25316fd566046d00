// Stand-in for Google Mobile Ads' RewardItem, the reward a RewardedAd grants.
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public interface RewardItem {
    int getAmount();

    @NonNull
    String getType();
}
