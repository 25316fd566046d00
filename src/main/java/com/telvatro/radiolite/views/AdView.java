package com.telvatro.radiolite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.SettingsManager;
import com.telvatro.radiolite.models.AdsKey;

/**
 * Banner container placed in screen layouts as @id/adView. It loads its banner once inflated;
 * BaseActivity empties and hides it during a rewarded ad period and calls loadAd() again after.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!AdsManager.getInstance().isRewardedAdActive(getContext())) {
            loadAd();
        }
    }

    /**
     * Replaces the content with a new banner. Nothing is loaded when banners are off in the
     * settings or no ad keys are known yet.
     */
    public void loadAd() {
        AdsKey adsKey = AdsManager.getInstance().getAdsKey();
        if (!SettingsManager.getInstance().getSettings().isShowBannerAds() || adsKey == null
                || adsKey.getBanner() == null) {
            return;
        }
        com.google.android.gms.ads.AdView bannerView = new com.google.android.gms.ads.AdView(getContext());
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(adsKey.getBanner());
        removeAllViews();
        addView(bannerView);
        bannerView.loadAd(new AdRequest.Builder().build());
    }
}
