package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.BatteryRestrictionsSettingsActivity;
import com.telvatro.radiolite.activities.WebActivity;

import playback.DataCleaner;
import utils.AnalyticsLogger;
import utils.PowerUtils;
import utils.StoreLauncher;

/**
 * Settings screen that routes preference clicks by key and reports a full data clear to a host
 * activity that implements ClearListener.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    private ClearListener clearListener;
    /**
     * Starts true so the battery check runs on the first resume, and is set again before launching
     * the battery settings screen so it runs once more on return.
     */
    private boolean batteryCheckPending = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is held only when the host implements ClearListener, so clearAppData must
        // tolerate a null listener.
        if (context instanceof ClearListener) {
            clearListener = (ClearListener) context;
        }
    }

    @Override
    public void S0() {
        // Cleared on detach so a detached fragment never calls back into the old activity.
        clearListener = null;
        super.S0();
    }

    @Override
    public void f1() {
        super.f1();
        // Checked on the first resume and after returning from the battery settings screen.
        if (batteryCheckPending) {
            // Reset before checking so the check runs at most once per pending request, even if
            // the preference lookup below throws.
            batteryCheckPending = false;
            if (PowerUtils.BatteryOptimizationChecker.isIgnoringOptimization(M1())) {
                // Once the app already ignores battery optimization, the preference is no longer
                // needed and is hidden; it is never shown again by this code.
                f(m0(R.string.pref_battery_optimization_key)).O0(false);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        f2(R.xml.settings);
        updateSummaries();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.B();
        // Preferences without a key are left to the default handling by returning false.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Context context = K();
        if (m0(R.string.pref_contact_email_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_email");
            sendEmail();
        } else if (m0(R.string.pref_clear_app_key).equals(key)) {
            showClearAppDialog();
        } else if (m0(R.string.pref_rate_us_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_rate_us");
            StoreLauncher.openStore(D(), context.getPackageName());
        } else if (m0(R.string.pref_privacy_policy_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_privacy");
            openWebPage("privacy_policy.html", m0(R.string.pref_privacy_policy_title));
        } else if (m0(R.string.pref_disclaimer_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_disclaimer");
            openWebPage("disclaimer.html", m0(R.string.pref_disclaimer_title));
        } else if (m0(R.string.pref_auto_start_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_auto_start");
        } else if (m0(R.string.pref_pause_for_ducking_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_pause_ducking");
        } else if (m0(R.string.pref_clear_podcasts_key).equals(key)) {
            showClearPodcastsDialog();
        } else if (m0(R.string.pref_feedback_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_feedback");
            FeedbackFragment.newInstance(false)
                    .v2(I(), FeedbackFragment.class.getSimpleName());
        } else if (m0(R.string.pref_clear_recordings_key).equals(key)) {
            showClearRecordingsDialog();
        } else if (m0(R.string.pref_suggest_station_key).equals(key)) {
            new StationSuggestFragment().v2(I(), StationSuggestFragment.class.getSimpleName());
        } else if (m0(R.string.pref_share_key).equals(key)) {
            // Each branch only starts its action; every key still falls through to the superclass
            // call below, so its default handling also runs.
            AnalyticsLogger.logEvent(K(), "settings_share_app");
            shareApp();
        } else if (m0(R.string.pref_copy_right_key).equals(key)) {
            openWebPage("copy_right.html", m0(R.string.pref_copy_right_title));
        } else if (m0(R.string.pref_battery_optimization_key).equals(key)) {
            // Set before launching so the resume after returning rechecks the optimization state.
            batteryCheckPending = true;
            AnalyticsLogger.logEvent(K(), "battery_optimize_from_settings");
            BatteryRestrictionsSettingsActivity.Companion.launch(M1());
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The subject is the app name passed unencoded, so a name with characters that are special
        // in a URI would change the mailto query.
        emailIntent.setData(Uri.parse(String.format("mailto:%s?subject=%s", "support@mail.example", m0(R.string.app_name))));
        Intent chooser = Intent.createChooser(emailIntent, m0(R.string.pref_contact_email_title));
        // The chooser is started only if something can resolve it, which avoids an
        // ActivityNotFoundException when no email app exists.
        if (chooser.resolveActivity(K().getPackageManager()) != null) {
            b2(chooser);
        }
    }

    private void showClearAppDialog() {
        new AlertDialog.Builder(D())
                .setMessage(R.string.clear_dialog_back_content)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearAppData(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void showClearPodcastsDialog() {
        new AlertDialog.Builder(D())
                .setMessage(R.string.pref_clear_podcasts_confirmation)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearPodcasts(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void showClearRecordingsDialog() {
        new AlertDialog.Builder(D())
                .setMessage(R.string.pref_clear_recordings_confirmation)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearRecordings(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void clearAppData(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(K(), "settings_clear_application");

        Context context = K();
        // commit() writes synchronously, so the preferences are empty before the cache is wiped
        // and the listener is told.
        j2().l().edit().clear().commit();
        DataCleaner.clearCache(context);

        // The host is notified last, after both preferences and cache are cleared.
        if (clearListener != null) {
            clearListener.onCleared();
        }
    }

    private void clearPodcasts(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(K(), "settings_podcast_all_cleared");
        Context context = K();
        // Clears the cache as well as podcast data, unlike clearRecordings, which touches
        // recordings only.
        DataCleaner.clearCache(context);
        DataCleaner.clearPodcastData(context);
        Toast.makeText(K(), m0(R.string.pref_clear_confirmation_message), Toast.LENGTH_LONG).show();
    }

    private void clearRecordings(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(K(), "settings_recorded_all_cleared");
        Context context = K();
        DataCleaner.clearRecordings(context);
        Toast.makeText(K(), m0(R.string.pref_clear_confirmation_message), Toast.LENGTH_LONG).show();
    }

    private void openWebPage(String content, String name) {
        Bundle args = new Bundle();
        // WebActivity reads these two extras; content is an asset page name such as
        // "privacy_policy.html".
        args.putString("extra_content", content);
        args.putString("extra_display_name", name);
        Intent webIntent = new Intent(K(), WebActivity.class);
        webIntent.putExtras(args);
        b2(webIntent);
    }

    private void updateSummaries() {
        // The version summary is a fixed string, so it must be edited by hand when the app version
        // changes.
        f(m0(R.string.pref_version_key)).K0("v. 3.5");
        f(m0(R.string.pref_contact_email_key)).K0("support@mail.example");
    }

    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        StringBuilder b = new StringBuilder();
        // Builds a store link from the running package name, for example "...details?id=" followed
        // by the package.
        b.append("https://play.google.com/store/apps/details?id=");
        b.append(D().getPackageName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, b.toString());
        sendIntent.setType("text/plain");

        Intent chooser = Intent.createChooser(sendIntent, m0(R.string.pref_share_title));
        if (chooser.resolveActivity(D().getPackageManager()) != null) {
            b2(chooser);
        }
    }

    public interface ClearListener {
        void onCleared();
    }
}
