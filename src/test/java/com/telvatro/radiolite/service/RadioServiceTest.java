/*
 * Runs RadioService the way the app's screens use it. A MediaBrowserCompat connects to it and a
 * MediaControllerCompat sends transport controls and custom actions. Results are read from the
 * playback state, the session extras, the foreground notification and the request counts of the
 * local StreamServer. setUp resets the singletons, clears the shared media cache, starts the
 * stream server and binds the service before the browser connects. Every extras bundle the session
 * sends is kept in order, so lastExtra can find the newest one that has a given key.
 */
package com.telvatro.radiolite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.HomeActivity;
import com.telvatro.radiolite.activities.RadioPlayerActivity;
import com.telvatro.radiolite.activities.SplashScreenActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Station;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import playback.CachedMediaSourceFactory;
import playback.DataCleaner;
import station.StreamServer;

/** RadioService driven as the screens drive it: a MediaBrowserCompat, its controller, and the notification. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller callback adds to this list in arrival order, and the list is never cleared
     * during a test.
     */
    private final List<Bundle> extras = new ArrayList<>();
    private StreamServer server;
    private RadioService service;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        Host.resetSingletons(PlaybackController.class, PlaylistManager.class, PodcastManager.class);
        // The process-wide media cache lives in the cache folder of the app a test is given.
        Field cache = CachedMediaSourceFactory.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, null);
        // The stream server and the bound service have to exist before the browser connects to
        // RadioService.
        server = Host.startStreams();
        service = Host.bindMediaService();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, new ComponentName(app, RadioService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // A MediaBrowserCompat gives its session token only once connected, so the controller is
        // built after this wait.
        assertTrue(Host.runUntil(browser::isConnected));
        controller = new MediaControllerCompat(app, browser.getSessionToken());
        controller.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onExtrasChanged(Bundle bundle) {
                extras.add(bundle);
            }
        });
    }

    @After
    public void tearDown() {
        // onDestroy is called directly so each test releases the service it bound.
        service.onDestroy();
    }

    /**
     * Every station gets the hindi language. The notification test stores its config under that
     * key, so skip-to-next finds the second station.
     */
    private Station station(String path) {
        Station station = new Station();
        station.setName("Station " + path);
        station.setCode(path);
        station.setLanguage("hindi");
        station.setStreamURL(server.url(path));
        return station;
    }

    /**
     * Makes the playable current, sends play, and fails unless the state reaches STATE_PLAYING.
     */
    private void play(Playable playable) {
        PlaybackController.getInstance().setCurrentPlayable(app, playable);
        controller.getTransportControls().play();
        assertState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void assertState(int expected) {
        // The failure message carries the expected state constant.
        assertTrue("state " + expected, Host.runUntil(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == expected));
    }

    /**
     * Searches from the newest bundle back, so an earlier extra with the same key is ignored.
     * Returns null when no bundle has the key.
     */
    private Bundle lastExtra(String key) {
        for (int i = extras.size() - 1; i >= 0; i--) {
            if (extras.get(i).containsKey(key)) {
                return extras.get(i);
            }
        }
        return null;
    }

    /** What the system does with a notification action: send the intent and start the service it names. */
    private void tap(Notification notification, String title) throws Exception {
        // Started services are cleared first, so getNextStartedService returns only the start this
        // tap caused. Idling the main looper lets the PendingIntent go out. The recorded intent is
        // then passed to onStartCommand by hand, as the system would. An unknown title fails with
        // an AssertionError.
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                shadowOf(app).clearStartedServices();
                action.actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedService();
                service.onStartCommand(started, 0, 1);
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private Notification notification() {
        // This is the notification most recently passed to startForeground, as the service shadow
        // records it.
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Follows the screens from the splash, as the app starts, until Home shows. */
    private ActivityController<HomeActivity> openHome() throws Exception {
        // The splash is run, and the test waits for the activity it starts. Home is built from
        // that same intent, and the test waits until Home has a media controller, meaning it is
        // connected to the service.
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(home.get()) != null));
        return home;
    }

    @Test
    public void tappingAStationOnHomePlaysItOpensThePlayerAfterTheInterstitialAndTheMiniPlayerShowsIt() throws Exception {
        ActivityController<HomeActivity> screen = openHome();
        HomeActivity home = screen.get();
        // The tap reaches the remote config's ad count (3), so the interstitial shows before the player screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("preference_key_ad_count", 3).apply();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("StateSelectionDialog")).requireView()
                .<RecyclerView>findViewById(R.id.rvCategories).getChildAt(0).findViewById(R.id.categoryTitle).performClick();
        // The first station listed for the first state is air_delhi_fm, which the stream request
        // count confirms.
        RecyclerView stations = home.findViewById(R.id.recyclerViewList);
        assertTrue(Host.runUntil(() -> stations.getChildCount() > 0));
        stations.getChildAt(0).performClick();

        assertState(PlaybackStateCompat.STATE_PLAYING);
        assertTrue(server.requestCount("/streams/air_delhi_fm.wav") > 0);
        Intent[] player = new Intent[1];
        assertTrue(Host.runUntil(() -> (player[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(RadioPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // After the interstitial has shown, the stored ad count reads 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("preference_key_ad_count", 0));
        // The notification title is the station's name from the config, not its code.
        assertEquals("Delhi FM", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The player screen covers Home; back on Home the mini player shows the station that plays.
        screen.pause().stop().start().resume();
        // The mini player's title is checked only after Home has gone through pause, stop, start
        // and resume.
        TextView title = home.findViewById(R.id.title);
        assertTrue(Host.runUntil(() -> "Delhi FM".contentEquals(title.getText())));
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_player).getVisibility());
    }

    @Test
    public void stationPlaysOverHttpAndHlsAndTheNotificationShowsIt() {
        // A plain HTTP stream. The notification takes its title from the helper's name, and its
        // first action while playing is Stop.
        play(station("/streams/one.wav"));
        assertEquals("Station /streams/one.wav", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stop", notification().actions[0].title.toString());

        // The HLS station counts as played only once a request for its segment live_seg0.mp3 is
        // seen.
        play(station("/streams/two.m3u8"));
        assertTrue(server.requestCount("/streams/live_seg0.mp3") > 0);
        assertEquals("Station /streams/two.m3u8", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void notificationStopsResumesSkipsAndCloses() throws Exception {
        Station first = station("/streams/first.wav");
        Station second = station("/streams/second.wav");
        Map<String, List<Station>> stations = new HashMap<>();
        stations.put("hindi", new ArrayList<>(Arrays.asList(first, second)));
        // Stores a config that holds only the hindi list of these two stations, so next from first
        // is second.
        PlaylistManager.getInstance().storeConfig(app, stations, new ArrayList<>(), new ArrayList<>(), 1);
        play(first);

        // After Stop, the notification with the Play action is read from NotificationManager under
        // id 1001 rather than from the last foreground notification.
        tap(notification(), "Stop");
        assertState(PlaybackStateCompat.STATE_STOPPED);
        tap(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001), "Play");
        assertState(PlaybackStateCompat.STATE_PLAYING);

        // Skip to Next has to request the second stream, make it the current playable and publish
        // the STATION_CHANGED extra.
        tap(notification(), "Skip to Next");
        assertTrue(Host.runUntil(() -> server.requestCount("/streams/second.wav") > 0));
        assertState(PlaybackStateCompat.STATE_PLAYING);
        assertEquals(second, PlaybackController.getInstance().getCurrentPlayable(app));
        assertTrue(lastExtra("com.telvatro.radiolite.STATION_CHANGED") != null);

        // The mini player: stop, then the resume custom action after a pause. A pause counts once the
        // new station is ready, so it is sent until it takes.
        assertTrue(Host.runUntil(() -> {
            controller.getTransportControls().pause();
            return controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED;
        }));
        // After the pause, the resume custom action brings back STATE_PLAYING.
        controller.getTransportControls().sendCustomAction("com.telvatro.radiolite.resume", null);
        assertState(PlaybackStateCompat.STATE_PLAYING);
        controller.getTransportControls().stop();
        assertState(PlaybackStateCompat.STATE_STOPPED);
        controller.getTransportControls().play();
        assertState(PlaybackStateCompat.STATE_PLAYING);

        // Close makes the service stop itself and leaves the session in STATE_STOPPED.
        tap(notification(), "Close");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
    }

    @Test
    public void podcastStreamsThroughTheCacheFromItsSavedPositionAndFilesPlayLocally() throws Exception {
        // A position of 30 is saved, and then the object's own position is set to 0. A reported
        // time of at least 30 can therefore only come from the saved position. The stream-status
        // action asks the service to publish its current stream time.
        Podcast podcast = new Podcast();
        podcast.setCode("pod_test_1");
        podcast.setStreamURL(server.url("/podcasts/pod_test_1.wav"));
        podcast.setResumePositionInSec(30);
        PodcastManager.getInstance().savePlaybackPosition(app, podcast);
        podcast.setResumePositionInSec(0);
        play(podcast);
        controller.getTransportControls().sendCustomAction("com.telvatro.radiolite.stream-status", null);
        assertTrue(Host.runUntil(() -> lastExtra("com.telvatro.radiolite.current_stream_time") != null));
        assertTrue(lastExtra("com.telvatro.radiolite.current_stream_time").getLong("com.telvatro.radiolite.current_stream_time") >= 30);
        // A non-empty media_cache folder shows that the podcast was streamed through the cache.
        File[] cached = new File(app.getCacheDir(), "media_cache").listFiles();
        assertTrue(cached != null && cached.length > 0);

        Podcast downloaded = new Podcast();
        downloaded.setCode("pod_test_2");
        downloaded.setStreamURL(server.url("/podcasts/pod_test_2.wav"));
        // The file is named by DataCleaner.getFileName and placed in the app's external Downloads
        // folder, where playback is expected to find it.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DataCleaner.getFileName(downloaded));
        Files.write(file.toPath(), server.wavBytes());
        play(downloaded);

        // A recording is played from its local file in the recordings folder.
        RadioRecord record = new RadioRecord();
        record.setName("Recording");
        File recording = new File(DataCleaner.getRecordingsDir(app), "recording.wav");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), server.wavBytes());
        record.setLocalFile(recording);
        play(record);
        // Zero requests for pod_test_2 shows that the downloaded copy played locally instead of
        // streaming.
        assertEquals(0, server.requestCount("/podcasts/pod_test_2.wav"));
    }

    @Test
    public void failingStreamIsRetriedOnceThenTheErrorReachesTheScreens() {
        // The broken stream must end in STATE_ERROR after exactly two requests, the first try and
        // one retry. The screens then receive PLAYER_ERROR_LOCAL in the player-timeout extra.
        PlaybackController.getInstance().setCurrentPlayable(app, station("/streams/missing.broken"));
        controller.getTransportControls().play();
        assertState(PlaybackStateCompat.STATE_ERROR);
        assertEquals(2, server.requestCount("/streams/missing.broken"));
        assertTrue(Host.runUntil(() -> lastExtra("com.telvatro.radiolite.player-timeout") != null));
        assertEquals("PLAYER_ERROR_LOCAL", lastExtra("com.telvatro.radiolite.player-timeout")
                .getString("com.telvatro.radiolite.player-timeout"));
    }

    @Test
    public void audioFocusPausesOrDucksByTheSettingAndNoisyOutputStops() {
        play(station("/streams/focus.wav"));
        // The focus listener is taken from the last focus request that the AudioManager shadow
        // recorded.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener();

        // With the default setting, a duckable loss must not pause. Idling one second lets any
        // delayed reaction run before the state is checked.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());

        // The pause-for-ducking setting is written with commit so the next focus loss reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_pause_for_ducking_key), true).commit();
        // A pause counts only while the player is ready (not rebuffering), so the loss is sent until it takes.
        assertTrue(Host.runUntil(() -> {
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            return controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED;
        }));
        // Regaining focus resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertState(PlaybackStateCompat.STATE_PLAYING);

        // Output becoming noisy stops playback; it does not pause it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItEndsAndTheMenuIconShowsIt() throws Exception {
        HomeActivity home = openHome().get();
        // Home's playItem starts the station just as a tap in a list would.
        home.playItem(station("/streams/sleep.wav"));
        assertState(PlaybackStateCompat.STATE_PLAYING);
        MenuItem sleep = shadowOf(home).getOptionsMenu().findItem(R.id.menu_sleepTimer);

        // Choosing a duration turns the menu icon on, and cancelling turns it off. With the
        // 1-minute run below stopping within 61 seconds, 150 seconds is past the 2 minutes chosen
        // here, so still playing shows the cancelled timer never fired.
        home.onDurationSelected(2);
        assertTrue(Host.runUntil(() -> shadowOf(sleep.getIcon()).getCreatedFromResId() == R.drawable.ic_action_sleep_on));
        home.onTimerCancelled();
        assertTrue(Host.runUntil(() -> shadowOf(sleep.getIcon()).getCreatedFromResId() == R.drawable.ic_action_sleep_off));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertNotEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());

        // A 1-minute timer has run out after 61 seconds. Playback then stops and the icon switches
        // back off.
        home.onDurationSelected(1);
        assertTrue(Host.runUntil(() -> shadowOf(sleep.getIcon()).getCreatedFromResId() == R.drawable.ic_action_sleep_on));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertState(PlaybackStateCompat.STATE_STOPPED);
        assertTrue(Host.runUntil(() -> shadowOf(sleep.getIcon()).getCreatedFromResId() == R.drawable.ic_action_sleep_off));
    }
}
