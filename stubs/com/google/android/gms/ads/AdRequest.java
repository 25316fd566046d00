// Stand-in for Google Mobile Ads' AdRequest: carries nothing, since the stand-in ads need no
// targeting.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(@NonNull Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
