package com.telvatro.radiolite.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvatro.radiolite.models.AdsKey;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * AdMob reklam anahtarlarini Firebase'den yukler ve disk cache'ler.
 *
 * Akis:
 *   1) Diskte onbellek varsa yukle (SharedPreferences).
 *   2) Onbellek gecersiz veya yoksa Firebase'den cek; basariliysa diske yaz.
 *
 * Versiyon yonetimi:
 *   Gelen surum diskteki surumle ayniysa onbellek kullanilir, degilse Firebase'den yeniden cekilir.
 *
 * Odullu reklam:
 *   Izlenen reklamin zaman damgasi SharedPreferences'ta tutulur ve 1 saat gecerlidir.
 */
public class AdsManager {
    /**
     * Lazy singleton without synchronization; getInstance is meant for a single thread.
     */
    private static AdsManager instance;
    private AdsKey adsKey;


    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    // Onbellege alinmis AdsKey'i SharedPreferences'tan yukler; bulunamazsa Firebase'e basvurur.
    private void loadCachedAdsKey(Context context, LoadCallback loadCallback) {
        String pref = PreferenceHelper.getStringPref(context, "key_admob_config");
        if (TextUtils.isEmpty(pref)) {
            fetchAdsKey(context, loadCallback);
            return;
        }

        // A stored but invalid key falls through to a network fetch rather than failing.
        this.adsKey = new Gson().fromJson(pref, AdsKey.class);

        if (this.adsKey == null || !this.adsKey.isValid()) {
            fetchAdsKey(context, loadCallback);
        } else {
            // The callback is called without a null check here, unlike in PodcastManager, so
            // callers must pass one.
            loadCallback.onLoaded();
        }
    }

    // Firebase Realtime Database'den AdsKey'i ceker, gecerliyse diske yazar ve bildirir.
    private void fetchAdsKey(Context context, LoadCallback loadCallback) {
        FirebaseDatabase.getInstance().getReference("adMob").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Invalid keys are reported as failure and never written to disk, so a good cached
                // key is not overwritten.
                AdsKey adsKey = dataSnapshot.getValue(AdsKey.class);
                if (adsKey == null || !adsKey.isValid()) {
                    loadCallback.onEmpty();
                    return;
                }

                AdsManager.this.adsKey = adsKey;
                saveAdsKey(context, AdsManager.this.adsKey);
                loadCallback.onLoaded();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadCallback.onError();
            }

            // Writes the same key that loadCachedAdsKey and hasValidAdsKey read.
            private void saveAdsKey(Context context, AdsKey adsKey) {
                String json = new Gson().toJson(adsKey);
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("key_admob_config", json)
                        .apply();
            }
        });
    }

    /**
     * Also sets the in-memory key as a side effect, so getAdsKey works after this returns true.
     */
    public boolean hasValidAdsKey(Context context) {
        String pref = PreferenceHelper.getStringPref(context, "key_admob_config");
        if (TextUtils.isEmpty(pref)) {
            return false;
        }
        this.adsKey = new Gson().fromJson(pref, AdsKey.class);
        return this.adsKey != null && this.adsKey.isValid();
    }

    public AdsKey getAdsKey() {
        return this.adsKey;
    }

    /**
     * Odullu reklam hakkinin kalan dakikasini yazi olarak dondurur.
     * Hak yoksa veya suresi dolmussa kaydi temizler ve bos yazi dondurur.
     */
    public String getRewardedAdRemainingMinutes(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Holds the reward time in epoch milliseconds as a string; "" means no active reward.
        String timeStr = preferences.getString("key_rewarded_ad", "");

        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }

        GregorianCalendar calendarForStoredTime = new GregorianCalendar();
        // A non-numeric stored value throws NumberFormatException.
        calendarForStoredTime.setTimeInMillis(Long.parseLong(timeStr));
        calendarForStoredTime.add(Calendar.HOUR, 1); // Odullu reklam hakki 1 saat gecerlidir

        GregorianCalendar calendarForCurrentTime = new GregorianCalendar();
        boolean isPremiumActive = calendarForCurrentTime.before(calendarForStoredTime);

        if (!isPremiumActive) {
            // An expired record is cleared so later checks return quickly.
            preferences.edit().putString("key_rewarded_ad", "").apply();
            return "";
        }

        // Kalan süre milisaniyeden dakikaya çevrilir ve bir eklenir; bir dakikadan az kalan süre "1" döner
        long remainingMillis = calendarForStoredTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        // Minutes are rounded down and one is added; 30 min 20 s left gives 30 + 1 = 31, and 20 s
        // left gives 1.
        long remainingMinutes = (remainingMillis % 3600000L) / 60000L;
        return String.valueOf(remainingMinutes + 1L);
    }

    // Odullu reklamin 1 saatlik suresinin devam edip etmedigini kontrol eder; suresi dolmussa kaydi temizler.
    public boolean isRewardedAdActive(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String timeStr = preferences.getString("key_rewarded_ad", "");

        if (TextUtils.isEmpty(timeStr)) {
            return false;
        }

        GregorianCalendar calendarForStoredTime = new GregorianCalendar();
        calendarForStoredTime.setTimeInMillis(Long.parseLong(timeStr));
        calendarForStoredTime.add(Calendar.HOUR, 1); // Odullu reklam hakki 1 saat gecerlidir

        GregorianCalendar calendarForCurrentTime = new GregorianCalendar();
        // Active strictly before the one-hour mark; at exactly one hour it counts as expired.
        boolean isWithinAdFreePeriod = calendarForCurrentTime.before(calendarForStoredTime);

        if (!isWithinAdFreePeriod) {
            preferences.edit().putString("key_rewarded_ad", "").apply();
        }

        return isWithinAdFreePeriod;
    }

    // Surum degistiyse (veya gecersizse) Firebase'den yeniler; aksi halde diskteki degeri kullanir.
    public void refreshAdsKey(Context context, long version, LoadCallback loadCallback) {
        // A new or non-positive version always fetches from the server; an unchanged one uses the
        // disk copy and goes to the network only if that is missing or invalid.
        if (PreferenceHelper.isVersionUnchanged(context, version, "key_admob_config_version")) {
            loadCachedAdsKey(context, loadCallback);
        } else {
            fetchAdsKey(context, loadCallback);
        }
    }

    /**
     * Stores the start of a one-hour reward window read by both checks above.
     */
    public void markRewardedAdShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("key_rewarded_ad", String.valueOf(System.currentTimeMillis()))
                .apply();
    }
}
