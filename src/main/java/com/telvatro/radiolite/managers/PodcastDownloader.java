/*
 * Runs one podcast download at a time through the system DownloadManager and reports its end to a
 * single listener. startDownload enqueues the request, registers a receiver for download-complete
 * broadcasts and polls the status every 2 seconds. Success arrives through the receiver and
 * failure through polling, and both paths finish in cleanup. If no listener is attached at that
 * moment, the outcome is parked in pendingState and callbackPodcast. It is delivered when
 * setListener next gets a non-null listener.
 */
package com.telvatro.radiolite.managers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import app.radio.util.Logger;
import com.telvatro.radiolite.models.Podcast;
import playback.DataCleaner;

public class PodcastDownloader {
    private static PodcastDownloader instance;
    private static final String TAG = "PodcastDownloader";
    /**
     * 0 means nothing is parked, 1 a parked completion and -1 a parked failure.
     */
    private int pendingState;

    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context ctx, Intent intent) {
            long dl = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            // The broadcast covers every download on the device, so other ids are ignored.
            if (dl != downloadId) {
                Logger.info(TAG, "Ingnoring unrelated download " + dl);
                return;
            }

            Logger.info(TAG, "download completed: " + dl);

            if (listener != null) {
                // downloadingPodcast is cleared before the listener runs, so isDownloading already
                // returns false inside the callback.
                callbackPodcast = downloadingPodcast;
                downloadingPodcast = null;
                listener.onDownloadComplete(callbackPodcast);
                callbackPodcast = null;
            } else {
                callbackPodcast = downloadingPodcast;
                pendingState = 1;
                downloadingPodcast = null;
            }
            // Unregisters the receiver, stops polling and forgets the id and context.
            cleanup(ctx);
        }
    };

    private DownloadListener listener;
    private long downloadId = -1;
    private Podcast downloadingPodcast;
    private Context context;
    private Handler handler;
    private Podcast callbackPodcast;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkDownloadStatus();
        }
    };

    private PodcastDownloader() {
    }

    /**
     * Polling only detects failure. Any other status schedules another check in 2 seconds, and on
     * success the receiver's cleanup removes the pending poll.
     */
    private void checkDownloadStatus() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);//filter by id which you have received when reqesting download from download manager
        Cursor cursor = dm.query(query);

        // When no row matches the id, nothing is rescheduled, so polling ends here.
        if (!cursor.moveToFirst()) {
            cursor.close();
            Logger.warn(TAG, "Empty row");
            return;
        }

        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        cursor.close();

        if (status == DownloadManager.STATUS_FAILED) {
            Logger.info(TAG, "download STATUS_FAILED");

            if (listener != null) {
                callbackPodcast = downloadingPodcast;
                downloadingPodcast = null;
                listener.onDownloadFailed(callbackPodcast);
                callbackPodcast = null;
            } else {
                callbackPodcast = downloadingPodcast;
                pendingState = -1;
                downloadingPodcast = null;
            }
            cleanup(context);
        } else {
            Logger.info(TAG, "download STATUS: " + status);
            schedulePoll();
        }
    }

    private void cleanup(Context ctx) {
        // unregisterReceiver throws when the receiver is not registered; the exception is
        // swallowed so the rest of cleanup still runs.
        try { ctx.unregisterReceiver(completeReceiver); } catch (Exception e) {}
        handler.removeCallbacks(pollRunnable);
        // Dropping the handler means the next schedulePoll creates a new one.
        handler = null;
        downloadId = -1;
        context = null;
    }

    public static PodcastDownloader getInstance() {
        if (instance == null) {
            instance = new PodcastDownloader();
        }
        return instance;
    }

    private void schedulePoll() {
        if (handler == null) {
            // Handler() binds to the calling thread's Looper, so the first poll must be scheduled
            // from a thread that has one.
            handler = new Handler();
        }
        handler.postDelayed(pollRunnable, 2000);
    }

    /**
     * Returns -1 while another download is in progress and 1 once the new one is enqueued.
     */
    public int startDownload(Context ctx, Podcast podcast) {
        if (downloadingPodcast != null) {
            return -1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The registerReceiver overload with flags exists from API 26; RECEIVER_EXPORTED lets
            // the system's download broadcast reach this receiver.
            ctx.registerReceiver(
                completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else
            ctx.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(podcast.getStreamURL()));
        //Environment.DIRECTORY_DOWNLOADS -> files app / downloads / <file>
        request.setDestinationInExternalFilesDir(
            ctx, Environment.DIRECTORY_DOWNLOADS, DataCleaner.getFileName(podcast));
        request.setTitle(podcast.getDescription());
        request.allowScanningByMediaScanner();

        DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        Logger.info(TAG, "download id: " + downloadId);
        downloadingPodcast = podcast;
        context = ctx;
        schedulePoll();
        return 1;
    }

    /** Checks if the podcast is currently being downloaded */
    public boolean isDownloading(Podcast podcast) {
        return podcast.equals(downloadingPodcast);
    }

    public interface DownloadListener {
        void onDownloadComplete(Podcast podcast);
        void onDownloadFailed(Podcast podcast);
    }

    /**
     * A non-null listener immediately receives any parked outcome once, and the parked state is
     * then cleared. A null listener leaves it parked.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;

        if (listener == null) {
            return;
        }

        if (pendingState == -1) {
            listener.onDownloadFailed(callbackPodcast);
        } else if (pendingState == 1) {
            listener.onDownloadComplete(callbackPodcast);
        }

        pendingState = 0;
        callbackPodcast = null;
    }
}
