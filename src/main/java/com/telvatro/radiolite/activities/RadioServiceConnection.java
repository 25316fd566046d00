package com.telvatro.radiolite.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import app.radio.util.Logger;
import com.telvatro.radiolite.service.RadioService;

/**
 * Connects a screen to RadioService while the screen is started (connect in onStart, disconnect
 * in onStop) and sets the session's controller on it, so that BaseActivity.playItem and the mini
 * player find it through MediaControllerCompat.getMediaController. A screen that needs more on
 * connection overrides onConnected(MediaControllerCompat). A failure is only logged.
 */
class RadioServiceConnection extends MediaBrowserCompat.ConnectionCallback {
    private final Activity activity;
    private final MediaBrowserCompat mediaBrowser;

    RadioServiceConnection(Activity activity) {
        this.activity = activity;
        mediaBrowser = new MediaBrowserCompat(activity, new ComponentName(activity, RadioService.class), this, null);
    }

    void connect() {
        mediaBrowser.connect();
    }

    void disconnect() {
        mediaBrowser.disconnect();
    }

    @Override
    public void onConnected() {
        try {
            MediaControllerCompat mediaController = new MediaControllerCompat(activity, mediaBrowser.getSessionToken());
            MediaControllerCompat.setMediaController(activity, mediaController);
            onConnected(mediaController);
        } catch (Exception e) {
            Logger.error(activity.getClass().getSimpleName(), e.getMessage());
        }
    }

    protected void onConnected(MediaControllerCompat mediaController) {
    }
}
