/*
 * Asks the user to rate the app with rate, feedback and later buttons; neither back nor an outside
 * tap closes it, so one of the three must be chosen. Each button dismisses the dialog, logs the
 * choice and saves a rate-us state through PlaybackController: "DONE", "NO" or "LATER"
 * respectively.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaybackController;

import app.radio.util.AnalyticsLogger;
import app.radio.util.StoreLauncher;

public class RateDialog extends DialogFragment {
    private void setupButtons() {
        requireView().findViewById(R.id.buttonRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.dismiss();
                // The third argument is true here and false in RateResetDialog, so the log tells
                // the two prompts apart.
                AnalyticsLogger.logRateAction(RateDialog.this.getActivity(), true, true);
                // Opens the store listing for this app's own package name.
                StoreLauncher.openStore(RateDialog.this.getActivity(), RateDialog.this.getActivity().getPackageName());
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.getActivity(), "DONE");
            }
        });
        requireView().findViewById(R.id.buttonFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.dismiss();
                AnalyticsLogger.logFeedbackAction(RateDialog.this.getActivity(), true);
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.getActivity(), "NO");
                // Feedback opens as a new dialog on the parent fragment manager, tagged with the
                // FeedbackFragment class name.
                FeedbackFragment.newInstance(true).show(RateDialog.this.getParentFragmentManager(), FeedbackFragment.class.getSimpleName());
            }
        });
        requireView().findViewById(R.id.buttonLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.dismiss();
                AnalyticsLogger.logRateAction(RateDialog.this.getActivity(), false, true);
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.getActivity(), "LATER");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
        // This blocks the back button; onViewCreated separately blocks outside taps.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558472, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists by the time the view is created, so requireDialog() can be used here directly.
        requireDialog().setCanceledOnTouchOutside(false);
        setupButtons();
    }
}
