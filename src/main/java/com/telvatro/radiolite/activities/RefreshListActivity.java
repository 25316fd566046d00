/*
 * Builds a station list in code whose kind comes from the EXTRA_TYPE extra set by start, and
 * isFavorites reads it again each time it is needed. The adapter starts empty and is filled in
 * onResume from PlaylistManager. The service connection lasts from onStart to onStop, and a tapped
 * item goes to BaseActivity.playItem.
 */
package com.telvatro.radiolite.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;

import app.ui.adapter.PodcastAdapter;

/**
 * Lists the favourite ("RADIO_FAVORITES") or recently played ("RADIO_RECENTS") stations; a tap
 * plays the station. The list is read again on every resume, so changes made elsewhere show on
 * return.
 */
public class RefreshListActivity extends BaseActivity implements PodcastAdapter.PodcastClickListener {

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String TYPE_FAVORITES = "RADIO_FAVORITES";

    private RadioServiceConnection connection;
    private PodcastAdapter adapter;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RefreshListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private boolean isFavorites() {
        // Calling equals on the constant also handles a missing extra (null); anything except
        // exactly "RADIO_FAVORITES" shows recents.
        return TYPE_FAVORITES.equals(getIntent().getStringExtra(EXTRA_TYPE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        getSupportActionBar().setTitle(isFavorites() ? R.string.main_tab_favorites : R.string.main_tab_recents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResume supplies the items.
        adapter = new PodcastAdapter(this, new ArrayList(), this, false);
        recyclerView.setAdapter(adapter);
        connection = new RadioServiceConnection(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        connection.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaylistManager playlistManager = PlaylistManager.getInstance();
        // Runs on every resume, so the list is replaced on each return to this screen.
        adapter.setItems(isFavorites() ? playlistManager.getFavorites(this) : playlistManager.getRecentlyPlayed(this));
    }

    @Override
    protected void onStop() {
        connection.disconnect();
        super.onStop();
    }

    /** The favourites list is where the favourites editor opens from. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isFavorites()) {
            menu.add(Menu.NONE, R.id.menu_edit_favorites, Menu.NONE, R.string.title_activity_editfavorites);
        }
        // Returns true so the menu is shown; on the recents list it adds no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_favorites) {
            // The editor opens over this screen; onResume reloads favourites after it closes.
            startActivity(new Intent(this, EditFavoritesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(Selectable selectable) {
        playItem((Station) selectable);
    }
}
