package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.managers.PlaybackController;

import q1.AnalyticsLogger;
import q1.StoreLauncher;

/**
 * Same flow as the rating prompt, but the second analytics flag is false and "later" is stored as
 * "RESET_LATER" rather than "LATER".
 */
public class RateResetDialog extends DialogFragment {
    private void setupButtons() {
        q0().findViewById(2131362436).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.i2();
                AnalyticsLogger.logRateAction(RateResetDialog.this.D(), true, false);
                StoreLauncher.openStorePage(RateResetDialog.this.D(), RateResetDialog.this.D().getPackageName());
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.D(), "DONE");
            }
        });
        q0().findViewById(2131362435).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.i2();
                AnalyticsLogger.logFeedbackAction(RateResetDialog.this.D(), false);
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.D(), "NO");
                FeedbackFragment.newInstance(true).v2(RateResetDialog.this.T(), FeedbackFragment.class.getSimpleName());
            }
        });
        q0().findViewById(2131362434).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateResetDialog.this.i2();
                AnalyticsLogger.logRateAction(RateResetDialog.this.D(), false, false);
                // This stored state is different from the first prompt's, so both answers can be
                // told apart.
                PlaybackController.getInstance().saveRateUsState(RateResetDialog.this.D(), "RESET_LATER");
            }
        });
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
        // Back cannot close it; one of the three buttons has to be chosen.
        r2(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558473, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        k2().setCanceledOnTouchOutside(false);
        setupButtons();
    }
}
