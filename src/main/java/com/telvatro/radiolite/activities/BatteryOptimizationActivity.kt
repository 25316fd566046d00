/*
 * Shows a battery optimization help screen. On creation it asks PowerManager whether the package
 * is still under battery optimization, and only then reveals a button that opens the system's
 * battery optimization settings. It then reads an HTML asset into one string, replaces a fixed
 * word in it with the app name, and renders the result in a WebView.
 */
package com.telvatro.radiolite.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.telvatro.radiolite.R
import java.io.BufferedReader
import java.io.InputStreamReader

class BatteryOptimizationActivity : AppCompatActivity() {

    /**
     * Returns true when the system has not exempted this package, the inverse of
     * isIgnoringBatteryOptimizations.
     */
    private fun isBatteryOptimized(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return !pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    private fun openBatterySettings(callerActivity: Activity, view: View) {
        // Opens the system-wide list of battery optimization settings with no package preselected,
        // so the user must find the app there.
        callerActivity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_optimization)

        supportActionBar!!.setTitle(getString(R.string.battref_title))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        // show the settings button while battery optimization is still active for this app
        if (isBatteryOptimized(this)) {
            // Otherwise the button keeps its layout visibility, so it is only made visible while
            // optimization is active.
            findViewById<Button>(R.id.battref_fix_app_killing_button)!!.apply {
                visibility = View.VISIBLE
            }.setOnClickListener { view -> openBatterySettings(this, view) }
        }

        // get the HTML code
        val `is` = assets.open("battery.html")
        // use closes the reader and the wrapped asset stream after the loop, even if reading
        // throws; readLine strips line endings, so "\n" is appended back.
        val reader = BufferedReader(InputStreamReader(`is`))
        val sb = StringBuffer()
        reader.use {
            var line = reader.readLine()

            while (line != null) {
                sb.append(line).append("\n")
                line = reader.readLine()
            }
        }

        // replace the app name
        val html = sb.toString().replace("Convoy", getString(R.string.app_name))

        // display the HTML code
        val webview: WebView = findViewById<WebView>(R.id.battref_webview)!!
        // A null base URL means relative links in the HTML have no base to resolve against.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
