/*
 * Overrides playItem so that the hosted SearchFragment hands back the chosen station and finishes
 * instead of starting playback. The fragment is added only on first creation, because after
 * recreation the fragment manager restores it.
 */
package com.telvatro.radiolite.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.models.Playable;

import java.io.Serializable;

import app.ui.SearchFragment;

/**
 * Station picker started for a result (wake-up alarm). A picked station is returned as the
 * Serializable extra "station_config" with RESULT_OK; nothing is played.
 */
public class SearchStationsActivity extends BaseActivity {

    @Override
    public void playItem(Playable radio) {
        Intent data = new Intent();
        // The Playable passed in must be Serializable, or this cast throws.
        data.putExtra("station_config", (Serializable) radio);
        setResult(RESULT_OK, data);
        // Finishing delivers the result to the screen that started this one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.select_a_station);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SearchFragment.newInstance(false, false), SearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
