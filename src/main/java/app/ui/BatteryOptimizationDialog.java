/*
 * Shows a title-less dialog with two ways to deal with battery optimization: opening the system
 * app details screen for this app, or opening BatteryOptimizationActivity, plus a third button
 * that only closes it. onViewCreated wires each button to a static helper that receives the dialog
 * instance, starts the chosen activity and then dismisses. onStart widens the window to the full
 * width, and onCreateDialog stops outside taps from closing it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.BatteryOptimizationActivity;

public final class BatteryOptimizationDialog extends DialogFragment {
    /**
     * Builds a "package:" URI from this app's own package name, so the details settings screen
     * opens on this app rather than on a list; the dialog is dismissed only after startActivity
     * returns.
     */
    private static final void onOpenSettingsClick(BatteryOptimizationDialog batteryOptimizationDialog, View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", batteryOptimizationDialog.requireContext().getPackageName(), null);
        intent.setData(uri);
        batteryOptimizationDialog.startActivity(intent);
        batteryOptimizationDialog.dismiss();
    }

    private static final void onOpenBatteryActivityClick(BatteryOptimizationDialog batteryOptimizationDialog, View view) {
        batteryOptimizationDialog.startActivity(new Intent(batteryOptimizationDialog.requireContext(), BatteryOptimizationActivity.class));
        batteryOptimizationDialog.dismiss();
    }

    private static final void onCancelClick(BatteryOptimizationDialog batteryOptimizationDialog, View view) {
        batteryOptimizationDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 leaves the theme to the default that DialogFragment picks; only the title
        // bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558471, container, false);
    }

    /**
     * Layout is set on start, once the dialog window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Width fills the parent while the height follows the inflated content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageButton) view.findViewById(R.id.buttonCancel)).setOnClickListener(v -> {
            onCancelClick(this, v);
        });
        ((Button) view.findViewById(R.id.buttonOpenSettings)).setOnClickListener(v -> {
            onOpenSettingsClick(this, v);
        });
        ((Button) view.findViewById(R.id.buttonOpenBatteryActivity)).setOnClickListener(v -> {
            onOpenBatteryActivityClick(this, v);
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside taps are blocked; the dialog stays cancelable, so the back button still
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
