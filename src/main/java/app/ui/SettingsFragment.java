/*
 * Preference screen inflated from R.xml.settings, whose clicks onPreferenceTreeClick dispatches by
 * key. Most keys log an analytics event and then open email, the store, a share sheet, a web page
 * or a child dialog. The clear entries first ask for confirmation in an AlertDialog. Confirming
 * deletes the cache, podcast data or recordings; the full reset also wipes this screen's shared
 * preferences and then notifies the host through ClearListener when the host implements it. The
 * batteryCheckPending flag makes onResume check battery restrictions on the first resume and after
 * the battery settings screen was opened, and hides that entry once the app is unrestricted.
 */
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
import app.radio.util.AnalyticsLogger;
import app.radio.util.PowerUtils;
import app.radio.util.StoreLauncher;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set only when the attaching context implements ClearListener, and cleared on detach so no
     * callback reaches a detached host.
     */
    private ClearListener clearListener;
    /**
     * Starts as true so the very first onResume runs the battery check.
     */
    private boolean batteryCheckPending = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClearListener) {
            clearListener = (ClearListener) context;
        }
    }

    @Override
    public void onDetach() {
        clearListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on the first resume and after returning from the battery settings screen.
        if (batteryCheckPending) {
            batteryCheckPending = false;
            // The flag is cleared before the check, so later resumes skip it until the battery
            // preference is clicked again.
            if (PowerUtils.INSTANCE.isUnrestricted(requireContext())) {
                // Once the app is unrestricted, the preference is no longer
                // needed and is hidden; it is never shown again by this code.
                findPreference(getString(R.string.pref_battery_optimization_key)).setVisible(false);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        // Runs right after inflation, because findPreference can only find keys once the XML is
        // loaded.
        updateSummaries();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // A preference without a key is reported as not handled and never reaches the base class.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Context context = requireContext();
        // Keys are compared one after another against string resources, and a key with no match
        // only falls through to the base class. The auto-start and pause-for-ducking entries only
        // log an event in this method.
        if (getString(R.string.pref_contact_email_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_email");
            sendEmail();
        } else if (getString(R.string.pref_clear_app_key).equals(key)) {
            showClearAppDialog();
        } else if (getString(R.string.pref_rate_us_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_rate_us");
            StoreLauncher.openStore(requireActivity(), context.getPackageName());
        } else if (getString(R.string.pref_privacy_policy_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_privacy");
            openWebPage("privacy_policy.html", getString(R.string.pref_privacy_policy_title));
        } else if (getString(R.string.pref_disclaimer_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_disclaimer");
            openWebPage("disclaimer.html", getString(R.string.pref_disclaimer_title));
        } else if (getString(R.string.pref_auto_start_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_auto_start");
        } else if (getString(R.string.pref_pause_for_ducking_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_pause_ducking");
        } else if (getString(R.string.pref_clear_podcasts_key).equals(key)) {
            showClearPodcastsDialog();
        } else if (getString(R.string.pref_feedback_key).equals(key)) {
            AnalyticsLogger.logEvent(context, "settings_feedback");
            FeedbackFragment.newInstance(false)
                    .show(getChildFragmentManager(), FeedbackFragment.class.getSimpleName());
        } else if (getString(R.string.pref_clear_recordings_key).equals(key)) {
            showClearRecordingsDialog();
        } else if (getString(R.string.pref_suggest_station_key).equals(key)) {
            new StationSuggestFragment().show(getChildFragmentManager(), StationSuggestFragment.class.getSimpleName());
        } else if (getString(R.string.pref_share_key).equals(key)) {
            AnalyticsLogger.logEvent(requireContext(), "settings_share_app");
            shareApp();
        } else if (getString(R.string.pref_copy_right_key).equals(key)) {
            openWebPage("copy_right.html", getString(R.string.pref_copy_right_title));
        } else if (getString(R.string.pref_battery_optimization_key).equals(key)) {
            // Set before the battery settings screen opens, so the next onResume, when the user
            // comes back, checks the restriction again.
            batteryCheckPending = true;
            AnalyticsLogger.logEvent(requireContext(), "battery_optimize_from_settings");
            BatteryRestrictionsSettingsActivity.Companion.start(requireContext());
        }
        // Every keyed preference reaches the base class, whether or not a branch above matched, so
        // its default click handling still runs.
        return super.onPreferenceTreeClick(preference);
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Builds a mailto URI whose subject is the app name, and wraps it in a chooser titled with
        // the contact preference title.
        emailIntent.setData(Uri.parse(String.format("mailto:%s?subject=%s", "support@mail.example", getString(R.string.app_name))));
        Intent chooser = Intent.createChooser(emailIntent, getString(R.string.pref_contact_email_title));
        // Starts the chooser only when something can resolve it, so nothing is launched when no
        // email app is present.
        if (chooser.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    private void showClearAppDialog() {
        // All three clear dialogs follow the same pattern: Continue runs the matching clear
        // method, and Cancel passes a null listener, so it only closes the dialog.
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.clear_dialog_back_content)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearAppData(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void showClearPodcastsDialog() {
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.pref_clear_podcasts_confirmation)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearPodcasts(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void showClearRecordingsDialog() {
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.pref_clear_recordings_confirmation)
                .setPositiveButton(R.string.button_continue,
                        (dialog, which) -> clearRecordings(dialog, which))
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }

    private void clearAppData(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(requireContext(), "settings_clear_application");

        Context context = requireContext();
        // commit() writes synchronously, so the preferences are already empty before the cache is
        // cleared and the host is told.
        getPreferenceManager().getSharedPreferences().edit().clear().commit();
        DataCleaner.clearCache(context);

        if (clearListener != null) {
            // The host is told only after both the preferences and the cache are cleared.
            clearListener.onCleared();
        }
    }

    private void clearPodcasts(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(requireContext(), "settings_podcast_all_cleared");
        Context context = requireContext();
        // Clearing podcasts also clears the cache first, so both are removed by one confirmation.
        DataCleaner.clearCache(context);
        DataCleaner.clearPodcastData(context);
        // The same confirmation message is shown after clearing podcasts and after clearing
        // recordings.
        Toast.makeText(requireContext(), getString(R.string.pref_clear_confirmation_message), Toast.LENGTH_LONG).show();
    }

    private void clearRecordings(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(requireContext(), "settings_recorded_all_cleared");
        Context context = requireContext();
        DataCleaner.clearRecordings(context);
        Toast.makeText(requireContext(), getString(R.string.pref_clear_confirmation_message), Toast.LENGTH_LONG).show();
    }

    private void openWebPage(String content, String name) {
        Bundle args = new Bundle();
        args.putString("extra_content", content);
        args.putString("extra_display_name", name);
        Intent webIntent = new Intent(requireContext(), WebActivity.class);
        webIntent.putExtras(args);
        startActivity(webIntent);
    }

    private void updateSummaries() {
        // Both summaries are fixed strings written here, not read from the package or from
        // resources.
        findPreference(getString(R.string.pref_version_key)).setSummary("v. 3.5");
        findPreference(getString(R.string.pref_contact_email_key)).setSummary("support@mail.example");
    }

    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        // The shared text is the store listing address for this app's package name, sent as plain
        // text through a chooser.
        StringBuilder storeLink = new StringBuilder();
        storeLink.append("https://play.google.com/store/apps/details?id=");
        storeLink.append(requireActivity().getPackageName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, storeLink.toString());
        sendIntent.setType("text/plain");

        Intent chooser = Intent.createChooser(sendIntent, getString(R.string.pref_share_title));
        // As with email, the chooser only starts when an app can handle it.
        if (chooser.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    /**
     * Meant for the hosting activity. onCleared fires only after the full app reset, not after
     * clearing podcasts or recordings.
     */
    public interface ClearListener {
        void onCleared();
    }
}
