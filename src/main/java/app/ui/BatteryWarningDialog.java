package app.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.BatteryRestrictionsSettingsActivity;

/**
 * Warns that battery optimization can stop playback in the background, with an action that opens
 * the battery restrictions settings screen.
 */
public class BatteryWarningDialog {

    private BatteryWarningDialog() {
    }

    public static void show(Activity activity, View anchor) {
        Snackbar.make(anchor, R.string.battery_warning_message, Snackbar.LENGTH_LONG)
                .setAction(R.string.battery_warning_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BatteryRestrictionsSettingsActivity.Companion.start(activity);
                    }
                })
                .show();
    }
}
