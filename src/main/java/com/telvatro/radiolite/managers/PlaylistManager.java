/*
 * Holds the radio configuration: stations grouped by language, display categories and other
 * languages. It loads from a JSON copy in shared preferences or from the Firebase path radios, and
 * stores each remote result with a version number. loadConfig fetches remotely when
 * PreferenceHelper.isVersionNewer reports the given version as newer than the stored one.
 * Otherwise it uses the cache and falls back to the remote fetch when the cache is missing or
 * incomplete. Favorites and recently played entries are kept as Selectable lists in preferences.
 * They are resolved back to Station objects by language and code, which needs the configuration to
 * be loaded or restored first.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Language;
import com.telvatro.radiolite.models.RadioConfigDTO;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaylistManager {

    private static PlaylistManager instance;
    /**
     * Maps a language key to its stations; remotely it is built from every child of radios except
     * configuration.
     */
    private Map stationsByLanguage;
    /**
     * Display categories, read from configuration/displayCategories.
     */
    private List mainCategories;
    /**
     * Read from configuration/otherLanguages; cache checks do not cover it, so it can be null
     * after a restore.
     */
    private List otherLanguages;

    public static PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }

        return instance;
    }

    private PlaylistManager() {
    }

    /**
     * Reuses the cached JSON when both the station map and the categories are present. Otherwise
     * it falls back to a remote fetch with the same version, so the caller gets its callback from
     * one path or the other.
     */
    private void loadCachedConfig(final Context ctx, final LoadCallback callback, long version) {
        String config = PreferenceHelper.getStringPref(ctx, "key_radio_config");

        if (TextUtils.isEmpty(config)) {
            fetchRemoteConfig(ctx, callback, version);
        } else {
            Gson gson = new Gson();
            RadioConfigDTO radioConfigDTO = gson.fromJson(config, RadioConfigDTO.class);

            if (radioConfigDTO == null || radioConfigDTO.getStationByLanguage() == null ||
                radioConfigDTO.getMainCategories() == null) {
                fetchRemoteConfig(ctx, callback, version);
            } else {
                // otherLanguages is copied without a null check.
                stationsByLanguage = radioConfigDTO.getStationByLanguage();
                mainCategories = radioConfigDTO.getMainCategories();
                otherLanguages = radioConfigDTO.getOtherLanguages();

                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }
    }

    /**
     * Reads radios once. The child named configuration supplies categories and other languages,
     * and each other child key is a language whose children are stations. For example, radios/en
     * with two stations yields the map entry "en" -> [s1, s2], and each station gets its language
     * set to "en".
     */
    private void fetchRemoteConfig(final Context ctx, final LoadCallback callback, final long version) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("radios");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map map = new HashMap();
                List categories = new ArrayList();
                List otherLanguages = new ArrayList();

                for (DataSnapshot radioCategorySnapshot : dataSnapshot.getChildren()) {
                    String language = radioCategorySnapshot.getKey();

                    if ("configuration".equals(language)) {
                        for (DataSnapshot snapshot : radioCategorySnapshot.getChildren()) {

                            if ("displayCategories".equals(snapshot.getKey())) {
                                for (DataSnapshot categorySnapshot : snapshot.getChildren()) {
                                    Category category = categorySnapshot.getValue(Category.class);

                                    if (category == null) {
                                        continue;
                                    }

                                    categories.add(category);
                                }
                            } else if ("otherLanguages".equals(snapshot.getKey())) {
                                for (DataSnapshot languageSnapshot : snapshot.getChildren()) {
                                    Language lang = languageSnapshot.getValue(Language.class);

                                    if (lang == null) {
                                        continue;
                                    }

                                    otherLanguages.add(lang);
                                }
                            }
                        }
                    } else {
                        List stationList = new ArrayList();

                        for (DataSnapshot radioSnapshot : radioCategorySnapshot.getChildren()) {
                            Station station = radioSnapshot.getValue(Station.class);

                            if (station == null) {
                                continue;
                            }

                            // A non-empty override name replaces the display name before the
                            // station is stored, so later reads and the cached JSON both carry the
                            // override.
                            if (!TextUtils.isEmpty(station.getOverrideName())) {
                                station.setName(station.getOverrideName());
                            }

                            station.setLanguage(language);
                            stationList.add(station);
                        }
                        // A language with no readable stations is left out of the map, so lookups
                        // for it return null.
                        if (!stationList.isEmpty()) {
                            map.put(language, stationList);
                        }
                    }
                }

                // Stations and categories are both required. If either is empty, nothing is
                // stored, the previous configuration stays in memory and in preferences, and
                // onEmpty is reported.
                if (map.isEmpty() || categories.isEmpty()) {

                    if (callback != null) {
                        callback.onEmpty();
                    }

                    return;
                }
                // Storing the version with the data makes the next loadConfig with the same
                // version take the cached path.
                storeConfig(ctx, map, categories, otherLanguages, version);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Serialises the fields, not arguments, so it must run after they are assigned, as storeConfig
     * does. apply writes to disk asynchronously.
     */
    private void saveConfig(Context ctx, long version) {
        Gson gson = new Gson();
        RadioConfigDTO radioConfigDTO = new RadioConfigDTO();
        radioConfigDTO.setStationByLanguage(stationsByLanguage);
        radioConfigDTO.setMainCategories(mainCategories);
        radioConfigDTO.setOtherLanguages(otherLanguages);
        String config = gson.toJson(radioConfigDTO);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        pref.edit()
            .putString("key_radio_config", config)
            .putLong("key_radio_config_version", version).apply();
    }

    /**
     * Synchronous counterpart of loadCachedConfig. It returns whether the fields were filled from
     * preferences and never falls back to the network.
     */
    public boolean restoreConfig(final Context ctx) {
        String config = PreferenceHelper.getStringPref(ctx, "key_radio_config");

        if (TextUtils.isEmpty(config)) {
            return false;
        }

        Gson gson = new Gson();
        RadioConfigDTO radioConfigDTO = gson.fromJson(config, RadioConfigDTO.class);

        if (radioConfigDTO == null || radioConfigDTO.getStationByLanguage() == null ||
            radioConfigDTO.getMainCategories() == null) {
            return false;
        }

        stationsByLanguage = radioConfigDTO.getStationByLanguage();
        mainCategories = radioConfigDTO.getMainCategories();
        otherLanguages = radioConfigDTO.getOtherLanguages();

        return true;
    }

    /**
     * Resolves each saved favorite to the current Station with the same language and code. Entries
     * whose station no longer exists are dropped, and the saved order is kept. stationsByLanguage
     * must already be loaded.
     */
    public List getFavorites(Context context) {
        List favList = PreferenceHelper.getSelectableList(context, "key_radios_favorites");

        if (favList.isEmpty()) {
            return new ArrayList();
        }

        List stationsList = new ArrayList();

        for (Selectable selectable : (List<Selectable>) favList) {
            List<Station> languageStations = (List<Station>) stationsByLanguage.get(selectable.getLanguage());

            // A saved station whose language is no longer in the config is skipped.
            if (languageStations == null) {
                continue;
            }

            for (Station station : languageStations) {

                // Only the first station with a matching code in that language is taken.
                if (selectable.getCode().equals(station.getCode())) {
                    stationsList.add(station);
                    break;
                }
            }
        }

        return stationsList;
    }

    /**
     * Flattens every language list into one list, following the map's iteration order;
     * stationsByLanguage must be non-null.
     */
    public List getAllStations() {
        List list = new ArrayList();

        for (Map.Entry<String, List<Station>> entry : (Set<Map.Entry<String, List<Station>>>) stationsByLanguage.entrySet()) {
            list.addAll(entry.getValue());
        }

        return list;
    }

    public List getMainCategories() {
        return mainCategories;
    }

    /**
     * Restores the cached configuration if nothing is in memory yet. It returns the most recently
     * played station that still exists, or null when there is none; it does not fall back to an
     * arbitrary station.
     */
    public Station getDefaultStation(Context context) {

        if (stationsByLanguage == null) {
            restoreConfig(context);
        }

        if (stationsByLanguage == null) {
            return null;
        }

        List<Station> recentlyPlayed = getRecentlyPlayed(context);

        if (!recentlyPlayed.isEmpty()) {
            // Index 0 is the newest entry, because addRecentlyPlayed inserts at the front.
            return recentlyPlayed.get(0);
        }

        return null;
    }

    public Map getStationsByLanguage() {
        return stationsByLanguage;
    }

    /**
     * Same resolution as getFavorites, applied to the recently played list. It keeps that list's
     * newest-first order.
     */
    public List getRecentlyPlayed(Context context) {
        List recentList = PreferenceHelper.getSelectableList(context, "key_radios_recently_selected");
        List<Station> recentlyPlayedStations = new ArrayList();

        for (Selectable selectable : (List<Selectable>) recentList) {
            List<Station> languageStations = (List<Station>) stationsByLanguage.get(selectable.getLanguage());

            // A saved station whose language is no longer in the config is skipped.
            if (languageStations == null) {
                continue;
            }

            for (Station station : languageStations) {

                if (selectable.getCode().equals(station.getCode())) {
                    recentlyPlayedStations.add(station);
                    break;
                }
            }
        }

        return recentlyPlayedStations;
    }

    public void storeConfig(Context ctx, Map stationsByLanguage, List mainCategories, List otherLanguages, long version) {
        this.stationsByLanguage = stationsByLanguage;
        this.mainCategories = mainCategories;
        this.otherLanguages = otherLanguages;
        saveConfig(ctx, version);
    }

    /**
     * Matches on code alone, while getFavorites also requires the language to match.
     */
    public boolean isFavorite(Context context, Station station) {
        List favList = PreferenceHelper.getSelectableList(context, "key_radios_favorites");

        for (Selectable selectable : (List<Selectable>) favList) {
            if (station.getCode().equals(selectable.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses between a remote fetch and the cached path by comparing the given version with the
     * stored key_radio_config_version.
     */
    public void loadConfig(Context ctx, long version, LoadCallback callback) {

        if (PreferenceHelper.isVersionNewer(ctx, version, "key_radio_config_version")) {
            fetchRemoteConfig(ctx, callback, version);
        } else {
            loadCachedConfig(ctx, callback, version);
        }
    }

    /**
     * Removes any saved entry with the station's code, then appends the station when fav is true.
     * Turning a favorite on again therefore moves it to the end instead of duplicating it, and
     * false only removes it.
     */
    public void setFavorite(Context context, Station station, boolean fav) {
        List favList = PreferenceHelper.getSelectableList(
            context, "key_radios_favorites");

        for (Selectable selectable : (List<Selectable>)favList) {

            if (station.getCode().equals(selectable.getCode())) {
                favList.remove(selectable);
                // The loop breaks right after the removal, so the iterator is never advanced past
                // the change.
                break;
            }
        }

        if (fav) {
            favList.add(station);
        }

        PreferenceHelper.saveList(context, "key_radios_favorites", favList);
    }

    public void addRecentlyPlayed(Context context, Station station) {

        List recentlyPlayedList =
            PreferenceHelper.getSelectableList(context, "key_radios_recently_selected");

        for (Selectable selectable : (List<Selectable>)recentlyPlayedList) {

            if (station.getCode().equals(selectable.getCode())) {
                recentlyPlayedList.remove(selectable);
                break;
            }
        }

        // Newest first: with [A, B, C] stored, playing B gives [B, A, C], and a new station D
        // gives [D, A, B, C].
        recentlyPlayedList.add(0, station);

        // Capped at 15: the sixteenth entry, the oldest, is cut off before saving.
        if (recentlyPlayedList.size() > 15) {
            recentlyPlayedList = recentlyPlayedList.subList(0, 15);
        }

        PreferenceHelper.saveList(context, "key_radios_recently_selected", recentlyPlayedList);
    }

    public void saveFavorites(Context context, List stationListIds) {
        // Passes the list straight to PreferenceHelper without touching the in-memory
        // configuration.
        PreferenceHelper.saveFavorites(context, stationListIds);
    }
}
