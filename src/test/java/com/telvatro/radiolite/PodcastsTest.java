/*
 * Drives the podcast screens under Robolectric: each test resets the shared manager singletons,
 * preloads playlist, ads and podcast configuration the way the splash screen does, then opens a
 * screen and clicks through it. Most tests reach PodcastDetailActivity through open(), which finds
 * the podcast head by code, launches the detail screen from a throwaway activity and builds the
 * real screen from the recorded intent in detail(). episodes() reads PodcastManager's cache for
 * whatever head is currently selected, so it is only called after a detail screen has been opened.
 * Time moves forward by idling the main looper, which runs posted UI work and download status
 * checks.
 */
package com.telvatro.radiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.Mp3PlayerActivity;
import com.telvatro.radiolite.activities.PodcastDetailActivity;
import com.telvatro.radiolite.activities.SearchActivity;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastDownloader;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.PodcastHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.ui.PodcastCategoryFragment;
import playback.DataCleaner;

/** Podcasts: the detail screen, episode downloads, the podcast player and the podcast search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PodcastsTest {
    private Application app;

    @Before
    public void setUp() {
        // Clears the listed singletons so each test starts with fresh managers rather than ones
        // holding downloads, playback or a selected podcast from an earlier test.
        Host.resetSingletons(PodcastManager.class, PodcastDownloader.class, PlaybackController.class,
                PlaylistManager.class, AdsManager.class);
        app = RuntimeEnvironment.getApplication();
        // Reported as mounted so that code which checks external storage before saving episodes
        // goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.bindMediaService();
        // What the splash screen loads before any other screen opens.
        LoadCallback ignored = new LoadCallback() {
            @Override public void onLoaded() { }
            @Override public void onEmpty() { }
            @Override public void onError() { }
        };
        // The three loads report through callbacks that are ignored here; whether the data arrived
        // is judged afterwards by polling isDataReady.
        PlaylistManager.getInstance().loadConfig(app, 1, ignored);
        AdsManager.getInstance().refreshAdsKey(app, 1, ignored);
        PodcastManager.getInstance().refreshConfig(app, 1, ignored);
        // runUntil's result is asserted, so a preload that never completes stops the test here
        // instead of in a later, harder to read assertion.
        assertTrue(Host.runUntil(() -> PlaybackController.getInstance().isDataReady()));
    }

    @After
    public void tearDown() {
        // Tests that point the data source at another file set this property; clearing it after
        // every test keeps a failed run from leaving the next one reading the wrong file.
        System.clearProperty("radiolite.database");
    }

    @Test
    public void categoryTileOpensThePodcastWithItsEpisodes() {
        // The category fragment reads the chosen language from this preference as JSON; with the
        // news language stored, the first tile leads to Morning News as asserted below.
        PreferenceHelper.putStringPref(app, "LANGUAGE_SELECTED", "{\"name\":\"news\",\"display\":\"News\"}");
        AppCompatActivity host = host(new PodcastCategoryFragment());
        RecyclerView tiles = host.findViewById(R.id.list_recyclerview);
        // The click only records a start intent on the host activity; detail() then builds the
        // screen from that intent.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();

        PodcastDetailActivity detail = detail(shadowOf(host).getNextStartedActivity());
        assertEquals("Morning News", text(detail, R.id.podcast_detail_name));
        assertEquals("The morning bulletin, every day.", text(detail, R.id.podcast_detail_description));
        // Count and label are separate views joined with a space here: "2" and "episodes" give "2
        // episodes".
        assertEquals("2 episodes", text(detail, R.id.podcast_detail_count) + " " + text(detail, R.id.podcast_detail_episodes_label));
        RecyclerView list = detail.findViewById(R.id.podcast_detail_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Monday bulletin", rowText(list, 0, R.id.episodeTitle));
        assertEquals(View.GONE, detail.findViewById(R.id.podcast_detail_error).getVisibility());
    }

    @Test
    public void failedLoadShowsErrorAndRetryLoadsAgain() {
        // With the property set to this path the podcast load fails, so the screen opens showing
        // its error view.
        System.setProperty("radiolite.database", "stubs/data/missing.json");
        PodcastDetailActivity detail = open("pod_morning_news");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.podcast_detail_error).getVisibility());

        // The property is cleared before Retry so the second load succeeds; the wait ends once the
        // error view is gone and the list has an adapter.
        System.clearProperty("radiolite.database");
        detail.findViewById(R.id.podcast_detail_retry).performClick();
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.podcast_detail_error).getVisibility() == View.GONE
                && ((RecyclerView) detail.findViewById(R.id.podcast_detail_list)).getAdapter() != null));
    }

    @Test
    public void tapPlaysTheEpisodeUnlessItIsDownloading() {
        PodcastDetailActivity detail = open("pod_morning_news");
        RecyclerView list = detail.findViewById(R.id.podcast_detail_list);
        // Starting a download of the first episode is what makes the next tap on that row refuse
        // to play it.
        row(list, 0).findViewById(R.id.episodeAction).performClick();
        Podcast first = episodes().get(0);
        // Tapping a row whose episode is downloading shows the in-progress toast and leaves the
        // current playable as something other than a Podcast.
        row(list, 0).performClick();
        assertEquals(app.getString(R.string.download_in_progress), ShadowToast.getTextOfLatestToast());
        assertFalse(PlaybackController.getInstance().getCurrentPlayable(app) instanceof Podcast);

        row(list, 1).performClick();
        idle();
        assertEquals(episodes().get(1), PlaybackController.getInstance().getCurrentPlayable(app));
        // Identity check: the playable now is not the first episode, whose download is still
        // running.
        assertTrue(first != PlaybackController.getInstance().getCurrentPlayable(app));
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Mp3PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void downloadShowsProgressCompletesPlaysFromItsFileAndIsDeletedOnYes() throws Exception {
        PodcastDetailActivity detail = open("pod_morning_news");
        RecyclerView list = detail.findViewById(R.id.podcast_detail_list);
        Podcast episode = episodes().get(0);
        // The action button starts a download; after idling, the row swaps that button for a
        // progress view until completion is reported.
        row(list, 0).findViewById(R.id.episodeAction).performClick();
        assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.episodeProgress).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.episodeAction).getVisibility());
        // No local file is known while the download runs, so the lookup gives null.
        assertNull(DataCleaner.getLocalFileUri(app, episode));

        // A second download while one is running only shows the in-progress toast instead of the
        // started one.
        row(list, 1).findViewById(R.id.episodeAction).performClick();
        assertEquals(app.getString(R.string.download_in_progress), ShadowToast.getTextOfLatestToast());

        // The system downloads the file, then tells the app.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The shadow manager assigns the ids, so the newest request is taken as the highest id in
        // the query.
        long id = lastDownloadId(manager);
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals(episode.getStreamURL(), shadowOf(request).getUri().toString());
        // ShadowDownloadManager writes no file; an empty file is created at the request's
        // destination so the app finds it once completion is reported.
        File file = new File(shadowOf(request).getDestination().getPath());
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        assertTrue(file.createNewFile());
        // The status is set before the broadcast so the completion handling sees this id as
        // successful.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals(app.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        // The action button's tag carries the row's download state: "downloaded" after completion
        // and an empty string after deletion, as checked below.
        assertEquals("downloaded", row(list, 0).findViewById(R.id.episodeAction).getTag());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.episodeProgress).getVisibility());
        assertEquals(file.toURI(), DataCleaner.getLocalFileUri(app, episode));

        // Delete asks first: No keeps the file, Yes removes it.
        row(list, 0).findViewById(R.id.episodeAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // No only dismisses the dialog; the file stays on disk.
        assertTrue(file.exists());
        row(list, 0).findViewById(R.id.episodeAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(app.getString(R.string.download_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("", row(list, 0).findViewById(R.id.episodeAction).getTag());

        // A failed download is reported when the status is next polled.
        row(list, 1).findViewById(R.id.episodeAction).performClick();
        shadowOf(shadow.getRequest(lastDownloadId(manager))).setStatus(DownloadManager.STATUS_FAILED);
        // Three seconds of looper time lets the next status check run; after it the failure toast
        // is shown and the episode is no longer marked as downloading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PodcastDownloader.getInstance().isDownloading(episodes().get(1)));
    }

    @Test
    public void playerStepsToNextAndPreviousEpisode() {
        // Called for its effect of selecting the podcast and filling the episode cache that
        // episodes() reads.
        open("pod_morning_news");
        List<Podcast> episodes = episodes();
        PlaybackController.getInstance().setCurrentPlayable(app, episodes.get(0));
        ActivityController<Mp3PlayerActivity> screen = Robolectric.buildActivity(Mp3PlayerActivity.class).create();
        Mp3PlayerActivity player = screen.get();
        // Stop is enabled while the episode buffers, before the media browser has connected.
        assertNull(MediaControllerCompat.getMediaController(player));
        // Only create() has run, so Stop is clicked without a media controller; the click has to
        // complete without one before the rest of the lifecycle runs.
        player.findViewById(R.id.stop_button).performClick();
        screen.start().postCreate(null).resume().visible();
        idle();
        assertEquals("Morning News", text(player, R.id.podcast_title));
        // Episode 0 is first in the list, so there is nothing to step back to.
        assertFalse(player.findViewById(R.id.previous_button).isEnabled());

        player.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(episodes.get(1), PlaybackController.getInstance().getCurrentPlayable(app));
        // The second episode has a name of its own to override, and its podcast has none.
        assertEquals("Morning News", text(player, R.id.podcast_title));
        // With two episodes, index 1 is the last: next is disabled and previous enabled.
        assertFalse(player.findViewById(R.id.next_button).isEnabled());
        assertTrue(player.findViewById(R.id.previous_button).isEnabled());

        player.findViewById(R.id.previous_button).performClick();
        idle();
        assertEquals(episodes.get(0), PlaybackController.getInstance().getCurrentPlayable(app));
    }

    @Test
    public void podcastSearchFiltersByNameAndOpensThePodcast() {
        // A bare activity stands in as the launcher; SearchActivity.start only records an intent,
        // which then builds the search screen.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchActivity.start(home, true);
        AppCompatActivity host = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = host.findViewById(R.id.rvPodcasts);
        // Three podcasts are listed before filtering; the query "RAGA" in capitals still leaves
        // exactly one, Raga Hour.
        assertEquals(3, list.getAdapter().getItemCount());
        SearchView search = host.findViewById(R.id.svSearchPodcast);
        search.setQuery("RAGA", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PodcastDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the podcast code under the "EXTRA" key, and the same click
        // makes Raga Hour the selected head.
        assertEquals("pod_raga_hour", intent.getStringExtra("EXTRA"));
        assertEquals("Raga Hour", PodcastManager.getInstance().getSelectedHead().getName());
    }

    /**
     * Launches the detail screen for the head whose code matches; when none matches nothing is
     * started, the next started intent is null and detail() fails on it.
     */
    private PodcastDetailActivity open(String code) {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (Object head : PodcastManager.getInstance().getAllPodcasts()) {
            if (((PodcastHead) head).getCode().equals(code)) {
                PodcastDetailActivity.launch(home, (PodcastHead) head, code);
            }
        }
        return detail(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Checks the intent targets the detail screen, builds it through setup(), waits until
     * pull-to-refresh stops spinning as the sign the load has ended, then idles once more so
     * posted list updates are bound.
     */
    private PodcastDetailActivity detail(Intent intent) {
        assertEquals(PodcastDetailActivity.class.getName(), intent.getComponent().getClassName());
        PodcastDetailActivity detail = Robolectric.buildActivity(PodcastDetailActivity.class, intent).setup().get();
        Host.runUntil(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                detail.findViewById(R.id.refresh_layout)).isRefreshing());
        idle();
        return detail;
    }

    /**
     * The cache is keyed by the head together with its own code.
     */
    private List<Podcast> episodes() {
        PodcastHead head = PodcastManager.getInstance().getSelectedHead();
        return PodcastManager.getInstance().getCachedPodcasts(head, head.getCode());
    }

    /**
     * The theme is set before setup() because AppCompat widgets need an AppCompat theme when they
     * inflate; commitNow attaches the fragment at once rather than on a later looper pass.
     */
    private static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /**
     * Scans every row and keeps the largest COLUMN_ID, giving -1 when the manager holds no
     * downloads; try-with-resources closes the cursor.
     */
    private static long lastDownloadId(DownloadManager manager) {
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            long id = -1;
            while (cursor.moveToNext()) {
                id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
            return id;
        }
    }

    /**
     * Idles first so the RecyclerView has laid out its rows; for a row that is not laid out,
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper clock forward 100 ms, running everything posted up to then, including
     * short delays.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
