/*
 * Runs the app's startup screen and decides whether to send the user to HomeActivity or to the
 * store. startSplashSequence first requires Google Play services, then sets up casting and
 * playback, plays the entrance animations and calls loadAds. loadAds checks the network,
 * initializes ads and asks the ConfigViewModel to load configuration. The view model reports back
 * through two observed LiveData streams: the ready stream reads a version JSON from Firebase
 * Remote Config and may show a forced or optional update dialog, while the failure stream shows a
 * red snackbar whose retry action calls loadAds again.
 */
package com.telvatro.radiolite.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.VersionDTO;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.radio.util.AdsInitListener;
import app.radio.util.AnalyticsLogger;
import app.radio.util.NetworkUtils;
import app.radio.util.StoreLauncher;
import app.splash.ConfigViewModel;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before startSplashSequence runs, because that sequence reaches
     * viewModel.startLoading through loadAds and would otherwise hit a null field.
     */
    private ConfigViewModel viewModel;
    /**
     * Fades in during the splash animation, is hidden when an error snackbar or version handling
     * takes over, and is shown again on retry.
     */
    private View splashView;

    private void showErrorSnackbar(String message) {
        splashView.setVisibility(View.GONE);
        // LENGTH_INDEFINITE keeps the message up until the user taps retry, which is the only way
        // this screen re-attempts loading.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_container), message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.label_retry, this::onRetryClicked);
        snackbar.setBackgroundTint(Color.RED);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // Allows up to five lines so longer connection messages are not cut to the snackbar's
        // default line count.
        textView.setMaxLines(5);
        snackbar.show();
    }

    private void handleVersionConfig(String versionConfigJson) {
        VersionDTO jsonDto = new Gson().fromJson(versionConfigJson, VersionDTO.class);
        // A JSON that parses to nothing carries no update instructions, so startup simply
        // continues.
        if (jsonDto == null) {
            openHomeActivity();
            return;
        }

        // A forced update message wins over an optional one; the optional dialog is checked only
        // when no forced message is present.
        if (!TextUtils.isEmpty(jsonDto.getForceUpdateMessage())) {
            // An empty or missing replacement package falls back to this app's own package, so the
            // store opens on the current listing.
            String packageName = TextUtils.isEmpty(jsonDto.getNewAppPackage()) ? getPackageName() : jsonDto.getNewAppPackage();
            showForceUpdateDialog(jsonDto.getForceUpdateMessage(), packageName);
        } else if (!TextUtils.isEmpty(jsonDto.getUpdateMessage())) {
            String packageName = TextUtils.isEmpty(jsonDto.getNewAppPackage()) ? getPackageName() : jsonDto.getNewAppPackage();
            showUpdateDialog(jsonDto.getUpdateMessage(), packageName);
        } else {
            openHomeActivity();
        }
    }

    private void startSplashSequence() {
        // On failure nothing below runs, so there are no animations, ads or config loading; only
        // the dialog result through onActivityResult restarts this method.
        if (!checkPlayServices()) {
            return;
        }

        try {
            // Called only for its side effect; any exception is recorded and swallowed so a
            // casting problem never blocks startup.
            CastContext.getSharedInstance(this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Must come before initialize(), since afterwards isInitialized() would report true and
        // collection would never be disabled here.
        if (!PlaybackController.getInstance().isInitialized()) {
            AnalyticsLogger.setCollectionEnabled(this, false);
        }

        PlaybackController.getInstance().initialize();

        //animate app name text view
        TextView appName = findViewById(R.id.app_name);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_center);
        shakeAnimation.setDuration(500);
        appName.setAnimation(shakeAnimation);

        //animate app icon
        ImageView appIcon = findViewById(R.id.app_icon);
        // The icon waits 300 ms, then rises 300 px over 1000 ms; the label starts at 500 ms and
        // the splash view at 700 ms, so the splash is fully visible at about 800 ms.
        ViewCompat.animate(appIcon)
                .translationY(-300f)
                .setStartDelay(300L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator(1.2f))
                .start();

        //animate updated notification
        ViewCompat.animate(findViewById(R.id.app_updated_label))
                .translationY(50f)
                .alpha(1f)
                .setStartDelay(500L)
                .setDuration(700L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        //animate splash view
        ViewCompat.animate(splashView)
                .alpha(1f)
                .setStartDelay(700L)
                .setDuration(100L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Hands off to the network check and config load, whose results arrive through the
        // observers registered in onCreate.
        loadAds();
    }

    /**
     * Check to see that the Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available, otherwise false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int playServicesResult = googleApi.isGooglePlayServicesAvailable(this);
        // Any non-success result stops the splash sequence; a resolvable error shows the dialog
        // that reports back through request code 101, otherwise makeGooglePlayServicesAvailable is asked to fix it.
        if (playServicesResult != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(playServicesResult)) {
                try {
                    Dialog dialog = googleApi.getErrorDialog(this, playServicesResult, 101);
                    dialog.show();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                googleApi.makeGooglePlayServicesAvailable(this);
            }
            return false;
        }
        return true;
    }

    private void onRetryClicked(View view) {
        // Retry repeats only the network check and config load; the Play services check and
        // animations are not replayed.
        AnalyticsLogger.logEvent(this, "splash_retry");
        splashView.setVisibility(View.VISIBLE);
        loadAds();
    }

    private void onConfigLoadFailed(Boolean result) {
        AnalyticsLogger.logEvent(this, "splash_config_load_failed");
        showErrorSnackbar(getString(R.string.error_general_connection_error));
    }

    private void onConfigLoaded(Boolean result) {
        // "3.5" becomes "35", so the Remote Config key read below is "a35".
        String configKey = "3.5".replace(".", "");
        String configJson = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("a" + configKey);
        // An empty value means no version instructions, so the user goes straight to HomeActivity.
        if (!TextUtils.isEmpty(configJson)) {
            splashView.setVisibility(View.GONE);
            handleVersionConfig(configJson);
        } else {
            openHomeActivity();
        }
    }

    private void onUpdateConfirmed(String packageName, DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(this, "splash_app_update_selected");
        StoreLauncher.openStore(this, packageName);
        // Finishing without opening HomeActivity leaves the user in the store, with nothing behind
        // to return to.
        finish();
    }

    private void onUpdateLater(DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent(this, "splash_app_update_later_selected");
        openHomeActivity();
    }

    /**
     * The forced dialog is not cancelable and has no negative button, so this store launch is the
     * only way out of it.
     */
    private void onForceUpdateConfirmed(String packageName, DialogInterface dialog, int which) {
        StoreLauncher.openStore(this, packageName);
        finish();
    }

    private void openHomeActivity() {
        Intent launchIntent = new Intent(this, HomeActivity.class);
        // HomeActivity receives the auto-start flag computed when the splash ends, not when it
        // began.
        launchIntent.putExtra("should_auto_start", shouldAutoStart());
        startActivity(launchIntent);
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    private void loadAds() {
        boolean connected = NetworkUtils.isNetworkConnected(this);
        if (!connected) {
            // Without a connection, ads and config are never requested; the snackbar's retry
            // action re-enters this method.
            showErrorSnackbar(getString(R.string.error_no_internet_error));
        } else {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, AdsInitListener::onInitialized);
            viewModel.startLoading(this);
        }
    }

    private boolean shouldAutoStart() {
        // Both conditions are needed: the auto-start preference, which defaults to false, and a
        // non-null default station.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_auto_start_key), false)
                && PlaylistManager.getInstance().getDefaultStation(this) != null;
    }

    private void showUpdateDialog(String updateMessage, String packageName) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(R.string.label_app_update_title)
                .setMessage(updateMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.label_update_confirm, (dialog, which) -> onUpdateConfirmed(packageName, dialog, which))
                .setNegativeButton(R.string.label_update_later, (dialog, which) -> onUpdateLater(dialog, which))
                .create()
                .show();
    }

    private void showForceUpdateDialog(String updateMessage, String packageName) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(R.string.label_app_update_title)
                .setMessage(updateMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.label_update_confirm, (dialog, which) -> onForceUpdateConfirmed(packageName, dialog, which))
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code passed to getErrorDialog; the sequence is restarted
        // whatever the result code, so an unresolved problem shows the dialog again.
        if (requestCode == 101) {
            startSplashSequence();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashView = findViewById(R.id.splash_view);

        //Initialize viewmodel and observe for fetch completion
        viewModel = new ViewModelProvider(this).get(ConfigViewModel.class);
        // Both observers are registered before startSplashSequence so a load result cannot arrive
        // unobserved.
        viewModel.getRetryLiveData().observe(this, this::onConfigLoadFailed);
        viewModel.getReadyLiveData().observe(this, this::onConfigLoaded);

        //start splash animation sequence
        startSplashSequence();

        // These run after startSplashSequence even when the Play services check stopped it early.
        PlaybackController.getInstance().migrateRatingPreferences(this);
        PlaybackController.getInstance().setSkipEnabled(false);
    }
}
