// Stand-in for the Google Cast SDK's CastDevice: a receiver device. The stand-in Cast framework
// finds none (see framework.CastContext).
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

public class CastDevice {
    private final String deviceId;
    private final String friendlyName;

    CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public String getFriendlyName() {
        return friendlyName;
    }
}
