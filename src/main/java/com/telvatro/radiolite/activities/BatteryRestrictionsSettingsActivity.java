/*
 * Settings screen that shows through a switch whether the app is exempt from battery restrictions.
 * Each onResume re-reads that state from PowerUtils and sets the switch while its listener is
 * detached. A user toggle logs an analytics event and passes control to
 * PowerUtils.handleRestriction. A "learn more" link logs its own event and opens a
 * BatteryOptimizationDialog, and Companion.start launches the screen from any Context.
 */
package com.telvatro.radiolite.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.radio.util.PowerUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.BatteryOptimizationDialog;

public final class BatteryRestrictionsSettingsActivity extends AppCompatActivity {
    private SwitchCompat switchView;

    
    /**
     * Static entry point, so callers can write
     * BatteryRestrictionsSettingsActivity.Companion.start(context).
     */
    public static final Companion Companion = new Companion();

    
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, BatteryRestrictionsSettingsActivity.class));
        }
    }

    /**
     * Kept as one field so onResume can detach it and re-attach the same instance.
     */
    private final  CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> onSwitchChanged(this, compoundButton, isChecked);

    
    /**
     * The new checked value is ignored; PowerUtils.handleRestriction decides what to do, and the
     * switch is only brought back to the real state on the next onResume.
     */
    private static final void onSwitchChanged(BatteryRestrictionsSettingsActivity batteryRestrictionsSettingsActivity, CompoundButton compoundButton, boolean isChecked) {
        FirebaseAnalytics.getInstance(batteryRestrictionsSettingsActivity).logEvent("battery_optimize_switch", null);
        PowerUtils.INSTANCE.handleRestriction(batteryRestrictionsSettingsActivity);
    }

    
    /**
     * Logs the tap, then shows the explanation dialog tagged with its class's simple name.
     */
    private static final void onLearnMoreClicked(BatteryRestrictionsSettingsActivity batteryRestrictionsSettingsActivity, View view) {
        FirebaseAnalytics.getInstance(batteryRestrictionsSettingsActivity).logEvent("battery_optimize_learn_more", null);
        new BatteryOptimizationDialog().show(batteryRestrictionsSettingsActivity.getSupportFragmentManager(), BatteryOptimizationDialog.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558429);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(2131951664));
        ActionBar actionBar2 = getSupportActionBar();
        actionBar2.setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar3 = getSupportActionBar();
        actionBar3.setDisplayShowHomeEnabled(true);
        this.switchView = findViewById(2131361894);
        TextView textView = findViewById(2131362136);
        // ORing in the flag underlines the link and keeps the flags already set.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(view -> onLearnMoreClicked(this, view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detach the listener so setting the current state does not trigger it.
        this.switchView.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        // Read on every resume rather than once, so returning from elsewhere shows the current
        // exemption state.
        boolean isUnrestricted = PowerUtils.INSTANCE.isUnrestricted(this);
        this.switchView.setChecked(isUnrestricted);
        View restrictedHint = findViewById(2131361893);
        // The extra view is shown only while restricted.
        restrictedHint.setVisibility(isUnrestricted ? View.GONE : View.VISIBLE);
        this.switchView.setOnCheckedChangeListener(this.checkedChangeListener);
    }
}
