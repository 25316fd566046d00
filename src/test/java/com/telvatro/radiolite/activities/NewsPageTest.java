/*
 * Tests the news page as HomeActivity's pager supplies it, and the YouTubePlayerActivity that a
 * news row opens. setUp loads the same data the splash loads, because HomeActivity needs it.
 * openNewsPage takes the pager's item at index 2 and attaches it straight to the content frame, so
 * its view exists without paging. The tests then poll until the list shows its two sources. One
 * test makes loading fail through a system property, which tearDown clears. The player tests find
 * the page's WebView and call its JavaScript bridge directly, standing in for the page reporting
 * readiness.
 */
package com.telvatro.radiolite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.NewsSourceManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.NewsSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The news page where HomeActivity's pager hosts it, and the live player it opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {
    /**
     * Set by openNewsPage; openPlayer reads the activity this screen started.
     */
    private HomeActivity home;
    /**
     * The news fragment's root view, holding the list, spinner, error text and retry button.
     */
    private View page;

    @Before
    public void setUp() {
        Host.resetSingletons(NewsSourceManager.class, PlaylistManager.class, PodcastManager.class, AdsManager.class);
        Host.bindMediaService();
        // HomeActivity opens only after the splash has loaded stations, podcasts and ad keys.
        Context context = RuntimeEnvironment.getApplication();
        LoadCallback ignored = new LoadCallback() {
            public void onLoaded() { }
            public void onEmpty() { }
            public void onError() { }
        };
        PlaylistManager.getInstance().loadConfig(context, 1, ignored);
        PodcastManager.getInstance().refreshConfig(context, 1, ignored);
        AdsManager.getInstance().refreshAdsKey(context, 1, ignored);
        assertTrue(Host.runUntil(() -> PlaybackController.getInstance().isDataReady()));
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseDatabase.PROPERTY_FILE);
    }

    private RecyclerView openNewsPage() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(2131362558);
        // Creating the fragment from the adapter and committing it now means requireView succeeds
        // right after, with no pager scrolling.
        Fragment news = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        page = news.requireView();
        return page.findViewById(R.id.newsList);
    }

    private static boolean shows(RecyclerView list, int rows) {
        // True only once an adapter is attached and exactly that many rows are laid out as
        // children.
        return list.getAdapter() != null && list.getChildCount() == rows;
    }

    /**
     * Clicks a row, checks that it started the player, and builds the player from the same intent.
     * The controller goes back through a one-element array so a caller can later send
     * configuration changes to it.
     */
    private YouTubePlayerActivity openPlayer(RecyclerView list, int row, ActivityController<?>[] controller) {
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YouTubePlayerActivity> player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        controller[0] = player;
        return player.get();
    }

    private YouTubePlayerActivity openFirstSource(ActivityController<?>[] controller) {
        RecyclerView list = openNewsPage();
        // Rows only exist after the sources load, so the click waits for both rows.
        assertTrue(Host.runUntil(() -> shows(list, 2)));
        return openPlayer(list, 0, controller);
    }

    private static WebView webView(View view) {
        // A depth-first search of the view tree that returns the first WebView found, or null if
        // there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newsPageShowsSpinnerThenSourcesAndATapOpensThatSource() {
        RecyclerView list = openNewsPage();
        // The spinner shows at once, before the asynchronous load completes.
        assertEquals(View.VISIBLE, page.findViewById(R.id.newsLoadingImage).getVisibility());

        assertTrue(Host.runUntil(() -> shows(list, 2)));
        assertEquals(View.GONE, page.findViewById(R.id.newsLoadingLayout).getVisibility());
        assertEquals("Parliament TV", ((TextView) list.getChildAt(1).findViewById(R.id.mixedTitle)).getText().toString());

        ActivityController<?>[] controller = new ActivityController<?>[1];
        openPlayer(list, 1, controller);
        // Tapping the second row makes it the current source, whose link is LIVE0000002.
        assertEquals("LIVE0000002", NewsSourceManager.getInstance().getCurrentSource().getSourceLink());
    }

    @Test
    public void failedLoadShowsErrorAndRetryLoadsAgain() {
        // Pointing the database property at a missing file makes the load fail, so the page shows
        // retry and error text and hides the spinner.
        System.setProperty(FirebaseDatabase.PROPERTY_FILE, "target/no-such-database.json");
        RecyclerView list = openNewsPage();
        View retry = page.findViewById(R.id.newsRetryButton);
        assertTrue(Host.runUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, page.findViewById(R.id.newsErrorText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.newsLoadingImage).getVisibility());

        // With the property cleared, retry hides itself at once and the next load succeeds.
        System.clearProperty(FirebaseDatabase.PROPERTY_FILE);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(Host.runUntil(() -> shows(list, 2)));
        assertEquals(View.GONE, page.findViewById(R.id.newsLoadingLayout).getVisibility());
    }

    @Test
    public void playerPlaysTheChosenSourceAndThePlaylistSwitchesIt() {
        ActivityController<?>[] controller = new ActivityController<?>[1];
        YouTubePlayerActivity player = openFirstSource(controller);
        // The player view starts its page when the system reports a network.
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        WebView web = webView(player.findViewById(R.id.youtubePlayer));
        // What the player's page reports once the IFrame API has loaded.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        ShadowLooper.idleMainLooper();
        // Once ready, the player loads the first source's link.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("LIVE0000001"));

        RecyclerView playlist = player.findViewById(R.id.playlist);
        assertTrue(Host.runUntil(() -> shows(playlist, 2)));
        // Tapping the second playlist entry loads its link and makes it the current source.
        playlist.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("LIVE0000002"));
        assertEquals("Parliament TV", NewsSourceManager.getInstance().getCurrentSource().getName());
        int selected = ContextCompat.getColor(player, 2131100499);
        // The highlight is polled, since the selected row's background colour may be applied after
        // the click.
        assertTrue(Host.runUntil(() -> playlist.getChildAt(1).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) playlist.getChildAt(1).getBackground()).getColor() == selected));
    }

    @Test
    public void landscapeGoesFullScreenAndHidesThePlaylist() {
        ActivityController<?>[] controller = new ActivityController<?>[1];
        YouTubePlayerActivity player = openFirstSource(controller);
        View playlist = player.findViewById(R.id.playlist);

        // Switching to landscape and delivering the new configuration should set the full-screen
        // window flag and hide the playlist; portrait reverses both.
        RuntimeEnvironment.setQualifiers("+land");
        controller[0].configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, playlist.getVisibility());

        RuntimeEnvironment.setQualifiers("+port");
        controller[0].configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, playlist.getVisibility());
    }
}
