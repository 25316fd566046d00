/*
 * Tracks what is playing now and picks the next or previous station, and holds the rules for when
 * ads and the rate-us prompt appear. One instance, made lazily, keeps in-memory state: the current
 * playable, the ad-session clock, a skip flag and a once-per-process rate-us guard. Counters and
 * flags that must survive restarts live in the default SharedPreferences. Station navigation uses
 * the favorites list when next mode is on and has more than one entry. Otherwise it uses the
 * selected category's stations, or all stations. Ad and rate-us decisions combine the stored
 * values with the remote Settings.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.CategoryContent;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PlaybackController {
    /**
     * Null until a setter or getCurrentPlayable fills it; getCurrentPlayable then falls back to
     * the default station.
     */
    private Playable currentPlayable;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlaybackController instance;
    /**
     * Held only in memory, so it returns to false when the process restarts.
     */
    private boolean skipEnabled;
    /**
     * Zero until initialize or updateLastCheckTime runs; while it is zero, isTimeToShowAd always
     * answers true.
     */
    private long lastCheckTime;
    /**
     * Set by the first getRateUsState call and cleared only by migrateRatingPreferences, so at
     * most one rate-us check in between can pass.
     */
    private boolean rateUsPending;
    private boolean initialized;

    private PlaybackController() {
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    /**
     * Navigation list: the selected category's air stations, then its other stations. If the
     * current playable is not a Station, or the category yields nothing, it uses all stations. The
     * result wraps from the last entry to the first.
     */
    private Station findNextStation(Context context) {
        Playable currentPlayable = getCurrentPlayable(context);
        Map<String, List<Station>> stationsByLanguage = PlaylistManager.getInstance().getStationsByLanguage();
        // Returns null when no station data has loaded, so callers must handle a missing next
        // station.
        if (stationsByLanguage == null || stationsByLanguage.isEmpty()) {
            return null;
        }

        //if it can't find correct index , we will use the first station
        int currentStationIndex = 0;
        List<Station> stations = new ArrayList<>();
        // A podcast or recording is never looked up in the list, so its index stays 0 and the
        // result is the second station.
        boolean isStation = currentPlayable instanceof Station;
        if (isStation) {
            addCategoryStations(context, stations);
        }
        // An empty list here also covers the case where addCategoryStations found no selected
        // category and added nothing.
        if (stations.isEmpty()) {
            stations.addAll(PlaylistManager.getInstance().getAllStations());
        }
        if (isStation) {
            // indexOf matches through equals, which Station does not override in its own body. A
            // station missing from the list gets -1, clamped to 0; so from a station outside
            // [A,B,C] the next is B.
            currentStationIndex = stations.indexOf(currentPlayable);
            if (currentStationIndex < 0) {
                currentStationIndex = 0;
            }
        }
        // Wrap around: with [A,B,C] and current C, index 2 equals size-1, so A is returned.
        if (currentStationIndex == stations.size() - 1) {
            return stations.get(0);
        }
        return stations.get(currentStationIndex + 1);
    }

    /**
     * Mirror of findNextStation, stepping backwards. From index 0, including an unmatched or
     * non-station playable, it returns the last station.
     */
    private Station findPreviousStation(Context context) {
        Playable currentPlayable = getCurrentPlayable(context);
        Map<String, List<Station>> stationsByLanguage = PlaylistManager.getInstance().getStationsByLanguage();
        if (stationsByLanguage == null || stationsByLanguage.isEmpty()) {
            return null;
        }

        //if it can't find correct index , we will use the first station
        int currentStationIndex = 0;
        List<Station> stations = new ArrayList<>();
        boolean isStation = currentPlayable instanceof Station;
        if (isStation) {
            addCategoryStations(context, stations);
        }
        if (stations.isEmpty()) {
            stations.addAll(PlaylistManager.getInstance().getAllStations());
        }
        if (isStation) {
            currentStationIndex = stations.indexOf(currentPlayable);
            if (currentStationIndex < 0) {
                currentStationIndex = 0;
            }
        }
        if (currentStationIndex == 0) {
            return stations.get(stations.size() - 1);
        }
        return stations.get(currentStationIndex - 1);
    }

    /**
     * Adds nothing when no category is selected or its name is empty. The caller detects this only
     * by the list staying empty.
     */
    private List<Station> addCategoryStations(Context context, List<Station> stations) {
        Category category = PreferenceHelper.getSelectedCategory(context);
        if (category == null || TextUtils.isEmpty(category.getName())) {
            return null;
        }
        CategoryContent categoryContent = StationFilter.getStationsForState(category.getName());
        stations.addAll(categoryContent.getAirStations());
        stations.addAll(categoryContent.getOtherStations());
        return stations;
    }

    /**
     * Shares the counter with isAdCountReached. With nothing stored, the default 1 is
     * pre-incremented, so 2 is written.
     */
    public void incrementAdCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int adCount = preferences.getInt("preference_key_ad_count", 1);
        preferences.edit().putInt("preference_key_ad_count", ++adCount).apply();
    }

    /**
     * True only on the very first call for this install, because it stores the flag before
     * returning.
     */
    public boolean shouldShowNextDialog(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showedNextDialog = preferences.getBoolean("key_next_dialog_pref_value", false);
        if (!showedNextDialog) {
            preferences.edit().putBoolean("key_next_dialog_pref_value", true).apply();
            return true;
        }
        return false;
    }

    /**
     * With next mode on and at least two favorites, it cycles through favorites: [A,B,C] from C
     * gives A, and from a non-favorite it gives B. Otherwise it defers to findNextStation.
     */
    public Station getNextStation(Context context) {
        Playable currentPlayable = getCurrentPlayable(context);
        if (isNextModeEnabled(context)) {
            List<Station> playlist = PlaylistManager.getInstance().getFavorites(context);
            // Zero or one favorite cannot form a cycle, so the general station list is used
            // instead.
            if (playlist.size() <= 1) {
                return findNextStation(context);
            }
            int index = 0;
            if (currentPlayable instanceof Station) {
                index = playlist.indexOf(currentPlayable);
                if (index < 0) {
                    index = 0;
                }
            }

            if (index == playlist.size() - 1) {
                return playlist.get(0);
            }
            return playlist.get(index + 1);
        } else {
            return findNextStation(context);
        }
    }

    /**
     * Lazily loads the default station when nothing has been set. That fill-in does not add a
     * recently-played entry.
     */
    public Playable getCurrentPlayable(Context context) {
        if (currentPlayable == null) {
            currentPlayable = PlaylistManager.getInstance().getDefaultStation(context);
        }
        return currentPlayable;
    }

    /**
     * The most recently played station, restoring the cached config when needed.
     */
    public Station getLastStation(Context context) {
        return PlaylistManager.getInstance().getDefaultStation(context);
    }

    /**
     * Favorites counterpart of getNextStation going backwards. From the first favorite, or from a
     * playable not in favorites, it returns the last favorite.
     */
    public Station getPreviousStation(Context context) {
        Playable currentPlayable = getCurrentPlayable(context);
        if (isNextModeEnabled(context)) {
            List<Station> playlist = PlaylistManager.getInstance().getFavorites(context);
            if (playlist.size() <= 1) {
                return findPreviousStation(context);
            }
            int index = 0;
            if (currentPlayable instanceof Station) {
                index = playlist.indexOf(currentPlayable);
                if (index < 0) {
                    index = 0;
                }
            }

            if (index == 0) {
                return playlist.get(playlist.size() - 1);
            }
            return playlist.get(index - 1);
        } else {
            return findPreviousStation(context);
        }
    }

    /**
     * Reads the field directly, so it stays false until something sets or lazily loads a playable.
     */
    public boolean hasPlayable() {
        return currentPlayable != null;
    }

    /**
     * Called once the splash has loaded the app. It also starts the 30-minute session window that
     * isTimeToShowAd checks.
     */
    public void initialize() {
        initialized = true;
        updateLastCheckTime();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    /**
     * True only when station data, podcast data and the ads key have all been loaded by their
     * managers.
     */
    public boolean isDataReady() {
        return PlaylistManager.getInstance().getStationsByLanguage() != null &&
                PodcastManager.getInstance().getPodcastsByLanguage() != null &&
                AdsManager.getInstance().getAdsKey() != null;
    }

    public boolean isPodcastPlaying() {
        return currentPlayable instanceof Podcast;
    }

    public boolean isRadioRecordPlaying() {
        return currentPlayable instanceof RadioRecord;
    }

    /**
     * Stored in SharedPreferences, so the mode survives restarts; it defaults to off.
     */
    public boolean isNextModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_next_pref_value", false);
    }

    /**
     * The window slides. Each call made less than 30 minutes (1,800,000 ms) after the last check
     * moves the check time to now, so an ad is due only after a 30-minute gap between calls.
     */
    public boolean isTimeToShowAd() {
        if (lastCheckTime <= 0) {
            return true;
        }
        boolean adTime = System.currentTimeMillis() - lastCheckTime >= 30 * 60 * 1000L;
        if (!adTime) {
            updateLastCheckTime();
        } else {
            // When the ad is due the check time is left alone. Later calls keep returning true
            // until updateLastCheckTime or initialize runs.
            SessionTracker.INSTANCE.resetTimer();
        }
        return adTime;
    }

    /**
     * Decides whether to prompt: RATE_NEW for a first prompt, RATE_AGAIN for a repeat, RATE_NO
     * otherwise. It works from the stored preference value, which is empty, DONE, NO, RESET_DONE,
     * RESET_NO, or a millisecond timestamp that may carry a RESET_LATER suffix.
     */
    public RateUsState getRateUsState(Context context) {
        /**
         * We will avoid multiple rate us request for single process
         */
        if (rateUsPending) {
            return RateUsState.RATE_NO;
        }
        // Set before the remaining checks, so even a call that ends in RATE_NO uses up this
        // process's one chance.
        rateUsPending = true;

        //if app open count is less than 7, we will not show rate us dialog
        long appOpenCount = PreferenceHelper.getAppOpenCount(context);
        if (appOpenCount < 7) {
            return RateUsState.RATE_NO;
        }
        if (!SettingsManager.getInstance().getSettings().isShowRateUs()) {
            return RateUsState.RATE_NO;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means the prompt has never been answered or was cleared during
        // migration.
        String pref = preferences.getString("preference_rate_us", "");

        //rate us already done or declined, we will not show rate us dialog
        if ("DONE".equals(pref) || "NO".equals(pref)) {
            return RateUsState.RATE_NO;
        }

        boolean reShow = true;
        double randomFactor;
        if ("RESET_DONE".equals(pref)) {
            //after a reset of a done rating, we will show again, but only 10% random chance.
            randomFactor = 0.9;
        } else if ("RESET_NO".equals(pref)) {
            //after a reset of a declined rating, we will show again, but only 25% random chance.
            randomFactor = 0.75;
        } else {
            // Never answered: with an empty value, Math.random() must exceed 0.6, giving RATE_NEW
            // about 40% of the time.
            randomFactor = 0.6;
            reShow = false;
            if (!TextUtils.isEmpty(pref)) {
                if (pref.contains("RESET_LATER")) {
                    reShow = true;
                    pref = pref.replace("RESET_LATER", "");
                }
                //we will compare the last shown date, if difference is greater than 3 days (6 days for reset one)
                //we will show the dialog again, else we will not show
                Calendar lastShownDate = new GregorianCalendar();
                // The remaining value must be a number written by saveRateUsState. Any other text
                // makes parseLong throw NumberFormatException.
                lastShownDate.setTimeInMillis(Long.parseLong(pref));
                // Example: a LATER saved at time T allows RATE_NEW after T plus 3 days. A
                // RESET_LATER value waits 6 days and yields RATE_AGAIN.
                lastShownDate.add(Calendar.DAY_OF_MONTH, reShow ? 6 : 3);
                GregorianCalendar currentDate = new GregorianCalendar();
                if (currentDate.after(lastShownDate)) {
                    return reShow ? RateUsState.RATE_AGAIN : RateUsState.RATE_NEW;
                } else {
                    return RateUsState.RATE_NO;
                }
            }
        }

        // Math.random() is in [0,1), so a factor of 0.9 passes about 10% of the time.
        if (Math.random() > randomFactor) {
            return reShow ? RateUsState.RATE_AGAIN : RateUsState.RATE_NEW;
        } else {
            return RateUsState.RATE_NO;
        }
    }

    /**
     * Counts calls and reports every Nth one, where N is the adCount setting. With N=3, stored
     * values 1 and 2 return false and 3 returns true, then the counter goes back to 1. If N is 1
     * or less, every call returns true.
     */
    public boolean isAdCountReached(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //ad is due once the stored count reaches the configured ad count, then the count starts again
        int adCount = preferences.getInt("preference_key_ad_count", 1);
        if (adCount >= SettingsManager.getInstance().getSettings().getAdCount()) {
            preferences.edit().putInt("preference_key_ad_count", 1).apply();
            return true;
        } else {
            preferences.edit().putInt("preference_key_ad_count", adCount + 1).apply();
            return false;
        }
    }

    /**
     * LATER is stored as the current time in milliseconds and RESET_LATER as that time with the
     * suffix appended. getRateUsState later parses this back. Other states are stored verbatim.
     */
    public void saveRateUsState(Context context, String state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key;
        if ("LATER".equals(state)) {
            key = String.valueOf(System.currentTimeMillis());
        } else if ("RESET_LATER".equals(state)) {
            key = String.valueOf(System.currentTimeMillis()) + "RESET_LATER";
        } else {
            key = state;
        }
        preferences.edit().putString("preference_rate_us", key).apply();
    }

    /**
     * Clears the rate-us guard, then does one of two things. If the marker value is already
     * stored, it increments the open count. Otherwise it remaps old rate-us answers to their RESET
     * forms, stores the marker and sets the open count to 1.
     */
    public void migrateRatingPreferences(Context context) {
        rateUsPending = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String appVersion = preferences.getString("key_app_rating_version", "");

        //we already migrated the preference. user have opened app once in latest app version
        if ("3.5".equals(appVersion)) {
            // Only runs once the marker is stored, so the call that performs the migration does
            // not increment the count.
            PreferenceHelper.incrementAppOpenCount(context);
        } else {
            String rateUs = preferences.getString("preference_rate_us", "");
            if ("DONE".equals(rateUs)) {
                preferences.edit().putString("preference_rate_us", "RESET_DONE").apply();
            } else if ("NO".equals(rateUs)) {
                preferences.edit().putString("preference_rate_us", "RESET_NO").apply();
            } else {
                // A null value makes the editor remove the key, so getRateUsState then reads the
                // empty default.
                preferences.edit().putString("preference_rate_us", null).apply();
            }

            //rating data is migrated, store the version and reset the app open count
            preferences.edit().putString("key_app_rating_version", "3.5").apply();
            // Restarting the count at 1 means the rate-us prompt stays off until the count reaches
            // 7 again.
            preferences.edit().putLong("key_app_open_count", 1L).apply();
        }
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public void setNextModeEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_next_pref_value", enabled).apply();
    }

    /**
     * The identity check skips reassignment and the recently-played update when the same instance
     * is set again. Only Station values are recorded as recently played.
     */
    public void setCurrentPlayable(Context context, Playable playable) {
        if (currentPlayable == playable) {
            return;
        }
        currentPlayable = playable;
        if (currentPlayable instanceof Station) {
            PlaylistManager.getInstance().addRecentlyPlayed(context, (Station) currentPlayable);
        }
    }

    /**
     * Replaces the current playable without touching the recently-played list.
     */
    public void setCurrentPlayableQuietly(Playable playable) {
        currentPlayable = playable;
    }

    public void updateLastCheckTime() {
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Result of getRateUsState: RATE_NEW for a first prompt and RATE_AGAIN for a repeat.
     */
    public enum RateUsState {
        RATE_NO, RATE_NEW, RATE_AGAIN,
    }
}
