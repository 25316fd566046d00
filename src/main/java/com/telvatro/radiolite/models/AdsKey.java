/*
 * Serializable holder for ad unit identifiers, with a check that the required ones are present.
 */
package com.telvatro.radiolite.models;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AdsKey implements Serializable {
    private String appId;
    private String banner;
    private String bannerSpecial;
    private String interstitialNonVideo;
    private String interstitialVideo;

    public String getAppId() {
        return appId;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerSpecial() {
        return bannerSpecial;
    }

    public String getInterstitialNonVideo() {
        return interstitialNonVideo;
    }

    public String getInterstitialVideo() {
        return interstitialVideo;
    }

    /**
     * Requires four identifiers to be non-null and non-empty. interstitialVideo is not checked, so
     * a key without it still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(banner) &&
                !TextUtils.isEmpty(bannerSpecial) &&
                !TextUtils.isEmpty(interstitialNonVideo);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerSpecial(String bannerSpecial) {
        this.bannerSpecial = bannerSpecial;
    }

    public void setInterstitialNonVideo(String interstitialNonVideo) {
        this.interstitialNonVideo = interstitialNonVideo;
    }

    public void setInterstitialVideo(String interstitialVideo) {
        this.interstitialVideo = interstitialVideo;
    }
}
