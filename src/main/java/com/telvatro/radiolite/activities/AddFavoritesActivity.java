/*
 * Screen with a toolbar and up navigation that hosts a SearchFragment created with
 * newInstance(false, true). Its playItem override is empty.
 */
package com.telvatro.radiolite.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.telvatro.radiolite.models.Playable;

import app.ui.SearchFragment;

public   class AddFavoritesActivity extends BaseActivity {


    /**
     * Intentionally does nothing, so a play request reaching this activity starts no playback
     * here.
     */
    @Override
    public void playItem(Playable radio) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558443);
        Toolbar toolbar = findViewById(2131362634);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(2131951649);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The fragment is tagged with its class's simple name, so it can later be found by that
        // tag.
        getSupportFragmentManager().beginTransaction().add(2131362479, SearchFragment.newInstance(false, true), SearchFragment.class.getSimpleName()).commit();
    }
}
