/*
 * Runs the splash startup, where a fixed two-second wait and a config chain run side by side, and
 * readyLiveData is posted only when both report true, otherwise retryLiveData. The chain signs in
 * anonymously with Firebase, fetches remote config unless it is still fresh, applies settings and
 * may clear Glide's disk cache. It then loads ad, radio and podcast configs in parallel, each
 * under a timeout that falls back to stored values. signInAttempts persists across retries, so a
 * later failed sign-in can still let loading continue.
 */
package app.splash

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.radio.util.AnalyticsLogger
import app.radio.util.RadioConfigLoader
import com.bumptech.glide.Glide
import com.telvatro.radiolite.R
import com.telvatro.radiolite.managers.AdsManager
import com.telvatro.radiolite.managers.LoadCallback
import com.telvatro.radiolite.managers.NewsSourceManager
import com.telvatro.radiolite.managers.PlaylistManager
import com.telvatro.radiolite.managers.PodcastManager
import com.telvatro.radiolite.managers.PreferenceHelper
import com.telvatro.radiolite.managers.SettingsManager
import com.telvatro.radiolite.models.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.tasks.await

class ConfigViewModel : ViewModel() {

    /**
     * Counts failed sign-in attempts across startLoading calls; reset after a fully successful
     * load and in onCleared.
     */
    private var signInAttempts = 0

    /**
     * Only true is ever posted; each completed startLoading posts to exactly one of these two.
     */
    private val _readyLiveData = MutableLiveData<Boolean>()
    private val _retryLiveData = MutableLiveData<Boolean>()

    val readyLiveData: LiveData<Boolean>
        get() = _readyLiveData
    val retryLiveData: LiveData<Boolean>
        get() = _retryLiveData

    /**
     * Tries a notification-delivered config first, then PlaylistManager.loadConfig; on timeout the
     * result is whatever restoreConfig reports.
     */
    private suspend fun loadRadioConfigWithTimeout(
        context: Context,
        remoteVersion: Long
    ): Boolean {
        return withTimeoutOrNull((CONFIG_TIME_OUT)) {
            // Priority 1: notification-delivered config (if not stale)
            val url = PreferenceHelper.getStringPref(
                context,
                "key_radio_notification_update_url"
            )
            val notiVersion = PreferenceHelper.getLongPref(
                context,
                "key_radio_notification_update_version"
            )
            val notificationLoaded = kotlin.run {
                // return@run leaves only the run block, yielding null so control falls through to
                // the remote path.
                if (url.isNullOrBlank() || notiVersion <= 0) return@run null

                AnalyticsLogger.logEvent(context, "splash_radio_config_noti_load")
                // The notification keys are cleared before the version check, so a pending
                // notification update is consumed once even when it is rejected or fails to load.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("key_radio_notification_update_url", "")
                    .putLong("key_radio_notification_update_version", 0).apply()
                // Example: notiVersion 5 with remoteVersion 4 loads if isVersionNewer accepts it
                // against key_radio_config_version; notiVersion 3 with remoteVersion 4 is skipped
                // and the remote path runs.
                val shouldLoad = notiVersion >= remoteVersion &&
                        PreferenceHelper.isVersionNewer(
                            context, notiVersion,
                            "key_radio_config_version"
                        )
                if (!shouldLoad) return@run null

                RadioConfigLoader.loadRadioConfig(
                    url
                )
            }?.also {
                AnalyticsLogger.logEvent(context, "splash_radio_config_noti_load_success")
                // Stores the loaded config under notiVersion, not remoteVersion.
                PlaylistManager.getInstance().storeConfig(
                    context,
                    it.stationByLanguage,
                    it.mainCategories,
                    it.otherLanguages,
                    notiVersion
                )
            }

            // notificationLoaded is null when there was no notification, it was stale, or
            // loadRadioConfig returned null.
            if (notificationLoaded != null) return@withTimeoutOrNull true

            // Fallback: remote config
            suspendCancellableCoroutine { cont ->
                PlaylistManager.getInstance().loadConfig(context, remoteVersion, object : LoadCallback {
                    // onEmpty and onError both count as failure; only onLoaded resumes with true.
                    override fun onEmpty() = cont.resume(false)
                    override fun onLoaded() = cont.resume(true)
                    override fun onError() = cont.resume(false)
                })
            }
        } ?: run {
            // Reached only on timeout, because the block itself always yields a non-null Boolean.
            AnalyticsLogger.logEvent(context, "splash_radio_config_failed")

            // Timed out: restore the stored config
            PlaylistManager.getInstance().restoreConfig(context)
        }
    }

    /**
     * Always returns true, so only loadAllConfigs decides between ready and retry; it makes the
     * splash last at least two seconds.
     */
    private suspend fun waitSplashDelay(): Boolean = withContext(Dispatchers.Default) {
        delay(2000L)
        true
    }

    /**
     * Replaces the whole Settings object, so any field not set here keeps the Settings default
     * rather than the previous value.
     */
    private fun applyRemoteSettings(config: FirebaseRemoteConfig) {
        val settings = Settings()
        settings.adCount = config.getLong("adCount").toInt()
        settings.setShowRateUs(config.getBoolean("showRateUs"))
        settings.setShowBannerAds(config.getBoolean("showBannerAds"))
        settings.setShowPlayerBannerAd(config.getBoolean("showPlayerBannerAd"))
        settings.setPlayerRewardedVideoEnabled(config.getBoolean("showPlayerRewardedVideo"))
        SettingsManager.getInstance().settings = settings
    }

    private suspend fun signInAnonymously(context: Context): Boolean {
        return withTimeoutOrNull(10000L) {
            try {
                val authResult = FirebaseAuth.getInstance().signInAnonymously().await()
                if (authResult.user == null) {
                    AnalyticsLogger.logEvent(context, "splash_sign_in_failed")
                }
                // A result with a null user returns false without bumping signInAttempts.
                authResult.user != null
            } catch (_: Throwable) {
                // Trace: first failure sees 0 and returns false (counter becomes 1), second sees 1
                // and returns true, third sees 2 and returns false.
                AnalyticsLogger.logEvent(context, "splash_sign_in_failed")
                signInAttempts++ == 1 // true only when exactly one failure was already counted
            }
        } ?: run {
            // A timeout shares the same counter as a thrown failure.
            AnalyticsLogger.logEvent(context, "splash_sign_in_failed")
            signInAttempts++ == 1
        }
    }

    private fun clearImageCacheIfNewVersion(context: Context, version: Long) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // With the stored default of 0, a remote version of 0 never clears the cache; the new
        // version is saved before clearing starts.
        if (version > sp.getLong("key_image_config_version", 0)) {
            sp.edit().putLong("key_image_config_version", version).apply()
            // Glide's disk cache must be cleared off the main thread; this launch is not awaited,
            // so loading continues while it runs.
            GlobalScope.launch {
                Glide.get(context).clearDiskCache()
            }
        }
    }

    private suspend fun loadAdmobConfigWithTimeout(
        context: Context,
        remoteVersion: Long
    ): Boolean {
        return withTimeoutOrNull((CONFIG_TIME_OUT)) {
            suspendCancellableCoroutine { cont ->
                AdsManager.getInstance().refreshAdsKey(context, remoteVersion, object : LoadCallback {
                    override fun onEmpty() = cont.resume(false)
                    override fun onLoaded() = cont.resume(true)
                    override fun onError() = cont.resume(false)
                })
            }
        } ?: run {
            AnalyticsLogger.logEvent(context, "splash_admob_config_failed")
            // On timeout, success depends on whether a valid stored ads key exists.
            AdsManager.getInstance().hasValidAdsKey(context)
        }
    }

    private suspend fun loadAllConfigs(context: Context): Boolean = withContext(Dispatchers.Default) {
        // Sign-in must succeed first, and the remote fetch must finish before the version values
        // below are read.
        if (!signInAnonymously(context)) return@withContext false
        val config = FirebaseRemoteConfig.getInstance()
        fetchRemoteConfig(context, config)
        applyRemoteSettings(config)
        clearImageCacheIfNewVersion(context, config.getLong("imageVersion"))
        // The three loads run concurrently, and awaitAll waits for every one of them.
        val jobs = listOf(
            async { loadAdmobConfigWithTimeout(context, config.getLong("admobConfigVersion")) },
            async { loadRadioConfigWithTimeout(context, config.getLong("radioConfigVersion")) },
            async { loadPodcastConfigWithTimeout(context, config.getLong("podcastConfigVersion")) }
        )
        val res = jobs.awaitAll()
        // Example: results [true, false, true] give false, which makes startLoading post a retry.
        val overallResult = res.all { it } // true only if all of them succeeded

        // Runs whenever sign-in passed, whatever the load results were.
        NewsSourceManager.getInstance().clear()

        return@withContext overallResult
    }

    private suspend fun loadPodcastConfigWithTimeout(
        context: Context,
        remoteVersion: Long,
    ): Boolean {
        return withTimeoutOrNull((CONFIG_TIME_OUT)) {
            suspendCancellableCoroutine { cont ->
                PodcastManager.getInstance().refreshConfig(
                    context,
                    remoteVersion,
                    object : LoadCallback {
                        override fun onEmpty() = cont.resume(false)
                        override fun onLoaded() = cont.resume(true)
                        override fun onError() = cont.resume(false)
                    })
            }
        } ?: run {
            AnalyticsLogger.logEvent(context, "splash_podcast_config_failed")
            // On timeout, falls back to the podcast config saved in preferences.
            PodcastManager.getInstance().loadConfigFromPrefs(context)
        }
    }

    private suspend fun fetchRemoteConfig(context: Context, config: FirebaseRemoteConfig) {
        val result = withTimeoutOrNull(CONFIG_TIME_OUT) {
            // runCatching swallows fetch errors, so only a timeout is logged; later reads then use
            // whatever values config already holds.
            runCatching {
                // Skips the network fetch while the last fetch is still considered fresh.
                if (!PreferenceHelper.isRemoteConfigFresh(context)) {
                    config.setDefaultsAsync(R.xml.firebase_remote_defaults)
                    config.fetchAndActivate().await()
                    PreferenceHelper.markRemoteConfigFetched(context)
                }
            }
        }

        if (result == null) {
            AnalyticsLogger.logEvent(context, "splash_remote_config_failed")
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Resets the counter so the next sign-in failure count starts from zero.
        signInAttempts = 0
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; postValue is used
     * because this runs on Dispatchers.Default.
     */
    fun startLoading(context: Context): Job = viewModelScope.launch(Dispatchers.Default) {
        val jobs = listOf(
            async { waitSplashDelay() },
            async { loadAllConfigs(context) }
        )
        val results = jobs.awaitAll()
        if (results.all { it }) {
            signInAttempts = 0
            _readyLiveData.postValue(true)
        } else {
            _retryLiveData.postValue(true)
        }
    }

    companion object {
        /**
         * Shared by the remote config fetch and the three config loads; sign-in uses its own
         * literal of the same length.
         */
        private const val CONFIG_TIME_OUT = 10000L
    }
}
