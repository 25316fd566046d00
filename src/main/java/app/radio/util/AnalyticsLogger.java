/*
 * Turns app actions into Firebase Analytics events. Each public method picks a fixed event name
 * and, where it has one, a parameter Bundle, then hands both to the private three-argument
 * logEvent. That logEvent fetches the FirebaseAnalytics instance for the given context on every
 * call. No state is kept between calls, so the methods can be called in any order and from any
 * screen that has a context.
 */
package app.radio.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static helpers over Firebase Analytics. Event names are snake_case; values travel as Bundle
 * parameters. A null context or a null event name logs nothing.
 */
public abstract class AnalyticsLogger {

    /**
     * This is the only public entry that takes a free event name, so it is the one place where a
     * caller can pass a null name; the event is sent without parameters.
     */
    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    /**
     * Every event method ends here. The null check runs before getInstance, so a null context
     * never reaches Firebase. A null params Bundle is passed straight through as an event with no
     * parameters.
     */
    private static void logEvent(Context context, String name, Bundle params) {
        if (context == null || name == null) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    /**
     * Builds a fresh one-key Bundle for each event, so no Bundle is shared between calls. For
     * example, stringParam("search_term", "jazz") yields a Bundle holding only that key.
     */
    private static Bundle stringParam(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The boolean form of stringParam, used by logRateUsShown and logFeedbackAction.
     */
    private static Bundle booleanParam(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * Needs no event name, so only the context is checked before collection is switched.
     */
    public static void setCollectionEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    }

    // Playback

    public static void logStationPlay(Context context, String stationCode) {
        // Only context and name are checked, so a null stationCode is not filtered here; the event
        // still goes out with a null value under station_code.
        logEvent(context, "station_play", stringParam("station_code", stationCode));
    }

    public static void logPodcastPlay(Context context, String podcastCode) {
        logEvent(context, "podcast_play", stringParam("podcast_code", podcastCode));
    }

    public static void logPlayerEvent(Context context) {
        logEvent(context, "podcast_player_control", null);
    }

    public static void logPlaybackCommand(Context context) {
        logEvent(context, "player_playback_command", null);
    }

    public static void logPlaybackControl(Context context) {
        logEvent(context, "player_playback_control", null);
    }

    public static void logGoLive(Context context) {
        logEvent(context, "player_go_live", null);
    }

    public static void logNextStation(Context context) {
        logEvent(context, "player_next_station", null);
    }

    public static void logPreviousStation(Context context) {
        logEvent(context, "player_previous_station", null);
    }

    public static void logFavoriteToggle(Context context) {
        logEvent(context, "player_favorite_toggle", null);
    }

    // Podcasts

    public static void logPodcastHeadOpened(Context context, String headCode) {
        logEvent(context, "podcast_head_opened", stringParam("podcast_head_code", headCode));
    }

    public static void logEpisodePlayed(Context context, String episodeCode) {
        logEvent(context, "podcast_episode_played", stringParam("episode_code", episodeCode));
    }

    public static void logEpisodeQueued(Context context) {
        logEvent(context, "podcast_episode_queued", null);
    }

    public static void logEpisodeDeleted(Context context) {
        logEvent(context, "podcast_episode_deleted", null);
    }

    public static void logQueueUnavailable(Context context) {
        logEvent(context, "podcast_queue_unavailable", null);
    }

    // Browsing

    public static void logSearch(Context context, String query) {
        // The query text is sent as search_term exactly as given, with no trimming or length limit
        // applied here.
        logEvent(context, "search", stringParam("search_term", query));
    }

    public static void logCategorySelected(Context context, String category) {
        logEvent(context, "category_selected", stringParam("category", category));
    }

    public static void logLanguageSelected(Context context, String language) {
        logEvent(context, "language_selected", stringParam("language", language));
    }

    public static void logNewsSourceClicked(Context context, String sourceName) {
        logEvent(context, "news_source_clicked", stringParam("news_source", sourceName));
    }

    // Recording

    public static void logOpenRecordsClick(Context context) {
        logEvent(context, "record_open_records", null);
    }

    public static void logRecordStart(Context context) {
        logEvent(context, "record_start", null);
    }

    public static void logOpenRecordsFromError(Context context) {
        logEvent(context, "record_open_records_from_error", null);
    }

    // Rating

    /**
     * The rate dialog was shown; isNew tells a first prompt from a repeated one.
     */
    public static void logRateUsShown(Context context, boolean isNew) {
        logEvent(context, "rate_us_shown", booleanParam("is_new", isNew));
    }

    /**
     * Two flags need one Bundle, so it is built inline rather than through the one-key helpers.
     * For example, rated=true and firstPrompt=false send rate_us_action with rated=true and
     * first_prompt=false.
     */
    public static void logRateAction(Context context, boolean rated, boolean firstPrompt) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("rated", rated);
        bundle.putBoolean("first_prompt", firstPrompt);
        logEvent(context, "rate_us_action", bundle);
    }

    /**
     * Uses the same first_prompt key as logRateAction, so both rating events can be split by that
     * parameter in the same way.
     */
    public static void logFeedbackAction(Context context, boolean firstPrompt) {
        logEvent(context, "rate_us_feedback", booleanParam("first_prompt", firstPrompt));
    }
}
