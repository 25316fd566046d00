package com.telvatro.radiolite.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.SettingsManager;
import com.telvatro.radiolite.models.AdsKey;

/**
 * Ad shown on the player screens in place of the artwork. It loads as soon as it is created,
 * unless player ads are off in the settings or a rewarded ad-free period is running. Once an ad
 * is loaded the listener hides the artwork and name so the ad takes their room.
 */
public class PlayerAdView extends FrameLayout {

    public interface Listener {
        void hideNameViews();
    }

    private final Listener listener;

    public PlayerAdView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        loadAd();
    }

    private void loadAd() {
        AdsKey adsKey = AdsManager.getInstance().getAdsKey();
        if (!SettingsManager.getInstance().getSettings().isShowPlayerBannerAd() || adsKey == null
                || adsKey.getBannerSpecial() == null
                || AdsManager.getInstance().isRewardedAdActive(getContext())) {
            return;
        }
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adsKey.getBannerSpecial());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.hideNameViews();
                }
            }
        });
        addView(adView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
