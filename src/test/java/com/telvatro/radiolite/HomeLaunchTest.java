/*
 * Drives the app from SplashScreenActivity into HomeActivity under Robolectric and checks the
 * normal launch, the offline snackbar and its retry, a forced update dialog, choosing a state, and
 * the rating prompts. Before each test the manager and remote config singletons are cleared and
 * the media service is bound through Host, so the activities start as in a fresh process.
 * Host.runUntil runs the main looper until the awaited activity, dialog or fragment appears.
 * launchHome is the shared route: it takes the intent the splash starts, checks that it targets
 * HomeActivity and that the splash is finishing, then builds HomeActivity from that same intent.
 */
package com.telvatro.radiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telvatro.radiolite.activities.HomeActivity;
import com.telvatro.radiolite.activities.SplashScreenActivity;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.RateDialog;
import app.ui.RateResetDialog;

/** Launch from the splash to home, its error and update paths, the state choice and the rating prompts. */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {
    /**
     * The application context gives access to preferences, string resources and the connectivity
     * service shared with the activities.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.resetSingletons(PlaybackController.class, PlaylistManager.class, PodcastManager.class,
                AdsManager.class, SettingsManager.class, FirebaseRemoteConfig.class);
        // Binding here lets the activities' bindService calls to RadioService succeed.
        Host.bindMediaService();
    }

    @After
    public void tearDown() {
        // Only the forced update test sets this property; clearing it keeps the other tests on the
        // default remote config file.
        System.clearProperty(FirebaseRemoteConfig.PROPERTY_FILE);
    }

    /** Runs the splash until it starts another activity, and returns that intent (null if none). */
    private static Intent nextActivity(Activity splash) {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the shadow's queue; if nothing starts within the time limit, null is
        // returned.
        Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private HomeActivity launchHome() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextActivity(splash);
        assertNotNull("splash opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The condition is already true, so this returns after a single 100 ms looper round,
        // letting work posted during setup run once.
        Host.runUntil(() -> true);
        return home;
    }

    @Test
    public void launchOpensHomeWithTabsAndAsksForState() {
        HomeActivity home = launchHome();
        assertFalse(home.isFinishing());
        assertEquals("Radio", home.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_layout)
                .getTabAt(0).getText().toString());
        DialogFragment stateDialog = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("StateSelectionDialog");
        // With fresh preferences and no state chosen yet, home has to ask for a state, and the
        // dialog must not be dismissible without a choice.
        assertNotNull("no state dialog without a saved state", stateDialog);
        assertFalse(stateDialog.isCancelable());
    }

    @Test
    public void offlineShowsSnackbarAndRetryLoadsAgain() {
        // The current network info is saved first so it can be restored before Retry.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the splash treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.runUntil(() -> splash.findViewById(R.id.snackbar_text) != null);
        assertEquals(context.getString(R.string.error_no_internet_error),
                ((TextView) splash.findViewById(R.id.snackbar_text)).getText().toString());
        // While offline, the splash must stay and start no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(online);
        // The snackbar's action is the Retry button; with the network back it must run the load
        // again and reach home.
        splash.findViewById(R.id.snackbar_action).performClick();
        Intent next = nextActivity(splash);
        assertNotNull("Retry did not load again", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateShowsDialogWithoutLater() throws Exception {
        File config = File.createTempFile("remote_config", ".json");
        config.deleteOnExit();
        // The default remote config is read and trimmed so that its last character is the closing
        // brace of the JSON object.
        String base = new String(Files.readAllBytes(new File(FirebaseRemoteConfig.DEFAULT_FILE).toPath()),
                StandardCharsets.UTF_8).trim();
        // Dropping that brace lets one more entry be appended before closing the object again:
        // "{...}" becomes "{..., \"a35\": {...}}". The entry holds both a forced and an optional
        // update message, and the forced one must win.
        Files.write(config.toPath(), (base.substring(0, base.length() - 1)
                + ", \"a35\": {\"forceUpdateMessage\": \"Please update\", \"updateMessage\": \"Optional\"}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.PROPERTY_FILE, config.getPath());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update dialog", dialog);
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        // A negative button that is not shown means the dialog offers no "later".
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button must open the store page and finish the splash, so the app cannot
        // continue without updating.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(splash::isFinishing);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void choosingStateListsItsStations() {
        HomeActivity home = launchHome();
        // requireView throws if the dialog has no view, so this also checks that the state list is
        // on screen.
        RecyclerView states = ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("StateSelectionDialog")).requireView().findViewById(R.id.rvCategories);
        TextView first = states.getChildAt(0).findViewById(R.id.categoryTitle);
        // The first state in the data is Delhi, and a tap on its title picks it.
        assertEquals("Delhi", first.getText().toString());
        first.performClick();
        // Picking a state removes the dialog fragment, which signals that the choice was handled.
        Host.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("StateSelectionDialog") == null);

        assertEquals("Delhi", home.<TextView>findViewById(R.id.state_name).getText().toString());
        // The state's own stations, the national and world stations, and the other stations each
        // fill a separate list.
        assertEquals("[Delhi FM]", titles(home.findViewById(R.id.recyclerViewList)));
        assertEquals("[National Channel, World Service]", titles(home.findViewById(R.id.natWorldRecyclerViewList)));
        assertEquals("[Capital Beats]", titles(home.findViewById(R.id.otherRecyclerViewList)));
        // The chosen state is saved as JSON, and its id appears as the quoted string "delhi".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("STATE_SELECTED", "")
                .contains("\"delhi\""));
    }

    private static String titles(RecyclerView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Only rows attached as children are read, in order, so the check covers what each list
        // has laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.selectableTitle)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void ratingPromptsStoreTheChoice() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Ten days ago in milliseconds (864,000,000 fewer), stored as a string because the rating
        // preference holds text.
        String longAgo = String.valueOf(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        // A returning user (seventh open in this version) who chose "later" ten days ago.
        prefs.edit().putString("key_app_rating_version", "3.5").putLong("key_app_open_count", 7)
                .putString("preference_rate_us", longAgo).apply();
        // Preferences are written before the launch, so the app reads them when it starts.
        HomeActivity home = launchHome();

        // Called directly so the test does not depend on when the app itself would prompt.
        home.showRatingDialog();
        Host.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("RateDialog") != null);
        RateDialog rate = (RateDialog) home.getSupportFragmentManager().findFragmentByTag("RateDialog");
        assertFalse(rate.isCancelable());
        // Rating stores DONE and opens the store page of this package.
        rate.requireView().findViewById(R.id.buttonRate).performClick();
        assertEquals("DONE", prefs.getString("preference_rate_us", ""));
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        // Once per process: the prompt does not come back until the next launch.
        prefs.edit().putString("preference_rate_us", longAgo + "RESET_LATER").apply();
        home.showRatingDialog();
        Host.runUntil(() -> true);
        // Although the stored value now asks for the reset prompt, a second prompt in the same
        // process shows nothing.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RateResetDialog"));

        // After migrateRatingPreferences, the same call must bring up the reset dialog.
        PlaybackController.getInstance().migrateRatingPreferences(home);
        home.showRatingDialog();
        Host.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("RateResetDialog") != null);
        RateResetDialog reset = (RateResetDialog) home.getSupportFragmentManager().findFragmentByTag("RateResetDialog");
        // Later stores a fresh timestamp followed by RESET_LATER, so the stored time must be newer
        // than the one from ten days ago.
        reset.requireView().findViewById(R.id.buttonLater).performClick();
        String stored = prefs.getString("preference_rate_us", "");
        assertTrue(stored, stored.endsWith("RESET_LATER"));
        assertTrue(Long.parseLong(stored.replace("RESET_LATER", "")) > Long.parseLong(longAgo));
    }
}
