/*
 * Records the station currently playing: the user sets a file name and a duration, and the record
 * button binds RecordService with those as intent extras. The service reports back through the
 * RecordingCallback methods, which update the file name and elapsed time and, on finish, failure
 * or error, reset the screen and unbind. The record button's tag is the running flag: "recording"
 * while a recording is shown as active, empty otherwise, read by isRecording and by the record and
 * station-name click handlers. recordService is set when the connection arrives and cleared on
 * unbind or disconnect; its callback is dropped in onPause and restored in onResume.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.RecordsActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RecordService;

import app.radio.util.AnalyticsLogger;
import app.radio.util.NetworkUtils;

public class RecordStationFragment extends Fragment implements RecordService.RecordingCallback {
    private Button recordButton;
    private TextView statusText, elapsedText, fileNameText, hintText;
    private EditText nameInput;
    /**
     * Set only when the hosting activity implements RecordingListener; otherwise null, and each
     * use is null-checked.
     */
    private RecordingListener listener;
    private ValueAnimator blinkAnimator;
    private RecordService recordService;
    private Spinner durationSpinner;
    private Station station;
    /**
     * Bound with BIND_AUTO_CREATE in startRecording and unbound only through unbindRecordService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RecordService.RecordBinder recordBinder = (RecordService.RecordBinder) service;
            RecordStationFragment.this.recordService = recordBinder.getService();
            // The callback is registered only after the bind completes, so service events that
            // arrive before this are not delivered, except the end, which the service keeps.
            RecordStationFragment.this.recordService.setCallback(RecordStationFragment.this);
            // A stop tapped before the connection arrived reaches the service now.
            if (!isRecording()) {
                RecordStationFragment.this.recordService.stopRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RecordStationFragment.this.recordService = null;
        }
    };

    /**
     * Lets the hosting activity react before the records screen opens, and when the user taps the
     * station name to leave this screen while nothing is recording.
     */
    public interface RecordingListener {
        void onBeforeOpenRecords();

        void onCloseRecordingRequested();
    }

    private void startRecording() {
        hideKeyboard();
        // The tag must change before binding, because onServiceConnected reads it to learn whether
        // stop was tapped while the bind was pending.
        recordButton.setTag("recording");
        recordButton.setText(2131952144);
        hintText.setVisibility(View.INVISIBLE);
        nameInput.setEnabled(false);
        startBlinkAnimation();
        Intent intent = new Intent(requireActivity(), RecordService.class);
        // Duration entries are stored as text, so an entry such as "15 Min" is sent as "15".
        intent.putExtra("service_extra_timer_time", durationSpinner.getSelectedItem().toString().replace(" Min", ""));
        intent.putExtra("service_extra_name", getRecordingName());
        intent.putExtra("service_extra_user_agent", NetworkUtils.getUserAgent(requireContext(), station));
        // BIND_AUTO_CREATE creates the service if it is not running; nothing here calls
        // startService.
        requireActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopRecording() {
        recordButton.setTag("");
        recordButton.setText(2131952139);
        hintText.setVisibility(View.VISIBLE);
        nameInput.setEnabled(true);
        stopBlinkAnimation();
        // A stop before the connection arrives finds no service yet; onServiceConnected passes it on.
        if (recordService != null) {
            recordService.stopRecording();
        }
        // The button stays disabled until unbindRecordService, so a new recording cannot start
        // while the previous binding is still held.
        recordButton.setEnabled(false);
    }

    private void unbindRecordService() {
        // recordService must be non-null here; the callback is cleared before the reference is
        // dropped, so no further events reach this fragment.
        recordButton.setEnabled(true);
        recordService.setCallback(null);
        recordService = null;
        requireActivity().unbindService(serviceConnection);
    }

    private void startBlinkAnimation() {
        if (blinkAnimator == null) {
            blinkAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ContextCompat.getColor(requireContext(), 2131099726), ContextCompat.getColor(requireContext(), 2131099727));
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // With REVERSE and INFINITE this means 1200 ms each way, so the color goes there and
            // back every 2400 ms until ended.
            blinkAnimator.setDuration(1200);
            // The update listener is added once, together with the animator, so repeated
            // recordings do not stack listeners.
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    statusText.setTextColor(((Integer) animation.getAnimatedValue()).intValue());
                }
            });
        } else {
            // An existing animator is cancelled first so start() begins again from the first
            // color.
            blinkAnimator.cancel();
        }
        statusText.setText(2131952093);
        blinkAnimator.start();
    }

    private void stopBlinkAnimation() {
        if (blinkAnimator != null) {
            // end() jumps to the final value; black is then set so the status text does not keep
            // the animation's last color.
            blinkAnimator.end();
            statusText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black));
            statusText.setText(2131952081);
        }
    }

    private String getRecordingName() {
        String recordingName = nameInput.getText().toString().trim();
        // An empty or all-space name, such as "   ", falls back to the trimmed station name.
        if (recordingName.length() == 0) {
            return station.getName().trim();
        }
        return recordingName;
    }

    private void hideKeyboard() {
        ((InputMethodManager) requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    private void openRecordsList() {
        if (listener != null) {
            // The listener is told first, before RecordsActivity is started.
            listener.onBeforeOpenRecords();
        }
        startActivity(new Intent(requireContext(), RecordsActivity.class));
    }

    private void setupDurationSpinner() {
        durationSpinner = requireView().findViewById(R.id.durationSpinner);
        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(requireActivity(), 2130903043, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(spinnerArrayAdapter);
        // Index 1 picks the second duration entry by default, so the array resource needs at least
        // two entries.
        durationSpinner.setSelection(1);
    }

    private void setupViews() {
        // The current playable is cast to Station, so this screen needs a station, not another
        // kind of playable, to be current.
        station = (Station) PlaybackController.getInstance().getCurrentPlayable(requireContext());
        ((TextView) requireView().findViewById(R.id.textSelectedStation)).setText(station.getName());
        requireView().findViewById(R.id.textSelectedStation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordStationFragment.this.hideKeyboard();
                // While recording, tapping the station name only shows a toast and does not ask
                // the host to close.
                if ("recording".equals(RecordStationFragment.this.recordButton.getTag())) {
                    Toast.makeText(view.getContext(), 2131952094, Toast.LENGTH_LONG).show();
                } else if (listener != null) {
                    listener.onCloseRecordingRequested();
                }
            }
        });
        hintText = requireView().findViewById(R.id.textHint);
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logOpenRecordsClick(requireContext());
                openRecordsList();
            }
        });
        recordButton = requireView().findViewById(R.id.buttonRecord);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag decides whether a tap stops or starts; the start is logged only after
                // startRecording has run.
                if ("recording".equals(view.getTag())) {
                    stopRecording();
                } else {
                    startRecording();
                    AnalyticsLogger.logRecordStart(requireContext());
                }
            }
        });
        statusText = requireView().findViewById(R.id.textStatus);
        elapsedText = requireView().findViewById(R.id.textElapsed);
        fileNameText = requireView().findViewById(R.id.textFileName);
        nameInput = requireView().findViewById(R.id.inputName);
        // Prefilled with the station name, so getRecordingName falls back to it only when the user
        // clears the field.
        nameInput.setText(station.getName());
        setupDurationSpinner();
    }

    private void showErrorDialog(String message) {
        // The message resource is formatted with the service's error text; the positive button
        // opens the records list, the negative one only dismisses.
        new AlertDialog.Builder(requireContext(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(2131951863)
                .setMessage(getString(2131952090, message))
                .setPositiveButton(2131952167, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AnalyticsLogger.logOpenRecordsFromError(requireContext());
                        openRecordsList();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(2131951862, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RecordingListener) {
            listener = (RecordingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558474, container, false);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen ends a running recording with the binding.
        if (recordService != null) {
            // unbindRecordService dereferences recordService, hence the null check.
            unbindRecordService();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so no callback reaches the activity after it detaches.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (recordService != null) {
            // Events are ignored while paused (the service keeps the end), and the callback is registered again on resume.
            recordService.setCallback(null);
        }
        super.onPause();
    }

    @Override
    public void onTitleChanged(final String text) {
        // Posted to the main looper so the view is updated on the UI thread, whatever thread the
        // service calls from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fileNameText.setText(text);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordService != null) {
            recordService.setCallback(this);
        }
    }

    @Override
    public void onRecordingFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RecordStationFragment.this.requireContext(), "Recording Failed", Toast.LENGTH_LONG).show();
                // The callback is cleared first so no further events arrive while the UI resets;
                // stopRecording then tells the service to stop and disables the button, and
                // unbindRecordService enables it again.
                RecordStationFragment.this.recordService.setCallback(null);
                RecordStationFragment.this.stopRecording();
                RecordStationFragment.this.unbindRecordService();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onTimerUpdate(final String text) {
        elapsedText.setText(text);
    }

    @Override
    public void onRecordingFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The timer's end finishes the file while the screen still shows the recording.
                if (isRecording()) {
                    stopRecording();
                }
                // The unbind runs whether or not the screen still showed a recording, leaving the
                // button enabled for the next one.
                unbindRecordService();
            }
        });
    }

    @Override
    public void onRecordingError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The recording has ended: as on a failure, the button is enabled again and the
                // service unbound.
                recordService.setCallback(null);
                stopRecording();
                unbindRecordService();
                // Shown only after the unbind, with the message passed on from the service.
                showErrorDialog(message);
            }
        });
    }

    public boolean isRecording() {
        // Needs setupViews to have run, since recordButton is set there.
        return "recording".equals(recordButton.getTag());
    }
}
