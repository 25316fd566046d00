/*
 * Static wrappers over the default SharedPreferences for strings, booleans, longs and Gson-encoded
 * lists and objects, plus version checks the managers use to choose between cached and fetched
 * data. Missing strings read as an empty string and missing numbers as 0. Every write uses apply,
 * so it reaches disk asynchronously. The remote-config freshness check pairs with
 * markRemoteConfigFetched, which clears the change flag and stamps the fetch time.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Selectable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceHelper {
    /**
     * Returns a new empty list when nothing is stored, so a missing key never yields null here.
     */
    public static List getSelectableList(Context context, String key) {
        String pref = getStringPref(context, key);
        if (TextUtils.isEmpty(pref)) {
            return new ArrayList();
        }
        return (List) new Gson().fromJson(pref, new TypeToken<ArrayList<Selectable>>() { }.getType());
    }

    // Verilen sürümün SharedPreferences'ta saklanan sürümden büyük olup olmadığını döndürür.
    public static boolean isVersionNewer(Context context, long version, String key) {
        long kayitliVersion = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
        return  version > kayitliVersion;
    }

    public static long getAppOpenCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_app_open_count", 0L);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static long getLongPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
    }

    /**
     * Reads the Category stored as JSON under STATE_SELECTED; null when unset.
     */
    public static Category getSelectedCategory(Context context) {
        String pref = getStringPref(context, "STATE_SELECTED");
        if (!TextUtils.isEmpty(pref)) {
            return new Gson().fromJson(pref, Category.class);
        }
        return null;
    }

    /**
     * Gives an empty string, not null, for a missing key, which is why callers test the result
     * with TextUtils.isEmpty.
     */
    public static String getStringPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Fresh means fetched within 36,000,000 ms, which is 10 hours; a time that was never stored
     * always counts as stale, and so does any config while a push has flagged a change.
     */
    public static boolean isRemoteConfigFresh(Context context) {
        if (getBooleanPref(context, "key_remote_config_state_change")) {
            return false;
        }
        long lastFetchTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("pref-key-LAST-REMOTE-CONFIG-FETCH", 0L);
        if (lastFetchTime == 0) {
            return false;
        }
        return System.currentTimeMillis() - lastFetchTime < 36000000;
    }

    // Verilen sürüm saklanan sürümle aynıysa true döndürür; değilse yeni sürümü kaydeder ve false döndürür.
    // Sürüm 0 veya daha küçükse her zaman false döner.
    public static boolean isVersionUnchanged(Context context, long version, String key) {
        if (version <= 0) { return false; }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (version == defaultSharedPreferences.getLong(key, 0L)) {
            return true;
        }
        // Example: with 5 stored, passing 5 returns true, passing 6 stores 6 and returns false,
        // and a repeat call with 6 then returns true.
        defaultSharedPreferences.edit().putLong(key, version).apply();
        return false;
    }

    public static void saveFavorites(Context context, List list) {
        putStringPref(context, "key_radios_favorites", new Gson().toJson(list));
    }

    public static void saveList(Context context, String key, List list) {
        putStringPref(context, key, new Gson().toJson(list));
    }

    /**
     * Reads and writes through the same preferences instance; the count starts from 0 when unset.
     */
    public static void incrementAppOpenCount(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putLong("key_app_open_count",
                defaultSharedPreferences.getLong("key_app_open_count", 0) + 1).apply();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The change flag and the fetch time are written in two separate apply calls.
     */
    public static void markRemoteConfigFetched(Context context) {
        putBooleanPref(context, "key_remote_config_state_change", false);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref-key-LAST-REMOTE-CONFIG-FETCH", System.currentTimeMillis()).apply();
    }

    public static void putStringPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
