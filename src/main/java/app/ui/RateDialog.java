package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PlaybackController;

import q1.AnalyticsLogger;
import q1.StoreLauncher;

/**
 * Rating prompt. Each button closes the dialog first, then logs the choice and stores it as
 * "DONE", "NO" or "LATER".
 */
public class RateDialog extends DialogFragment {
    private void setupButtons() {
        q0().findViewById(R.id.buttonRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.i2();
                // The second flag is true here; the reset dialog logs the same actions with false.
                AnalyticsLogger.logRateAction(RateDialog.this.D(), true, true);
                StoreLauncher.openStorePage(RateDialog.this.D(), RateDialog.this.D().getPackageName());
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.D(), "DONE");
            }
        });
        q0().findViewById(R.id.buttonFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.i2();
                AnalyticsLogger.logFeedbackAction(RateDialog.this.D(), true);
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.D(), "NO");
                // Feedback opens in a new dialog attached to the parent fragment manager, because
                // this dialog is already closing.
                FeedbackFragment.newInstance(true).v2(RateDialog.this.T(), FeedbackFragment.class.getSimpleName());
            }
        });
        q0().findViewById(R.id.buttonLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.i2();
                AnalyticsLogger.logRateAction(RateDialog.this.D(), false, true);
                PlaybackController.getInstance().saveRateUsState(RateDialog.this.D(), "LATER");
            }
        });
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
        // Not cancelable, so back cannot close it without a stored choice.
        r2(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558472, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists by the time the view is created, so k2() can be used here directly.
        k2().setCanceledOnTouchOutside(false);
        setupButtons();
    }
}
