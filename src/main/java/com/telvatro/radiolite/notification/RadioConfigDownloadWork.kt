/*
 * Runs as a background WorkManager job that downloads a radio configuration from a URL and stores
 * it with its version through PlaylistManager. Callers build the URL and version with
 * buildInputData, and doWork reads them on the IO dispatcher. The download is skipped when the
 * input is missing, when the version is not newer than the stored one, or when the job targets
 * active devices and the app was not opened twice in the past week. Every path reports success, so
 * the job is never retried.
 */
package com.telvatro.radiolite.notification

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.radio.util.RadioConfigLoader
import com.telvatro.radiolite.managers.PlaylistManager
import com.telvatro.radiolite.managers.PreferenceHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadioConfigDownloadWork(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * The input doWork reads: the configuration's URL and version.
         */
        @JvmStatic
        fun buildInputData(url: String?, version: Long): Data =
            Data.Builder().putString("key_value_url", url).putLong("key_value_version", version).build()
    }

    /**
     * True only if both stored open times are set, since 0 means unset, and each is at most 7 days
     * old; for example, one stored 8 days ago yields false.
     */
    private fun wasAppOpenedRecently(context: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val currentTime = System.currentTimeMillis()

        val openTime1 = sharedPreferences.getLong("app_open_time_1", 0)
        val openTime2 = sharedPreferences.getLong("app_open_time_2", 0)
        val oneWeekInMs = TimeUnit.DAYS.toMillis(7)

        // Check if both timestamps exist and are within a week
        return openTime1 > 0 && openTime2 > 0 &&
                (currentTime - openTime1 <= oneWeekInMs) &&
                (currentTime - openTime2 <= oneWeekInMs)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            FirebaseAnalytics.getInstance(context).logEvent("radio_config_download_dowork", null)
            val radioParserUrl = inputData.getString("key_value_url")
            val version = inputData.getLong("key_value_version",0)
            // buildInputData never sets this key, so input built by it reads false and skips the
            // recent-open check.
            val isForAppOpen = inputData.getBoolean("key_only_active_devices",false)
            if (radioParserUrl.isNullOrBlank() || version <= 0) return@withContext Result.success()

            if(!PreferenceHelper.isVersionNewer(context,version,"key_radio_config_version")){
                return@withContext Result.success()
            }

            if(isForAppOpen && wasAppOpenedRecently(context).not()){
                return@withContext Result.success()
            }

            // Stored only when downloaded and parsed; a failed download leaves the stored config.
            RadioConfigLoader.loadRadioConfig(radioParserUrl)?.let {
                PlaylistManager.getInstance().storeConfig(context, it.stationByLanguage, it.mainCategories, it.otherLanguages, version)
            }
            Result.success()
        } catch (e: Exception) {
            // Failures go to Crashlytics instead of being returned as failure, so WorkManager
            // won't retry.
            FirebaseCrashlytics.getInstance().recordException(e)
            Result.success()
        }
    }
}
