/*
 * Saves the current station's stream to a file. Binding starts the recording, and a worker thread
 * copies the response bytes until a stop is requested. The worker sets call and polls
 * stopRequested, while stopRecording sets that flag and cancels the call from the main thread.
 * Timer ticks, the title and the final result are posted to the main-thread handler. finish stores
 * the outcome in pendingEnd, and setCallback hands it to the current callback, or to the next one
 * set if there is none at that moment.
 */
package com.telvatro.radiolite.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import playback.DataCleaner;

/**
 * Records the current station's stream into a file in the recordings folder until it is stopped
 * or the timer ends. Started by binding; the intent carries the timer in minutes (as a String),
 * the recording name and the user agent.
 */
public class RecordService extends Service {

    /**
     * Clients reach this service through the binder.
     */
    private final IBinder binder = new RecordBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The callback can be null while no screen is attached, and is only used on the main thread.
     */
    private RecordingCallback callback;
    /**
     * Holds an outcome that could not be delivered yet, until setCallback runs it.
     */
    private Runnable pendingEnd;
    /**
     * Volatile because the worker thread writes it and stopRecording reads it on another thread.
     */
    private volatile Call call;
    private volatile boolean stopRequested;
    /**
     * Guards against a second start while a recording is running, and is only changed on the main
     * thread.
     */
    private boolean recording;
    /**
     * Set from elapsedRealtime when the file is created, so elapsed time does not include
     * connecting.
     */
    private long startTime;
    /**
     * A value of 0 or less means there is no time limit.
     */
    private long timerMillis;

    public interface RecordingCallback {
        void onTitleChanged(String title);

        /** Called on the main thread. */
        void onTimerUpdate(String time);

        void onRecordingFinished();

        void onRecordingFailed();

        void onRecordingError(String message);
    }

    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    /**
     * Ticks the elapsed time once a second and stops the recording when the timer runs out.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, 125000 ms elapsed gives 125 s, which is shown as 02:05.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (callback != null) {
                callback.onTimerUpdate(DateUtils.formatElapsedTime(elapsed / 1000));
            }
            // A 1-minute timer is 60000 ms, so the first tick at or past 60000 stops the recording
            // and does not reschedule.
            if (timerMillis > 0 && elapsed >= timerMillis) {
                stopRecording();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        String minutes = intent.getStringExtra("service_extra_timer_time");
        String name = intent.getStringExtra("service_extra_name");
        String userAgent = intent.getStringExtra("service_extra_user_agent");

        try {
            // "5" gives 300000 ms. A null or unparsable extra throws and leaves 0, and "-5" gives
            // a negative value, so both mean no limit.
            timerMillis = Long.parseLong(minutes.trim()) * 60 * 1000L;
        } catch (Exception e) {
            timerMillis = 0;
        }

        Playable playable = PlaybackController.getInstance().getCurrentPlayable(this);
        // When the current item is not a station the URL is null, and record then fails with 0
        // bytes written, which is reported as a failure.
        String streamURL = playable instanceof Station ? ((Station) playable).getStreamURL() : null;

        startRecording(streamURL, name, userAgent);
        return binder;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    /**
     * An end that came while no callback was set (the screen was paused) is delivered to the next
     * callback.
     */
    public void setCallback(RecordingCallback callback) {
        this.callback = callback;
        // The pending outcome is cleared before it runs, so it is delivered only once.
        if (callback != null && pendingEnd != null) {
            Runnable end = pendingEnd;
            pendingEnd = null;
            end.run();
        }
    }

    /**
     * Safe to call more than once; the recording thread reports the end.
     */
    public void stopRecording() {
        // The ticks stop at once, while the worker thread notices the flag on its next read.
        handler.removeCallbacks(timerRunnable);
        stopRequested = true;
        Call current = call;
        // The call is null before the worker creates it, and record checks the flag right after
        // creating it.
        if (current != null) {
            current.cancel();
        }
    }

    private void startRecording(final String streamURL, final String name, final String userAgent) {
        if (recording) {
            return;
        }
        recording = true;
        // The flag is reset so that a stop left over from the last recording does not end this
        // one.
        stopRequested = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                record(streamURL, name, userAgent);
            }
        }, "RecordService").start();
    }

    private void record(String streamURL, String name, String userAgent) {
        File file = null;
        long written = 0;
        try {
            if (TextUtils.isEmpty(streamURL)) {
                throw new IOException("No stream to record");
            }
            Request.Builder request = new Request.Builder().url(streamURL);
            if (!TextUtils.isEmpty(userAgent)) {
                request.header("User-Agent", userAgent);
            }
            call = client.newCall(request.build());
            // This catches a stop that came before the call existed, since execute on a cancelled
            // call throws.
            if (stopRequested) {
                call.cancel();
            }

            try (Response response = call.execute()) {
                // For example, a 404 response throws "HTTP 404" before any file exists, which ends
                // as a failure.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }

                String contentType = response.body().contentType() != null ? response.body().contentType().toString() : "";
                file = createFile(name, contentType);
                final String title = file.getName();
                // The title and timer start go through the main thread, where the callback and the
                // timer run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTitleChanged(title);
                        }
                        startTime = SystemClock.elapsedRealtime();
                        // The timer is not started if a stop arrived while the file was being
                        // created.
                        if (!stopRequested) {
                            handler.post(timerRunnable);
                        }
                    }
                });

                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    // The flag is checked before each read, and cancel ends a read that is blocked
                    // by making it throw.
                    while (!stopRequested && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                } finally {
                    // The file is closed whether the copy ends normally or with an exception.
                    out.close();
                }
                // A station's stream has no end of its own: only a stop or the timer ends it.
                if (!stopRequested) {
                    throw new IOException("The stream ended");
                }
            }
            // This is reached only after a requested stop, because a stream that ends by itself
            // throws above.
            finish(null, written, file);
        } catch (Exception e) {
            // A cancel from stopRecording ends the read with an exception; that is a normal end.
            if (stopRequested) {
                finish(null, written, file);
            } else {
                // If the exception has no message, its toString is used.
                finish(e.getMessage() != null ? e.getMessage() : e.toString(), written, file);
            }
        }
    }

    /**
     * Reports the end on the main thread: finished, failed (nothing recorded) or an error after
     * part of the stream was saved. A file without data is not kept.
     */
    private void finish(final String error, final long written, File file) {
        // A file with no bytes written is deleted here on the worker thread.
        if (written == 0 && file != null) {
            file.delete();
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing recording and call lets the next bind start a new recording.
                handler.removeCallbacks(timerRunnable);
                recording = false;
                call = null;
                // No error means finished, an error with 0 bytes means failed, and an error after
                // some data was saved means the message is reported.
                pendingEnd = new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onRecordingFinished();
                        } else if (written == 0) {
                            callback.onRecordingFailed();
                        } else {
                            callback.onRecordingError(error);
                        }
                    }
                };
                // This delivers the outcome now if a callback is set, and otherwise leaves it
                // pending for the next one.
                setCallback(callback);
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private File createFile(String name, String contentType) throws IOException {
        File dir = DataCleaner.getRecordingsDir(this);
        // If the folder cannot be created, the IOException ends the recording as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }

        String extension = ".mp3";
        // "aac" is checked first: "audio/aacp" gives .aac, "application/ogg" gives .ogg, and
        // "audio/mpeg" or an empty type gives .mp3.
        if (contentType.contains("aac")) {
            extension = ".aac";
        } else if (contentType.contains("ogg")) {
            extension = ".ogg";
        } else if (contentType.contains("wav")) {
            extension = ".wav";
        }

        // Each of \ / : * ? " < > | becomes an underscore, so "News: 9/10" becomes "News_ 9_10".
        String baseName = TextUtils.isEmpty(name) ? "recording" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(dir, baseName + extension);
        int index = 1;
        // When "Show.mp3" exists the file becomes "Show (1).mp3", then "Show (2).mp3", and so on
        // until a free name is found.
        while (file.exists()) {
            file = new File(dir, baseName + " (" + index++ + ")" + extension);
        }
        return file;
    }
}
