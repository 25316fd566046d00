/*
 * Runs audio playback behind a media session and keeps the session, the notification and the
 * service's foreground status in step with the player. Session commands and media buttons go to
 * SessionCallback, which hands them to the playback.PlaybackController instance or to the
 * managers.PlaybackController singleton that holds the current playable. The player reports back
 * through the PlaybackCallback methods, and each of these ends in setState or in a published
 * extras bundle. Playing or buffering makes the service a started foreground service, and any
 * other state takes it out of the foreground but keeps the notification up. A main-thread handler
 * runs the sleep timer, whose end time clients read from the session extras.
 */
package com.telvatro.radiolite.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

import app.radio.util.NotificationFactory;
import playback.PlaybackCallback;

/**
 * Plays stations, podcasts and records in the background behind a media session. Clients only
 * bind; the service starts itself in the foreground when playback starts. State that is not part
 * of the playback state is published as session extras, one concern per bundle, because clients
 * handle only the first key they recognise.
 */
public class RadioService extends MediaBrowserServiceCompat implements PlaybackCallback {

    /**
     * Shared by startForeground, notify and cancel so that every one of them acts on the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * These actions are advertised in every state that buildPlaybackState builds, whatever the
     * current state is.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_PLAY_PAUSE;

    private MediaSessionCompat session;
    /**
     * Written out in full because the imported managers.PlaybackController already takes the
     * simple name.
     */
    private playback.PlaybackController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last state the player reported, starting at STATE_NONE, and both isActive and the
     * notification read it.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    /**
     * True once the service is started as well as bound, so setState calls startForegroundService
     * at most once until a stop action clears this flag.
     */
    private boolean started;
    /** End of the sleep timer in epoch ms; 0 when it is off. */
    private long sleepEndTime;

    /**
     * When the timer expires it sets the end time back to 0 before publishing, so clients see the
     * timer as off while playback stops.
     */
    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            sleepEndTime = 0;
            controller.onStop();
            publishSleepTimerStatus();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The service is both the context and the callback, so the player's state changes come
        // back into setState.
        controller = new playback.PlaybackController(this, this);

        session = new MediaSessionCompat(this, "RadioService");
        session.setCallback(new SessionCallback());
        session.setMetadata(NotificationFactory.buildMediaMetadata(this, state));
        session.setPlaybackState(buildPlaybackState());
        // Browser clients can reach the session only after the token is set, so this must follow
        // the session's creation.
        setSessionToken(session.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        // A null intent, as on a restart, gives a null action and falls through to the default
        // foreground path.
        String action = intent != null ? intent.getAction() : null;

        // The stop action also clears started, so a later playing state starts the service again
        // through setState.
        if ("com.telvatro.radiolite.service.stop".equals(action)) {
            controller.onStop();
            stopForeground(true);
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
            started = false;
            stopSelf();
            return START_NOT_STICKY;
        }

        if ("com.telvatro.radiolite.service.play".equals(action)) {
            // Started by the alarm: foreground first, then the alarm station set by AlarmReceiver.
            startForeground(NOTIFICATION_ID, NotificationFactory.buildSimpleNotification(this, getString(R.string.preparing_seconds)));
            playCurrent();
            return START_NOT_STICKY;
        }

        // Every start may come from startForegroundService, so the service goes to the
        // foreground at once; the state change that follows settles the notification.
        startForeground(NOTIFICATION_ID, buildNotification());
        // When nothing is playing, the service leaves the foreground but the notification stays
        // up.
        if (!isActive()) {
            stopForeground(false);
        }
        // Media button presses in the intent reach SessionCallback through this call.
        MediaButtonReceiver.handleIntent(session, intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sleepRunnable);
        controller.release();
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Only this app's own package gets a root, and the null returned to any other package
        // refuses its connection.
        if (getPackageName().equals(clientPackageName)) {
            return new BrowserRoot("root", null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The browse tree is always empty, so clients use the session only for control.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    private void playCurrent() {
        // Nothing happens when no playable is set, and in that case the session is not activated.
        Playable playable = PlaybackController.getInstance().getCurrentPlayable(this);
        if (playable == null) {
            return;
        }
        // The session is made active before playback starts so that it is the one receiving media
        // buttons.
        session.setActive(true);
        controller.play(playable);
    }

    private boolean isActive() {
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING;
    }

    private PlaybackStateCompat buildPlaybackState() {
        return new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, controller.getPosition(), 1.0f)
                .build();
    }

    private Notification buildNotification() {
        // A podcast, a record or a null playable all give false here, so only stations get the
        // station form of the notification.
        boolean isStation = PlaybackController.getInstance().getCurrentPlayable(this) instanceof Station;
        return NotificationFactory.buildPlaybackNotification(isStation, isStation, state, session, this);
    }

    /**
     * This is the single place where the player's state reaches the session, together with
     * metadata rebuilt for the new state.
     */
    private void setState(int newState) {
        state = newState;
        session.setPlaybackState(buildPlaybackState());
        session.setMetadata(NotificationFactory.buildMediaMetadata(this, state));

        if (isActive()) {
            // Started as well as bound, so playback outlives the clients that bound the service.
            if (!started) {
                started = true;
                // The intent carries no action, so it takes the default path of onStartCommand,
                // which calls startForeground again.
                ContextCompat.startForegroundService(this, new Intent(this, RadioService.class));
            }
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            // Once out of the foreground, notify keeps the paused or stopped notification visible.
            stopForeground(false);
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private void publishExtra(Bundle extras) {
        // Each call replaces the extras published before it, so every bundle carries one concern.
        session.setExtras(extras);
    }

    private void publishSleepTimerStatus() {
        Bundle extras = new Bundle();
        // Holds the timer's end in epoch ms, or 0 when it is off.
        extras.putLong("com.telvatro.radiolite.alarm-status", sleepEndTime);
        publishExtra(extras);
    }

    private void publishStationChanged() {
        Bundle extras = new Bundle();
        extras.putBoolean("com.telvatro.radiolite.STATION_CHANGED", true);
        publishExtra(extras);
    }

    // PlaybackCallback

    @Override
    public void onIdle() {
        // An idle player is reported to clients as stopped.
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void onPaused() {
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public void onBuffering() {
        setState(PlaybackStateCompat.STATE_BUFFERING);
    }

    @Override
    public void onPlaying() {
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onError(String errorMessage, String reason) {
        // The message is published before the state changes, so a client that reacts to
        // STATE_ERROR can already read it.
        Bundle extras = new Bundle();
        extras.putString("com.telvatro.radiolite.player-timeout", errorMessage);
        publishExtra(extras);
        setState(PlaybackStateCompat.STATE_ERROR);
    }

    @Override
    public void persistPodcastPosition(Podcast item) {
        PodcastManager.getInstance().savePlaybackPosition(this, item);
    }

    /**
     * A finished podcast is followed by the next one of its list; the player screen reloads on
     * STATION_CHANGED. Posted, so the controller finishes its end-of-track handling first.
     */
    @Override
    public void onTrackEnded(Playable nowPlaying) {
        // Stations and records have no next item, so only a finished podcast continues.
        if (!(nowPlaying instanceof Podcast)) {
            return;
        }
        // A null result means the podcast was the last one in its list, and playback then stays
        // ended.
        final Podcast next = PodcastManager.getInstance().getNextPodcast((Podcast) nowPlaying);
        if (next == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The new playable is stored first, because playCurrent reads it back from the
                // singleton.
                PlaybackController.getInstance().setCurrentPlayable(RadioService.this, next);
                playCurrent();
                publishStationChanged();
            }
        });
    }

    @Override
    public void onRenderError() {
        setState(PlaybackStateCompat.STATE_ERROR);
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            playCurrent();
        }

        @Override
        public void onPause() {
            // The position is saved after pausing, so the stored value is the point where playback
            // stopped.
            controller.onPause();
            controller.saveCurrentPosition();
        }

        @Override
        public void onStop() {
            controller.onStop();
        }

        /**
         * The position is a percentage of the duration (Mp3PlayerActivity's seek bar).
         */
        @Override
        public void onSeekTo(long pos) {
            controller.seekToPercent(pos);
        }

        @Override
        public void onSkipToNext() {
            // The next station comes from the singleton, and a null result makes skip do nothing.
            PlaybackController playbackController = PlaybackController.getInstance();
            Station next = playbackController.getNextStation(RadioService.this);
            if (next == null) {
                return;
            }
            playbackController.setCurrentPlayable(RadioService.this, next);
            playCurrent();
            publishStationChanged();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            switch (action) {
                // A newly registered client gets the cast flag, the sleep timer status and the
                // current state, each sent separately because every publish replaces the extras
                // before it.
                case "com.telvatro.radiolite.media-registered":
                    // No cast session is kept by this service.
                    Bundle castExtras = new Bundle();
                    castExtras.putBoolean("com.telvatro.radiolite.cast-session", false);
                    publishExtra(castExtras);
                    publishSleepTimerStatus();
                    session.setPlaybackState(buildPlaybackState());
                    break;

                case "com.telvatro.radiolite.resume":
                    controller.resume();
                    break;

                case "com.telvatro.radiolite.stream-status":
                    // The controller's statistics bundle replaces the current extras.
                    publishExtra(controller.getPlaybackStats());
                    break;

                case "com.telvatro.radiolite.stream_go_live":
                    controller.restartPlayback();
                    break;

                case "com.telvatro.radiolite.stream_forward_30":
                    // The seek amount is 30, and the reverse action uses -30.
                    controller.seekBy(30);
                    break;

                case "com.telvatro.radiolite.stream_reverse_30":
                    controller.seekBy(-30);
                    break;

                case "com.telvatro.radiolite.set-alarm":
                    // The delay is in minutes; playback stops when it runs out.
                    int minutes = extras != null ? extras.getInt("com.telvatro.radiolite.alarm_time_delay") : 0;
                    // Any earlier timer is removed first, so only one stop is ever pending.
                    handler.removeCallbacks(sleepRunnable);
                    sleepEndTime = System.currentTimeMillis() + minutes * 60 * 1000L;
                    handler.postDelayed(sleepRunnable, minutes * 60 * 1000L);
                    publishSleepTimerStatus();
                    break;

                case "com.telvatro.radiolite.cancel-alarm":
                    // Cancelling clears the end time to 0 and publishes it, so clients show the
                    // timer as off.
                    handler.removeCallbacks(sleepRunnable);
                    sleepEndTime = 0;
                    publishSleepTimerStatus();
                    break;

                default:
                    break;
            }
        }
    }
}
