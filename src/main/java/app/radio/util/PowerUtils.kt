/*
 * Works out how freely the app may run in the background from two system flags, then sends the
 * user to the matching system screen. The first flag is whether the app is exempt from battery
 * optimizations; the second, on Android P and later, is whether background use is restricted.
 * getRestrictionState reads both flags and maps them through RestrictionState.fromFlags, and both
 * isUnrestricted and handleRestriction build on it. Nothing is cached, so each call queries the
 * system services afresh.
 */
package app.radio.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

object PowerUtils {

    enum class RestrictionState {
        Unrestricted,   // Ignoring battery optimizations, no background restriction
        Optimized,      // Battery optimizations are active but allows background use
        Restricted,     // Background usage is restricted
        Other;          // Ignoring battery optimizations but background usage is restricted

        companion object {
            /**
             * Each of the four flag pairs maps to exactly one state; for example, ignoring=true
             * with restricted=true matches none of the three explicit branches and falls through
             * to Other.
             */
            fun fromFlags(
                ignoringBatteryOptimizations: Boolean,
                isBackgroundRestricted: Boolean
            ): RestrictionState {
                return when {
                    ignoringBatteryOptimizations && !isBackgroundRestricted -> Unrestricted
                    !ignoringBatteryOptimizations && !isBackgroundRestricted -> Optimized
                    !ignoringBatteryOptimizations && isBackgroundRestricted -> Restricted
                    else -> Other
                }
            }
        }
    }

    private fun getRestrictionState(context: Context): RestrictionState {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(context.packageName)

        // Before P the flag is forced to false, so on those devices only Unrestricted or Optimized
        // can come out of fromFlags.
        val isBackgroundRestricted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.isBackgroundRestricted
        } else {
            false // Background restriction is not available before Android P
        }

        return RestrictionState.fromFlags(ignoringBatteryOptimizations, isBackgroundRestricted)
    }

    fun isUnrestricted(context: Context): Boolean {
        return getRestrictionState(context) == RestrictionState.Unrestricted
    }

    private fun openAppSettings(context: Context) {
        context.startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.fromParts("package", context.packageName, null)
        })
    }

    private fun requestIgnoreBatteryOptimization(context: Context) {
        val packageName = context.packageName
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        // The system request screen opens only while the exemption is missing, so calling this
        // when already exempt does nothing.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            context.startActivity(Intent().apply {
                action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The "package:" URI tells the system which app the exemption request is for.
                data = Uri.parse("package:$packageName")
            })
        }
    }

    /**
     * Static entry points for Java callers that only ask about, or request, the battery
     * optimisation exemption itself.
     */
    object BatteryOptimizationChecker {
        @JvmStatic
        fun isIgnoringOptimizations(context: Context): Boolean {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }

        @JvmStatic
        fun requestIgnore(context: Context) = requestIgnoreBatteryOptimization(context)
    }

    fun handleRestriction(context: Context) {
        // Optimized is the only state that leads to the exemption request; Unrestricted,
        // Restricted and Other all open the app's details page.
        when (getRestrictionState(context)) {
            RestrictionState.Unrestricted, RestrictionState.Restricted -> {
                openAppSettings(context)
            }
            RestrictionState.Optimized -> {
                requestIgnoreBatteryOptimization(context)
            }
            else -> {
                // Remaining state: open app settings
                openAppSettings(context)
            }
        }
    }
}
