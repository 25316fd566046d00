/*
 * Receives push data messages and routes each one by its keys, checked in a fixed order. A message
 * with "CONFIG_STATE" only changes preferences and stops there, so it never reaches the later
 * branches. A message with a "data" entry becomes a one-time news-notification work request.
 * Otherwise, a message carrying both an update URL and a version stores them and enqueues a config
 * download. Messages without a data payload are ignored. Each new registration token subscribes
 * the app to three topics.
 */
package com.telvatro.radiolite.notification;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.telvatro.radiolite.managers.PreferenceHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.radio.util.Logger;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class NewsMessagingService extends FirebaseMessagingService {
    private static final String TAG = NewsMessagingService.class.getSimpleName();

    /**
     * A null or empty payload is dropped without scheduling anything. Otherwise the raw string is
     * passed unparsed through the work input data, and NewsNotificationWork parses it later.
     */
    private void enqueueNewsNotification(String data){
        if(!TextUtils.isEmpty(data)){
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NewsNotificationWork.class).setInputData(NewsNotificationWork.buildInputData(data)).build();
            WorkManager.getInstance(getApplicationContext()).enqueue(request);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        /*Only data messages are handled*/
        if(remoteMessage.getData().isEmpty()){
            return;
        }

        Logger.debug(TAG, "Message data payload: " + remoteMessage.getData());
        // The CONFIG_STATE value chooses between two actions. "CONFIG_STATE_RADIO" resets the
        // stored radio config version to 0. Any other value, including null, sets the
        // remote-config change flag instead.
        if(remoteMessage.getData().containsKey("CONFIG_STATE")){
            if("CONFIG_STATE_RADIO".equals(remoteMessage.getData().get("CONFIG_STATE"))){
                PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("key_radio_config_version", 0L).apply();
            } else {
                PreferenceHelper.putBooleanPref(this, "key_remote_config_state_change", true);
            }
            return;
        }

        /*News payloads are handed over to WorkManager*/
        if(remoteMessage.getData().containsKey("data")){
            enqueueNewsNotification(remoteMessage.getData().get("data"));
        } else {
            // Both keys must be present. A message that has only one of them falls through and
            // does nothing.
            if(remoteMessage.getData().containsKey("RADIO_UPDATE_URL") && remoteMessage.getData().containsKey("RADIO_UPDATE_VERSION")) {
                String url = remoteMessage.getData().get("RADIO_UPDATE_URL");
                String version = remoteMessage.getData().get("RADIO_UPDATE_VERSION");

                // The version string is parsed as a long for both the stored preference and the
                // work input, so "42" becomes 42L in each place.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("key_radio_notification_update_url", url)
                        .putLong("key_radio_notification_update_version", Long.parseLong(version)).apply();
                // The download runs now as well; the next start skips the stored URL once this version is stored.
                WorkManager.getInstance(getApplicationContext()).enqueue(new OneTimeWorkRequest.Builder(RadioConfigDownloadWork.class)
                        .setInputData(RadioConfigDownloadWork.buildInputData(url, Long.parseLong(version))).build());
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // These three subscriptions run on every token refresh, not only on first install.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
        FirebaseMessaging.getInstance().subscribeToTopic("general");
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RADIO");
    }
}
