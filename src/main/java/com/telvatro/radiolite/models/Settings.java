/*
 * Remote switches read through SettingsManager. PlaybackController uses showRateUs to allow the
 * rate-us prompt and adCount as the period for isAdCountReached. Unlike the other models it is not
 * Serializable.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

@Keep
public class Settings {
    private boolean showRateUs;
    /**
     * Defaults to 0 when unset, which makes isAdCountReached report true on every call.
     */
    private int adCount;
    private boolean showPlayerBannerAd;
    private boolean isPlayerRewardedVideoEnabled;
    private boolean showBannerAds;

    public int getAdCount() {
        return adCount;
    }

    public boolean isPlayerRewardedVideoEnabled() {
        return isPlayerRewardedVideoEnabled;
    }

    public boolean isShowBannerAds() {
        return showBannerAds;
    }

    public boolean isShowPlayerBannerAd() {
        return showPlayerBannerAd;
    }

    public boolean isShowRateUs() {
        return showRateUs;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setPlayerRewardedVideoEnabled(boolean playerRewardedVideoEnabled) {
        isPlayerRewardedVideoEnabled = playerRewardedVideoEnabled;
    }

    public void setShowBannerAds(boolean showBannerAds) {
        this.showBannerAds = showBannerAds;
    }

    public void setShowPlayerBannerAd(boolean showPlayerBannerAd) {
        this.showPlayerBannerAd = showPlayerBannerAd;
    }

    public void setShowRateUs(boolean showRateUs) {
        this.showRateUs = showRateUs;
    }
}
