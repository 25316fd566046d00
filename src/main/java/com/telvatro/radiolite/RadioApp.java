/*
 * Application subclass that, on process start, subscribes the install to three Firebase Cloud
 * Messaging topics so messages sent to any of them reach the app.
 */
package com.telvatro.radiolite;

import android.app.Application;

public final  class RadioApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("general");
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RADIO");
    }
}
