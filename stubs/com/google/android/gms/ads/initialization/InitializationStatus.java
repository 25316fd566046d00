// Stand-in for Google Mobile Ads' InitializationStatus (see MobileAds): no adapters.
package com.google.android.gms.ads.initialization;

import androidx.annotation.NonNull;

import java.util.Map;

public interface InitializationStatus {
    @NonNull
    Map<String, AdapterStatus> getAdapterStatusMap();
}
