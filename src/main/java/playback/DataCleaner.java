package playback;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.telvatro.radiolite.models.Podcast;

import java.io.File;
import java.net.URI;

/**
 * File helpers for downloaded podcasts, recordings and the streaming cache.
 */
public class DataCleaner {

    /**
     * Downloaded podcasts live in the app's external Downloads folder, named after the podcast
     * code (PodcastDownloader downloads there).
     */
    private static File getDownloadFile(Context context, String code) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getFileName(code));
    }

    private static String getFileName(String code) {
        return code + ".mp3";
    }

    public static String getFileName(Podcast podcast) {
        return getFileName(podcast.getCode());
    }

    /**
     * Null when the podcast has not been downloaded, so it is streamed instead.
     */
    public static URI getLocalFileUri(Context context, Podcast podcast) {
        File file = getDownloadFile(context, podcast.getCode());
        if (file.exists()) {
            return file.toURI();
        }
        return null;
    }

    public static boolean isDownloaded(Context context, Podcast podcast) {
        return getDownloadFile(context, podcast.getCode()).exists();
    }

    public static void delete(Context context, String code) {
        getDownloadFile(context, code).delete();
    }

    /**
     * External storage is needed both for downloads and for recordings.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isRecordingAllowed() {
        return isAvailable();
    }

    /**
     * Recordings made by RecordService, one audio file each, named after the recording.
     */
    public static File getRecordingsDir(Context context) {
        return new File(context.getExternalFilesDir(null), "recordings");
    }

    /**
     * Empties the streaming cache through the same SimpleCache the players use, then deletes the
     * rest of the app's cache folder.
     */
    public static void clearCache(Context context) {
        SimpleCache cache = CachedMediaSourceFactory.getCache(context);
        for (String key : cache.getKeys()) {
            cache.removeResource(key);
        }

        File mediaCacheDir = CachedMediaSourceFactory.getCacheDir(context);
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.equals(mediaCacheDir)) {
                    deleteRecursively(file);
                }
            }
        }
    }

    public static void clearPodcastData(Context context) {
        deleteContents(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    public static void clearRecordings(Context context) {
        deleteContents(getRecordingsDir(context));
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
