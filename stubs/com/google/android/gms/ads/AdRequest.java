// Stand-in for Google Mobile Ads' AdRequest: carries nothing, since the stand-in ads need no
// targeting.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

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
