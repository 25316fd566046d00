/*
 * Plays podcasts, radio records and stations through a single ExoPlayer that is rebuilt for each
 * new item. play() requests audio focus, registers a receiver for noisy audio output, and then
 * startPlayback picks the data source, media source, buffering and repeat mode from the item's
 * type and URL. The nested listener turns player states into PlaybackCallback calls and retries a
 * source error once using streamFlag. Pause, stop and track end start a 150-second clear-out
 * timer, which releases the player unless playback becomes ready and playing before it fires.
 * Audio focus changes pause, duck or resume playback through resumeOnFocus, and the methods share
 * player, nowPlaying, useCache, streamFlag and playStartTime.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Station;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.radio.util.Logger;
import app.radio.util.NetworkUtils;
import app.radio.util.NotificationFactory;

public class PlaybackController implements PlaybackControls, AudioManager.OnAudioFocusChangeListener {

    private static final String LOG_TAG = "l";

    private ExoPlayer player;
    private PlayerListener listener;
    private final Context context;
    private final PlaybackCallback callback;
    private Handler handler;
    private Playable nowPlaying;
    private AudioFocusRequest focusRequest;
    /**
     * Three states: null means retry is not armed for the current item, true means the next source
     * error is retried once, and false means a retry is pending; play() clears it to null when a
     * different item is requested.
     */
    private Boolean streamFlag;
    /**
     * Set only by markResumeOnFocus when focus is lost while ready and playing; consumed on focus
     * gain and cleared by resetPlayer.
     */
    private boolean resumeOnFocus;
    /**
     * Wall-clock milliseconds when the item first became ready and playing; 0 means not started
     * and is used for a station's elapsed time in getPlaybackStats.
     */
    private long playStartTime;
    /**
     * Set before the register or unregister attempt, so a failed registration still counts as
     * registered and is not retried.
     */
    private boolean noisyReceiverRegistered;
    /**
     * True only for a podcast whose disable-cache value is empty, so every cast of nowPlaying to
     * Podcast guarded by this flag holds.
     */
    private boolean useCache;

    /**
     * Fired by startClearOutTimer; reports idle only if the player is still ready, as after a
     * pause, then releases it, and resetPlayer's cancelClearOut returns early because the handler
     * is already null.
     */
    private final Runnable clearOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(LOG_TAG, "mClearOutRunnable - called");
            handler = null;

            if (player != null) {
                if (player.getPlaybackState() == Player.STATE_READY) {
                    callback.onIdle();
                }

                resetPlayer();
            }
        }
    };

    /**
     * No player exists until play() is called; every method that touches the player checks for
     * null first.
     */
    public PlaybackController(Context context, PlaybackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Idempotent: a second call while the flag is set does nothing.
     */
    private void registerNoisyReceiver() {
        if (noisyReceiverRegistered) {
            return;
        }

        noisyReceiverRegistered = true;

        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        try {
            context.registerReceiver(noisyReceiver, filter);
        } catch (Exception e) {
            Logger.logException(LOG_TAG, "NoisyReceiver", e);
        }
    }

    /**
     * Also abandons audio focus: the cached request on API 26 and later, otherwise the legacy
     * listener-based focus.
     */
    private void unregisterNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            return;
        }

        noisyReceiverRegistered = false;

        try {
            context.unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            Logger.logException(LOG_TAG, "unregisterReceiver(mNoisyReceiver)", e);
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (focusRequest != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Always releases any previous player and builds a new one, so each call starts from a fresh
     * player and listener.
     */
    private void startPlayback(Playable playable) {
        if (player != null) {
            player.removeListener(listener);
            player.stop();
            player.release();
            player = null;
        }

        boolean isPodcast = playable instanceof Podcast;
        // Reset first so a station or record never inherits caching from a previous podcast.
        useCache = false;

        // A non-null URI means the audio comes from a local file rather than a stream
        URI playbackUri = null;

        String streamURL = "";

        if (isPodcast) {
            Podcast podcastInfo = (Podcast) playable;

            // A null result leaves the podcast to be streamed from its stream URL below.
            playbackUri = DataCleaner.getLocalFileUri(context, podcastInfo);

            streamURL = podcastInfo.getStreamURL();

            // TextUtils.isEmpty is true for both null and "", so either value enables caching.
            useCache = TextUtils.isEmpty(podcastInfo.getDisableCache());

        } else if (playable instanceof RadioRecord) {
            // A record always plays from its local file, so its empty streamURL is never used.
            playbackUri = ((RadioRecord) playable).getLocalFile().toURI();

        } else {
            // Any other Playable is cast to Station; a type that is none of the three would throw
            // ClassCastException here.
            Station stationInfo = (Station) playable;

            streamURL = stationInfo.getStreamURL();
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        // Create the core player
        if (playbackUri == null && isPodcast) {
            // Streamed podcasts buffer up to one hour (min and max 3,600,000 ms), start after 5000
            // ms of data and restart after a rebuffer at 2500 ms, using 64 KiB allocations trimmed
            // on reset.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 64 * 1024))
                    .setBufferDurationsMs(60 * 60 * 1000, 60 * 60 * 1000, 5000, 2500)
                    .build();

            player = new ExoPlayer.Builder(context).setLoadControl(loadControl).build();
        } else {
            player = new ExoPlayer.Builder(context).build();
        }

        listener = new PlayerListener();
        player.addListener(listener);

        // Connect, read and write each time out after 10 seconds.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        OkHttpClient okClient = okBuilder.build();
        OkHttpDataSource.Factory dsFactory = new OkHttpDataSource.Factory(okClient);
        dsFactory.setUserAgent(NetworkUtils.getUserAgent(context, playable));
        // The bandwidth meter observes every transfer made through this factory.
        dsFactory.setTransferListener(bandwidthMeter);

        DataSource.Factory mediaSourceFactory;

        // Streamed podcasts that allow caching go through the caching factory
        if (playbackUri == null && useCache) {
            // The Podcast cast holds because useCache is only ever true for a Podcast.
            mediaSourceFactory = new CachedMediaSourceFactory(context, bandwidthMeter, dsFactory, (Podcast) playable);
        } else {
            mediaSourceFactory = new DefaultDataSource.Factory(context, dsFactory).setTransferListener(bandwidthMeter);
        }


        com.google.android.exoplayer2.audio.AudioAttributes audioAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();

        // false stops ExoPlayer from managing focus itself; this class requests and handles focus
        // through AudioManager.
        player.setAudioAttributes(audioAttributes, false);

        final MediaSource mediaSource;

        // Local files play once with no looping.
        if (playbackUri != null) {
            mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(new MediaItem.Builder().setUri(playbackUri.toString()).build());

            player.setRepeatMode(Player.REPEAT_MODE_OFF);

        } else if (streamURL.contains(".m3u8")) {
            if (streamFlag == null) {
                streamFlag = true;
            }

            // The load error policy raises the minimum retry count for failed loads to 200.
            mediaSource = new HlsMediaSource.Factory(mediaSourceFactory)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(200))
                    .createMediaSource(new MediaItem.Builder().setUri(streamURL).setMimeType("application/x-mpegURL").build());

            player.setRepeatMode(Player.REPEAT_MODE_ONE);

        } else {
            // Progressive podcast streams leave the flag null, so their source errors are reported
            // rather than retried.
            if (!isPodcast && streamFlag == null) {
                streamFlag = true;
            }

            mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(new MediaItem.Builder().setUri(streamURL).build());

            // Podcasts play once; a station loops so an ended stream restarts.
            if (isPodcast) {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);

            } else {
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            }
        }

        // For a podcast with a saved position, for example 90 seconds, the seek to 90,000 ms comes
        // first and setMediaSource with resetPosition false keeps it.
        if (useCache) {
            if (PodcastManager.getInstance().getSavedPosition(context, (Podcast) playable) > 0) {
                player.seekTo(((Podcast) playable).getResumePositionInSec() * 1000L);
                player.setMediaSource(mediaSource, false);

            } else {
                player.setMediaSource(mediaSource);
            }
        } else {
            player.setMediaSource(mediaSource);
        }

        // Preparing with play-when-ready set starts playback as soon as enough data is buffered.
        player.prepare();

        player.setVolume(1.0f);

        player.setPlayWhenReady(true);

        // The start time is set on the first ready-and-playing state, not here, so buffering time
        // is not counted.
        playStartTime = 0;
    }

    /**
     * Identity comparison: the same item only counts when it is the very same object and the
     * player is ready, paused or playing.
     */
    private boolean isSameItemPlaying(Playable playable) {
        return (player != null) && (player.getPlaybackState() == Player.STATE_READY) && (playable == nowPlaying);
    }

    private class PlayerListener implements Player.Listener {
        @Override
        public void onPlayerStateChanged(boolean bPlayWhenReady, int playbackState) {
            Logger.debug(LOG_TAG, "onPlayerStateChanged: playbackState=" + playbackState + " playWhenReady=" + bPlayWhenReady);

            switch (playbackState) {
                // Idle also follows player.stop(), so onStop results in an onIdle callback.
                case Player.STATE_IDLE:
                    playStartTime = 0;

                    callback.onIdle();

                    break;

                case Player.STATE_BUFFERING:
                    callback.onBuffering();

                    break;

                case Player.STATE_READY:
                    if (bPlayWhenReady) {
                        // Cancelling here stops a paused-then-resumed player from being released
                        // by a pending clear-out.
                        cancelClearOut();

                        // Only the first ready-and-playing state records the time, so later
                        // rebuffers do not reset the elapsed time.
                        if (playStartTime == 0) {
                            playStartTime = System.currentTimeMillis();
                        }

                        // A successful start after a retry re-arms one more retry for a later
                        // error.
                        if ((streamFlag != null) && !streamFlag) {
                            streamFlag = true;
                        }

                        callback.onPlaying();
                    } else {
                        callback.onPaused();
                    }

                    break;

                // The stored resume position is reset to 0, the receiver and focus are released
                // and the clear-out timer is started before the callbacks.
                case Player.STATE_ENDED:
                    saveResumePosition();

                    unregisterNoisyReceiver();
                    startClearOutTimer();

                    callback.onTrackEnded(nowPlaying);

                    playStartTime = 0;
                    callback.onIdle();

                    break;

                default:
                    break;
            }
        }

        /**
         * Maps the error type to a message and a recoverable flag, then either schedules one
         * replay or reports the error; in both cases the player is released at the end.
         */
        private void handlePlayerError(ExoPlaybackException playerException) {
            String errorString;
            boolean recoverable;

            // Only a source error can be retried; renderer, unexpected and unknown types
            // are always reported.
            switch (playerException.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    Logger.error(LOG_TAG, "onPlayerError: TYPE_SOURCE");

                    errorString = playerException.getSourceException().getMessage();
                    recoverable = true;

                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    callback.onRenderError();

                    Logger.error(LOG_TAG, "onPlayerError: TYPE_RENDERER");

                    errorString = playerException.getRendererException().getMessage();
                    recoverable = false;

                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    Logger.error(LOG_TAG, "onPlayerError: TYPE_UNEXPECTED");

                    errorString = playerException.getUnexpectedException().getMessage();
                    recoverable = false;

                    break;

                default:
                    errorString = "Unknown: " + playerException;
                    recoverable = false;

                    break;
            }

            Logger.error(LOG_TAG, "onPlayerError: what=" + errorString);

            playStartTime = 0;

            // Retry a source error once; the flag is set again when playback becomes ready
            if ((streamFlag != null) && streamFlag && recoverable) {
                streamFlag = false;
                // new Handler() posts to the calling thread's Looper; the replay runs after
                // resetPlayer below has already released this player, so play() builds a new one.
                new Handler().postDelayed(() -> replayCurrent(), 500);

                Logger.error(LOG_TAG, "onPlayerError: restarting the player");
            } else {
                callback.onError("PLAYER_ERROR_LOCAL", "ExoPlayer onPlayerError: what=" + errorString);
            }

            resetPlayer();
        }

        /**
         * Replays through play(), which requests focus again and rebuilds the player because it is
         * null by then.
         */
        private void replayCurrent() {
            play(nowPlaying);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Errors that are not ExoPlaybackException are ignored.
            if (error instanceof ExoPlaybackException) {
                handlePlayerError((ExoPlaybackException) error);
            }
        }
    }

    /**
     * A noisy-audio broadcast goes through onStop, which stops the player and drops the receiver
     * and focus.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(LOG_TAG, "mNoisyReceiver - onReceive so stopping");
            PlaybackController.this.onStop();
        }
    };

    /**
     * Any failure, including a missing service, counts as no active call, so focus gain may resume
     * playback.
     */
    private boolean isPhoneCallActive() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        } catch (Exception e) {
            Logger.logException(LOG_TAG, "isPhoneCallActive", e);

            return false;
        }
    }

    /**
     * Called only when a track ends, so the next play of a cached podcast starts from the
     * beginning.
     */
    private void saveResumePosition() {
        if (player == null) {
            return;
        }

        // Reset the stored position once the podcast has ended
        if ((nowPlaying != null) && useCache) {
            Podcast thePodcast = (Podcast) nowPlaying;

            thePodcast.setResumePositionInSec(0);

            callback.persistPodcastPosition(thePodcast);
        }
    }

    /**
     * Only ever sets the flag to true; a paused or buffering player leaves it unchanged.
     */
    private void markResumeOnFocus() {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() == Player.STATE_READY) {
            if (player.getPlayWhenReady()) {
                resumeOnFocus = true;
            }
        }
    }

    /**
     * On API 26 and later the cached request from buildAudioFocusRequest is used; otherwise this
     * object is the listener. Any result other than granted means the request failed.
     */
    private boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(buildAudioFocusRequest());
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Only acts on a ready player: jumps to the item's default position and unpauses if needed.
     */
    public void restartPlayback() {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() != Player.STATE_READY) {
            return;
        }

        player.seekToDefaultPosition();

        if (!player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Takes an ExoPlayer volume factor, e.g. 0.2f when ducking and 1.0f to restore; it is ignored
     * unless the player is ready.
     */
    public void setVolume(float percent) {
        if ((player != null) && (player.getPlaybackState() == Player.STATE_READY)) {
            player.setVolume(percent);
        }
    }

    @Override
    public long getPosition() {
        if ((player != null) && (player.getPlaybackState() == Player.STATE_READY)) {
            return player.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public void release() {
        playStartTime = 0;

        if (player != null) {
            resetPlayer();
        }
    }

    @Override
    public Bundle getPlaybackStats() {
        Bundle stats = new Bundle();

        if (player == null) {
            return stats;
        }

        if (nowPlaying instanceof Podcast) {
            stats.putLong("com.telvatro.radiolite.current_stream_time", player.getCurrentPosition() / 1000);
            stats.putLong("com.telvatro.radiolite.total_time_from_play", player.getDuration() / 1000);
            stats.putInt("com.telvatro.radiolite.buffered_percentage", player.getBufferedPercentage());

        } else {
            stats.putInt("com.telvatro.radiolite.current_stream_time", (int) (player.getCurrentPosition() / 1000));
            // Zero until playback has become ready; the division comes before the int cast.
            stats.putInt("com.telvatro.radiolite.total_time_from_play", playStartTime == 0 ? 0 : (int) ((System.currentTimeMillis() - playStartTime) / 1000));
        }

        return stats;
    }

    @Override
    public void seekToPercent(long percent) {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() != Player.STATE_READY) {
            return;
        }

        // Example: a duration of 1,800,000 ms at 25 percent gives 450,000 ms, and a cached podcast
        // records 450 s in memory without persisting it.
        long position = (player.getDuration() * percent) / 100L;

        if (useCache) {
            ((Podcast) nowPlaying).setResumePositionInSec((int) (position / 1000));
        }

        player.seekTo(position);
        player.setPlayWhenReady(true);
    }

    @Override
    public synchronized void play(Playable item) {
        if (!requestAudioFocus()) {
            callback.onIdle();
            return;
        }

        // Stop playback when the audio output becomes noisy (e.g. headphones unplugged)
        registerNoisyReceiver();

        // The same item already ready is unpaused, or just reported as playing again.
        if (isSameItemPlaying(item)) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            } else {
                callback.onPlaying();
            }

            return; // Nothing to do
        }

        // A new item clears the retry state; a replay of the same item keeps it.
        if (nowPlaying != item) {
            streamFlag = null;
        }

        startPlayback(item);
        // nowPlaying is set only after the new player has been built.
        nowPlaying = item;
    }

    @Override
    public void resume() {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() != Player.STATE_READY) {
            unregisterNoisyReceiver();

            player.stop();

            return;
        }

        if (!player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }

        // Restore the volume after ducking
        player.setVolume(1f);
    }

    @Override
    public void saveCurrentPosition() {
        if (player == null) {
            return;
        }

        if (nowPlaying != null && useCache) {
            int currentPosition = getCurrentPositionSeconds();

            if (currentPosition < 1) {
                return;
            }

            Podcast podcast = (Podcast) nowPlaying;

            podcast.setResumePositionInSec(currentPosition);

            callback.persistPodcastPosition(podcast);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null
                && player.getPlaybackState() == Player.STATE_READY
                && player.getPlayWhenReady();
    }

    /**
     * Truncated to whole seconds; 0 when there is no player or it is not ready.
     */
    public int getCurrentPositionSeconds() {
        if (player == null ||
                player.getPlaybackState() != Player.STATE_READY) {
            return 0;
        }

        return (int) (player.getCurrentPosition() / 1000);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                if (NotificationFactory.isPauseOnDuckEnabled(context)) {
                    // Pause instead of lowering the volume
                    markResumeOnFocus();
                    onPause();
                } else {
                    // Lowers the volume to 20 percent; focus gain restores it to full.
                    setVolume(0.2f);
                }

                Logger.debug(LOG_TAG, "onAudioFocusChange - AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                markResumeOnFocus();
                onPause();

                Logger.debug(LOG_TAG, "onAudioFocusChange - AUDIOFOCUS_LOSS_TRANSIENT");

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                markResumeOnFocus();
                onPause();

                Logger.debug(LOG_TAG, "onAudioFocusChange - AUDIOFOCUS_LOSS");

                break;

            case AudioManager.AUDIOFOCUS_GAIN:

                Logger.debug(LOG_TAG, "onAudioFocusChange - AUDIOFOCUS_GAIN");

                // Resumes only if focus loss paused active playback and no call is off-hook;
                // during a call the flag stays set so a later gain can resume.
                if (!isPhoneCallActive() && resumeOnFocus) {
                    resumeOnFocus = false;
                    resume();
                } else {
                    setVolume(1.0f);
                }

                break;
        }
    }

    @Override
    public void onPause() {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() == Player.STATE_READY) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                startClearOutTimer();
            }
        }
    }

    @Override
    public void onStop() {
        playStartTime = 0;

        if (player == null) {
            return;
        }

        player.stop();

        unregisterNoisyReceiver();

        startClearOutTimer();
    }

    @Override
    public void seekBy(int seconds) {
        if (player == null) {
            return;
        }

        if (player.getPlaybackState() != Player.STATE_READY) {
            return;
        }

        // Relative seek: seconds is a signed number of seconds added to the current position.
        long position = player.getContentPosition() + (seconds * 1000);

        if (useCache) {
            ((Podcast) nowPlaying).setResumePositionInSec((int) (position / 1000));
        }

        player.seekTo(position);
        player.setPlayWhenReady(true);
    }

    /**
     * Removing any pending run first means at most one clear-out is queued, and a new call
     * restarts the full 150,000 ms (2.5 minute) delay.
     */
    private void startClearOutTimer() {
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(clearOutRunnable);
        }

        // Release the player if it is still not playing after this period
        handler.postDelayed(clearOutRunnable, 150000L);
    }

    /**
     * Nulling the handler makes the next startClearOutTimer create a new one.
     */
    private void cancelClearOut() {
        if (handler == null) {
            return;
        }

        handler.removeCallbacks(clearOutRunnable);
        handler = null;
    }

    /**
     * Requires a non-null player; every caller either checks for one or runs from this player's
     * own listener.
     */
    private void resetPlayer() {
        resumeOnFocus = false;

        unregisterNoisyReceiver();
        cancelClearOut();

        player.removeListener(listener);
        player.release();
        player = null;
        listener = null;
    }

    /**
     * Built once and cached, which lets unregisterNoisyReceiver abandon the same request; it is
     * only called on API 26 and later.
     */
    private AudioFocusRequest buildAudioFocusRequest() {
        if (focusRequest != null) {
            return focusRequest;
        }

        AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(aa)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(this)
                .build();

        return focusRequest;
    }
}
