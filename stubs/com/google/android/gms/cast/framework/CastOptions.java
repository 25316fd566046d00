// Stand-in for the Google Cast framework's CastOptions: holds the receiver application id that the
// app's OptionsProvider sets.
package com.google.android.gms.cast.framework;

import androidx.annotation.NonNull;

/**
 * Immutable holder of the receiver application id, built by Builder; empty unless set.
 */
public class CastOptions {
    private final String receiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }

    @NonNull
    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static final class Builder {
        private String receiverApplicationId = "";

        public Builder() {
        }

        @NonNull
        public Builder setReceiverApplicationId(@NonNull String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        @NonNull
        public CastOptions build() {
            return new CastOptions(receiverApplicationId);
        }
    }
}
