// Stand-in for Google Mobile Ads' AdapterStatus, the value type of
// InitializationStatus.getAdapterStatusMap (see MobileAds).
package com.google.android.gms.ads.initialization;

import androidx.annotation.NonNull;

public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    @NonNull
    State getInitializationState();

    @NonNull
    String getDescription();

    int getLatency();
}
