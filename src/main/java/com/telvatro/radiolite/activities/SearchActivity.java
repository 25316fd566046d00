package com.telvatro.radiolite.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.service.RadioService;

import app.radio.util.Logger;
import app.ui.PodcastListFragment;
import app.ui.SearchFragment;

/**
 * Search opened from the home Search tab: a Radio page (SearchFragment) and a Podcasts page
 * (PodcastListFragment), whose setUserVisibleHint calls come from this pager. SearchFragment plays
 * a picked station through playItem, so this screen connects to RadioService to have the transport
 * controls ready.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    private static final String EXTRA_PODCASTS = "EXTRA_PODCASTS";
    private MediaBrowserCompat mediaBrowser;

    /** Opens the search at its Podcasts page when podcasts is true, else at its Radio page. */
    public static void start(Context context, boolean podcasts) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_PODCASTS, podcasts);
        context.startActivity(intent);
    }

    /**
     * The controller is set on the activity so BaseActivity.playItem finds it through
     * MediaControllerCompat.getMediaController.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                MediaControllerCompat mediaController = new MediaControllerCompat(SearchActivity.this, mediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(SearchActivity.this, mediaController);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.radio_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, RadioService.class), connectionCallback, null);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.view_pager);
        TabLayout tabs = new TabLayout(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? SearchFragment.newInstance(false, false) : new PodcastListFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_radio : R.string.tab_podcasts);
            }
        });
        tabs.setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getBooleanExtra(EXTRA_PODCASTS, false) ? 1 : 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        mediaBrowser.disconnect();
        super.onStop();
    }
}
