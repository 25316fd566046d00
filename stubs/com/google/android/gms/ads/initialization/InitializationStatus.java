// Stand-in for Google Mobile Ads' InitializationStatus (see MobileAds).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
