/*
 * Robolectric tests of recording through RecordStationFragment, opened from the player's Record
 * menu item, and of the recordings list in RecordsActivity. setUp binds RadioService through Host
 * and registers that same binder for media-browser bind intents. It sets the property that makes
 * Robolectric bind real services, loads config and marks external storage as mounted. The tests
 * poll with Host.runUntil and treat the recorder as finished once no thread named RecordService is
 * alive. tearDown clears the system properties.
 */
package com.telvatro.radiolite.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RadioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.RecordStationFragment;
import playback.DataCleaner;
import station.StreamServer;

/** Recording a station from the player's Record item, and the recordings list. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StreamServer server;
    private ActivityController<RadioPlayerActivity> player;
    private RecordStationFragment fragment;
    private RadioService media;

    @Before
    public void setUp() {
        Host.resetSingletons(PlaylistManager.class, PodcastManager.class, AdsManager.class, PlaybackController.class);
        server = Host.startStreams();
        // RadioService by the host's binding; RecordService bound as the system binds it (onBind with the extras).
        media = Host.bindMediaService();
        // The browse intent names RadioService. Registering media's binder for it means that every
        // media browser connection reaches the instance the test already holds.
        Intent browse = new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(new ComponentName(app, RadioService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, browse.getComponent(), media.onBind(browse));
        System.setProperty("robolectric.bindRealServices", "true");
        assertTrue(Host.loadConfig());
        // Storage is mounted by default, and a test that needs another state changes it before
        // opening the recorder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        // Both system properties are cleared so that they do not carry into later tests running in
        // the same JVM.
        System.clearProperty(FirebaseDatabase.PROPERTY_FILE);
    }

    /** The player of a station at the path, with the Record item chosen. */
    private void openRecorder(String path) {
        // A new station outside the playlist, whose stream path on the local server chooses how
        // the stream behaves.
        Station station = new Station();
        station.setName("Test FM");
        station.setCode("test_fm");
        station.setStreamURL(server.url(path));
        PlaybackController.getInstance().setCurrentPlayable(app, station);
        // setup() runs the full activity lifecycle. The Record item is then clicked and the looper
        // idled so that the fragment transaction commits. The fragment field stays null if the
        // recorder is refused.
        player = Robolectric.buildActivity(RadioPlayerActivity.class).setup();
        shadowOf(player.get()).clickMenuItem(R.id.menu_record);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (RecordStationFragment) player.get().getSupportFragmentManager()
                .findFragmentByTag(RecordStationFragment.class.getSimpleName());
    }

    private TextView text(int id) {
        return fragment.requireView().findViewById(id);
    }

    private Button button() {
        return fragment.requireView().findViewById(R.id.buttonRecord);
    }

    /**
     * Types the name and taps record, then waits until the file name is shown. It resolves that
     * name in the recordings directory and waits until more than 1000 bytes have been written.
     */
    private File record(String name) {
        ((EditText) text(R.id.inputName)).setText(name);
        button().performClick();
        assertTrue(Host.runUntil(() -> text(R.id.textFileName).getText().length() > 0));
        File file = new File(DataCleaner.getRecordingsDir(app), text(R.id.textFileName).getText().toString());
        assertTrue(Host.runUntil(() -> file.length() > 1000));
        return file;
    }

    /**
     * The fragment counts as idle only when all four hold: the button is enabled, the fragment is
     * not recording, the button reads start, and the status reads idle.
     */
    private boolean idle() {
        return button().isEnabled() && !fragment.isRecording()
                && app.getString(R.string.start_recording).contentEquals(button().getText())
                && app.getString(R.string.record_status_idle).contentEquals(text(R.id.textStatus).getText());
    }

    /**
     * Checks every live thread's name, so it reports true while any thread called RecordService
     * exists.
     */
    private static boolean recorderRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RecordService"));
    }

    @Test
    public void recordsTheStationUntilStopAndRefusesAnotherStationMeanwhile() throws Exception {
        openRecorder("/streams/test.live");
        // Both the name field and the selected-station label are prefilled from the station's
        // name.
        assertEquals("Test FM", text(R.id.inputName).getText().toString());
        assertEquals("Test FM", text(R.id.textSelectedStation).getText().toString());
        File file = record("Morning show");
        // The typed name gets a .wav extension.
        assertEquals("Morning show.wav", file.getName());
        assertEquals(app.getString(R.string.stop_recording), button().getText().toString());
        assertEquals(app.getString(R.string.record_status_recording), text(R.id.textStatus).getText().toString());
        // The elapsed time moves off 00:00 while recording runs.
        assertTrue(Host.runUntil(() -> !"00:00".contentEquals(text(R.id.textElapsed).getText())));

        // Tapping the station while recording shows the locked toast and keeps the fragment open.
        text(R.id.textSelectedStation).performClick();
        assertEquals(app.getString(R.string.record_station_locked), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.isAdded());

        button().performClick();
        boolean ok = Host.runUntil(() -> !recorderRunning() && idle());
        // The failure message reports the recorder thread and the button and status state, to show
        // which condition of idle() did not hold.
        assertTrue("running " + recorderRunning() + " enabled " + button().isEnabled() + " tag " + button().getTag() + " " + button().getText() + " " + text(R.id.textStatus).getText(), ok);
        // The first four bytes must be the RIFF tag of a WAV header.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 4);
        assertArrayEquals("RIFF".getBytes(), head);

        // A second tap before the service has connected stops that recording too.
        button().performClick();
        button().performClick();
        assertTrue(Host.runUntil(() -> !recorderRunning() && idle()));
    }

    @Test
    public void theChosenDurationEndsTheRecordingEvenWhileTheScreenIsPaused() {
        openRecorder("/streams/timer.live");
        File file = record("Timed");
        // The screen is paused before the looper clock moves 31 minutes ahead.
        player.pause();
        // 30 minutes is the default duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(Host.runUntil(() -> !recorderRunning()));
        shadowOf(Looper.getMainLooper()).idle();
        // The length is read after the recorder thread ends, then compared after resume to show
        // that nothing more was written.
        long length = file.length();
        player.resume();
        assertTrue(Host.runUntil(this::idle));
        assertEquals(length, file.length());
    }

    @Test
    public void aFailingStreamShowsTheErrorDialogThatLinksToTheRecordings() {
        openRecorder("/streams/gone.mp3");
        // This stream path ends in a toast and the idle state, without a dialog.
        button().performClick();
        assertTrue(Host.runUntil(() -> "Recording Failed".equals(ShadowToast.getTextOfLatestToast()) && idle()));

        openRecorder("/streams/test.broken");
        // This stream path instead shows an alert dialog whose message includes the reason.
        button().performClick();
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.record_error_message, "The stream ended"),
                shadowOf(dialog).getMessage().toString());
        assertTrue(idle());
        // The dialog's positive button finishes the player and starts RecordsActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().isFinishing());
        assertEquals(RecordsActivity.class.getName(),
                shadowOf(player.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageThatCannotBeWrittenRefusesTheRecorder() {
        // With unmounted storage, the recorder fragment is never added and a toast explains why.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        openRecorder("/streams/test.live");
        assertNull(fragment);
        assertEquals(app.getString(R.string.storage_not_available), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Assumes the row background is a ColorDrawable, otherwise the cast fails.
     */
    private static int background(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
    }

    /**
     * Opens the row's action dialog, clicks the item at the given index and idles the looper so
     * the action takes effect.
     */
    private static void clickRowAction(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.recordAction).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListPlaysMarksSharesAndDeletesTheRecordings() throws Exception {
        File dir = DataCleaner.getRecordingsDir(app);
        dir.mkdirs();
        File older = new File(dir, "Older.wav");
        File newer = new File(dir, "Newer.wav");
        Files.write(older.toPath(), server.wavBytes());
        Files.write(newer.toPath(), server.wavBytes());
        // Older is given a time 60000 ms before Newer's, and the list shows the newest first.
        older.setLastModified(newer.lastModified() - 60000);

        openRecorder("/streams/test.live");
        // The hint link finishes the player and starts the recordings list.
        text(R.id.textHint).performClick();
        assertTrue(player.get().isFinishing());
        Intent open = shadowOf(player.get()).getNextStartedActivity();
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class, open).setup().get();
        // The RecyclerView is the first child of the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) records.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.recordTitle)).getText().toString());

        assertTrue(Host.runUntil(() -> MediaControllerCompat.getMediaController(records) != null));
        // A separate controller on the service's session token records each playback state so the
        // test can see playing start.
        MediaControllerCompat session = new MediaControllerCompat(app, media.getSessionToken());
        List<Integer> states = new ArrayList<>();
        session.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }
        });
        // Row 1 holds Older, which becomes the current playable once it is playing.
        list.getChildAt(1).findViewById(R.id.recordPlay).performClick();
        assertTrue(Host.runUntil(() -> states.contains(PlaybackStateCompat.STATE_PLAYING)));
        assertEquals(older, ((RadioRecord) PlaybackController.getInstance().getCurrentPlayable(app)).getLocalFile());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the playing row gets the selected background colour.
        int marked = ContextCompat.getColor(app, R.color.record_item_background_selected);
        assertEquals(marked, background(list, 1));
        assertFalse(marked == background(list, 0));

        // While a recording plays, the mini player of another screen opens the list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mini_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecordsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Item 0 shares. The started chooser wraps an ACTION_SEND intent whose stream is a content
        // URI, and querying that URI returns the file's name and size.
        clickRowAction(list, 0, 0);
        Intent share = shadowOf(records).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("Newer.wav", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(newer.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Item 1 deletes after the confirm button. The looper is idled twice before the file is
        // gone and Older is the only row left.
        clickRowAction(list, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, list.getChildCount());
        assertEquals("Older", ((TextView) list.getChildAt(0).findViewById(R.id.recordTitle)).getText().toString());
    }
}
