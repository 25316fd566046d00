/*
 * Exercises the settings screen and the screens it opens under Robolectric, driving preferences
 * through their key resources and checking results through shadows: started intents, toasts, alert
 * dialogs, files and shared preferences. openSettings() builds SettingsActivity and keeps its
 * controller in the settings field, so a test can later pause and resume the screen or check that
 * it is finishing. click() and answer() idle the main looper after each click so dialogs, started
 * activities and file work are in place before the assertions. Battery tests set the power and
 * activity manager state through setRestrictions and resume a screen to make it read that state
 * again.
 */
package com.telvatro.radiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.telvatro.radiolite.activities.BatteryOptimizationActivity;
import com.telvatro.radiolite.activities.BatteryRestrictionsSettingsActivity;
import com.telvatro.radiolite.activities.HomeActivity;
import com.telvatro.radiolite.activities.SettingsActivity;
import com.telvatro.radiolite.activities.SplashScreenActivity;
import com.telvatro.radiolite.activities.WebActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.radio.util.NotificationFactory;
import app.ui.SettingsFragment;
import playback.DataCleaner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only these two singletons are reset per test; the auto-start test resets them a second
        // time midway.
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);
    }

    /**
     * Set by openSettings(); null until a test has opened the screen.
     */
    private ActivityController<SettingsActivity> settings;

    /**
     * The fragment is found under its simple class name as tag; under any other tag the lookup
     * gives null and the caller's first use fails.
     */
    private SettingsFragment openSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        return (SettingsFragment) settings.get().getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getSimpleName());
    }

    /**
     * Looks the preference up by the string value of its key resource, clicks it and idles so a
     * dialog or started activity is in place before the caller checks.
     */
    private static Preference click(SettingsFragment fragment, int keyRes) {
        Preference preference = fragment.findPreference(fragment.getString(keyRes));
        preference.performClick();
        ShadowLooper.idleMainLooper();
        return preference;
    }

    /**
     * Reads from the application shadow, so it sees starts made by any activity or fragment; each
     * call consumes one intent and gives null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The splash opens home asynchronously, so the condition polls for an intent; the one-element
     * array lets the lambda hand the found intent back.
     */
    private Intent launchSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void autoStartSettingHandsTheLastStationToPlaybackAfterLaunch() {
        Host.bindMediaService();
        // With the setting untouched the splash tells home not to auto-start; the default of true
        // passed to getBooleanExtra makes a missing extra fail as well.
        assertFalse(launchSplash().getBooleanExtra("should_auto_start", true));
        // Two stations played before, the second one last.
        List<Station> stations = PlaylistManager.getInstance().getAllStations();
        // Index 1 is added after index 0, so it is the most recently played station.
        Station last = stations.get(1);
        PlaylistManager.getInstance().addRecentlyPlayed(app, stations.get(0));
        PlaylistManager.getInstance().addRecentlyPlayed(app, last);

        assertTrue(((SwitchPreferenceCompat) click(openSettings(), R.string.pref_auto_start_key)).isChecked());
        // Resetting here imitates a fresh launch: the station found below has to come from what
        // was stored, not from the old manager objects.
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);

        // The splash reads the setting and opens home to start playback on connection; the
        // player's RadioService plays PlaybackController's current playable.
        assertTrue(launchSplash().getBooleanExtra("should_auto_start", false));
        // Codes are compared rather than the Station objects themselves.
        assertEquals(last.getCode(), ((Station) PlaybackController.getInstance().getCurrentPlayable(app)).getCode());
    }

    @Test
    public void pauseOnDuckingSwitchIsStoredUnderThePlayersKey() {
        SettingsFragment fragment = openSettings();
        // The settings switch and NotificationFactory read one stored key; each click flips it,
        // from off to on and back to off.
        assertFalse(NotificationFactory.isPauseOnDuckEnabled(app));
        click(fragment, R.string.pref_pause_for_ducking_key);
        assertTrue(NotificationFactory.isPauseOnDuckEnabled(app));
        click(fragment, R.string.pref_pause_for_ducking_key);
        assertFalse(NotificationFactory.isPauseOnDuckEnabled(app));
    }

    /**
     * Requires the latest alert dialog to still be showing, presses the given button, then idles
     * so the chosen action has run.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clearPodcastsAndRecordingsAskFirstThenClearAndSaySo() throws Exception {
        // Episodes live in the app's external Downloads folder and recordings in their own
        // directory; one file in each shows that clearing podcasts leaves recordings alone.
        File episode = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ep1.mp3");
        File recordings = DataCleaner.getRecordingsDir(app);
        recordings.mkdirs();
        File recording = new File(recordings, "rec1.mp3");
        assertTrue(episode.createNewFile() && recording.createNewFile());
        SettingsFragment fragment = openSettings();

        click(fragment, R.string.pref_clear_podcasts_key);
        // No deletes nothing and shows no toast at all.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(episode.exists());
        assertNull(ShadowToast.getLatestToast());
        click(fragment, R.string.pref_clear_podcasts_key);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(episode.exists());
        assertTrue(recording.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // Reset so the second "Deleted" check cannot pass on the toast left by the podcast clear.
        ShadowToast.reset();
        click(fragment, R.string.pref_clear_recordings_key);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(recording.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAllDataAsksThenClearsSettingsSaysSoAndRestarts() {
        // commit() writes synchronously, so the value is stored before the screen opens; it is the
        // key NotificationFactory reads, as the check after the click confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_pause_for_ducking", true).commit();
        SettingsFragment fragment = openSettings();
        click(fragment, R.string.pref_clear_app_key);
        // Opening the confirmation alone clears nothing.
        assertTrue(NotificationFactory.isPauseOnDuckEnabled(app));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(NotificationFactory.isPauseOnDuckEnabled(app));
        assertNotNull(ShadowToast.getLatestToast());
        // After clearing, the app restarts at the splash screen and the settings activity
        // finishes.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void helpPagesOpenInWebActivityFromTheAppsAssets() throws Exception {
        SettingsFragment fragment = openSettings();
        // keys and pages are parallel arrays: the i-th preference must load the i-th asset page.
        int[] keys = {R.string.pref_privacy_policy_key, R.string.pref_disclaimer_key, R.string.pref_copy_right_key};
        String[] pages = {"privacy_policy.html", "disclaimer.html", "copy_right.html"};
        for (int i = 0; i < keys.length; i++) {
            String title = click(fragment, keys[i]).getTitle().toString();
            Intent intent = nextStarted();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            // The web screen's action bar shows the clicked preference's title.
            assertEquals(title, web.getSupportActionBar().getTitle());
            assertEquals("file:///android_asset/" + pages[i],
                    shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            // Opening and closing the asset shows the page really ships in the app's assets, since
            // open throws for a missing file.
            app.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void contactRateAndShareSendTheirIntents() {
        // Gives the package manager an activity for ACTION_CHOOSER, so a chooser intent can
        // resolve when the settings screen starts one.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        SettingsFragment fragment = openSettings();

        click(fragment, R.string.pref_contact_email_key);
        // Contact and share go through a chooser, so their real intent is the one wrapped in
        // EXTRA_INTENT; rate starts its view intent directly.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example?subject=Radio Lite", mail.getDataString());

        click(fragment, R.string.pref_rate_us_key);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        click(fragment, R.string.pref_share_key);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The dialog fragments are added to the settings fragment's child manager under these tags;
     * the assertion fails at once if the dialog is not showing.
     */
    private static DialogFragment shownDialog(SettingsFragment fragment, String tag) {
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsAnEmailWithItsSubject() {
        SettingsFragment fragment = openSettings();
        click(fragment, R.string.pref_feedback_key);
        View view = shownDialog(fragment, "FeedbackFragment").requireView();
        ((EditText) view.findViewById(R.id.feedbackInput)).setText("   ");
        view.findViewById(R.id.feedbackSend).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((EditText) view.findViewById(R.id.feedbackInput)).setText(" No sound ");
        view.findViewById(R.id.feedbackSend).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Radio Lite - Experiencing Problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("No sound", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void suggestStationChecksBothFieldsThenSendsAnEmail() {
        SettingsFragment fragment = openSettings();
        click(fragment, R.string.pref_suggest_station_key);
        View view = shownDialog(fragment, "StationSuggestFragment").requireView();
        ((EditText) view.findViewById(R.id.suggestName)).setText(" a ");
        ((EditText) view.findViewById(R.id.suggestWebsite)).setText("a.co");
        view.findViewById(R.id.suggestSend).performClick();
        assertNotNull(((TextInputLayout) view.findViewById(R.id.suggestNameLayout)).getError());
        assertNotNull(((TextInputLayout) view.findViewById(R.id.suggestWebsiteLayout)).getError());
        assertNull(nextStarted());

        ((EditText) view.findViewById(R.id.suggestName)).setText("ab");
        ((EditText) view.findViewById(R.id.suggestWebsite)).setText("a.com");
        ((EditText) view.findViewById(R.id.suggestStreamUrl)).setText("http://a.com/s");
        // The name error clears as soon as the text changes, before Send is pressed again.
        assertNull(((TextInputLayout) view.findViewById(R.id.suggestNameLayout)).getError());
        view.findViewById(R.id.suggestSend).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Radio Lite - New Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body holds one labelled line per field, joined with newlines.
        assertEquals("NAME: ab\nWEBSITE: a.com\nSTREAM URL: http://a.com/s", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, view.findViewById(R.id.suggestDone).getVisibility());
    }

    /**
     * Sets the two system states the battery screens read: whether this package is exempt from
     * battery optimization and whether its background work is restricted.
     */
    private void setRestrictions(boolean ignoringOptimizations, boolean backgroundRestricted) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), ignoringOptimizations);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setBackgroundRestricted(backgroundRestricted);
    }

    @Test
    public void batteryScreenShowsTheStateAndOpensTheRightSystemScreens() {
        setRestrictions(false, false);
        ActivityController<BatteryRestrictionsSettingsActivity> screen =
                Robolectric.buildActivity(BatteryRestrictionsSettingsActivity.class).setup();
        SwitchCompat toggle = screen.get().findViewById(R.id.battery_switch);
        assertFalse(toggle.isChecked());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.battery_restricted_hint).getVisibility());
        // While not exempt, the switch requests the exemption for this package through a package:
        // URI.
        toggle.performClick();
        Intent request = nextStarted();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        setRestrictions(true, false);
        // Pause and resume make the screen read the state again; once exempt the switch is on, the
        // hint is gone and a click opens the app details screen instead.
        screen.pause().resume();
        assertTrue(toggle.isChecked());
        assertEquals(View.GONE, screen.get().findViewById(R.id.battery_restricted_hint).getVisibility());
        toggle.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        screen.get().findViewById(R.id.learn_more).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("BatteryOptimizationDialog");
        dialog.requireView().findViewById(R.id.buttonOpenBatteryActivity).performClick();
        Intent guide = nextStarted();
        assertEquals(BatteryOptimizationActivity.class.getName(), guide.getComponent().getClassName());
        setRestrictions(false, false);
        Activity page = Robolectric.buildActivity(BatteryOptimizationActivity.class, guide).setup().get();
        // The guide page loads its HTML as data with a base URL, and that HTML names the app.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.battref_webview)).getLastLoadDataWithBaseURL().data
                .contains(app.getString(R.string.app_name)));
        page.findViewById(R.id.battref_fix_app_killing_button).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void batterySettingsEntryHidesOnceTheAppIsUnrestricted() {
        // Exempt but background-restricted still counts as restricted, so the entry stays visible
        // and opens the battery screen.
        setRestrictions(true, true);
        SettingsFragment fragment = openSettings();
        Preference entry = click(fragment, R.string.pref_battery_optimization_key);
        assertTrue(entry.isVisible());
        Intent intent = nextStarted();
        assertEquals(BatteryRestrictionsSettingsActivity.class.getName(), intent.getComponent().getClassName());

        setRestrictions(true, false);
        // Resuming makes the screen check again; with neither restriction left the entry is
        // hidden.
        settings.pause().resume();
        assertFalse(entry.isVisible());
    }

    @Test
    public void versionShows() throws Exception {
        // The summary is the installed version name prefixed with "v. ".
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        Preference entry = openSettings().findPreference(app.getString(R.string.pref_version_key));
        assertEquals("v. " + version, entry.getSummary());
    }
}
