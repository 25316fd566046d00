/*
 * Two-stage sleep timer dialog. setupButtons offers either opening WakeUpAlarmActivity or moving
 * on, and setupContent then swaps panels and fills the second. The end time given to newInstance
 * drives a CountDownTimer that shows the time left each second with a cancel button; zero or less
 * hides both. Picking a duration or cancelling is reported to the host context when it implements
 * SleepTimerListener, then the dialog dismisses. The timer is cancelled in onDestroyView and the
 * listener cleared in onDetach.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.activities.WakeUpAlarmActivity;

import java.util.concurrent.TimeUnit;

public class SleepTimerFragment extends DialogFragment {

    /**
     * Each entry must start with an integer followed by a space, because the click handler parses
     * the text before the first space as minutes.
     */
    private static final String[] durationOptions = {"15 minutes", "20 minutes", "30 minutes", "45 minutes", "60 minutes", "90 minutes", "120 minutes"};
    private TextView countdownText;
    private CountDownTimer countDownTimer;

    /**
     * Implemented by the host activity to get results; if the host does not implement it, picks
     * and cancels only close the dialog.
     */
    public interface SleepTimerListener {
        void onDurationSelected(int minutes);
        void onTimerCancelled();
    }
    private void setupButtons() {
        requireView().findViewById(2131362614).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireContext(), WakeUpAlarmActivity.class));
                dismiss();
            }
        });
        // Moves to the second stage inside the same view rather than opening another dialog.
        requireView().findViewById(2131362613).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupContent();
            }
        });
    }
    /**
     * endTimeMillis is an absolute wall-clock time in the System.currentTimeMillis scale, not a
     * duration; 0 or less means no timer is running.
     */
    public static SleepTimerFragment newInstance(long endTimeMillis) {
        SleepTimerFragment fragment = new SleepTimerFragment();
        Bundle args = new Bundle();
        args.putLong("fragment_arg", endTimeMillis);
        fragment.setArguments(args);
        return fragment;
    }


    private Button cancelButton;

    /**
     * The cancel listener is attached only here, so with no running timer the cancel button has
     * none, and it is hidden anyway.
     */
    private void startCountdown(long durationMillis) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTimerCancelled();
                }
                dismiss();
            }
        });
        // Ticks every 1000 ms; kept in a field so onDestroyView can stop it before its callbacks
        // reach destroyed views.
        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long timeLeft) {
                long hours = TimeUnit.MILLISECONDS.toHours(timeLeft);
                // Modulo 60 keeps only the part under an hour, because hours are shown separately.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60;
                String minutesStr = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
                String secondsStr = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
                // Example: 3,725,000 ms left gives 1 h, 2 min, 5 s, shown as "1:02:05"; 65,000 ms
                // gives "01:05" with no hours part.
                String remainingTimeText = hours > 0 ? String.format("%s:%s:%s", new Object[]{Long.valueOf(hours), minutesStr, secondsStr}) : String.format("%s:%s", new Object[]{minutesStr, secondsStr});
                // The formatted time is passed as the format argument of a string resource.
                countdownText.setText(getString(2131952137, remainingTimeText));
            }
        }.start();
    }

    private void setupContent() {
        requireView().findViewById(2131362619).setVisibility(View.GONE);
        requireView().findViewById(2131362622).setVisibility(View.VISIBLE);
        long endTime = requireArguments().getLong("fragment_arg");
        countdownText = requireView().findViewById(2131362621);
        cancelButton = requireView().findViewById(2131362624);
        if (endTime > 0) {
            // Turns the absolute end time into the milliseconds left at the moment the second
            // stage opens.
            startCountdown(endTime - System.currentTimeMillis());
        } else {
            countdownText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        requireView().findViewById(2131362617).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ListView durationListView = requireView().findViewById(2131362618);
        durationListView.setAdapter(new ArrayAdapter(requireActivity(), 17367043, durationOptions));
        durationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Example: "45 minutes" splits on the space to "45", reported as 45.
                String durationStr = SleepTimerFragment.durationOptions[position].split(" ")[0];
                if (listener != null) {
                    listener.onDurationSelected(Integer.parseInt(durationStr));
                }
                dismiss();
            }
        });
    }

    private SleepTimerListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host context is checked; a parent fragment implementing the interface is not
        // used.
        if (context instanceof SleepTimerListener) {
            listener = (SleepTimerListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558477, container, false);
    }

    @Override
    public void onDestroyView() {
        // Null when the second stage was never opened or no end time was set.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity once detached.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons();
    }
}
