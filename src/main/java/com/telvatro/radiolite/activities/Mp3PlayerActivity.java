/*
 * Drives a full-screen podcast player screen that talks to RadioService through a
 * MediaBrowserCompat connection and mirrors its playback state in buttons, labels and a seek bar.
 * The current podcast comes from PlaybackController, and loadPodcast paints it before the browser
 * connects, so the screen can show buffering or error straight away. Once onConnected builds the
 * MediaControllerCompat, user actions go out as transport controls or custom actions. Updates come
 * back through controllerCallback, either as state changes routed to applyPlaybackState or as
 * extras bundles carrying timer, error, cast and progress data. While playing, a handler polls the
 * service once a second; onStop stops that polling before disconnecting.
 */
package com.telvatro.radiolite.activities;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.ActivityHelper;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.service.RadioService;

import java.util.Locale;

import app.radio.util.AnalyticsLogger;
import app.radio.util.Logger;
import app.radio.util.NetworkUtils;

import com.telvatro.radiolite.views.CastPopup;
import com.telvatro.radiolite.views.PlayerAdView;

public class Mp3PlayerActivity extends BaseActivity implements PlayerAdView.Listener {

    /**
     * Log tag passed to Logger in the controller callback and the connection callback.
     */
    private static final String TAG = Mp3PlayerActivity.class.getSimpleName();

    private ImageView artwork;
    private TextView overrideTitleView;
    private TextView titleView;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private RelativeLayout controlsLayout;
    private ImageButton playPauseButton;
    private ImageButton stopButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Last progress reported by the seek bar; updateTimeFromSeek reads it to preview the time
     * while the user drags.
     */
    private int seekProgress;
    private LinearLayout castInfoLayout;
    private ImageButton castButton;
    private ImageButton nextButton;
    private ImageButton previousButton;

    private MediaBrowserCompat mediaBrowser;
    private Podcast podcast;

    /**
     * Set in onDestroy so the delayed ad insertion from onCreate skips adding a view to a
     * destroyed activity.
     */
    private boolean destroyed;
    /**
     * True until the first PLAYING state; until then BUFFERING shows the buffering text, and
     * afterwards it shows the playing status instead.
     */
    private boolean playPending = true;

    private Handler handler = new Handler();
    /**
     * Sends the stream-status custom action, then reschedules itself through startProgressUpdates,
     * so it repeats every second until stopProgressUpdates removes it. It must be removed before
     * the browser disconnects, because it fetches the controller on each run.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            MediaControllerCompat.getMediaController(Mp3PlayerActivity.this).getTransportControls()
                    .sendCustomAction("com.telvatro.radiolite.stream-status", null);
            startProgressUpdates();
        }
    };

    /**
     * Maps the state stored in the play/pause button's tag to a transport action: play from
     * stopped, none or error, pause while playing, and a custom resume action from paused.
     * BUFFERING has no case and does nothing, though the button is disabled in that state anyway.
     */
    @Override
    protected void onMiniPlayerAction(int state) {
        AnalyticsLogger.logPlayerEvent(this);
        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                // fallthrough
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_ERROR:
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                MediaControllerCompat.getMediaController(this).getTransportControls().pause();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                MediaControllerCompat.getMediaController(this).getTransportControls()
                        .sendCustomAction("com.telvatro.radiolite.resume", null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_player);

        // Assumes the activity theme supplies a support action bar; the up button returns to the
        // parent screen.
        getSupportActionBar().setTitle(R.string.podcast_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The browser is only built here; connect and disconnect follow the visible lifetime in
        // onStart and onStop.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, RadioService.class), browserCallback, null);

        // Views must be bound before loadPodcast, which writes to the title, artwork, buttons and
        // progress bar.
        bindPlayerViews();
        loadPodcast();

        castButton = findViewById(R.id.cast_button);
        castButton.setOnClickListener((v) -> showCastDialog(v));

        // Adds the player ad three seconds after creation; the container is cleared first so there
        // is never more than one ad view.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                LinearLayout adContainer = findViewById(R.id.ad_container);
                if (adContainer != null && !Mp3PlayerActivity.this.destroyed) {
                    adContainer.removeAllViews();
                    adContainer.addView(new PlayerAdView(Mp3PlayerActivity.this, Mp3PlayerActivity.this));
                }
            }
        }, 3000);
        // The helper is created only when no rewarded ad is active, so interstitialHelper stays
        // unset in that case.
        if (!AdsManager.getInstance().isRewardedAdActive(this)) {
            interstitialHelper = new ActivityHelper(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem timerMenuItem = menu.findItem(R.id.menu_sleepTimer);
        timerMenuItem.setIcon(R.drawable.ic_sleep_timer_white);
        return true;
    }

    @Override protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Compares by reference, so the screen is reloaded whenever PlaybackController now holds a
        // different playable object, for example after another screen changed it while this one
        // was stopped.
        if (podcast != PlaybackController.getInstance().getCurrentPlayable(this))
            loadPodcast();
        mediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // Order matters: polling stops first so a pending runnable cannot reach the controller
        // after the disconnect, then the callback is removed so no late state changes touch the
        // views.
        stopProgressUpdates();
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
        }
        mediaBrowser.disconnect();
        super.onStop();
    }

    private void bindPlayerViews() {
        artwork = findViewById(R.id.podcast_image);
        overrideTitleView = findViewById(R.id.podcast_image_name);
        titleView = findViewById(R.id.podcast_title);
        descriptionView = findViewById(R.id.podcast_description);
        // A TextView only scrolls marquee text while selected, so this lets a long description
        // move if the layout ellipsizes it that way.
        descriptionView.setSelected(true);
        castInfoLayout = findViewById(R.id.cast_info_layout);

        playPauseButton = findViewById(R.id.play_pause_button);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tag always holds an Integer state, because loadPodcast in onCreate runs
                // applyPlaybackState before any click can arrive.
                onMiniPlayerAction((Integer)v.getTag());
            }
        });
        stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stop is enabled while buffering, which loadPodcast shows before the browser connects.
                if (MediaControllerCompat.getMediaController(Mp3PlayerActivity.this) != null) {
                    MediaControllerCompat.getMediaController(Mp3PlayerActivity.this)
                            .getTransportControls().stop();
                }
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        controlsLayout = findViewById(R.id.controls_layout);
        controlsLayout.setVisibility(View.INVISIBLE);

        // The secondary bar's thumb is made fully transparent; mutate keeps the change off other
        // views that share the same drawable state.
        SeekBar barMaxSeek = findViewById(R.id.bar_max_seek);
        Drawable thumb = barMaxSeek.getThumb();
        thumb.mutate().setAlpha(0);

        seekBar = findViewById(R.id.address_seek);
        totalTimeView = findViewById(R.id.total_time);
        // A starting value of zero means updateTimeFromSeek always finds a Long, and shows "--:--"
        // until real progress arrives.
        totalTimeView.setTag(Long.valueOf(0));
        currentTimeView = findViewById(R.id.current_time);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekProgress = progress;
                updateTimeFromSeek();
            }

            // Converts the percentage into a time for display only. With a stored total of 360 and
            // progress 25, it shows 360 * 25 / 100 = 90 as "01:30".
            private void updateTimeFromSeek() {
                Object tag = totalTimeView.getTag();
                if (tag == null)
                    return;
                long time = (Long) tag;
                updateTimeText(currentTimeView, time * seekProgress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling is paused while dragging so incoming progress does not move the thumb
                // under the user's finger.
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the bar's progress value as it is, which updateProgress keeps as a
                // percentage of the total time, to the service's seekTo.
                int percentage = seekBar.getProgress();
                MediaControllerCompat.getMediaController(Mp3PlayerActivity.this)
                        .getTransportControls().seekTo(percentage);
            }
        });

        findViewById(R.id.forward_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat.getMediaController(Mp3PlayerActivity.this)
                        .getTransportControls()
                        .sendCustomAction("com.telvatro.radiolite.stream_forward_30", null);
                // Updates the label locally so the jump shows at once, before the next poll
                // reports the real position.
                seekBy(30);
            }
        });
        findViewById(R.id.reverse_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat.getMediaController(Mp3PlayerActivity.this)
                        .getTransportControls()
                        .sendCustomAction("com.telvatro.radiolite.stream_reverse_30", null);
                seekBy(-30);
            }
        });

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The podcast that is shown, not a fresh PlaybackController lookup, is the
                // reference point for finding the next item.
                Podcast podcast = PodcastManager.getInstance().getNextPodcast(Mp3PlayerActivity.this.podcast);
                if (podcast == null) {
                    // With no next item the button disables itself and leaves playback alone.
                    nextButton.setEnabled(false);
                    return;
                }
                // Enables the button again only if there is an item after the new one; loadPodcast
                // then recomputes both buttons.
                nextButton.setEnabled(PodcastManager.getInstance().getNextPodcast(podcast) != null);
                PlaybackController.getInstance().setCurrentPlayable(Mp3PlayerActivity.this, podcast);
                loadPodcast();
                startPlayback();
            }
        });
        previousButton = findViewById(R.id.previous_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the next button, stepping backward through PodcastManager's order.
                Podcast podcast = PodcastManager.getInstance().getPreviousPodcast(Mp3PlayerActivity.this.podcast);
                if (podcast == null) {
                    previousButton.setEnabled(false);
                    return;
                }
                previousButton.setEnabled(PodcastManager.getInstance().getPreviousPodcast(podcast) != null);
                PlaybackController.getInstance().setCurrentPlayable(Mp3PlayerActivity.this, podcast);
                loadPodcast();
                startPlayback();
            }
        });
    }

    private void showCastDialog(View v) {
        new CastPopup(this, v);
    }

    private void loadPodcast() {
        // Cast without a check: the current playable is expected to be a Podcast on this screen.
        podcast = (Podcast) PlaybackController.getInstance().getCurrentPlayable(this);
        // Glide failures here are swallowed, so the placeholder or old artwork stays and the rest
        // of the reload still runs.
        try {
            Glide.with(this)
                    .load(NetworkUtils.getImageUrl(podcast))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_album_art)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(artwork);
        } catch (Exception ex) {
            // image loading failures are ignored
        }
        // The name is drawn over the artwork only when an override image is set.
        if (!TextUtils.isEmpty(podcast.getOverrideImageURL())) {
            overrideTitleView.setVisibility(View.VISIBLE);
            overrideTitleView.setText(podcast.getName());
        } else {
            overrideTitleView.setVisibility(View.GONE);
        }
        titleView.setText(podcast.getName());
        // An empty stream URL can never play, so the screen shows the error state at once instead
        // of waiting for the service.
        if (TextUtils.isEmpty(podcast.getStreamURL()))
            applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
        else
            applyPlaybackState(PlaybackStateCompat.STATE_BUFFERING);

        // Both navigation buttons depend on neighbors in PodcastManager, so they are recomputed on
        // every load.
        nextButton.setEnabled(PodcastManager.getInstance().getNextPodcast(podcast) != null);
        previousButton.setEnabled(PodcastManager.getInstance().getPreviousPodcast(podcast) != null);
    }

    private void updateCastInfo(boolean castSession, String castDeviceName) {
        // While casting, the cast button is disabled and shows a connected icon, and the layout
        // names the device; the name may be null if the extras omitted it.
        if (castSession) {
            castInfoLayout.setVisibility(View.VISIBLE);
            TextView castInfoView = findViewById(R.id.cast_info);
            castInfoView.setText(getString(R.string.cast_info, castDeviceName));
            castButton.setEnabled(false);
            castButton.setImageResource(R.drawable.ic_cast_connected_white_48dp);
        } else {
            castInfoLayout.setVisibility(View.GONE);
            castButton.setEnabled(true);
            castButton.setImageResource(R.drawable.ic_cast_white_48dp);
        }
    }

    private void startProgressUpdates() {
        // Queues one run of progressUpdater a second later; callers pair it with
        // stopProgressUpdates first, so at most one run is pending.
        handler.postDelayed(progressUpdater, 1000);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Adds the offset to the time stored in the current-time label's tag; does nothing if that
     * label has never shown a positive time, because its tag is then still null.
     */
    private void seekBy(long seconds) {
        Object tag = currentTimeView.getTag();
        if (tag == null)
            return;
        long totalTime = (Long) tag;
        updateTimeText(currentTimeView, totalTime + seconds);
    }

    private void updateProgress(long currentTime, long totalTime, int bufferedPercentage) {
        updateTimeText(totalTimeView, totalTime);
        updateTimeText(currentTimeView, currentTime);

        // Computes the percentage, for example 90 of 360 gives 25. A total of zero or less keeps
        // the bar at 0 to avoid dividing by zero.
        if (totalTime > 0)
            seekBar.setProgress((int)(currentTime * 100 / totalTime));
        else
            seekBar.setProgress(0);
        seekBar.setSecondaryProgress(bufferedPercentage);
    }

    /**
     * Treats time as whole seconds. Values of zero or below show "--:--" and leave the tag with
     * its previous value.
     */
    private void updateTimeText(TextView timeView, long time) {
        if (time <= 0) {
            timeView.setText("--:--");
            return;
        }

        // For 3725 this gives seconds 5, minutes 125 / 60 = 2 and hours 1, shown as "01:02:05".
        // For 125 the hours are 0, so it shows "02:05".
        int seconds = (int)(time % 60);
        int minutes = (int)(time % 3600) / 60;
        int hours = (int)(time / 3600);

        if (hours <= 0)
            timeView.setText(String.format(Locale.US,"%02d:%02d", minutes, seconds));
        else
            timeView.setText(String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds));

        // The tag stores the raw seconds so seekBy and updateTimeFromSeek can do arithmetic
        // without parsing the text.
        timeView.setTag(Long.valueOf(time));
    }

    /**
     * Each branch sets the play/pause tag to the state, which onMiniPlayerAction later reads to
     * decide the action.
     */
    private void applyPlaybackState(int state) {
        // STOPPED, NONE and any other unlisted state fall to the default branch. PAUSED leaves the
        // description and polling as they were.
        switch (state) {
            case PlaybackStateCompat.STATE_BUFFERING:
                // An indeterminate spinner is shown while buffering; stop stays enabled so the
                // user can cancel the load.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                descriptionView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
                descriptionView.setText(playPending?R.string.podcast_buffering:R.string.status_playing);
                playPauseButton.setEnabled(false);
                playPauseButton.setImageResource(R.drawable.ic_play_grey);
                playPauseButton.setTag(state);
                stopButton.setEnabled(true);
                stopButton.setImageResource(R.drawable.ic_stop_red);
                // Polling is paused while buffering and resumes when PLAYING arrives.
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                progressBar.setVisibility(View.INVISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.drawable.ic_play_white);
                playPauseButton.setTag(state);
                stopButton.setEnabled(true);
                stopButton.setImageResource(R.drawable.ic_stop_red);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                controlsLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // After the first PLAYING, later buffering shows the playing status instead of the
                // buffering text.
                playPending = false;
                descriptionView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
                descriptionView.setText(podcast.getDescription());
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.drawable.ic_pause_white);
                playPauseButton.setTag(state);
                stopButton.setEnabled(true);
                stopButton.setImageResource(R.drawable.ic_stop_red);
                // Stopping before starting leaves a single pending runnable even when PLAYING is
                // reported more than once.
                stopProgressUpdates();
                startProgressUpdates();
                // Math.random() returns a value in [0, 1), so the rating prompt is requested on
                // roughly 80% of transitions into PLAYING, not only the first.
                if (Math.random() > 0.2)
                    showRatingDialog();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                // A determinate bar that is visible but not moving marks the error; controls are
                // hidden and stop is disabled since nothing is playing.
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.INVISIBLE);
                descriptionView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
                descriptionView.setText(R.string.error_try_again);
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.drawable.ic_play_white);
                playPauseButton.setTag(state);
                stopButton.setEnabled(false);
                stopButton.setImageResource(R.drawable.ic_stop_gray);
                stopProgressUpdates();
                break;
            default:
                // The default branch also covers STOPPED, so the play button stays usable and stop
                // is greyed out.
                progressBar.setIndeterminate(false);
                descriptionView.setText(podcast.getDescription());
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.drawable.ic_play_white);
                playPauseButton.setTag(state);
                stopButton.setEnabled(false);
                stopButton.setImageResource(R.drawable.ic_stop_gray);
                stopProgressUpdates();
                break;
        }
    }

    // Callbacks /////
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // Every state reported by the session goes through applyPlaybackState, the only place
            // the controls are updated.
            int state = playbackState.getState();
            Logger.debug(TAG, "controllerCallback#onPlaybackStateChanged() - " + state);
            applyPlaybackState(state);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            Logger.debug(TAG, "controllerCallback#onExtrasChanged()");

            // The branches form an ordered chain, so only the first matching key in a bundle is
            // handled; a bundle with both a timer key and progress keys updates only the timer.
            if (extras.containsKey("com.telvatro.radiolite.alarm-status")) {
                long countdown = extras.getLong("com.telvatro.radiolite.alarm-status");
                updateSleepTimer(countdown);

            } else if (extras.containsKey("com.telvatro.radiolite.player-timeout")) {
                String timeoutKey = extras.getString("com.telvatro.radiolite.player-timeout");
                showPlayerError(timeoutKey);

            } else if (extras.containsKey("com.telvatro.radiolite.cast-session")) {
                // A false value clears the device info and enables the cast button again.
                boolean castSession = extras.getBoolean("com.telvatro.radiolite.cast-session");
                if (castSession) {
                    String castDeviceName = extras.getString("com.telvatro.radiolite.cast-device-name");
                    updateCastInfo(true, castDeviceName);
                } else {
                    updateCastInfo(false, null);
                }
            } else if (extras.containsKey("com.telvatro.radiolite.current_stream_time") ||
                       extras.containsKey("com.telvatro.radiolite.stream_casting")) {
                // The stream_casting key alone is enough to enter this branch; Bundle getters
                // return 0 for missing keys, so absent times show as "--:--" and the bar as empty.
                long currentTime = extras.getLong("com.telvatro.radiolite.current_stream_time");
                long totalTime = extras.getLong("com.telvatro.radiolite.total_time_from_play");
                int bufferedPercentage = extras.getInt("com.telvatro.radiolite.buffered_percentage");
                updateProgress(currentTime, totalTime, bufferedPercentage);

            } else if (extras.getBoolean("com.telvatro.radiolite.STATION_CHANGED", false)) {
              // A station change from the service reloads the podcast and its buttons from
              // PlaybackController.
              loadPodcast();
            }
        }

        // Applies the normal error state first, then replaces its generic message with a
        // cast-specific one for the two cast error codes.
        private void showPlayerError(String errorCode) {
            applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
            if ("PLAYER_ERROR_CAST".equals(errorCode) || "PLAYER_ERROR_TIMEOUT_CAST".equals(errorCode)) {
              descriptionView.setText(R.string.error_try_again_with_cast);
            }
        }
    };

    private final MediaBrowserCompat.ConnectionCallback browserCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaSessionCompat.Token token =
                    mediaBrowser.getSessionToken();
            try {
                MediaControllerCompat mediaController =
                        new MediaControllerCompat(Mp3PlayerActivity.this, token);
                // Registering the controller with the activity is what lets the static
                // getMediaController calls elsewhere return it; before that they yield null, which
                // is why the stop button checks for it.
                MediaControllerCompat.setMediaController(Mp3PlayerActivity.this, mediaController);
                mediaController.registerCallback(controllerCallback);

                // notify the service that a controller has registered
                mediaController.getTransportControls().sendCustomAction("com.telvatro.radiolite.media-registered", null);
                // Re-checks the stream URL because loadPodcast may have run after an earlier state
                // was applied; an empty URL overrides whatever the session reports.
                if (TextUtils.isEmpty(podcast.getStreamURL())) {
                    applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
                } else {
                    // Syncs the views with the session's current state, which may already be
                    // playing or paused, and starts polling for progress.
                    applyPlaybackState(mediaController.getPlaybackState().getState());
                    stopProgressUpdates();
                    startProgressUpdates();
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex.getMessage());
            }
        }
    };

    /**
     * Listener callback from PlayerAdView: hides the overlaid name and the artwork, then starts a
     * delayed transition on the container.
     */
    @Override public void hideNameViews() {
        overrideTitleView.setVisibility(View.GONE);
        artwork.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.container));
    }
}
