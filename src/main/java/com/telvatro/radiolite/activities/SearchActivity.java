package com.telvatro.radiolite.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.telvatro.radiolite.R;

import app.ui.PodcastListFragment;
import app.ui.SearchFragment;

/**
 * Search opened from the home Search tab: a Radio page (SearchFragment) and a Podcasts page
 * (PodcastListFragment), whose setUserVisibleHint calls come from this pager. SearchFragment plays
 * a picked station through playItem, so this screen connects to RadioService to have the transport
 * controls ready.
 */
public class SearchActivity extends BaseActivity {

    private static final String EXTRA_PODCASTS = "EXTRA_PODCASTS";
    private RadioServiceConnection connection;

    /** Opens the search at its Podcasts page when podcasts is true, else at its Radio page. */
    public static void start(Context context, boolean podcasts) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_PODCASTS, podcasts);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.radio_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connection = new RadioServiceConnection(this);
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
        connection.connect();
    }

    @Override
    protected void onStop() {
        connection.disconnect();
        super.onStop();
    }
}
