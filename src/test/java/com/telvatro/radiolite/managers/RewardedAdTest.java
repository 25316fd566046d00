/*
 * Checks RewardedAdManager's cycle of load, show and reward, and AdsManager's one-hour ad-free
 * window. The window is stored as a millisecond timestamp string under key_rewarded_ad.
 */
package com.telvatro.radiolite.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.telvatro.radiolite.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The hour without ads that a watched rewarded ad gives. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noAd() {
        // Both the shared RewardedAdManager instance and the AdsManager singleton are reset, so
        // each test starts with no ad loaded and no reward active.
        RewardedAdManager.INSTANCE.reset();
        Host.resetSingletons(AdsManager.class);
    }

    @Test
    public void watchingTheAdGivesAnHourWithoutAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedAdManager ad = RewardedAdManager.INSTANCE;
        // Before any loadAd, showAd refuses and returns false.
        assertFalse(ad.showAd(activity));

        ad.loadAd(app);
        assertTrue(Host.runUntil(ad::isAdReady));
        assertEquals(Boolean.TRUE, ad.getAdLoaded().getValue());
        List<Object> earned = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every reward value is collected into earned.
        ad.getRewardEarned().observeForever(earned::add);
        assertTrue(ad.showAd(activity));
        // The ad-free window only becomes active once the reward is earned, so the test waits for
        // it before checking the reward values.
        assertTrue(Host.runUntil(() -> AdsManager.getInstance().isRewardedAdActive(app)));
        assertTrue(earned.contains(true));
        // the dismissed ad is followed by the next one
        assertTrue(Host.runUntil(ad::isAdReady));
    }

    @Test
    public void theHourRunsOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        long now = System.currentTimeMillis();
        // A stamp 30 minutes and 30 seconds old leaves 29.5 of the 60 minutes, which is reported
        // as "30".
        prefs.edit().putString("key_rewarded_ad", String.valueOf(now - 30 * 60000L - 30000L)).commit();
        assertTrue(AdsManager.getInstance().isRewardedAdActive(app));
        assertEquals("30", AdsManager.getInstance().getRewardedAdRemainingMinutes(app));

        // At 61 minutes the window has run out. Checking it also clears the stored stamp to an
        // empty string.
        prefs.edit().putString("key_rewarded_ad", String.valueOf(now - 61 * 60000L)).commit();
        assertFalse(AdsManager.getInstance().isRewardedAdActive(app));
        assertEquals("", prefs.getString("key_rewarded_ad", null));
    }
}
