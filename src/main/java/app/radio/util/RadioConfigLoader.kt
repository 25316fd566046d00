/*
 * Downloads a JSON radio configuration with an HTTP GET and turns it into a RadioConfigDTO through
 * a custom Gson deserializer, returning null instead of throwing on any failure. loadRadioConfig
 * is the only public entry point. It calls downloadConfig, which in turn calls parseConfig only
 * for a 200 response. Non-200 responses are logged to Crashlytics and parse exceptions are
 * recorded there.
 */
package app.radio.util

import com.telvatro.radiolite.models.RadioConfigDTO
import com.telvatro.radiolite.notification.dto.RadioConfigDTODeserializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

object RadioConfigLoader {

    private suspend fun downloadConfig(url: String): RadioConfigDTO? {
        // If the URL does not yield an HttpURLConnection, the safe cast gives null and the whole
        // download returns null.
        val urlConnection = withContext(Dispatchers.IO) {
            URL(url).openConnection()
        } as? HttpURLConnection

        urlConnection?.apply {
            requestMethod = "GET"
            // Both timeouts work out to 10 × 1000 = 10000 ms.
            connectTimeout = TimeUnit.SECONDS.toMillis(10).toInt()
            readTimeout = TimeUnit.SECONDS.toMillis(10).toInt()
        }

        return urlConnection?.let {
            try {
                // Reading responseCode sends the request; any code other than 200, including other
                // 2xx codes, returns null.
                if (it.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = BufferedReader(InputStreamReader(it.inputStream)).use { reader -> reader.readText() }
                    parseConfig(inputStream)
                } else {
                    FirebaseCrashlytics.getInstance().log("Failed to download radio config")
                    null
                }
            } finally {
                // Runs on the success, non-200 and exception paths alike, so the connection is
                // always released.
                it.disconnect()
            }
        }
    }

    private fun parseConfig(json: String?): RadioConfigDTO? {
        return try {
            // A new Gson is built on every call; errors are caught here, so a malformed body
            // yields null instead of propagating.
            GsonBuilder()
                .registerTypeAdapter(RadioConfigDTO::class.java, RadioConfigDTODeserializer())
                .create()
                .fromJson(json, RadioConfigDTO::class.java)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    suspend fun loadRadioConfig(url: String): RadioConfigDTO? {
        // Wrapping the call in runCatching turns connection or read exceptions thrown by
        // downloadConfig into a null result.
        return runCatching { downloadConfig(url) }.getOrNull()
    }
}
