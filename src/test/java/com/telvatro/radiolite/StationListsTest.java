/*
 * Exercises the Radio tab's station screens under Robolectric by driving real views: each test
 * opens a screen, types into its SearchView, clicks rows or buttons, or feeds synthetic touch
 * events. It then checks three things: the titles the RecyclerView renders, the favourites and
 * recents that PlaylistManager stores, and what PlaybackController reports as playing. setUp loads
 * the shared singletons before every test, because the screens read their station data from them.
 * The row helper idles the main looper before each lookup, so adapter changes made by a click or a
 * query show up as laid-out rows. The drag and swipe helpers advance the looper clock between
 * events so the touch gestures play out as they would on a device.
 */
package com.telvatro.radiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.AddFavoritesActivity;
import com.telvatro.radiolite.activities.EditFavoritesActivity;
import com.telvatro.radiolite.activities.HomeActivity;
import com.telvatro.radiolite.activities.RadioPlayerActivity;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Radio tab's Search, Favourites and Recents, and the two favourites editors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class StationListsTest {
    /**
     * Used to load config, to resolve string resources for label comparisons, and as the context
     * for favourites and recents.
     */
    private Application app;

    @Before
    public void setUp() {
        // Each test assumes favourites and recents start empty: the Recents check below expects
        // exactly the two stations played earlier in that same test.
        Host.resetSingletons(PlaylistManager.class, PodcastManager.class, AdsManager.class, PlaybackController.class);
        app = RuntimeEnvironment.getApplication();
        Host.bindMediaService();
        // The callback ignores all three outcomes; readiness is polled through isDataReady
        // instead.
        LoadCallback none = new LoadCallback() {
            public void onLoaded() { }
            public void onEmpty() { }
            public void onError() { }
        };
        PlaylistManager.getInstance().loadConfig(app, 1, none);
        PodcastManager.getInstance().refreshConfig(app, 1, none);
        AdsManager.getInstance().refreshAdsKey(app, 1, none);
        PlaybackController.getInstance().initialize();
        // runUntil returns whether the condition came true, so asserting it makes the test fail
        // here rather than run against empty station lists.
        assertTrue(Host.runUntil(() -> PlaybackController.getInstance().isDataReady()));
    }

    @Test
    public void searchFiltersAsTheUserTypesAndATapPlaysTheStation() {
        Activity search = openFromHomeTab(R.string.radio_search);
        SearchView field = search.findViewById(R.id.sv_search_radio_station);
        RecyclerView list = search.findViewById(R.id.rvStations);
        // The unfiltered list is expected in alphabetical order, and clearing the query must
        // restore exactly this list.
        List<String> all = List.of("Bengaluru Classic", "Capital Beats", "Coastal Radio 91.1", "Delhi FM",
                "Mumbai Local", "National Channel", "World Service");
        assertEquals(all, names(list, R.id.mixedTitle));
        // Passing false sets the text without submitting it, so the filtering happens on text
        // change alone.
        field.setQuery("fm", false);
        assertEquals(List.of("Delhi FM"), names(list, R.id.mixedTitle));
        // The expected matches show how lenient the filter is: surrounding spaces, swapped word
        // order and the misspelt "mumbay" still find "Mumbai Local", and "911" matches "91.1"
        // despite the dot.
        field.setQuery(" Local mumbay ", false);
        assertEquals(List.of("Mumbai Local"), names(list, R.id.mixedTitle));
        field.setQuery("911", false);
        assertEquals(List.of("Coastal Radio 91.1"), names(list, R.id.mixedTitle));
        field.setQuery("", false);
        assertEquals(all, names(list, R.id.mixedTitle));

        // The misspelt "dehli" leaves Delhi FM as row 0. The tap waits until a media controller is
        // attached to the screen.
        field.setQuery("dehli", false);
        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(search) != null));
        row(list, 0).performClick();
        assertPlaying(search, "air_delhi_fm");
    }

    @Test
    public void favouritesInSavedOrderAndRecentsMostRecentFirstPlayOnTap() {
        // Favourites are stored in call order, and the Favourites screen keeps that order instead
        // of sorting: World, Delhi, Coastal.
        favourites("air_world", "air_delhi_fm", "other_coastal");
        Activity favourites = openFromHomeTab(R.string.main_tab_favorites);
        RecyclerView list = recycler(favourites);
        assertEquals(List.of("World Service", "Delhi FM", "Coastal Radio 91.1"), names(list, R.id.mixedTitle));
        // The per-row button that toggles favourites on the Add screen is hidden here.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mixedButton).getVisibility());
        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(favourites) != null));
        // Coastal is played first and World second, so Recents below lists World before Coastal;
        // Delhi FM is never played, so it is absent.
        row(list, 2).performClick();
        assertPlaying(favourites, "other_coastal");
        row(list, 0).performClick();
        assertPlaying(favourites, "air_world");
        // Only the intent is checked here; the editor screen itself is not launched.
        favourites.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_favorites));
        assertEquals(EditFavoritesActivity.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        // A fresh HomeActivity is built, but Recents still comes from PlaylistManager, so the
        // plays made on the Favourites screen carry over.
        Activity recents = openFromHomeTab(R.string.main_tab_recents);
        RecyclerView recent = recycler(recents);
        assertEquals(List.of("World Service", "Coastal Radio 91.1"), names(recent, R.id.mixedTitle));
        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(recents) != null));
        row(recent, 1).performClick();
        assertPlaying(recents, "other_coastal");
    }

    @Test
    public void addFavouritesTogglesPerRowAndSelectingARowPlaysNothing() {
        // Built directly rather than through a Home tab, because no playback or controller is
        // needed here.
        Activity add = Robolectric.buildActivity(AddFavoritesActivity.class).setup().get();
        ((SearchView) add.findViewById(R.id.sv_search_radio_station)).setQuery("delhi", false);
        RecyclerView list = add.findViewById(R.id.rvStations);
        assertEquals(List.of("Delhi FM"), names(list, R.id.mixedTitle));
        // On this screen the row button is the favourite toggle. Each click flips the stored state
        // and the label between favorite_add and favorite_added.
        Button toggle = row(list, 0).findViewById(R.id.mixedButton);
        assertEquals(app.getString(R.string.favorite_add), toggle.getText().toString());
        toggle.performClick();
        assertEquals(app.getString(R.string.favorite_added), toggle.getText().toString());
        assertEquals(List.of("Delhi FM"), favouriteNames());
        toggle.performClick();
        assertEquals(app.getString(R.string.favorite_add), toggle.getText().toString());
        assertEquals(List.of(), favouriteNames());

        // A tap on the row body rather than the button: afterwards nothing is playable and no
        // screen was started, so selecting a row neither plays nor navigates.
        row(list, 0).performClick();
        idle();
        assertFalse(PlaybackController.getInstance().hasPlayable());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void editFavouritesDragsSwipesAndDoneSaves() {
        favourites("air_national", "air_world", "air_delhi_fm", "air_mumbai");
        EditFavoritesActivity edit = Robolectric.buildActivity(EditFavoritesActivity.class).setup().get();
        RecyclerView list = edit.findViewById(R.id.list_station);
        List<String> before = List.of("National Channel", "World Service", "Delhi FM", "Mumbai Local");
        assertEquals(before, names(list, R.id.editStationTitle));

        // A drag of one and a half rows moves the first row below the second, so National and
        // World swap places.
        drag(list, 0);
        assertEquals(List.of("World Service", "National Channel", "Delhi FM", "Mumbai Local"),
                names(list, R.id.editStationTitle));
        // Index 2 is Delhi FM after the drag, so the swipe removes it.
        swipe(list, 2);
        List<String> after = List.of("World Service", "National Channel", "Mumbai Local");
        assertEquals(after, names(list, R.id.editStationTitle));
        // Drags and swipes change only the editor's list; the stored favourites stay as they were
        // until the user saves.
        assertEquals(before, favouriteNames());

        // Save writes the edited order to storage and closes the screen.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_favorites));
        assertEquals(after, favouriteNames());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void upOrBackWithChangesAsksToSaveOrDiscard() {
        favourites("air_national", "air_world");
        List<String> saved = List.of("National Channel", "World Service");

        // With no edits, Up closes the screen at once and no dialog is created.
        EditFavoritesActivity unchanged = Robolectric.buildActivity(EditFavoritesActivity.class).setup().get();
        unchanged.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Up with a change, then No: nothing is saved.
        EditFavoritesActivity discard = Robolectric.buildActivity(EditFavoritesActivity.class).setup().get();
        // Removing row 0 (National Channel) counts as a change, so Up leaves the screen open and
        // shows the dialog.
        swipe(discard.findViewById(R.id.list_station), 0);
        discard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(discard.isFinishing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(discard.isFinishing());
        assertEquals(saved, favouriteNames());

        // Back with a change, then Yes: the edited list is saved.
        EditFavoritesActivity save = Robolectric.buildActivity(EditFavoritesActivity.class).setup().get();
        drag(save.findViewById(R.id.list_station), 0);
        // Back is sent as a down and up key pair, since a lone down event does not complete the
        // key press.
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(save.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(save.isFinishing());
        // Yes keeps the dragged order, World before National.
        assertEquals(List.of("World Service", "National Channel"), favouriteNames());
    }

    /**
     * Clicks one button of the most recently created AlertDialog, then idles so any work posted by
     * the click runs before the test checks isFinishing.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Drags the row's handle down by one row and a half. */
    private static void drag(RecyclerView list, int position) {
        // The handle's centre is converted into the list's own coordinates by summing offsets up
        // the view tree, because the events are dispatched to the list.
        View handle = row(list, position).findViewById(R.id.editStationHandle);
        float x = x(handle, list) + handle.getWidth() / 2f;
        float y = y(handle, list) + handle.getHeight() / 2f;
        // Each step is a quarter of the row height, so six moves travel 1.5 rows: for a 200 px row
        // the steps are 50 px and the pointer ends 300 px below where it started.
        float step = row(list, position).getHeight() / 4f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 6; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * i);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + step * 6);
        // settle runs two seconds of looper time so the move animation finishes before rows are
        // read again.
        settle();
    }

    /** Swipes the row away to the right. */
    private static void swipe(RecyclerView list, int position) {
        // Only the vertical centre of the row matters; the gesture runs horizontally across the
        // whole list width.
        View row = row(list, position);
        float y = y(row, list) + row.getHeight() / 2f;
        // The gesture starts 10 px from the left edge and moves in ten equal steps of a tenth of
        // the width. For a 1000 px list the moves land at 110, 210, up to 1010, just past the
        // right edge, before the pointer lifts at 1000.
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, 10 + list.getWidth() * i / 10f, y);
        }
        touch(list, MotionEvent.ACTION_UP, list.getWidth(), y);
        settle();
    }

    // --- helpers ---

    private Activity openFromHomeTab(int label) {
        // Builds HomeActivity, finds the secondary tab whose label matches the given string and
        // clicks its button. It then builds whatever activity that click started, from the same
        // intent, so the new screen gets any extras the intent carries.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        RecyclerView tabs = home.findViewById(R.id.secondaryTabRecycler);
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            View tab = row(tabs, i);
            // contentEquals compares the label's CharSequence directly, so a styled label still
            // matches the plain resource string.
            if (app.getString(label).contentEquals(((TextView) tab.findViewById(R.id.tabLabel)).getText())) {
                tab.findViewById(R.id.tabButton).performClick();
            }
        }
        // If no tab label matched, nothing was started and the assertion fails.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Playing is confirmed three ways: the controller's current playable, the head of the recents
     * list, and a RadioPlayerActivity intent from the screen that was tapped. Idling first lets
     * the click's posted work run.
     */
    private void assertPlaying(Activity screen, String code) {
        idle();
        assertEquals(code, ((Station) PlaybackController.getInstance().getCurrentPlayable(app)).getCode());
        assertEquals(code, ((Station) PlaylistManager.getInstance().getRecentlyPlayed(app).get(0)).getCode());
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    /**
     * A linear search of every loaded station by code; an unknown code fails the test with that
     * code as its message.
     */
    private Station station(String code) {
        for (Object station : PlaylistManager.getInstance().getAllStations()) {
            if (((Station) station).getCode().equals(code)) {
                return (Station) station;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Marks each station as a favourite in the order given, which sets the saved order the screens
     * show.
     */
    private void favourites(String... codes) {
        for (String code : codes) {
            PlaylistManager.getInstance().setFavorite(app, station(code), true);
        }
    }

    private List<String> favouriteNames() {
        List<String> names = new ArrayList<>();
        for (Object station : PlaylistManager.getInstance().getFavorites(app)) {
            names.add(((Station) station).getName());
        }
        return names;
    }

    /**
     * The first child of the content frame is cast to RecyclerView, so this only works for screens
     * whose layout root is the list.
     */
    private static RecyclerView recycler(Activity activity) {
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Every adapter position must have a laid-out holder or row fails. The tall screen set by the
     * class's qualifiers is what lets all seven stations fit.
     */
    private static List<String> names(RecyclerView list, int titleId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(titleId)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so pending
        // layout is run first.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Sums getLeft up the parent chain until it reaches the ancestor, giving the view's offset
     * inside it; the view must sit inside that ancestor.
     */
    private static float x(View view, View ancestor) {
        return view == ancestor ? 0 : view.getLeft() + x((View) view.getParent(), ancestor);
    }

    private static float y(View view, View ancestor) {
        return view == ancestor ? 0 : view.getTop() + y((View) view.getParent(), ancestor);
    }

    /**
     * The down time and event time are both the current uptime, with no meta state. The event goes
     * back to the pool after dispatch, and the clock moves 20 ms so each event is later than the
     * one before.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs only the tasks already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
