package app.radio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store and mail intents. The store page opens in the Play Store app when one is installed, and
 * in the browser otherwise.
 */
public abstract class StoreLauncher {

    private static final String SUPPORT_EMAIL = "support@mail.example";

    /**
     * Opens this app's own store page.
     */
    public static void openStore(Activity activity) {
        openStore(activity, activity.getPackageName());
    }

    public static void openStore(Context context, String packageName) {
        try {
            startView(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            // No store app: the web listing is the fallback.
            startView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Opens a mail app with the support address, subject and body filled in. Without a mail app
     * nothing happens.
     */
    public static void sendEmail(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("StoreLauncher", "No mail app: " + e.getMessage());
        }
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity can only start one in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
