// Stand-in for Google Mobile Ads' AdView, the banner: loadAd needs no network and reports
// onAdLoaded on the main looper (onAdFailedToLoad for an empty ad unit id); the loaded banner is
// a plain grey area of the ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void setAdSize(@NonNull AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(@Nullable AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and no impression or click is ever reported, whereas the real AdView
     * sends the request to the ad server and reports those events.
     */
    public void loadAd(@NonNull AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: missing ad unit id", "com.google.android.gms.ads", null));
                }
                return;
            }
            setMinimumWidth(adSize.getWidthInPixels(getContext()));
            setMinimumHeight(adSize.getHeightInPixels(getContext()));
            setBackgroundColor(0xFFE0E0E0);
            requestLayout();
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
