/*
 * Shows the current station from PlaybackController and controls the radio service through a
 * MediaBrowserCompat connection opened in onStart and closed in onStop. Once connected, the media
 * controller callback turns playback states and extras into UI changes through applyPlaybackState.
 * That method also stores the shown state as each button's tag, so the click handlers know which
 * command to send. The station field is set only by refreshStation and is read by the favorite,
 * record and description code. A rewarded-ad countdown refreshes every minute through timerHandler
 * and refreshRunnable, and the destroyed flag stops the delayed ad-view setup once the screen is
 * gone or its container has been taken over.
 */
package com.telvatro.radiolite.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.ActivityHelper;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.RewardedAdManager;
import com.telvatro.radiolite.managers.SettingsManager;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RadioService;

import app.ui.BatteryWarningDialog;
import app.ui.RadioOptionsFragment;
import app.ui.RecordStationFragment;

import playback.DataCleaner;

import app.radio.util.AnalyticsLogger;
import app.radio.util.Logger;
import app.radio.util.NetworkUtils;
import app.radio.util.PowerUtils;

import com.telvatro.radiolite.views.CastPopup;
import com.telvatro.radiolite.views.PlayerAdView;

/**
 * Screen that lets the user play/pause a station and add it to favorites.
 */
public class RadioPlayerActivity extends BaseActivity implements RecordStationFragment.RecordingListener,
		PlayerAdView.Listener {

	private static final String TAG = "RadioPlayerActivity";

	private ImageView stationImage;
	private TextView nameLabel;
	private TextView titleView;
	private TextView descriptionView;
	private ImageButton playButton;
	private ImageButton stopButton;
	private ProgressBar progressBar;
	private TextView timeView;
	private TextView goLiveView;
	private ImageButton favoriteButton;
	private LinearLayout castLayout;
	private ImageButton optionsButton;
	private TextView countdownView;
	private LinearLayout countdownLayout;
	/**
	 * Created by the first buffering animation and reused after that; it is cancelled before each
	 * restart and ended when buffering stops.
	 */
	private ValueAnimator colorAnimator;
	/**
	 * Set in onDestroy and in showPlayerContainer; the delayed resetContentView posted in onCreate
	 * checks it before touching any views.
	 */
	private boolean destroyed;
	/**
	 * Marks that the battery-optimization flow was entered, so onResume re-checks the exemption
	 * when the user comes back.
	 */
	private boolean batteryWarningPending;
	/**
	 * Non-null only while the menu shows the battery warning item; showBatteryWarningIfNeeded does
	 * nothing while it is null.
	 */
	private MenuItem batteryMenuItem;
	private MediaBrowserCompat mediaBrowser;
	/**
	 * The last station shown by refreshStation; onStart compares it by reference with the
	 * controller's current playable to notice a change made while the screen was stopped.
	 */
	private Station station;
	/**
	 * Created by updateCountdown while a reward is running and set back to null when the countdown
	 * ends or the screen is destroyed; onStop only removes the pending runnable, so onStart can
	 * post it again.
	 */
	private Handler timerHandler;

	/**
	 * Runs while the countdown is visible; updateCountdown reschedules it each minute, and when
	 * that call reports the reward has ended, the ad view is rebuilt. Any exception thrown here is
	 * ignored.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (countdownLayout.getVisibility() == View.VISIBLE) {
					if (updateCountdown()) {
						resetContentView();
					}
				}
			} catch (Exception ignored) {
			}
		}
	};

	/**
	 * Only the first matching key of each extras bundle is handled, in the order checked below, so
	 * a bundle carrying both a stream time and a cast flag updates only the cast state.
	 */
	private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
		@Override
		public void onExtrasChanged(Bundle extras) {
			Logger.debug(TAG, "controllerCallback#onExtrasChanged()");
			if (extras.containsKey("com.telvatro.radiolite.alarm-status")) {
				updateSleepTimerDark(extras.getLong("com.telvatro.radiolite.alarm-status"));
			} else if (extras.containsKey("com.telvatro.radiolite.player-timeout")) {
				onPlayerError(extras.getString("com.telvatro.radiolite.player-timeout"));
			} else if (extras.containsKey("com.telvatro.radiolite.cast-session")) {
				if (extras.getBoolean("com.telvatro.radiolite.cast-session")) {
					setCastingState(true, extras.getString("com.telvatro.radiolite.cast-device-name"));
				} else {
					setCastingState(false, null);
				}
			} else if (extras.containsKey("com.telvatro.radiolite.current_stream_time")) {
				// A missing total reads as 0, which makes the difference negative, so the bar
				// shows full and the label turns yellow.
				updateStreamProgress(
						extras.getInt("com.telvatro.radiolite.current_stream_time"),
						extras.getInt("com.telvatro.radiolite.total_time_from_play")
				);
			} else if (extras.containsKey("com.telvatro.radiolite.stream_casting")) {
				// Casting shows a full, determinate bar and leaves the time label alone.
				progressBar.setIndeterminate(false);
				progressBar.setProgress(100);
			} else if (extras.getBoolean("com.telvatro.radiolite.STATION_CHANGED", false)) {
				refreshStation();
			}
		}

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			Logger.debug(TAG, "controllerCallback#onPlaybackStateChanged() - " + state.getState());
			applyPlaybackState(state.getState());
		}
	};

	private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
		@Override
		public void onConnected() {
			// The controller is set on the activity before any state is applied, because the
			// PLAYING case of applyPlaybackState and the button handlers fetch it with
			// getMediaController.
			MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
			try {
				MediaControllerCompat mediaController = new MediaControllerCompat(
						RadioPlayerActivity.this, token);
				MediaControllerCompat.setMediaController(RadioPlayerActivity.this, mediaController);
				mediaController.registerCallback(controllerCallback);
				mediaController.getTransportControls().sendCustomAction("com.telvatro.radiolite.media-registered", null);
				// A station with no stream URL shows the error state, whatever the service
				// reports.
				if (TextUtils.isEmpty(station.getStreamURL())) {
					applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
				} else {
					applyPlaybackState(mediaController.getPlaybackState().getState());
				}
			} catch (Exception e) {
				// Failures are only logged, so the screen keeps the state that refreshStation set.
				Logger.error(TAG, e.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_player);
		getSupportActionBar().setTitle(R.string.title_screen_player);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mediaBrowser = new MediaBrowserCompat(this,
				new ComponentName(this, RadioService.class), connectionCallback, null);

		// Views are bound before refreshStation, which writes to them and may call finish when
		// there is no current station.
		bindPlayerViews();

		refreshStation();

		optionsButton = (findViewById(R.id.options_button));
		optionsButton.setOnClickListener(this::showCastPopup);

		// After 3 seconds the ad view is put into the player container, unless the screen was
		// destroyed or showPlayerContainer took the container over first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					resetContentView();
				}
			}
		}, 3000);

		// No interstitial helper is created while a rewarded-ad period is active.
		if (!AdsManager.getInstance().isRewardedAdActive(this)) {
			interstitialHelper = new ActivityHelper(this);
		}

		initRewardedAds();
	}

	/**
	 * Pulses the go-live label between the title and accent colors, reversing every 1.2 seconds
	 * without end, while the stream is behind live. It returns early while the label is hidden, as
	 * during casting. The label text becomes the buffering string, which the go-live click handler
	 * checks to decide whether a jump to live is possible.
	 */
	private void startBufferingAnimation() {
		if (goLiveView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (colorAnimator == null) {
			colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
					ContextCompat.getColor(this, R.color.title),
					ContextCompat.getColor(this, R.color.accent_color));
			colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
			colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
			colorAnimator.setDuration(1200);
		} else {
			colorAnimator.cancel();
		}
		goLiveView.setText(R.string.buffering);
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				goLiveView.setTextColor((Integer) animator.getAnimatedValue());
			}
		});
		colorAnimator.start();
	}

	/**
	 * Ends the pulse and restores the label's normal color and tune-in text. It is also skipped
	 * while the label is hidden, so a hidden label keeps whatever text it had.
	 */
	private void stopBufferingAnimation() {
		if (goLiveView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (colorAnimator != null) {
			colorAnimator.end();
		}
		goLiveView.setTextColor(ContextCompat.getColor(this, R.color.go_live_text));
		goLiveView.setText(R.string.tune_in);
	}

	/**
	 * Handles the stop button from the state stored in its tag: playing pauses (the button shows a
	 * pause icon then), paused or buffering stops, and any other state does nothing.
	 */
	private void sendPlaybackCommand(int status) {
		AnalyticsLogger.logPlaybackCommand(this);
		switch (status) {
			case PlaybackStateCompat.STATE_PLAYING:
				// pause playback
				MediaControllerCompat.getMediaController(this).getTransportControls().pause();
				break;
			case PlaybackStateCompat.STATE_PAUSED:
			case PlaybackStateCompat.STATE_BUFFERING:
				// stop playback
				MediaControllerCompat.getMediaController(this).getTransportControls().stop();
				break;
			default:
				break;
		}
	}

	/**
	 * Called on each playing transition, but acts only when the battery menu item exists and the
	 * shared controller's skip flag is not yet set; setting the flag makes later calls return
	 * early. On the first run ever, the system exemption request opens and the preference is
	 * recorded; after that the warning dialog is shown instead. Either way, onResume re-checks the
	 * setting.
	 */
	private void showBatteryWarningIfNeeded() {
		if (batteryMenuItem == null || PlaybackController.getInstance().isSkipEnabled()) {
			return;
		}
		PlaybackController.getInstance().setSkipEnabled(true);
		batteryWarningPending = true;
		if (PreferenceHelper.getBooleanPref(this, "KEY_FIRST_IS_BATTERY_WARNING_SHOWN")) {
			BatteryWarningDialog.show(this, findViewById(R.id.main_content));
		} else {
			PreferenceHelper.putBooleanPref(this, "KEY_FIRST_IS_BATTERY_WARNING_SHOWN", true);
			PowerUtils.BatteryOptimizationChecker.requestIgnore(this);
		}
	}

	/**
	 * Returns true when the controller decides a dialog is due and it was shown; next and previous
	 * treat that as consuming the click.
	 */
	private boolean showOptionsDialog() {
		if (PlaybackController.getInstance().shouldShowNextDialog(this)) {
			RadioOptionsFragment fragment = RadioOptionsFragment.newInstance(false);
			fragment.show(getSupportFragmentManager(), RadioOptionsFragment.class.getSimpleName());
			return true;
		}
		return false;
	}

	/**
	 * The error state is applied first, so the cast-specific message replaces its generic text.
	 */
	private void onPlayerError(String error) {
		showPlayerError();
		if ("PLAYER_ERROR_CAST".equals(error)
				|| "PLAYER_ERROR_TIMEOUT_CAST".equals(error)) {
			descriptionView.setText(R.string.cast_error);
		}
	}

	private void showPlayerError() {
		applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
	}

	/**
	 * Changes the station without the controller notifying, redraws the screen in buffering state
	 * and starts playback. When a cast session is connected and the new station cannot be cast, a
	 * toast warns before playback starts.
	 */
	private void switchStation(Station station) {
		PlaybackController.getInstance().setCurrentPlayableQuietly(station);
		refreshStation();
		if (!NetworkUtils.isCastable(station) && isCastConnected()) {
			Toast.makeText(this, R.string.station_offline, Toast.LENGTH_LONG).show();
		}
		startPlayback();
	}

	/**
	 * Returns at once when player rewarded videos are disabled in settings, which leaves
	 * countdownView and countdownLayout null. If a reload is already pending, the countdown is
	 * shown for the current reward; otherwise the pending flag is set and an ad load starts. Both
	 * observers follow this activity's lifecycle.
	 */
	private void initRewardedAds() {
		if (!SettingsManager.getInstance().getSettings().isPlayerRewardedVideoEnabled()) {
			return;
		}
		countdownView = (findViewById(R.id.countdownText));
		countdownLayout = (findViewById(R.id.rewardedLayout));

		RewardedAdManager ad = RewardedAdManager.INSTANCE;
		if (ad.isReloadPending()) {
			updateCountdown();
		} else {
			ad.setReloadPending(true);
			ad.loadAd(getApplicationContext());
		}

		ad.getAdLoaded().observe(this, enabled -> onCountdownEnabledChanged((Boolean) enabled));
		ad.getRewardEarned().observe(this, access -> onAdStateChanged((Boolean) access));
		findViewById(R.id.videoRewardImage).setOnClickListener(this::showRewardedAd);
	}

	private void onCountdownEnabledChanged(Boolean enabled) {
		if (enabled) {
			updateCountdown();
		} else {
			hideCountdownLayout();
		}
	}

	private void onAdStateChanged(Boolean access) {
		// A screen stopped behind the ad gets only the false of its dismissal, so the running
		// reward is read as well.
		if (access || AdsManager.getInstance().isRewardedAdActive(this)) {
			// When access is granted, the interstitial helper is dropped and showPlayerContainer
			// removes the ad view.
			interstitialHelper = null;
			showPlayerContainer();
		}
	}

	private void hideCountdownLayout() {
		// INVISIBLE keeps the layout's space, so the views around it do not shift.
		findViewById(R.id.rewardedLayout).setVisibility(View.INVISIBLE);
	}

	private void showRewardedAd(View view) {
		RewardedAdManager.INSTANCE.showAd(this);
	}

	private void showCastPopup(View view) {
		new CastPopup(this, view);
	}

	private void bindPlayerViews() {
		stationImage = (findViewById(R.id.stationImage));
		nameLabel = (findViewById(R.id.name));
		titleView = (findViewById(R.id.title));
		descriptionView = (findViewById(R.id.desc));
		// A TextView has to be selected for its marquee to scroll.
		descriptionView.setSelected(true);
		castLayout = (findViewById(R.id.castLayout));
		playButton = (findViewById(R.id.playButton));
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the int playback state that applyPlaybackState last showed on this
				// button.
				onMiniPlayerAction((Integer) v.getTag());
			}
		});
		stopButton = (findViewById(R.id.stopButton));
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop is enabled while buffering, which refreshStation shows before the browser connects.
				if (MediaControllerCompat.getMediaController(RadioPlayerActivity.this) != null) {
					sendPlaybackCommand((Integer) v.getTag());
				}
			}
		});
		progressBar = (findViewById(R.id.streamProgress));
		timeView = (findViewById(R.id.streamTime));
		goLiveView = (findViewById(R.id.goLiveButton));
		goLiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label shows the buffering text only while the stream is behind live, so a
				// click at any other time does nothing.
				if (goLiveView.getText().toString().equals(getString(R.string.buffering))) {
					AnalyticsLogger.logGoLive(RadioPlayerActivity.this);
					MediaControllerCompat.getMediaController(RadioPlayerActivity.this).getTransportControls().sendCustomAction("com.telvatro.radiolite.stream_go_live", null);
				}
			}
		});

		findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showOptionsDialog()) {
					return;
				}
				AnalyticsLogger.logNextStation(RadioPlayerActivity.this);
				Station station = PlaybackController.getInstance().getNextStation(RadioPlayerActivity.this);
				switchStation(station);
			}
		});

		findViewById(R.id.prevButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showOptionsDialog()) {
					return;
				}
				AnalyticsLogger.logPreviousStation(RadioPlayerActivity.this);
				Station station = PlaybackController.getInstance().getPreviousStation(RadioPlayerActivity.this);
				switchStation(station);
			}
		});

		favoriteButton = (findViewById(R.id.favoriteButton));
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and toast show the state after the toggle, and the value saved is the
				// inverse of what was read here.
				boolean favorite = PlaylistManager.getInstance().isFavorite(v.getContext(), station);
				if (favorite) {
					// remove from favorites
					((ImageButton) v).setImageResource(R.drawable.ic_favorite_border);
					Toast.makeText(v.getContext(), R.string.station_removed_from_favorites, Toast.LENGTH_LONG).show();
				} else {
					// add to favorites
					((ImageButton) v).setImageResource(R.drawable.ic_favorite);
					Toast.makeText(v.getContext(), R.string.station_added_as_favorite, Toast.LENGTH_LONG).show();
				}

				AnalyticsLogger.logFavoriteToggle(RadioPlayerActivity.this);
				PlaylistManager.getInstance().setFavorite(v.getContext(), station, !favorite);

				// With more than one favorite, the options dialog may appear, subject to
				// shouldShowNextDialog.
				if (PlaylistManager.getInstance().getFavorites(v.getContext()).size() > 1) {
					showOptionsDialog();
				}
			}
		});
	}

	private void setCastingState(boolean enabled, String deviceName) {
		if (enabled) {
			// Hiding the go-live label also makes starting and stopping the buffering animation
			// return early until casting ends.
			goLiveView.setVisibility(View.INVISIBLE); // keep space
			timeView.setVisibility(View.INVISIBLE); // keep space
			castLayout.setVisibility(View.VISIBLE);
			optionsButton.setEnabled(false);
			optionsButton.setImageResource(R.drawable.ic_outline_settings_remote_24);
			((TextView) findViewById(R.id.castDeviceName)).setText(getString(R.string.chromecast_device, deviceName));
		} else {
			goLiveView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			castLayout.setVisibility(View.GONE);
			optionsButton.setEnabled(true);
			optionsButton.setImageResource(R.drawable.ic_nav_remote);
		}
	}

	private void showPlayerContainer() {
		// Makes the activity container visible for a fragment or reward, removes the ad view and
		// shows the station image again, since hideNameViews may have hidden it.
		destroyed = true; // keeps the delayed controls setup from running
		findViewById(R.id.activityContainer).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.playerContainer)).removeAllViews();
		stationImage.setVisibility(View.VISIBLE);
	}

	private void refreshStation() {
		Playable currentStation = PlaybackController.getInstance().getCurrentPlayable(this);
		// Any playable that is not a Station, null included, closes the screen.
		if (!(currentStation instanceof Station)) {
			finish();
			return;
		}
		station = (Station) currentStation;

		// load image
		Glide.with(this).load(NetworkUtils.getImageUrl(station))
				.apply(new RequestOptions().placeholder(R.drawable.gray_opaque)
						.diskCacheStrategy(DiskCacheStrategy.DATA))
				.into(stationImage);

		// set name
		if (!TextUtils.isEmpty(station.getOverrideImageURL())) {
			nameLabel.setVisibility(View.VISIBLE);
			nameLabel.setText(station.getName());
		} else {
			nameLabel.setVisibility(View.GONE);
		}

		// set title
		titleView.setText(station.getName());

		// set initial playback state
		if (TextUtils.isEmpty(station.getStreamURL())) {
			applyPlaybackState(PlaybackStateCompat.STATE_ERROR);
		} else {
			applyPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
		}

		// set favorite icon
		favoriteButton.setImageResource(PlaylistManager.getInstance().isFavorite(this, station) ?
				R.drawable.ic_favorite : R.drawable.ic_favorite_border);
	}

	/**
	 * Replaces whatever is in the player container with a new PlayerAdView whose listener is this
	 * activity, and returns when the layout has no such container.
	 */
	private void resetContentView() {
		LinearLayout playerContainer = findViewById(R.id.playerContainer);
		if (playerContainer == null) {
			return;
		}
		playerContainer.removeAllViews();
		playerContainer.addView(new PlayerAdView(this, this));
	}

	/**
	 * Returns true only on the call where the reward has run out while a timer was still active:
	 * it then shows the hint, cancels the timer and drops it. While time remains, it posts
	 * refreshRunnable for 60 seconds later and first removes any earlier post, so only one is
	 * queued. For example, a non-empty time reschedules and returns false; the next empty time
	 * returns true once, and further empty calls return false because timerHandler is then null.
	 */
	private boolean updateCountdown() {
		countdownLayout.setVisibility(View.VISIBLE);
		String time = AdsManager.getInstance().getRewardedAdRemainingMinutes(this);
		if (!TextUtils.isEmpty(time)) {
			if (timerHandler == null) {
				timerHandler = new Handler();
			} else {
				timerHandler.removeCallbacks(refreshRunnable);
			}
			timerHandler.postDelayed(refreshRunnable, 60_000);
			countdownView.setText(getString(R.string.ad_enabled_message, time));
		} else if (timerHandler != null) {
			countdownView.setText(getString(R.string.player_rewarded_hint));
			// cleanup
			timerHandler.removeCallbacks(refreshRunnable);
			timerHandler = null;
			return true;
		}
		return false;
	}

	private void showRecordFragment() {
		// Recording needs storage and a stream that is not HLS; URLs containing .m3u8 are refused
		// with a toast. The player container is taken over before the fragment is added to it.
		if (!DataCleaner.isRecordingAllowed()) {
			Toast.makeText(this, R.string.storage_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		if (station.getStreamURL().contains(".m3u8")) {
			Toast.makeText(this, R.string.on_demand_disabled_message, Toast.LENGTH_LONG).show();
			return;
		}
		showPlayerContainer();
		getSupportFragmentManager().beginTransaction().add(R.id.activityContainer,
						new RecordStationFragment(), RecordStationFragment.class.getSimpleName())
				.commit();
	}

	private void updateStreamProgress(int streamTime, int streamTimeTotal) {
		// Example: streamTime 30 and total 45 give a diff of 15, which is positive and over 10, so
		// the label turns gray, the go-live label pulses and the bar shows 0. With 40 and 45 the
		// diff is 5, so the label turns yellow, the pulse stops and the bar shows 100. A diff of
		// exactly 10 gives yellow with a bar of 0.
		int diff = streamTimeTotal - streamTime;
		if (streamTime > 0 && diff > 10) {
			timeView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
			startBufferingAnimation();
		} else {
			timeView.setTextColor(ContextCompat.getColor(this, R.color.yellow));
			stopBufferingAnimation();
		}
		progressBar.setIndeterminate(false);
		if (diff < 10) {
			progressBar.setProgress(100);
		} else {
			progressBar.setProgress(0);
		}
	}

	/**
	 * Each case sets the time color, the animation, the bar, the description and both buttons'
	 * icons and enabled state, and stores status as each button's tag for the click handlers.
	 */
	private void applyPlaybackState(int status) {
		switch (status) {
			case PlaybackStateCompat.STATE_PAUSED:
				timeView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				startBufferingAnimation();
				progressBar.setProgress(0);
				playButton.setEnabled(true);
				playButton.setImageResource(R.drawable.ic_play_arrow);
				playButton.setTag(status);
				stopButton.setEnabled(true);
				stopButton.setImageResource(R.drawable.ic_stop);
				stopButton.setTag(status);
				break;
			case PlaybackStateCompat.STATE_PLAYING:
				// While playing, the play button shows a stop icon and the stop button a pause
				// icon, and the tag-based handlers match that. This case needs a connected media
				// controller.
				progressBar.setIndeterminate(false);
				descriptionView.setText(station.getDescription());
				playButton.setEnabled(true);
				playButton.setImageResource(R.drawable.ic_stop);
				playButton.setTag(status);
				stopButton.setEnabled(true);
				stopButton.setImageResource(R.drawable.ic_pause);
				stopButton.setTag(status);
				MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction("com.telvatro.radiolite.stream-status", null);

				showBatteryWarningIfNeeded();
				// Roughly 80% of playing transitions call showRatingDialog.
				if (Math.random() > 0.2) {
					showRatingDialog();
				}
				break;
			case PlaybackStateCompat.STATE_BUFFERING:
				// Play is disabled while buffering, but stop stays enabled so a connection attempt
				// can be cancelled.
				timeView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				stopBufferingAnimation();
				progressBar.setIndeterminate(true);
				descriptionView.setTextColor(ContextCompat.getColor(this, R.color.stream_status_text));
				descriptionView.setText(R.string.connecting);
				playButton.setEnabled(false);
				playButton.setImageResource(R.drawable.ic_play_inactive);
				playButton.setTag(status);
				stopButton.setEnabled(true);
				stopButton.setImageResource(R.drawable.ic_stop);
				stopButton.setTag(status);
				break;
			case PlaybackStateCompat.STATE_ERROR:
				timeView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				stopBufferingAnimation();
				progressBar.setIndeterminate(false);
				progressBar.setProgress(0);
				descriptionView.setTextColor(ContextCompat.getColor(this, R.color.red));
				descriptionView.setText(R.string.stream_error);
				playButton.setEnabled(true);
				playButton.setImageResource(R.drawable.ic_play_arrow);
				playButton.setTag(status);
				stopButton.setEnabled(false);
				stopButton.setImageResource(R.drawable.ic_stop_inactive);
				stopButton.setTag(status);
				break;
			default:
				// Any other state, such as stopped or none, shows the description with play
				// enabled and stop disabled.
				timeView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				stopBufferingAnimation();
				progressBar.setIndeterminate(false);
				progressBar.setProgress(0);
				descriptionView.setText(station.getDescription());
				playButton.setEnabled(true);
				playButton.setImageResource(R.drawable.ic_play_arrow);
				playButton.setTag(status);
				stopButton.setEnabled(false);
				stopButton.setImageResource(R.drawable.ic_stop_inactive);
				stopButton.setTag(status);
				break;
		}
	}

	@Override
	protected void onMiniPlayerAction(int status) {
		AnalyticsLogger.logPlaybackControl(RadioPlayerActivity.this);
		// Buffering, when the play button is disabled, falls to the default case and does nothing.
		switch (status) {
			// Tags store the displayed state, so none, stopped or error means the button shows play.
			case PlaybackStateCompat.STATE_NONE:
			case PlaybackStateCompat.STATE_STOPPED:
			case PlaybackStateCompat.STATE_ERROR:
				// start playback
				MediaControllerCompat.getMediaController(RadioPlayerActivity.this).getTransportControls().play();
				break;
			case PlaybackStateCompat.STATE_PLAYING:
				// stop playback
				MediaControllerCompat.getMediaController(RadioPlayerActivity.this).getTransportControls().stop();
				break;
			case PlaybackStateCompat.STATE_PAUSED:
				// go to resume mode
				MediaControllerCompat.getMediaController(RadioPlayerActivity.this).getTransportControls().sendCustomAction("com.telvatro.radiolite.resume", null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBeforeOpenRecords() {
		// This screen finishes before the records are opened.
		finish();
	}

	@Override
	public void onBackPressed() {
		// With the record fragment open, back either warns while recording or closes the fragment;
		// only when the fragment is absent does the default back action run.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(RecordStationFragment.class.getSimpleName());
		if (fragment != null) {
			if (((RecordStationFragment) fragment).isRecording()) {
				Toast.makeText(this, R.string.stop_recording_first, Toast.LENGTH_LONG).show();
			} else {
				onCloseRecordingRequested();
			}
		} else {
			// default action
			super.onBackPressed();
		}
	}

	@Override
	public void hideNameViews() {
		nameLabel.setVisibility(View.GONE);
		stationImage.setVisibility(View.GONE);
		// The delayed transition is set on the inner content container that holds the name and
		// image.
		TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.contentInnerContainer));
	}

	@Override
	public void onCloseRecordingRequested() {
		// Removes the record fragment, hides its container and puts a fresh ad view back, because
		// showPlayerContainer cleared it.
		getSupportFragmentManager().beginTransaction()
				.remove(getSupportFragmentManager().findFragmentByTag(RecordStationFragment.class.getSimpleName())).commit();
		findViewById(R.id.activityContainer).setVisibility(View.GONE);
		resetContentView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The battery item is kept only while the app is not exempt from battery optimization, and
		// keeping it enables the warning on the first play.
		if (!PowerUtils.BatteryOptimizationChecker.isIgnoringOptimizations(this)) {
			batteryMenuItem = menu.findItem(R.id.menu_battery_warning);
			batteryMenuItem.setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		MenuItem item = menu.findItem(R.id.menu_sleepTimer);
		item.setIcon(R.drawable.ic_sleep_timer).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so refreshRunnable cannot fire on a destroyed screen.
		destroyed = true;
		if (timerHandler != null) {
			timerHandler.removeCallbacks(refreshRunnable);
			timerHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_record) {
			showRecordFragment();
			return true;
		} else if (item.getItemId() == R.id.menu_battery_warning) {
			// The pending flag makes onResume re-check the exemption when the settings screen
			// returns.
			batteryWarningPending = true;
			AnalyticsLogger.logEvent(this, "battery_optimize_from_menu");
			BatteryRestrictionsSettingsActivity.Companion.start(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (batteryWarningPending && batteryMenuItem != null) {
			batteryWarningPending = false;
			// Once the app is exempt, the item is hidden and dropped, which also stops
			// showBatteryWarningIfNeeded.
			if (PowerUtils.BatteryOptimizationChecker.isIgnoringOptimizations(this)) {
				batteryMenuItem.setVisible(false);
				batteryMenuItem = null;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A station change made elsewhere while the screen was stopped is picked up before
		// reconnecting.
		if (station != PlaybackController.getInstance().getCurrentPlayable(this)) {
			refreshStation();
		}
		if (timerHandler != null) {
			// Runs the countdown at once to catch up on time spent stopped; it then reschedules
			// itself.
			timerHandler.post(refreshRunnable);
		}
		mediaBrowser.connect();
	}

	@Override
	public void onStop() {
		// The callback is unregistered before disconnecting so no update reaches a stopped screen;
		// timerHandler is kept so onStart can resume the countdown.
		if (MediaControllerCompat.getMediaController(this) != null) {
			MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
		}
		if (timerHandler != null) {
			timerHandler.removeCallbacks(refreshRunnable);
		}
		mediaBrowser.disconnect();
		super.onStop();
	}


}
