/*
 * Robolectric tests that drive RadioPlayerActivity with clicks and then check view tags, icons,
 * texts, toasts and started intents. setUp resets shared managers, starts the local stream server,
 * waits until ConfigViewModel reports ready, initializes PlaybackController and binds
 * RadioService. Each test then builds the screen through create, show or open. tearDown pauses,
 * stops and destroys that screen, so every test must call create first. Most checks poll with
 * Host.runUntil, because playback and the media browser answer asynchronously.
 */
package com.telvatro.radiolite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.RewardedAdManager;
import com.telvatro.radiolite.managers.SettingsManager;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RadioService;
import com.telvatro.radiolite.views.PlayerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.splash.ConfigViewModel;
import station.StreamServer;

/** The player screen as a user drives it, on the data the splash loads and the local stream server. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StreamServer server;
    private RadioService service;
    private ActivityController<RadioPlayerActivity> screen;
    private RadioPlayerActivity activity;

    @Before
    public void setUp() {
        // The listed classes' shared instances are reset together so that playlist, playback and
        // config state is not carried over from an earlier test.
        Host.resetSingletons(PlaylistManager.class, PodcastManager.class, AdsManager.class, SettingsManager.class,
                PlaybackController.class, FirebaseRemoteConfig.class);
        // Both calls put the rewarded-ad state back to a known start, which the rewarded-video
        // test depends on.
        RewardedAdManager.INSTANCE.reset();
        RewardedAdManager.INSTANCE.setReloadPending(false);
        // Tests use the server both for stream URLs and for counting requests to a path, which is
        // how a retry is detected.
        server = Host.startStreams();
        ConfigViewModel model = new ConfigViewModel();
        model.startLoading(app);
        // The assertion fails the test if the config never becomes ready, because station() reads
        // the stations that this load supplies.
        assertTrue(Host.runUntil(() -> model.getReadyLiveData().getValue() != null));
        PlaybackController.getInstance().initialize();
        service = Host.bindMediaService();
    }

    @After
    public void tearDown() {
        // Uses screen, so a test that never reached create() would fail here with a
        // NullPointerException.
        screen.pause().stop().destroy();
        service.onDestroy();
    }

    /**
     * Scans the loaded stations in order, casting each to Station, and returns the shared
     * instance. Changes made to it, such as setStreamURL, persist until the next setUp. An unknown
     * code fails the test with an AssertionError that names the code.
     */
    private Station station(String code) {
        for (Object station : PlaylistManager.getInstance().getAllStations()) {
            if (((Station) station).getCode().equals(code)) {
                return (Station) station;
            }
        }
        throw new AssertionError(code);
    }

    /** The screen created only: its media browser connects when show() starts it. */
    private void create(Station station) {
        // The current playable is set before the activity is built, so the screen is created
        // already showing this station.
        PlaybackController.getInstance().setCurrentPlayable(app, station);
        screen = Robolectric.buildActivity(RadioPlayerActivity.class).create();
        activity = screen.get();
    }

    private void show() {
        // The lifecycle is run in the order start, postCreate, resume, visible, then the test
        // waits until the connected media browser has attached a controller to the activity.
        screen.start().postCreate(null).resume().visible();
        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(activity) != null));
    }

    private void open(Station station) {
        create(station);
        show();
    }

    /**
     * The caller's target type picks T, so a mismatched view type fails with a ClassCastException
     * at the call site.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * The play button's tag holds the PlaybackStateCompat state it shows. The int is boxed so
     * equals() can match the Integer tag, and the message names the state that was awaited.
     */
    private void assertShown(int state) {
        assertTrue("state " + state, Host.runUntil(() -> Integer.valueOf(state).equals(view(R.id.playButton).getTag())));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric recorded when the button's drawable was created, so
     * it can be compared with R.drawable ids.
     */
    private int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private MenuItem menuItem(int id) {
        // The wait result is ignored, so if the menu never appears, the next line fails with a
        // NullPointerException.
        Host.runUntil(() -> shadowOf(activity).getOptionsMenu() != null);
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    /** The stream-time extras as the session delivers them to the screen's controller callback. */
    private void deliverStreamTime(int streamTime, int sincePlay) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("com.telvatro.radiolite.current_stream_time", streamTime);
        extras.putInt("com.telvatro.radiolite.total_time_from_play", sincePlay);
        // The callback is read from the activity's private field and called directly, which skips
        // the session and lets a test choose any pair of times.
        Field field = RadioPlayerActivity.class.getDeclaredField("controllerCallback");
        field.setAccessible(true);
        ((MediaControllerCompat.Callback) field.get(activity)).onExtrasChanged(extras);
    }

    @Test
    public void playPauseResumeStopShowTheirStates() {
        create(station("air_national"));
        // Stop is enabled while the station buffers, before the media browser has connected.
        click(R.id.stopButton);
        show();
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        assertEquals(station("air_national").getDescription(), text(R.id.desc));
        // While playing, the stop button shows the pause icon.
        assertEquals(R.drawable.ic_pause, icon(view(R.id.stopButton)));

        click(R.id.stopButton);
        // A click on the stop button during playback pauses the stream rather than stopping it.
        assertShown(PlaybackStateCompat.STATE_PAUSED);
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // A click on play during playback stops the stream, and this leaves the stop button
        // disabled.
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_STOPPED);
        assertTrue(!view(R.id.stopButton).isEnabled());
    }

    @Test
    public void aBrokenStreamShowsTheErrorAndPlayTriesAgain() {
        Station broken = station("air_national");
        broken.setStreamURL(server.url("/streams/air_national.broken"));
        open(broken);
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_ERROR);
        assertEquals(app.getString(R.string.stream_error), text(R.id.desc));
        // The count is taken before the retry, so only a request made after this point satisfies
        // the wait below.
        int requests = server.requestCount("/streams/air_national.broken");
        click(R.id.playButton);
        assertTrue(Host.runUntil(() -> server.requestCount("/streams/air_national.broken") > requests));
    }

    @Test
    public void goLiveReturnsALaggingStreamToLive() throws Exception {
        open(station("air_national"));
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // A stream time of 40 against 55 since play shows buffering on the button in grey. The
        // later pair, 50 against 55, shows tune_in in yellow.
        deliverStreamTime(40, 55);
        assertEquals(app.getString(R.string.buffering), text(R.id.goLiveButton));
        assertEquals(app.getColor(android.R.color.darker_gray), ((TextView) view(R.id.streamTime)).getCurrentTextColor());

        int requests = server.requestCount("/streams/air_national.wav");
        // the service restarts only a ready player: a click while it rebuffers is tried again
        assertTrue(Host.runUntil(() -> {
            click(R.id.goLiveButton);
            return server.requestCount("/streams/air_national.wav") > requests;
        }));
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        deliverStreamTime(50, 55);
        assertEquals(app.getString(R.string.tune_in), text(R.id.goLiveButton));
        assertEquals(app.getColor(R.color.yellow), ((TextView) view(R.id.streamTime)).getCurrentTextColor());
    }

    @Test
    public void nextAsksTheModeFirstThenPlaysTheNextStation() {
        open(station("air_national"));
        click(R.id.nextButton);
        // Idling the main looper lets the dialog fragment transaction commit before it is looked
        // up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RadioOptionsFragment");
        assertNotNull(options);
        // The title is unchanged, so the options dialog opens before any station switch.
        assertEquals("National Channel", text(R.id.title));

        // favourites with fewer than two favourites: the link to add some
        options.requireView().findViewById(R.id.radioNextFavorites).performClick();
        assertEquals(View.VISIBLE, options.requireView().findViewById(R.id.layoutFewFavorites).getVisibility());
        // The add-favourites link starts AddFavoritesActivity.
        options.requireView().findViewById(R.id.textAddFavorites).performClick();
        assertEquals(AddFavoritesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The expected next station is taken before the click and compared by identity with the
        // station list's instance.
        Station next = PlaybackController.getInstance().getNextStation(app);
        assertTrue(next != station("air_national"));
        click(R.id.nextButton);
        assertEquals(next.getName(), text(R.id.title));
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // Previous returns to the station that was playing before.
        click(R.id.prevButton);
        assertEquals("National Channel", text(R.id.title));
    }

    @Test
    public void favouriteTogglesWithIconAndToast() {
        open(station("air_national"));
        ImageButton favorite = view(R.id.favoriteButton);
        // Each tap toggles the favourite: the filled icon and the added toast first, then the
        // outlined icon and the removed toast.
        favorite.performClick();
        assertEquals(R.drawable.ic_favorite, icon(favorite));
        assertEquals(app.getString(R.string.station_added_as_favorite), ShadowToast.getTextOfLatestToast());
        assertTrue(PlaylistManager.getInstance().isFavorite(app, station("air_national")));

        favorite.performClick();
        assertEquals(R.drawable.ic_favorite_border, icon(favorite));
        assertEquals(app.getString(R.string.station_removed_from_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsButtonOpensTheCastPopupWithNoDevice() {
        open(station("air_national"));
        click(R.id.options_button);
        // With no cast device, the popup's first item is the no-devices entry.
        assertEquals(app.getString(R.string.cast_no_devices),
                ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void rewardedVideoGivesAnHourWithoutTheHelperAndPlayerAd() {
        open(station("air_national"));
        // The rewarded block becomes visible asynchronously, and the interstitial helper exists
        // before any reward is earned.
        assertTrue(Host.runUntil(() -> view(R.id.rewardedLayout).getVisibility() == View.VISIBLE));
        assertEquals(app.getString(R.string.player_rewarded_hint), text(R.id.countdownText));
        assertNotNull(activity.interstitialHelper);
        // after three seconds the player ad takes the artwork's room
        LinearLayout container = view(R.id.playerContainer);
        assertTrue(Host.runUntil(() -> container.getChildCount() == 1
                && view(R.id.stationImage).getVisibility() == View.GONE));
        assertTrue(container.getChildAt(0) instanceof PlayerAdView);

        // The ad's own screen covers the player from the tap until the ad is closed.
        screen.pause().stop();
        click(R.id.videoRewardImage);
        // Polls until AdsManager reports the reward active and RewardedAdManager reports an ad
        // ready.
        assertTrue(Host.runUntil(() -> AdsManager.getInstance().isRewardedAdActive(app)
                && RewardedAdManager.INSTANCE.isAdReady()));
        screen.start().resume();
        // 60 is the argument formatted into the enabled message once the reward applies.
        assertTrue(Host.runUntil(() -> text(R.id.countdownText).equals(app.getString(R.string.ad_enabled_message, "60"))));
        // After the reward, the helper is cleared, the ad view is removed and the artwork is shown
        // again.
        assertNull(activity.interstitialHelper);
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, view(R.id.stationImage).getVisibility());
    }

    @Test
    public void batteryWarningOnceWhenPlaybackStartsAndTheMenuOpensTheSettings() {
        open(station("air_national"));
        // The battery warning menu item is visible before any playback.
        assertTrue(menuItem(R.id.menu_battery_warning).isVisible());
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // The first start of playback opens the system request to ignore battery optimizations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_STOPPED);
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // A stop and a new play in the same session start no further activity, so the request is
        // shown once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the next session shows the in-app warning, whose action opens the settings screen
        PlaybackController.getInstance().setSkipEnabled(false);
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_STOPPED);
        click(R.id.playButton);
        assertShown(PlaybackStateCompat.STATE_PLAYING);
        // The in-app warning is found by its action text anywhere in the window.
        View action = find(activity.getWindow().getDecorView(), app.getString(R.string.battery_warning_action));
        assertNotNull(action);
        action.performClick();
        assertEquals(BatteryRestrictionsSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The menu item also leads to BatteryRestrictionsSettingsActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_battery_warning);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryRestrictionsSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null if none matches. contentEquals compares the CharSequence contents, so
     * styled text also matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int sleepIcon() {
        return shadowOf(menuItem(R.id.menu_sleepTimer).getIcon()).getCreatedFromResId();
    }

    @Test
    public void sleepTimerIconFollowsTheServiceAlarm() {
        open(station("air_national"));
        // The timer icon starts in its off state.
        assertTrue(Host.runUntil(() -> sleepIcon() == R.drawable.ic_action_sleep_off_dark));
        shadowOf(activity).clickMenuItem(R.id.menu_sleepTimer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment timer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SleepTimerFragment");
        // The close control stays hidden until the option is chosen.
        assertFalse(timer.requireView().findViewById(R.id.sleepTimerClose).isShown());
        timer.requireView().findViewById(R.id.sleepTimerOption).performClick();
        assertTrue(timer.requireView().findViewById(R.id.sleepTimerClose).isShown());
        ListView durations = timer.requireView().findViewById(R.id.sleepTimerList);
        // Position 0 picks the first duration in the list; the row view is passed as null.
        durations.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> sleepIcon() == R.drawable.ic_action_sleep_on_dark));
    }
}
