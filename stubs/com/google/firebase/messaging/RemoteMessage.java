// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message as the host delivers it to
// FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Not in the real SDK (which builds messages from a Bundle): a message carrying this data.
     */
    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
