/*
 * Shows SettingsFragment over the whole content area and acts as its ClearListener. onCleared
 * shows a toast and then replaces the entire task with the splash screen, so no screen from before
 * the clear remains.
 */
package com.telvatro.radiolite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatro.radiolite.R;

import app.ui.SettingsFragment;

/**
 * Hosts SettingsFragment. After the app data is cleared the app restarts from the splash screen,
 * which loads the configuration again.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsFragment.ClearListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Skipped after recreation, when the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment(), SettingsFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onCleared() {
        Toast.makeText(this, R.string.pref_clear_confirmation_message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the current task before the splash
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
