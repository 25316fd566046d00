package com.telvatro.radiolite.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.service.RadioService;

import app.radio.util.Logger;
import app.ui.SearchFragment;

/**
 * Station search opened from the home Search tab. SearchFragment plays a picked station through
 * playItem, so this screen connects to RadioService to have the transport controls ready.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    private static final String EXTRA_INVOKE_KEYBOARD = "EXTRA_INVOKE_KEYBOARD";
    private MediaBrowserCompat mediaBrowser;

    public static void start(Context context, boolean invokeKeyboard) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_INVOKE_KEYBOARD, invokeKeyboard);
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
        // Added only on the first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            boolean invokeKeyboard = getIntent().getBooleanExtra(EXTRA_INVOKE_KEYBOARD, false);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SearchFragment.newInstance(invokeKeyboard, false), SearchFragment.class.getSimpleName())
                    .commit();
        }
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
