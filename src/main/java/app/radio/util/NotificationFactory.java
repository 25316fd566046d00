/*
 * Builds the notifications and session metadata for playback and for news pushes.
 * buildMediaMetadata fills the DISPLAY_* keys, and buildPlaybackNotification reads them back
 * through the session controller's description, so the session must carry that metadata before a
 * playback notification is built. Playback and simple notifications share one low-importance
 * channel, which is registered on each build from Android O on. News goes to a separate
 * default-importance channel. A tap on the playback notification opens the splash screen or a
 * player activity, depending on PlaybackController state, and the Close action sends a stop action
 * to RadioService.
 */
package app.radio.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.Mp3PlayerActivity;
import com.telvatro.radiolite.activities.RadioPlayerActivity;
import com.telvatro.radiolite.activities.SplashScreenActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.notification.news.NewsPayload;
import com.telvatro.radiolite.service.RadioService;

import java.util.concurrent.TimeUnit;

public abstract class NotificationFactory {

    /**
     * This ID is separate from the media playback channel ID used below, so each channel keeps its
     * own importance and user settings.
     */
    private static final String NEWS_CHANNEL_ID = "com.telvatro.radiolite.channel_news";

    /**
     * isStream adds a skip-to-next action between the primary action and Close. type is a
     * PlaybackStateCompat state constant.
     */
    public static Notification buildPlaybackNotification(boolean stop, boolean isStream, int type, MediaSessionCompat mediaSession, Context context) {
        int iconResId;
        long playbackAction;
        String label;
        // Picks the primary action from the type. Playing offers stop when stop is set, and pause
        // otherwise. Buffering shows the loading icon bound to prepare. Any other type offers
        // play.
        if (type == PlaybackStateCompat.STATE_PLAYING) {
            if (stop) {
                iconResId = R.drawable.play_button_stop;
                playbackAction = PlaybackStateCompat.ACTION_STOP;
                label = "Stop";
            } else {
                iconResId = R.drawable.play_button_pause;
                playbackAction = PlaybackStateCompat.ACTION_PAUSE;
                label = "Pause";
            }
        } else if (type == PlaybackStateCompat.STATE_BUFFERING) {
            iconResId = R.drawable.button_bg_loading;
            playbackAction = PlaybackStateCompat.ACTION_PREPARE;
            label = "None";
        } else {
            iconResId = R.drawable.play_button_play;
            playbackAction = PlaybackStateCompat.ACTION_PLAY;
            label = "Play";
        }
        // getDescription maps DISPLAY_TITLE, DISPLAY_SUBTITLE and DISPLAY_ICON as set by
        // buildMediaMetadata. getMetadata is null until metadata is set on the session, so that
        // must happen first.
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        MediaDescriptionCompat description = mediaMetadata.getDescription();
        // Channels exist only from API 26 on. Registering an existing ID again updates its name
        // and description rather than adding a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        // This ID must match the one registered in createNotificationChannel. On API 26 and above,
        // a notification posted to an unregistered channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.telvatro.radiolite.channel_media_playback");
        notificationBuilder
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(description.getIconBitmap())
                .setContentIntent(getContentIntent(context))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_noti)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .addAction(new NotificationCompat.Action(iconResId, label, MediaButtonReceiver.buildMediaButtonPendingIntent(context, playbackAction)));
        // The order of addAction calls fixes the indices used by the compact view below. The
        // primary action is 0. For a stream, Skip to Next is 1 and Close is 2; otherwise Close is
        // 1.
        if (isStream) {
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.exo_controls_next, "Skip to Next", MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
        }
        notificationBuilder.addAction(new NotificationCompat.Action(getCloseIconResId(), "Close", getStopPendingIntent(context)));
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        // The session token lets the system media controls and the lock screen drive this session.
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        // Both branches list every added action. For example, a playing stream with stop false
        // shows Pause, Skip to Next and Close in the collapsed view.
        if (isStream) {
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
        } else {
            mediaStyle.setShowActionsInCompactView(0, 1);
        }
        notificationBuilder.setStyle(mediaStyle);
        return notificationBuilder.build();
    }

    public static Notification buildSimpleNotification(Context context, String message) {
        // The channel must exist before this is posted, e.g. by startForeground before any
        // playback notification was built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.telvatro.radiolite.channel_media_playback");
        notificationBuilder
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_noti)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        return notificationBuilder.build();
    }

    private static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW posts without sound. Badges are turned off, and the lock screen shows the
        // full content.
        NotificationChannel channel = new NotificationChannel("com.telvatro.radiolite.channel_media_playback", "Media playback", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Media playback controls");
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    private static int getCloseIconResId() {
        return R.drawable.play_button_close_wht;
    }

    public static PendingIntent getContentIntent(Context context) {
        PlaybackController controller = PlaybackController.getInstance();

        // When the controller is not yet initialized but still holds a playable, the tap goes
        // through the splash screen. SINGLE_TOP with CLEAR_TOP reuses an existing splash instance
        // and clears the activities above it.
        if (!controller.isInitialized() && controller.hasPlayable()) {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.instance.getFlags());
        } else {
            Intent openUI;
            // The parent stack declared in the manifest is placed under the player, so Back leads
            // to its parents.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // A playing podcast opens the MP3 player. Every other state, including idle, opens the
            // radio player.
            if (controller.isPodcastPlaying()) {
                openUI = new Intent(context, Mp3PlayerActivity.class);
                stackBuilder.addParentStack(Mp3PlayerActivity.class);
            } else {
                openUI = new Intent(context, RadioPlayerActivity.class);
                stackBuilder.addParentStack(RadioPlayerActivity.class);
            }
            stackBuilder.addNextIntent(openUI);
            return stackBuilder.getPendingIntent(1, PendingIntentFlags.instance.getFlags());
        }
    }

    private static PendingIntent getStopPendingIntent(Context context) {
        // Close reaches RadioService directly as a service start with the stop action, not through
        // MediaButtonReceiver like the other actions.
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.telvatro.radiolite.service.stop");
        return PendingIntent.getService(context, 0, intent, PendingIntentFlags.instance.getFlags());
    }

    public static boolean isPauseOnDuckEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as false, so pausing on audio ducking stays off until it is
        // enabled.
        return preferences.getBoolean(context.getString(R.string.pref_pause_for_ducking_key), false);
    }

    public static MediaMetadataCompat buildMediaMetadata(Context context, int type) {
        // The name and subtitle helpers return an empty string for a null or unhandled playable,
        // so the title below is never null.
        Playable playable = PlaybackController.getInstance().getCurrentPlayable(context);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        Resources resources = context.getResources();
        // The same bundled thumbnail is decoded once for each artwork key. DISPLAY_ICON is the one
        // that getDescription turns into the notification's large icon.
        builder.putBitmap("android.media.metadata.DISPLAY_ICON", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.putBitmap("android.media.metadata.ALBUM_ART", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.putBitmap("android.media.metadata.ART", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.putString("android.media.metadata.DISPLAY_TITLE", NetworkUtils.getPlayableName(playable));
        // While buffering, the subtitle is a preparing message instead of the station tag or the
        // podcast description.
        if (type == PlaybackStateCompat.STATE_BUFFERING) {
            builder.putString("android.media.metadata.DISPLAY_SUBTITLE", context.getResources().getString(R.string.preparing_seconds));
        } else {
            builder.putString("android.media.metadata.DISPLAY_SUBTITLE", NetworkUtils.getPlayableSubtitle(playable));
        }
        // Marks the metadata as a single item, track 1 of 1.
        builder.putLong("android.media.metadata.TRACK_NUMBER", 1L);
        builder.putLong("android.media.metadata.NUM_TRACKS", 1L);
        return builder.build();
    }

    /**
     * Shows a news push as its own notification on the news channel. The link, when present,
     * opens in a viewer; otherwise a tap starts the app. Runs on a worker thread, so the image is
     * fetched synchronously; a failed fetch leaves the notification without it.
     */
    public static void showNewsNotification(Context context, NewsPayload payload) {
        // A payload with neither a title nor a message is dropped. Either one alone is enough to
        // post.
        if (payload == null || (TextUtils.isEmpty(payload.getTitle()) && TextUtils.isEmpty(payload.getMessage()))) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(NEWS_CHANNEL_ID, "News", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("News updates");
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent;
        if (!TextUtils.isEmpty(payload.getLink())) {
            // ACTION_VIEW lets the system choose an app for the link, for example a browser for an
            // http URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.getLink()));
        } else {
            intent = new Intent(context, SplashScreenActivity.class);
        }
        // NEW_TASK is required to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time modulo Integer.MAX_VALUE gives a non-negative int that changes every
        // millisecond. It serves as the notification ID, so a new push does not replace the
        // previous one, and as the request code, so each push keeps its own link intent.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NEWS_CHANNEL_ID);
        notificationBuilder
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getMessage()))
                .setSmallIcon(R.drawable.ic_noti)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntentFlags.instance.getFlags()))
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(payload.getImageURL())) {
            try {
                // submit().get blocks for up to 10 seconds. A timeout, an interrupted wait or a
                // load error all land in the catch below.
                Bitmap image = Glide.with(context).asBitmap().load(payload.getImageURL()).submit().get(10, TimeUnit.SECONDS);
                notificationBuilder.setLargeIcon(image);
            } catch (Exception e) {
                Logger.warn("NotificationFactory", "News image not loaded: " + e.getMessage());
            }
        }
        // The notification is posted whether or not the image loaded.
        NotificationManagerCompat.from(context).notify(notificationId, notificationBuilder.build());
    }
}
