/*
 * Drives PlaybackController's rate-us decision the way a launch does: migrateRatingPreferences
 * first, then getRateUsState. The stored answer is kept in the default preferences under
 * preference_rate_us. An answer can be a bare millisecond timestamp, a word such as DONE or NO, or
 * a timestamp followed by RESET_LATER. The Settings flag showRateUs can block the question. A
 * launch with no rating version stored rewrites the answers and the open count.
 */
package com.telvatro.radiolite.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.managers.PlaybackController.RateUsState;
import com.telvatro.radiolite.models.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the app asks for a rating (PlaybackController's rate-us rules). */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * The 1000L makes the product a long, so multiples such as 7 * DAY are also worked out in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void showRateUs() {
        // Every test starts with fresh singletons and with Settings that allow the question.
        Host.resetSingletons(PlaybackController.class, SettingsManager.class);
        Settings settings = new Settings();
        settings.setShowRateUs(true);
        SettingsManager.getInstance().setSettings(settings);
    }

    /** A launch as the splash runs it, then the question BaseActivity asks. */
    private RateUsState launchWith(String answer) {
        // The answer is written with commit so it is on disk before getRateUsState reads it. A
        // null answer leaves whatever is stored as it is.
        PlaybackController.getInstance().migrateRatingPreferences(app);
        if (answer != null) {
            prefs.edit().putString("preference_rate_us", answer).commit();
        }
        return PlaybackController.getInstance().getRateUsState(app);
    }

    @Test
    public void askedFromTheSeventhOpenOncePerProcess() {
        // A stamp four days old is past the three-day wait, so for opens one to six RATE_NO comes
        // from the open count alone. The seventh launch gives RATE_NEW. Asking again in the same
        // launch gives RATE_NO, but a new launch may ask once more.
        String later = String.valueOf(System.currentTimeMillis() - 4 * DAY);
        for (int open = 1; open < 7; open++) {
            assertEquals(RateUsState.RATE_NO, launchWith(later));
        }
        assertEquals(RateUsState.RATE_NEW, launchWith(later));
        assertEquals(RateUsState.RATE_NO, PlaybackController.getInstance().getRateUsState(app));
        assertEquals(RateUsState.RATE_NEW, launchWith(null));
    }

    @Test
    public void answersDecideWhenToAskAgain() {
        // With this rating version stored, the launches in this test keep their answers as given.
        // An open count of 10 is already past seven.
        prefs.edit().putString("key_app_rating_version", "3.5").putLong("key_app_open_count", 10).commit();
        long now = System.currentTimeMillis();
        assertEquals(RateUsState.RATE_NO, launchWith("DONE"));
        assertEquals(RateUsState.RATE_NO, launchWith("NO"));
        // "later" waits three days, "later" after a reset six days
        PlaybackController.getInstance().saveRateUsState(app, "LATER");
        assertEquals(RateUsState.RATE_NO, launchWith(null));
        assertEquals(RateUsState.RATE_NEW, launchWith(String.valueOf(now - 4 * DAY)));
        // A RESET_LATER stamp four days old is past three days but not past six, so it still gives
        // RATE_NO. Seven days gives RATE_AGAIN rather than RATE_NEW.
        PlaybackController.getInstance().saveRateUsState(app, "RESET_LATER");
        assertEquals(RateUsState.RATE_NO, launchWith(null));
        assertEquals(RateUsState.RATE_NO, launchWith((now - 4 * DAY) + "RESET_LATER"));
        assertEquals(RateUsState.RATE_AGAIN, launchWith((now - 7 * DAY) + "RESET_LATER"));
        // the remote config may turn the question off
        SettingsManager.getInstance().getSettings().setShowRateUs(false);
        assertEquals(RateUsState.RATE_NO, launchWith(String.valueOf(now - 4 * DAY)));
    }

    @Test
    public void anUpdateResetsTheAnswersAndTheOpenCount() {
        // No rating version is stored here, so the launch rewrites DONE as RESET_DONE and sets the
        // open count back to 1. With one open, the answer is RATE_NO.
        prefs.edit().putString("preference_rate_us", "DONE").putLong("key_app_open_count", 30).commit();
        assertEquals(RateUsState.RATE_NO, launchWith(null));
        assertEquals("RESET_DONE", prefs.getString("preference_rate_us", ""));
        assertEquals(1, PreferenceHelper.getAppOpenCount(app));

        // Removing the version again makes the next launch rewrite NO as RESET_NO in the same way.
        prefs.edit().putString("preference_rate_us", "NO").remove("key_app_rating_version").commit();
        launchWith(null);
        assertEquals("RESET_NO", prefs.getString("preference_rate_us", ""));
    }
}
