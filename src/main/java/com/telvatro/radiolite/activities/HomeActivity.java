/*
 * Main screen: a ViewPager with two tabs, radios and podcast categories, plus a mini player and a
 * toolbar whose home button opens settings. onStart connects a MediaBrowser to RadioService and
 * onStop disconnects it. On each connection the activity builds a MediaController, registers
 * controllerCallback, sends a registration custom action and refreshes the play buttons. It starts
 * playback once if the launching intent asked for it. Controller extras then drive the cast status
 * text and the sleep timer display.
 */
package com.telvatro.radiolite.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.fragments.AIRRadiosFragment;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.service.RadioService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.NewsFragment;

import app.ui.PodcastCategoryFragment;

import app.radio.util.Logger;

public class HomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private static final String TAG = "HomeActivity";
    /**
     * Extras are checked by key, and the cast-session key takes precedence: if a bundle holds both
     * keys, only the cast status is updated. A false cast flag clears the status text.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onExtrasChanged(Bundle bundle) {
            if (bundle.containsKey("com.telvatro.radiolite.cast-session")) {
                if (bundle.getBoolean("com.telvatro.radiolite.cast-session")) {
                    showStatusText(true, bundle.getString("com.telvatro.radiolite.cast-device-name"));
                } else {
                    showStatusText(false, null);
                }
            } else if (bundle.containsKey("com.telvatro.radiolite.alarm-status")) {
                updateSleepTimer(bundle.getLong("com.telvatro.radiolite.alarm-status"));
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
            updateButtonState(playbackStateCompat);
        }
    };
    private MediaBrowserCompat mediaBrowser;
    /**
     * Taken from the "should_auto_start" intent extra and cleared after the first start, so later
     * reconnects in onStart do not restart playback.
     */
    private boolean autoStartPlayback;
    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // Runs after each mediaBrowser.connect(). The controller is attached to the activity
            // here, which other methods read through
            // MediaControllerCompat.getMediaController(this).
            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
            try {
                MediaControllerCompat mediaController = new MediaControllerCompat(HomeActivity.this, token);
                MediaControllerCompat.setMediaController(HomeActivity.this, mediaController);
                mediaController.registerCallback(controllerCallback);
                mediaController.getTransportControls().sendCustomAction("com.telvatro.radiolite.media-registered",null);
                updateButtonState(mediaController.getPlaybackState());
                if (autoStartPlayback) {
                    autoStartPlayback = false;
                    startPlayback();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());

            }
        }
    };
    private ViewPager viewPager;

    /**
     * Reports the screen name for a tab position. Positions 0 and 1 also try to show the player
     * bar, position 2 hides the mini player, and other positions report "Unknown".
     */
    private void trackScreen(int position) {
        String trackName = "Unknown";
        switch (position) {
            case 0:
                trackName = "radio_fragment";
                showPlayerBar();
                break;
            case 1:
                trackName = "podcast_fragment";
                showPlayerBar();
                break;
            case 2:
                getMiniPlayer().setVisibility(View.GONE);
                trackName = "videos_fragment";
                break;
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, trackName, null);
    }

    /**
     * The mini player appears only when something is selected to play. Button state is refreshed
     * only if a controller is already attached, so before connection the bar shows without that
     * refresh.
     */
    private void showPlayerBar() {
        if (PlaybackController.getInstance().getCurrentPlayable(this) == null)
            return;

        getMiniPlayer().setVisibility(View.VISIBLE);
        if (MediaControllerCompat.getMediaController(this) == null)
            return;
        updateButtonState(MediaControllerCompat.getMediaController(this).getPlaybackState());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onBackPressed() {
        // Back walks one page to the left before leaving. For example, on page 1 it goes to page
        // 0, and on page 0 it falls through to the default behaviour.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558431);
        autoStartPlayback = getIntent().getBooleanExtra("should_auto_start", false);
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, RadioService.class),
                connectionCallback, null);
        Toolbar toolbar = findViewById(2131362634);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(2131231283);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100497));
        viewPager = findViewById(2131362558);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both pages alive when switching, so neither is recreated.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(2131362557);
        tabLayout.setupWithViewPager(viewPager);
        // Tab labels are set after setupWithViewPager, because that call creates the tabs from the
        // adapter, which supplies no page titles.
        tabLayout.getTabAt(0).setText(2131952084);
        tabLayout.getTabAt(1).setText(2131952070);
        tabLayout.addOnTabSelectedListener(this);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The first tab is reported here at creation. Later tab changes are reported through onTabSelected().
        firebaseAnalytics.setCurrentScreen(this, "radio_fragment", null);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The mini player is refreshed from stored state before the browser connects; button state
        // follows in onConnected.
        updateMiniPlayer();
        mediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // The callback is unregistered before disconnecting, so it no longer receives updates from
        // that controller.
        if (MediaControllerCompat.getMediaController(this) != null)
            MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
        mediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        trackScreen(tab.getPosition());
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is resumed. The others
     * stay started but not resumed.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Two pages, so the default branch of getItem, which returns a NewsFragment, is
            // reached only for positions other than 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AIRRadiosFragment();
                case 1:
                    return new PodcastCategoryFragment();

                default:
                    return new NewsFragment();
            }
        }
    }
}
