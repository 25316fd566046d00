package app.radio.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.Mp3PlayerActivity;
import com.telvatro.radiolite.activities.RadioPlayerActivity;
import com.telvatro.radiolite.activities.SplashScreenActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.service.RadioService;

public abstract class NotificationFactory {

    /**
     * Builds the media-style playback notification. The actions added here and the compact-view
     * indices further down must stay in step.
     */
    public static Notification buildPlaybackNotification(boolean stop, boolean isStream, int type, MediaSessionCompat mediaSession, Context context) {
        int iconResId;
        long playbackAction;
        String label;
        // Picks the primary action from the type. Type 3 offers stop when stop is set, and pause
        // otherwise. Buffering shows the loading icon bound to prepare. Any other type offers
        // play.
        if (type == 3) {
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
        MediaControllerCompat controller = mediaSession.b();
        MediaMetadataCompat mediaMetadata = controller.c();
        MediaDescriptionCompat description = mediaMetadata.d();
        // On API 26 and up the channel must exist before the notification is posted. Re-creating
        // it with the same id on every build does not reset the user's channel settings.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(context);
        }
        // This channel id must match the one used in createNotificationChannel and
        // buildSimpleNotification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.telvatro.radiolite.channel_media_playback");
        notificationBuilder
                .l(description.f())
                .k(description.e())
                .p(description.b())
                .j(getContentIntent(context))
                .B(Notification.VISIBILITY_PUBLIC)
                .w(R.drawable.ic_noti)
                .i(ContextCompat.getColor(context, R.color.colorPrimary))
                .g(Notification.CATEGORY_TRANSPORT)
                .b(new NotificationCompat.Action(iconResId, label, MediaButtonReceiver.buildMediaButtonPendingIntent(context, playbackAction)));
        // Skip-to-next is offered only for streams, which moves close to index 2.
        if (isStream) {
            notificationBuilder.b(new NotificationCompat.Action(R.drawable.exo_controls_next, "Skip to Next", MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
        }
        // Close goes straight to RadioService with its stop action, not through the media button
        // receiver.
        notificationBuilder.b(new NotificationCompat.Action(getCloseIconResId(), "Close", getStopPendingIntent(context)));
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(mediaSession.d());
        if (isStream) {
            // Compact-view indices follow the order in which actions were added: 0 is the primary
            // action, 1 is skip-to-next and 2 is close. Without a stream, 1 is close. Adding or
            // reordering actions must keep these indices in line.
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
        } else {
            mediaStyle.setShowActionsInCompactView(0, 1);
        }
        notificationBuilder.setStyle(mediaStyle);
        return notificationBuilder.c();
    }

    public static Notification buildSimpleNotification(Context context, String message) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.telvatro.radiolite.channel_media_playback");
        notificationBuilder
                .l(context.getString(R.string.app_name))
                .k(message)
                .B(Notification.VISIBILITY_PUBLIC)
                .w(R.drawable.ic_noti)
                .C(System.currentTimeMillis())
                .v(true);
        return notificationBuilder.c();
    }

    private static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = SettingsManager.newNotificationChannel("com.telvatro.radiolite.channel_media_playback", "Media playback", 2);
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

        // A playable is known but the controller is not initialized, so this opens the splash
        // screen rather than a player. SINGLE_TOP with CLEAR_TOP reuses an existing splash instead
        // of stacking another.
        if (!controller.isInitialized() && controller.hasPlayable()) {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.instance.getFlags());
        } else {
            // Otherwise this opens the player for the current mode with its declared parent stack,
            // so Back walks up that chain.
            Intent openUI;
            TaskStackBuilder stackBuilder = TaskStackBuilder.n(context);
            if (controller.isMp3Mode()) {
                openUI = new Intent(context, Mp3PlayerActivity.class);
                stackBuilder.addParentStack(Mp3PlayerActivity.class);
            } else {
                openUI = new Intent(context, RadioPlayerActivity.class);
                stackBuilder.addParentStack(RadioPlayerActivity.class);
            }
            stackBuilder.a(openUI);
            return stackBuilder.getPendingIntent(1, PendingIntentFlags.instance.getFlags());
        }
    }

    private static PendingIntent getStopPendingIntent(Context context) {
        Intent intent = new Intent(context, RadioService.class);
        // RadioService must handle this exact action string for Close to stop playback.
        intent.setAction("com.telvatro.radiolite.service.stop");
        return PendingIntent.getService(context, 0, intent, PendingIntentFlags.instance.getFlags());
    }

    public static boolean isPreferenceEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Off unless the user has turned it on; a missing key reads as false.
        return preferences.getBoolean(context.getString(R.string.pref_key_show_notification), false);
    }

    public static MediaMetadataCompat buildMediaMetadata(Context context, int type) {
        Playable playable = PlaybackController.getInstance().getCurrentPlayable(context);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        Resources resources = context.getResources();
        // The same thumbnail is decoded once for each of the three artwork keys.
        builder.putBitmap("android.media.metadata.DISPLAY_ICON", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.putBitmap("android.media.metadata.ALBUM_ART", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.putBitmap("android.media.metadata.ART", BitmapFactory.decodeResource(resources, R.drawable.app_thumbnail));
        builder.d("android.media.metadata.DISPLAY_TITLE", NetworkUtils.getPlayableName(playable));
        // While buffering, the subtitle shows the preparing text instead of the station tag or
        // podcast description.
        if (type == PlaybackStateCompat.STATE_BUFFERING) {
            builder.d("android.media.metadata.DISPLAY_SUBTITLE", context.getResources().getString(R.string.preparing_seconds));
        } else {
            builder.d("android.media.metadata.DISPLAY_SUBTITLE", NetworkUtils.getPlayableSubtitle(playable));
        }
        // Every playable is presented as a single item: track 1 of 1.
        builder.putLong("android.media.metadata.TRACK_NUMBER", 1L);
        builder.putLong("android.media.metadata.NUM_TRACKS", 1L);
        return builder.a();
    }
}
