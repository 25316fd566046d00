/*
 * Lists recording files and plays, shares or deletes them, on a layout built in code with the mini
 * player under the list. loadRecords turns the recordings folder into RadioRecord rows and marks
 * the one that PlaybackController reports as playing. While the screen is started, the service
 * connection registers mediaControllerCallback, so cast status, the sleep timer and playback state
 * reach the mini player. Deleting a file reloads the whole list from disk.
 */
package com.telvatro.radiolite.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.RadioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.ui.adapter.RecordAdapter;
import playback.DataCleaner;

/**
 * Lists the recordings made by RecordService, newest first, and plays one through playItem. This
 * is the player screen for records, so it carries the mini player to pause or resume them.
 */
public class RecordsActivity extends BaseActivity implements RecordAdapter.RecordListener {

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    private RadioServiceConnection connection;
    private RecordAdapter adapter;
    /**
     * Refilled in place by loadRecords and never replaced; onCreate hands this same list to the
     * adapter.
     */
    private final List<RadioRecord> records = new ArrayList<>();

    /**
     * Registered once the service connects, and unregistered in onStop before the disconnect.
     */
    private final MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onExtrasChanged(Bundle bundle) {
            // A cast key takes precedence over an alarm-status key in the same bundle.
            if (bundle.containsKey("com.telvatro.radiolite.cast-session")) {
                // A false flag clears the status text; a true flag shows the cast device's name.
                if (bundle.getBoolean("com.telvatro.radiolite.cast-session")) {
                    showStatusText(true, bundle.getString("com.telvatro.radiolite.cast-device-name"));
                } else {
                    showStatusText(false, null);
                }
            } else if (bundle.containsKey("com.telvatro.radiolite.alarm-status")) {
                // The alarm status arrives as a long and is passed on unchanged.
                updateSleepTimer(bundle.getLong("com.telvatro.radiolite.alarm-status"));
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateButtonState(state);
        }
    };

    /**
     * One RadioRecord per file in the recordings folder, named after the file without its
     * extension.
     */
    private void loadRecords() {
        // Cleared first, so a reload after a delete does not append the same files a second time.
        records.clear();
        File[] files = DataCleaner.getRecordingsDir(this).listFiles();
        // File.listFiles returns null when the folder is missing or cannot be read, which leaves
        // the list empty.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Arguments are swapped to sort newest first: a file modified at 2000 comes
                    // before one modified at 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders are skipped, so only plain files become records.
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                RadioRecord record = new RadioRecord();
                // "show.mp3" becomes "show"; ".hidden" (dot at 0) and "noext" (no dot, -1) keep
                // their full names.
                record.setName(dot > 0 ? name.substring(0, dot) : name);
                record.setLocalFile(file);
                records.add(record);
            }
        }
        // Runs even when the folder listing is null, so the list still shows as empty.
        adapter.notifyDataSetChanged();
        // Highlights the record that is playing, matched by its file.
        Playable playable = PlaybackController.getInstance().getCurrentPlayable(this);
        if (playable instanceof RadioRecord) {
            for (RadioRecord record : records) {
                if (record.getLocalFile().equals(((RadioRecord) playable).getLocalFile())) {
                    adapter.setCurrentRecord(record);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        // Height 0 with weight 1 gives the list all the space that the mini player leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Attached to root, so the mini player is appended below the list.
        getLayoutInflater().inflate(R.layout.layout_mini_player, root, true);
        setContentView(root);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(records, this, this);
        recyclerView.setAdapter(adapter);
        // The hook registers the callback, then sends the custom action, then applies the current
        // state, because the callback reports only later changes.
        connection = new RadioServiceConnection(this) {
            @Override
            protected void onConnected(MediaControllerCompat mediaController) {
                mediaController.registerCallback(mediaControllerCallback);
                mediaController.getTransportControls().sendCustomAction("com.telvatro.radiolite.media-registered", null);
                updateButtonState(mediaController.getPlaybackState());
            }
        };
        bindViews();
        loadRecords();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the mini player before connecting, since the controller is not yet available
        // at this point.
        updateMiniPlayer();
        connection.connect();
    }

    @Override
    protected void onStop() {
        // No controller is set when the connection has not completed or onConnected failed.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(mediaControllerCallback);
        }
        connection.disconnect();
        super.onStop();
    }

    @Override
    public void onItemSelected(int position) {
        // The position indexes records, which the adapter shows in the same order.
        RadioRecord record = records.get(position);
        adapter.setCurrentRecord(record);
        playItem(record);
        // Shows the mini player for the record even if it was hidden before.
        updateMiniPlayer();
    }

    /**
     * The row action offers to share the recording's file or to delete it.
     */
    @Override
    public void onRecordSelected(final RadioRecord radioRecord) {
        String[] actions = {getString(R.string.share_recording), getString(R.string.delete_recording)};
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(radioRecord.getName())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first entry of actions (share); any other index is
                        // delete.
                        if (which == 0) {
                            shareRecord(radioRecord);
                        } else {
                            confirmDelete(radioRecord);
                        }
                    }
                })
                .show();
    }

    /**
     * Hands the file to the app the user picks, by a content URI of the app's FileProvider.
     */
    private void shareRecord(RadioRecord radioRecord) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", radioRecord.getLocalFile());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant lets the chosen app open the content URI; the chooser is titled with the
        // record's name.
        startActivity(Intent.createChooser(intent, radioRecord.getName()));
    }

    /**
     * Deletes the recording after a Yes/No confirmation.
     */
    private void confirmDelete(final RadioRecord radioRecord) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(radioRecord.getName())
                .setMessage(R.string.delete_recording_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result of delete is ignored; the reload re-reads the folder, so the
                        // list shows whatever is left.
                        radioRecord.getLocalFile().delete();
                        loadRecords();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
