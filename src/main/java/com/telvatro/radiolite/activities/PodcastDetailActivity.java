/*
 * Shows one podcast group's header, loads and lists its episodes, and plays, downloads or deletes
 * single episodes. launch stores the chosen PodcastHead in the PodcastManager singleton and passes
 * only a group string in the intent; onCreate reads both back and starts a load through
 * PodcastDetailViewModel, whose Boolean result switches the screen to the episode list or to a
 * retry view. Playback commands and cast or sleep-timer status travel over a MediaBrowserCompat
 * connection to RadioService that lives from onStart to onStop. Download progress arrives through
 * PodcastDownloader callbacks, and each one refreshes the affected adapter row.
 */
package com.telvatro.radiolite.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PodcastDownloader;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.service.RadioService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.adapter.EpisodeAdapter;

import java.util.List;

import playback.DataCleaner;
import app.radio.util.AnalyticsLogger;
import app.radio.util.Logger;
import app.radio.util.NetworkUtils;
import app.splash.PodcastDetailViewModel;

/**
 * Acts as the adapter's row listener, the downloader's listener and the pull-to-refresh listener,
 * so all these events come back into this one activity.
 */
public class PodcastDetailActivity extends BaseActivity implements
        EpisodeAdapter.PodcastListener, PodcastDownloader.DownloadListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "PodcastDetailActivity";
    private PodcastDetailViewModel viewModel;
    private PodcastHead podcastHead;
    /**
     * Holds the episode between showing the delete dialog and pressing one of its buttons, and is
     * cleared by either button.
     */
    private Podcast selectedPodcast;
    private MediaBrowserCompat mediaBrowser;
    private SwipeRefreshLayout swipeRefreshLayout;

    private EpisodeAdapter adapter;
    private View loadingView;

    /**
     * The head goes into the PodcastManager singleton because the intent carries only the extra
     * string; onCreate reads it back from there. The same string is also recorded as a
     * crash-report key.
     */
    public static void launch(Context context, PodcastHead podcastHead, String extra) {
        AnalyticsLogger.logPodcastHeadOpened(context, podcastHead.getCode());
        PodcastManager.getInstance().setSelectedHead(podcastHead);

        FirebaseCrashlytics.getInstance().setCustomKey("podcast_group", extra);

        Intent intent = new Intent(context, PodcastDetailActivity.class);
        intent.putExtra("EXTRA", extra);
        context.startActivity(intent);
    }

    /**
     * Must run before bindPodcastDetails, because refreshData toggles this layout as soon as the
     * load starts.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(2131362452);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, 2131099727),
                ContextCompat.getColor(this, 2131099725)
        );
    }

    /**
     * Queueing is refused outright when DataCleaner reports it unavailable; otherwise a result of
     * -1 from startDownload selects the first message, anything else the second.
     */
    @Override
    public void onDownloadRequested(Podcast podcast) {
        if (!DataCleaner.isAvailable()) {
            AnalyticsLogger.logQueueUnavailable(this);
            Toast.makeText(this, 2131951867, Toast.LENGTH_LONG).show();
            return;
        }
        int res = PodcastDownloader.getInstance().startDownload(getApplicationContext(), podcast);
        Toast.makeText(this, res == -1 ? 2131951775 : 2131951776, Toast.LENGTH_SHORT).show();
        // Redraws the row so it reflects the new queued state.
        adapter.updatePodcast(podcast);
        AnalyticsLogger.logEpisodeQueued(this);
    }

    @Override
    public void onDeleteDownload(Podcast podcast) {
        showConfirmDialog(podcast);
    }

    /**
     * The episode is stored in a field so the positive-button handler knows what to delete; the
     * dialog message is the episode description.
     */
    private void showConfirmDialog(Podcast podcast) {
        selectedPodcast = podcast;
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(2131951766)
                .setMessage(podcast.getDescription())
                .setPositiveButton(2131952175, (dialog, which) -> onRemoveConfirmed(dialog, which))
                .setNegativeButton(2131952036, (dialog, which) -> onRemoveCancelled(dialog, which))
                .show();
    }

    /**
     * Only arms the timeout; the spinner started by refreshData keeps running until
     * handleLoadResult or onLoadTimeout acts.
     */
    @Override
    public void onRefresh() {
        // Shows the error view if loading is still running after the delay.
        new Handler().postDelayed(() -> onLoadTimeout(), 7000L);
    }

    /**
     * An episode whose download is already in progress is not played again; the user is told
     * instead.
     */
    @Override
    public void onPodcastClick(Podcast podcast) {
        if (PodcastDownloader.getInstance().isDownloading(podcast)) {
            Toast.makeText(this, 2131951775, Toast.LENGTH_LONG).show();
            return;
        }
        AnalyticsLogger.logEpisodePlayed(this, podcast.getCode());
        playItem(podcast);
    }

    @Override
    public void onDownloadComplete(Podcast podcast) {
        Toast.makeText(this, 2131951773, Toast.LENGTH_SHORT).show();
        // Redraws the row so its download state matches the finished file.
        adapter.updatePodcast(podcast);
    }

    @Override
    public void onDownloadFailed(Podcast podcast) {
        Toast.makeText(this, 2131951774, Toast.LENGTH_LONG).show();
        // Redraws the row so it no longer shows the download as running.
        adapter.updatePodcast(podcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558433);
        viewModel = new ViewModelProvider(this).get(PodcastDetailViewModel.class);
        // The observer is registered before bindPodcastDetails calls refreshData, so the first
        // result is delivered; a LiveData also hands its latest value to a new observer.
        viewModel.getLoadResult().observe(this,
                result -> handleLoadResult(result)
        );
        // Set by launch; bindPodcastDetails dereferences it, so the activity relies on launch
        // having run first.
        podcastHead = PodcastManager.getInstance().getSelectedHead();
        setupSwipeRefresh();
        // Created once here and connected or disconnected in onStart and onStop, so the session
        // link exists only while the activity is started.
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, RadioService.class),
                mediaBrowserConnectionCallback,
                null
        );
        setSupportActionBar(findViewById(2131362634));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Assigned before bindPodcastDetails starts the load, because handleLoadResult and
        // showErrorState change its visibility.
        loadingView = findViewById(2131362391);
        bindPodcastDetails();
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateMiniPlayer();
        mediaBrowser.connect();
        PodcastDownloader.getInstance().setListener(this);
    }

    @Override
    public void onStop() {
        // A controller is attached only after onConnected succeeded, so an activity stopped before
        // connecting has none to unregister.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(mediaControllerCallback);
        }
        mediaBrowser.disconnect();
        // Cleared here and set again in onStart, so download callbacks only reach this
        // activity while it is started.
        PodcastDownloader.getInstance().setListener(null);
        super.onStop();
    }

    /**
     * The cast key is checked first. For example, a bundle with the cast flag true and a device
     * name shows that name; a false flag hides the status. The alarm long reaches updateSleepTimer
     * only when no cast key is present.
     */
    private final MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onExtrasChanged(Bundle bundle) {
            if (bundle.containsKey("com.telvatro.radiolite.cast-session")) {
                if (bundle.getBoolean("com.telvatro.radiolite.cast-session")) {
                    showStatusText(true, bundle.getString("com.telvatro.radiolite.cast-device-name"));
                    return;
                } else {
                    showStatusText(false, null);
                    return;
                }
            } else if (bundle.containsKey("com.telvatro.radiolite.alarm-status")) {
                updateSleepTimer(bundle.getLong("com.telvatro.radiolite.alarm-status"));
            }
        }
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateButtonState(state);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mediaBrowserConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // Builds a controller from the session token and attaches it to the activity, so
            // getMediaController in onStop finds it. It then registers for state changes, tells
            // the service a client registered, and syncs the buttons with the current playback
            // state. Any exception is only logged.
            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
            try {
                MediaControllerCompat mediaController = new MediaControllerCompat(PodcastDetailActivity.this, token);
                MediaControllerCompat.setMediaController(PodcastDetailActivity.this, mediaController);
                mediaController.registerCallback(mediaControllerCallback);
                mediaController.getTransportControls().sendCustomAction("com.telvatro.radiolite.media-registered", null);
                updateButtonState(mediaController.getPlaybackState());
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }
    };

    /**
     * Fills the header from podcastHead and ends by starting the episode load.
     */
    private void bindPodcastDetails() {
        Toolbar toolbar = findViewById(2131362634);
        toolbar.setTitle(podcastHead.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ImageView imageView = findViewById(2131362389);
        Glide
            .with(this)
            .load(NetworkUtils.getImageUrl(this.podcastHead))
            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
            .into(imageView);
        // The separate title view is shown only when the head has an override image URL.
        if (!TextUtils.isEmpty(this.podcastHead.getOverrideImageURL())) {
            TextView title = findViewById(2131362390);
            title.setText(this.podcastHead.getName());
            title.setVisibility(View.VISIBLE);
        }
        TextView head = findViewById(2131362396);
        head.setText(this.podcastHead.getName());
        TextView description = findViewById(2131362394);
        description.setText(this.podcastHead.getDescriptionLong());

        refreshData();
    }

    private void handleLoadResult(Boolean result) {
        // Any result stops the spinner and disables pull-to-refresh, which refreshData turns back
        // on for the next load.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        if (result) {
            showEpisodeList();
        } else {
            showErrorState();
        }
    }

    private void showErrorState() {
        // The loading view doubles as the error panel that holds the retry button; the click
        // listener is attached again each time it is shown.
        loadingView.setVisibility(View.VISIBLE);
        View retryButton = findViewById(2131362388);
        retryButton.setOnClickListener(view -> onRetryClicked(view));
    }

    private void showEpisodeList() {
        loadingView.setVisibility(View.GONE);
        // The list is read from the manager's cache, keyed by the head and the extra string,
        // rather than from the load result.
        List<Podcast> podcasts = PodcastManager.getInstance().getCachedPodcasts(
                podcastHead,
                getIntent().getStringExtra("EXTRA")
        );
        int episodeCount = podcasts.size();
        TextView episodeCountView = findViewById(2131362393);
        // Exactly one episode picks the singular strings. For example, 0 or 5 episodes use the
        // plural format with "0" or "5".
        episodeCountView.setText(
            episodeCount == 1
                    ? getString(2131952118, String.valueOf(episodeCount))
                    : getString(2131952119, String.valueOf(episodeCount))
        );
        TextView episodeLabel = findViewById(2131362395);
        episodeLabel.setText(getString(episodeCount == 1 ? 2131951783 : 2131951784));
        RecyclerView recyclerView = findViewById(2131362392);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // A new adapter replaces the previous one on each successful load. Until the first
        // success, adapter is null, and the download and delete callbacks that call
        // adapter.updatePodcast depend on it being set.
        adapter = new EpisodeAdapter(this, podcasts, this);
        recyclerView.setAdapter(adapter);
    }

    private void onRemoveCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        selectedPodcast = null;
    }

    private void onRemoveConfirmed(DialogInterface dialog, int which) {
        // Removes the stored data by episode code before the row is redrawn, so the row shows the
        // episode as not downloaded.
        DataCleaner.delete(this, selectedPodcast.getCode());
        dialog.dismiss();
        AnalyticsLogger.logEpisodeDeleted(this);
        Toast.makeText(this, 2131951768, Toast.LENGTH_SHORT).show();
        adapter.updatePodcast(selectedPodcast);
        selectedPodcast = null;
    }

    private void onRetryClicked(View v) {
        // Hides the error panel before reloading, so the spinner is visible again.
        loadingView.setVisibility(View.GONE);
        refreshData();
    }

    private void refreshData() {
        // Enabled before refreshing is set so the spinner appears; onLoadTimeout reads
        // isRefreshing to decide whether a result arrived in time.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);
        viewModel.load(this, podcastHead, getIntent().getStringExtra("EXTRA"));
    }

    private void onLoadTimeout() {
        // The spinner is still refreshing only if no load result cleared it within the 7 seconds,
        // so a finished load never shows the error panel.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            showErrorState();
        }
    }

}
