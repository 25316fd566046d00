/*
 * Shows the same rating prompt as RateDialog with its own layout and button ids: rate stores
 * "DONE", feedback stores "NO", and the later button stores "RESET_LATER" instead of "LATER". Its
 * analytics calls pass false as the last argument where RateDialog passes true, so the two prompts
 * are logged apart. Neither back nor an outside tap closes it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.managers.PlaybackController;

import app.radio.util.AnalyticsLogger;
import app.radio.util.StoreLauncher;

public class RateResetDialog extends DialogFragment {
    private void setupButtons() {
        // Rate button: dismiss, log, open the store page for this package and save "DONE".
        requireView().findViewById(2131362436).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.dismiss();
                AnalyticsLogger.logRateAction(RateResetDialog.this.getActivity(), true, false);
                StoreLauncher.openStore(RateResetDialog.this.getActivity(), RateResetDialog.this.getActivity().getPackageName());
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.getActivity(), "DONE");
            }
        });
        // Feedback button: logs a feedback action and opens FeedbackFragment on the parent
        // fragment manager.
        requireView().findViewById(2131362435).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.dismiss();
                AnalyticsLogger.logFeedbackAction(RateResetDialog.this.getActivity(), false);
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.getActivity(), "NO");
                FeedbackFragment.newInstance(true).show(RateResetDialog.this.getParentFragmentManager(), FeedbackFragment.class.getSimpleName());
            }
        });
        // Later button only dismisses, logs and saves "RESET_LATER".
        requireView().findViewById(2131362434).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.dismiss();
                AnalyticsLogger.logRateAction(RateResetDialog.this.getActivity(), false, false);
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.getActivity(), "RESET_LATER");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558473, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs in onViewCreated, when the dialog already exists, so requireDialog does not throw.
        requireDialog().setCanceledOnTouchOutside(false);
        setupButtons();
    }
}
