/*
 * Shared base for screens that show the mini player, the options menu with cast and sleep-timer
 * items, and interstitial ads between playback actions. Playback commands, and the custom actions
 * that set or cancel the sleep timer, go through this activity's MediaControllerCompat transport
 * controls. Subclasses call bindViews after setting their layout, then feed playback state into
 * updateMiniPlayer and updateButtonState. The play button keeps the last playback state as its
 * tag, which onMiniPlayerAction reads back to choose pause, stop, resume or play. Before playing
 * or opening a player screen, isInterstitialDue decides whether the helper shows an ad first, and
 * its callback can open the player screen once the ad closes.
 */
package com.telvatro.radiolite.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import app.radio.util.AnalyticsLogger;
import app.radio.util.Logger;
import app.radio.util.NetworkUtils;
import app.radio.util.StoreLauncher;
import app.ui.RateDialog;
import app.ui.RateResetDialog;
import app.ui.SleepTimerFragment;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.ActivityHelper;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.views.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Parent activity for activities with a sleep timer and a mini player
 */

public abstract class BaseActivity extends AppCompatActivity implements SleepTimerFragment.SleepTimerListener {

	/**
	 * End time of the sleep timer in epoch milliseconds, compared with System.currentTimeMillis in
	 * updateSleepTimer and handed to the sleep timer dialog as its starting value.
	 */
	protected long sleepTime;
	private TextView titleView;
	private ImageButton playButton;
	private ImageView thumbnail;
	private View miniPlayer;
	private LinearLayout statusLayout;

	protected MenuItem castMenuItem;

	/**
	 * Null until onCreateOptionsMenu runs, so updateSleepTimer and updateSleepTimerDark need the
	 * menu to exist before they are called.
	 */
	private MenuItem sleepMenuItem;
	/**
	 * Created in bindViews only when no rewarded ad is active, and set back to null by
	 * isInterstitialDue once one becomes active; while null no interstitial is offered.
	 */
	protected ActivityHelper interstitialHelper;

	/**
	 * Records that onStart hid the banner because of a rewarded ad, so that a later onStart
	 * without one shows the banner and loads it again.
	 */
	private boolean adHidden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If PlaybackController reports its data is not ready, the store page is opened and the
		// whole process exits with status 0 instead of building the screen.
		if (!PlaybackController.getInstance().isDataReady()) {
			StoreLauncher.openStore(this);
			Runtime.getRuntime().exit(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.options_menu, menu);
		castMenuItem = CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.menu_mediaRoute);
		sleepMenuItem = menu.findItem(R.id.menu_sleepTimer);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (item.getItemId() == R.id.menu_sleepTimer) {
			SleepTimerFragment.newInstance(sleepTime).show(getSupportFragmentManager(), SleepTimerFragment.class.getSimpleName());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// A timed-out session restarts at the splash screen; in that case the banner handling
		// below is skipped.
		boolean showSplashScreen = PlaybackController.getInstance().isTimeToShowAd();
		if (showSplashScreen) {
			Logger.log("BaseActivity", "session timed out");
			Intent intent = new Intent(this, SplashScreenActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the current task, this
			// one included, so the splash screen becomes the only one left.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		super.onStart();

		if (!showSplashScreen) {
			AdView adView = findViewById(R.id.adView);

			if (adView != null) {
				// An active rewarded ad empties and hides the banner. The banner returns only when
				// this activity hid it, it is still gone, and isRewardedAdActive returns false on
				// a later onStart.
				if (AdsManager.getInstance().isRewardedAdActive(this)) {
					adHidden = true;
					adView.removeAllViews();
					adView.setVisibility(View.GONE);
				} else if (adHidden && adView.getVisibility() == View.GONE) {
					adHidden = false;
					adView.setVisibility(View.VISIBLE);
					adView.loadAd();
				}
			}
		}
	}

	@Override
	public void onDurationSelected(int duration) {
		AnalyticsLogger.logEvent(this, "alarm_set");
		Bundle args = new Bundle();
		// The chosen duration is not scheduled here; it travels as an int extra of a custom
		// transport action.
		args.putInt("com.telvatro.radiolite.alarm_time_delay", duration);
		MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction("com.telvatro.radiolite.set-alarm", args);
	}

	@Override
	public void onTimerCancelled() {
		AnalyticsLogger.logEvent(this, "alarm_cancelled");
		MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction("com.telvatro.radiolite.cancel-alarm", null);
	}

	protected ImageView getThumbnail() {
		return thumbnail;
	}

	protected View getMiniPlayer() {
		return miniPlayer;
	}

	/**
	 * Stores the end time and shows the "on" icon only while that time is still in the future. A
	 * time of 0, or any past time, shows the "off" icon.
	 */
	protected void updateSleepTimer(long time) {
		sleepTime = time;
		boolean enabled = time > System.currentTimeMillis();
		sleepMenuItem.setIcon(enabled ? R.drawable.ic_action_sleep_on : R.drawable.ic_action_sleep_off);
	}

	/**
	 * Same rule as updateSleepTimer, but with the dark icon set.
	 */
	protected void updateSleepTimerDark(long time) {
		sleepTime = time;
		boolean enabled = time > System.currentTimeMillis();
		sleepMenuItem.setIcon(enabled ? R.drawable.ic_action_sleep_on_dark : R.drawable.ic_action_sleep_off_dark);
	}

	/**
	 * Returns true only when the helper exists and is ready, no rewarded ad is active, and the ad
	 * count is reached. An active rewarded ad drops the helper, so later calls go straight to
	 * incrementAdCount.
	 */
	private boolean isInterstitialDue() {
		if (interstitialHelper != null && interstitialHelper.isAdLoaded()) {
			if (AdsManager.getInstance().isRewardedAdActive(this)) {
				interstitialHelper = null;
				return false;
			}
			return PlaybackController.getInstance().isAdCountReached(this);
		}
		// With no loaded ad the call is counted through incrementAdCount; with a loaded ad the
		// count is only checked, never incremented, on this path.
		PlaybackController.getInstance().incrementAdCount(this);
		return false;
	}

	/**
	 * Plays the current item; unlike togglePlayback it never opens the player screen.
	 */
	protected void startPlayback() {
		// The ad is shown with autoPlay false, so closing it does not open the player screen; play
		// is sent at once whether or not an ad appears.
		if (isInterstitialDue()) {
			showInterstitial(false);
		}
		MediaControllerCompat.getMediaController(this).getTransportControls().play();
	}

	/**
	 * Starts playback, then either shows the helper or opens the player screen
	 */
	private void togglePlayback() {
		// A failing play command is recorded but does not stop the code below, so the ad or the
		// player screen still follows.
		try {
			MediaControllerCompat.getMediaController(this).getTransportControls().play();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		// autoPlay true makes the ad callback open the player screen about 100 ms after the ad
		// closes or fails to show.
		if (isInterstitialDue()) {
			showInterstitial(true);
		} else {
			openPlayerScreen();
		}
	}

	/**
	 * Radio records go to RecordsActivity unless this screen already is one. Podcasts go to
	 * Mp3PlayerActivity and anything else to RadioPlayerActivity.
	 */
	private void openPlayerScreen() {
		PlaybackController app = PlaybackController.getInstance();
		if (app.isRadioRecordPlaying()) {
			if (!(this instanceof RecordsActivity)) {
				startActivity(new Intent(this, RecordsActivity.class));
			}
			return;
		}
		Intent intent;
		if (app.isPodcastPlaying()) {
			intent = new Intent(this, Mp3PlayerActivity.class);
		} else {
			intent = new Intent(this, RadioPlayerActivity.class);
		}
		try {
			// Any exception while building or starting the shared-element transition from the
			// thumbnail falls back to starting the same intent without it.
			startActivity(intent,
				ActivityOptionsCompat.makeSceneTransitionAnimation(this, getThumbnail(), getString(R.string.fade)).toBundle());
		} catch (Exception e) {
			startActivity(intent);
		}
	}

	private void showInterstitial(boolean autoPlay) {
		// Only reached after isInterstitialDue returned true, which requires interstitialHelper to be
		// non-null.
		interstitialHelper.showAd(new InterstitialCallback(autoPlay));
	}

	/**
	 * Saves the code for crash reports and makes the playable current before logging. A station
	 * that cannot be cast shows a toast while a cast session is connected, but it is still played
	 * through togglePlayback.
	 */
	public void playItem(Playable playable) {
		if (playable instanceof Selectable) {
			FirebaseCrashlytics.getInstance().setCustomKey("playable_code", ((Selectable)playable).getCode());
		}
		PlaybackController.getInstance().setCurrentPlayable(this, playable);
		if (playable instanceof Station) {
			Station station = (Station) playable;
			if (!NetworkUtils.isCastable(station) && isCastConnected()) {
				Toast.makeText(this, R.string.not_castable, Toast.LENGTH_LONG).show();
			}

			AnalyticsLogger.logStationPlay(this, station.getCode());
		} else if (playable instanceof Podcast) {
			AnalyticsLogger.logPodcastPlay(this, ((Podcast)playable).getCode());
		}
		togglePlayback();
	}

	/**
	 * Any exception from the cast framework is recorded and treated as not connected.
	 */
	protected boolean isCastConnected() {
		try {
			CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
			return (session != null && session.isConnected());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	protected void bindViews() {
		miniPlayer = findViewById(R.id.mini_player);
		thumbnail = findViewById(R.id.thumbnail);
		titleView = findViewById(R.id.title);
		playButton = findViewById(R.id.play);
		statusLayout = findViewById(R.id.statusLayout);

		// With a rewarded ad active no helper is created, and isInterstitialDue then always returns
		// false.
		if (!AdsManager.getInstance().isRewardedAdActive(this)) {
			interstitialHelper = new ActivityHelper(this);
		}

		// A tap on the body of the mini player runs the interstitial check and then opens the
		// player screen, either directly or after the ad.
		miniPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsLogger.logEvent(BaseActivity.this, "mini_player_body");
				if (isInterstitialDue()) {
					showInterstitial(true);
				} else {
					openPlayerScreen();
				}
			}
		});

		// updateMiniPlayer disables this button until updateButtonState stores a state tag and
		// enables it; the tag is unboxed to an int here.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMiniPlayerAction((int)v.getTag());
			}
		});
	}

	/**
	 * Only a positive button is set, and confirming finishes this activity alone.
	 */
	protected void showExitDialog() {
		new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(R.string.quit)
				.setMessage(R.string.exit_confirmation)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				}).show();
	}

	public void showRatingDialog() {
		PlaybackController.RateUsState state = PlaybackController.getInstance().getRateUsState(this);
		// States other than RATE_NEW and RATE_AGAIN show no dialog.
		switch (state) {
			case RATE_NEW:
				AnalyticsLogger.logRateUsShown(this, true);
				new RateDialog().show(getSupportFragmentManager(), RateDialog.class.getSimpleName());
				break;
			case RATE_AGAIN:
				AnalyticsLogger.logRateUsShown(this, false);
				new RateResetDialog().show(getSupportFragmentManager(), RateResetDialog.class.getSimpleName());
				break;
		}
	}

	/**
	 * Hides the mini player when nothing is current. Otherwise it loads the thumbnail, from an
	 * empty URL for Playable types other than Podcast, Station and RadioRecord, and caches the
	 * source data on disk. Title and button are reset to a disabled placeholder until
	 * updateButtonState supplies the real state.
	 */
	protected void updateMiniPlayer() {
		Playable playable = PlaybackController.getInstance().getCurrentPlayable(this);
		if (playable == null) {
			miniPlayer.setVisibility(View.GONE);
			return;
		}
		miniPlayer.setVisibility(View.VISIBLE);

		String imageUrl = "";

		if (playable instanceof Podcast || playable instanceof Station) {
			imageUrl = NetworkUtils.getImageUrl((Selectable) playable);
		} else if (playable instanceof RadioRecord) {
			imageUrl = ((RadioRecord) playable).getImageURL();
		}

		Glide.with(this).load(imageUrl)
			.apply(new RequestOptions()
			.diskCacheStrategy(DiskCacheStrategy.DATA)).into(thumbnail);

		titleView.setText(R.string.select_a_station);
		playButton.setImageResource(R.drawable.ic_mini_play_disabled);
		playButton.setEnabled(false);
	}

	protected void showStatusText(boolean isVisible, String status) {
		if (isVisible) {
			statusLayout.setVisibility(View.VISIBLE);
			// The status view is looked up on every call instead of being stored by bindViews; the
			// status string is formatted into the connecting_to text.
			TextView statusView = findViewById(R.id.status);
			statusView.setText(getString(R.string.connecting_to, status));
		} else {
			statusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles click event of the Play/Stop button
	 */
	protected void onMiniPlayerAction(int action) {
		AnalyticsLogger.logEvent(this, "mini_player_play_stop");
		switch (action) {

			// Podcasts and records are paused and anything else is stopped, matching the pause or
			// stop icon that updateButtonState chose.
			case PlaybackStateCompat.STATE_PLAYING:
				PlaybackController controller = PlaybackController.getInstance();
				if (controller.isPodcastPlaying() || controller.isRadioRecordPlaying()) {
					MediaControllerCompat.getMediaController(this).getTransportControls().pause();
				} else {
					MediaControllerCompat.getMediaController(this).getTransportControls().stop();
				}
				break;

			// Resuming uses a custom action rather than play, and opens the player screen with no
			// interstitial check.
			case PlaybackStateCompat.STATE_PAUSED:
				MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction("com.telvatro.radiolite.resume", null);
				openPlayerScreen();
				break;

			// Any other state, such as stopped, none or error, goes through togglePlayback, which
			// may show an interstitial first.
			default:
				togglePlayback();
		}
	}

	protected void updateButtonState(PlaybackStateCompat playbackState) {
		// Does nothing while the mini player is hidden, so updateMiniPlayer has to run first. The
		// tag is stored before the switch, so every state, buffering included, reaches
		// onMiniPlayerAction.
		if (miniPlayer.getVisibility() == View.GONE) {
			return;
		}
		int state = playbackState.getState();
		playButton.setTag(state);
		switch (state) {
			case PlaybackStateCompat.STATE_PLAYING:
				playButton.setEnabled(true);
				PlaybackController controller = PlaybackController.getInstance();
				titleView.setText(NetworkUtils.getPlayableName(controller.getCurrentPlayable(this)));
				if (controller.isPodcastPlaying() || controller.isRadioRecordPlaying()) {
					playButton.setImageResource(R.drawable.ic_mini_pause);
				} else {
					playButton.setImageResource(R.drawable.ic_mini_stop);
				}
			break;
			// Buffering disables the button, so no click arrives while the stream is connecting.
			case PlaybackStateCompat.STATE_BUFFERING:
				playButton.setEnabled(false);
				titleView.setText(R.string.connecting);
				playButton.setImageResource(R.drawable.ic_mini_connecting);
			break;
			default:
				playButton.setEnabled(true);
				titleView.setText(NetworkUtils.getPlayableName(PlaybackController.getInstance().getCurrentPlayable(this)));
				playButton.setImageResource(R.drawable.ic_mini_play);
		}
	}

	/**
	 * Reloads the helper's ad after it closes or fails to show, and opens the player screen 100 ms
	 * later only when autoPlay was requested.
	 */
	private class InterstitialCallback extends FullScreenContentCallback {

		private final boolean autoPlay;

		public InterstitialCallback(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}

		private void openPlayerDelayed() {
			if (!autoPlay) {
				return;
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openPlayerScreen();
				}
			}, 100L);
		}

		@Override
		public void onAdDismissedFullScreenContent() {
			openPlayerDelayed();
			interstitialHelper.reloadAd();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError error) {
			interstitialHelper.reloadAd();
			openPlayerDelayed();
		}

		@Override
		public void onAdShowedFullScreenContent() {
		}

	}

}
