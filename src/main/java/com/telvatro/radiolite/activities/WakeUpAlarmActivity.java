/*
 * Lets the user set the wake-up alarm: a time picked in a TimePickerDialog, a station picked
 * through SearchStationsActivity, and optional repeat days. onCreate loads the stored alarm and
 * station through AlarmReceiver, falling back to PlaylistManager's default station, then fills the
 * views and wires their listeners. The day toggles and the time picker edit the shared alarm,
 * hourOfDay and minute fields in place. Nothing is scheduled until the confirm button runs
 * saveAlarm, which checks the inputs and the exact-alarm permission, then saves the station,
 * schedules through AlarmReceiver and reports the result in a toast.
 */
package com.telvatro.radiolite.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.radio.util.AnalyticsLogger;

import com.telvatro.radiolite.activities.BaseActivity;

import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.Alarm;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.AlarmReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WakeUpAlarmActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener {
    /**
     * Station the alarm will play; it comes from storage, the playlist default or the picker, and
     * stays null if none of them supplies one, which makes saveAlarm refuse.
     */
    private Station station;
    /**
     * Hour and minute stay null until a stored alarm is loaded or the picker reports a time;
     * saveAlarm refuses until both are set, and updateTimeView unboxes them, so it must only run
     * after both are assigned.
     */
    private Integer hourOfDay;
    private Integer minute;
    /**
     * The alarm being edited; onCreate assigns it before any listener can fire, and the day
     * handlers change its flags directly rather than keeping a separate copy.
     */
    private Alarm alarm;
    /**
     * Each view is looked up by id on first read and the result is cached by the lazy holder, so
     * none of these may be read before setContentView has run in onCreate.
     */
    private final Lazy<CardView> timeCard;
    private final Lazy<CardView> repeatCard;
    private final Lazy<CardView> stationCard;
    private final Lazy<LinearLayout> repeatDaysLayout;
    private final Lazy<Button> confirmButton;
    private final Lazy<Button> cancelButton;
    private final Lazy<TextView> stationNameView;
    private final Lazy<ImageView> stationIcon;
    private final Lazy<TextView> sundayView;
    private final Lazy<TextView> mondayView;
    private final Lazy<TextView> tuesdayView;
    private final Lazy<TextView> wednesdayView;
    private final Lazy<TextView> thursdayView;
    private final Lazy<TextView> fridayView;
    private final Lazy<TextView> saturdayView;
    private final ActivityResultLauncher<Intent> stationPickerLauncher;

    public WakeUpAlarmActivity() {
        WakeUpAlarmActivity activity = this;
        timeCard = LazyKt.lazy(() -> findTimeCard(activity));
        repeatCard = LazyKt.lazy(() -> findRepeatCard(activity));
        stationCard = LazyKt.lazy(() -> findStationCard(activity));
        repeatDaysLayout = LazyKt.lazy(() -> findRepeatDaysLayout(activity));
        confirmButton = LazyKt.lazy(() -> findConfirmButton(activity));
        cancelButton = LazyKt.lazy(() -> findCancelButton(activity));
        stationNameView = LazyKt.lazy(() -> findStationNameView(activity));
        stationIcon = LazyKt.lazy(() -> findStationIcon(activity));
        sundayView = LazyKt.lazy(() -> findSundayView(activity));
        mondayView = LazyKt.lazy(() -> findMondayView(activity));
        tuesdayView = LazyKt.lazy(() -> findTuesdayView(activity));
        wednesdayView = LazyKt.lazy(() -> findWednesdayView(activity));
        thursdayView = LazyKt.lazy(() -> findThursdayView(activity));
        fridayView = LazyKt.lazy(() -> findFridayView(activity));
        saturdayView = LazyKt.lazy(() -> findSaturdayView(activity));
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the activity is started; registering later would throw.
        stationPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onStationResult(this, result));
    }

    /**
     * Every day handler follows this pattern: flip one flag on the alarm, then repaint all seven
     * days. A flag stays set even while the repeat switch is off, so switching it back on restores
     * the earlier selection.
     */
    private static final void onSaturdayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setSaturday(!activity.alarm.getSaturday());
        activity.updateDayViews();
    }

    /**
     * Each day view gets one of two drawables depending on whether that day's flag is set, so
     * after any toggle the seven views mirror the alarm's flags exactly.
     */
    private final void updateDayViews() {
        if (alarm.getSunday()) {
            getSundayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getSundayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getMonday()) {
            getMondayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getMondayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getTuesday()) {
            getTuesdayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getTuesdayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getWednesday()) {
            getWednesdayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getWednesdayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getThursday()) {
            getThursdayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getThursdayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getFriday()) {
            getFridayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getFridayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
        if (alarm.getSaturday()) {
            getSaturdayView().setBackground(ContextCompat.getDrawable(this, 2131231051));
        } else {
            getSaturdayView().setBackground(ContextCompat.getDrawable(this, 2131231050));
        }
    }

    /**
     * Follows the device's 12/24-hour setting; for example 19:05 is shown as "19:05", or as
     * "07:05" followed by the locale's AM/PM marker.
     */
    private final String formatTime(Date date) {
        String formatted;
        if (DateFormat.is24HourFormat(this)) {
            formatted = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else {
            formatted = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
        }
        return formatted;
    }

    /**
     * The find helpers below each resolve one view by id and run only when the matching lazy field
     * is first read.
     */
    private static final TextView findFridayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362096);
    }

    private final TextView getFridayView() {
        return fridayView.getValue();
    }

    private final ImageView getStationIcon() {
        return stationIcon.getValue();
    }

    private final LinearLayout getRepeatDaysLayout() {
        return repeatDaysLayout.getValue();
    }

    private final TextView getMondayView() {
        return mondayView.getValue();
    }

    private final TextView getSaturdayView() {
        return saturdayView.getValue();
    }

    private final TextView getSundayView() {
        return sundayView.getValue();
    }

    private final TextView getThursdayView() {
        return thursdayView.getValue();
    }

    private final TextView getTuesdayView() {
        return tuesdayView.getValue();
    }

    private final Button getCancelButton() {
        return cancelButton.getValue();
    }

    private final Button getConfirmButton() {
        return confirmButton.getValue();
    }

    private final TextView getStationNameView() {
        return stationNameView.getValue();
    }

    private final TextView getWednesdayView() {
        return wednesdayView.getValue();
    }

    private static final ImageView findStationIcon(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362685);
    }

    private static final LinearLayout findRepeatDaysLayout(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362682);
    }

    private static final TextView findMondayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362196);
    }

    // On Android 12+ opens the exact-alarm settings screen when the permission is missing.
    private final boolean requestExactAlarmPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object systemService = getSystemService("alarm");
            AlarmManager alarmManager;
            if (systemService instanceof AlarmManager) {
                alarmManager = (AlarmManager) systemService;
            } else {
                alarmManager = null;
            }
            // A service that is not an AlarmManager is treated as permitted, so saving goes ahead.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                startActivity(intent);
                // True makes saveAlarm stop without scheduling; after granting the permission in
                // settings the user has to press confirm again.
                return true;
            }
        }
        return false;
    }

    /**
     * Only visibility changes here; saveAlarm reads the days layout's visibility as the switch
     * state, so the two must stay in step.
     */
    private static final void onRepeatToggled(WakeUpAlarmActivity activity, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.getRepeatDaysLayout().setVisibility(View.VISIBLE);
        } else {
            activity.getRepeatDaysLayout().setVisibility(View.GONE);
        }
    }

    private static final void onCancelClicked(WakeUpAlarmActivity activity, View view) {
        // The label is compared with the one onCreate sets when an alarm is already scheduled, so
        // the stored alarm is cancelled only in that state; in the other state the button just
        // closes the screen.
        if (activity.getCancelButton().getText().toString().equals(activity.getString(2131952156))) {
            Toast.makeText(activity, activity.getString(2131951682), Toast.LENGTH_LONG).show();
            AlarmReceiver.cancelAlarm(activity);
        }
        activity.finish();
    }

    private static final void onConfirmClicked(WakeUpAlarmActivity activity, View view) {
        // On failure saveAlarm has already shown a toast, and the screen stays open so the user
        // can fix the missing input.
        if (activity.saveAlarm()) {
            activity.finish();
        }
    }

    private static final void onStationClicked(WakeUpAlarmActivity activity, View view) {
        // The picked station comes back through the launcher registered in the constructor and is
        // handled in onStationResult.
        activity.stationPickerLauncher.launch(new Intent(activity, SearchStationsActivity.class));
    }

    /**
     * The picker starts at the chosen time, or at the current hour and minute when none is set
     * yet.
     */
    private static final void onTimeClicked(WakeUpAlarmActivity activity, View view) {
        Calendar now = Calendar.getInstance();
        Integer hour;
        Integer min;
        TimePickerDialog dialog;
        // The activity itself is the listener, so the chosen time arrives in onTimeSet.
        dialog = new TimePickerDialog(activity, activity,
                (hour = activity.hourOfDay) != null ? hour.intValue() : now.get(Calendar.HOUR_OF_DAY),
                (min = activity.minute) != null ? min.intValue() : now.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(activity));
        dialog.show();
    }

    private static final TextView findSaturdayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362462);
    }

    /**
     * Any result other than RESULT_OK, a missing intent, or an extra that is not a Station
     * leaves the current station unchanged. A picked station is saved straight away, even if the
     * alarm itself is never confirmed.
     */
    private static final void onStationResult(WakeUpAlarmActivity activity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            Station picked = null;
            Serializable serializableExtra;
            if (intent != null) {
                serializableExtra = intent.getSerializableExtra("station_config");
            } else {
                serializableExtra = null;
            }
            if (serializableExtra instanceof Station) {
                picked = (Station) serializableExtra;
            }
            if (picked != null) {
                activity.station = picked;
                activity.getStationIcon().setVisibility(View.GONE);
                activity.getStationNameView().setVisibility(View.VISIBLE);
                activity.getStationNameView().setText(picked.getName());
                AlarmReceiver.saveAlarmStation(activity, picked);
            }
        }
    }

    private static final TextView findSundayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362574);
    }

    private static final TextView findThursdayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362611);
    }

    private static final TextView findTuesdayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362651);
    }

    private static final Button findCancelButton(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362678);
    }

    /**
     * Checks run in order: time set, station present, exact-alarm permission. The first failure
     * shows a toast and returns false before the alarm is changed or scheduled; true means the
     * alarm was scheduled and the caller may close the screen.
     */
    private final boolean saveAlarm() {
        if (this.hourOfDay != null && this.minute != null) {
            if (this.station == null) {
                Toast.makeText(this, getString(2131952121), Toast.LENGTH_LONG).show();
                return false;
            }
            if (requestExactAlarmPermissionIfNeeded()) {
                Toast.makeText(this, getString(2131952170), Toast.LENGTH_LONG).show();
                return false;
            }
            // Logged only after every check has passed, so aborted attempts are not counted.
            AnalyticsLogger.logEvent(this, "alarm_set_wake_up");
            alarm.setHourOfDay(hourOfDay);
            alarm.setMinute(minute);
            // Recurring needs the switch on and at least one day set; for example, switch on with
            // no day selected gives a one-off alarm, and switch off ignores any days still marked.
            if (getRepeatDaysLayout().getVisibility() == View.VISIBLE) {
                alarm.setRecurring(alarm.getSunday() || alarm.getMonday() || alarm.getTuesday() || alarm.getWednesday()
                        || alarm.getThursday() || alarm.getFriday() || alarm.getSaturday());
            } else {
                alarm.setRecurring(false);
            }
            // The station is saved again here because the startup default from PlaylistManager may
            // never have been written through the picker.
            AlarmReceiver.saveAlarmStation(this, station);
            AlarmReceiver.scheduleAlarm(this, alarm);
            // Recurring alarms report the formatted alarm time; one-off alarms report how long
            // remains until it rings.
            if (alarm.isRecurring()) {
                long timeInMilliSec = alarm.getTimeInMilliSec();
                Toast.makeText(this, getString(2131951652, formatTime(new Date(timeInMilliSec))), Toast.LENGTH_LONG).show();
            } else {
                // The remaining time is split into whole hours and leftover minutes, both
                // truncated: 5,400,000 ms gives 1 hour and 90 % 60 = 30 minutes.
                long remaining = alarm.getTimeInMilliSec() - Calendar.getInstance().getTimeInMillis();
                long minutes = TimeUnit.MINUTES.convert(remaining, TimeUnit.MILLISECONDS) % 60;
                Toast.makeText(this,
                        getString(2131951651, String.valueOf(TimeUnit.HOURS.convert(remaining, TimeUnit.MILLISECONDS)),
                                String.valueOf(minutes)), Toast.LENGTH_LONG)
                        .show();
            }
            return true;
        }
        // Reached when hourOfDay or minute is still null, meaning no stored time was loaded and
        // nothing was picked.
        Toast.makeText(this, getString(2131952122), Toast.LENGTH_LONG).show();
        return false;
    }

    private static final Button findConfirmButton(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362679);
    }

    private static final TextView findStationNameView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362687);
    }

    /**
     * Builds today's date at the chosen hour and minute only to format it; the date and seconds do
     * not appear in either pattern formatTime uses.
     */
    private final void updateTimeView() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay.intValue());
        calendar.set(Calendar.MINUTE, minute.intValue());
        calendar.set(Calendar.SECOND, 1);
        Date time = calendar.getTime();
        String formatted = formatTime(time);
        ((TextView) findViewById(2131362690)).setText(formatted);
    }

    private static final TextView findWednesdayView(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362692);
    }

    private static final CardView findStationCard(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362681);
    }

    private static final CardView findRepeatCard(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362684);
    }

    private static final CardView findTimeCard(WakeUpAlarmActivity activity) {
        return activity.findViewById(2131362688);
    }

    /**
     * Must run after alarm is assigned, because the listeners and the closing repaint read its day
     * flags.
     */
    private final void setUpDayViews() {
        WakeUpAlarmActivity activity = this;
        getSundayView().setOnClickListener(view -> onSundayClicked(activity, view));
        getMondayView().setOnClickListener(view -> onMondayClicked(activity, view));
        getTuesdayView().setOnClickListener(view -> onTuesdayClicked(activity, view));
        getWednesdayView().setOnClickListener(view -> onWednesdayClicked(activity, view));
        getThursdayView().setOnClickListener(view -> onThursdayClicked(activity, view));
        getFridayView().setOnClickListener(view -> onFridayClicked(activity, view));
        getSaturdayView().setOnClickListener(view -> onSaturdayClicked(activity, view));
        updateDayViews();
    }

    private static final void onSundayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setSunday(!activity.alarm.getSunday());
        activity.updateDayViews();
    }

    private static final void onMondayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setMonday(!activity.alarm.getMonday());
        activity.updateDayViews();
    }

    private static final void onTuesdayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setTuesday(!activity.alarm.getTuesday());
        activity.updateDayViews();
    }

    private static final void onWednesdayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setWednesday(!activity.alarm.getWednesday());
        activity.updateDayViews();
    }

    private static final void onThursdayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setThursday(!activity.alarm.getThursday());
        activity.updateDayViews();
    }

    private static final void onFridayClicked(WakeUpAlarmActivity activity, View view) {
        activity.alarm.setFriday(!activity.alarm.getFriday());
        activity.updateDayViews();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view must be set before any lazy view field is read below.
        setContentView(2131558440);
        setSupportActionBar((Toolbar) findViewById(2131362634));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(2131952169));
        ActionBar actionBar1 = getSupportActionBar();
        actionBar1.setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar2 = getSupportActionBar();
        actionBar2.setDisplayShowHomeEnabled(true);
        // A stored alarm restores the time and its label; otherwise a new Alarm leaves hourOfDay
        // and minute null, so a time must be picked before saving.
        Alarm savedAlarm = AlarmReceiver.loadAlarm(this);
        if (savedAlarm != null) {
            hourOfDay = savedAlarm.getHourOfDay();
            minute = savedAlarm.getMinute();
            updateTimeView();
        } else {
            savedAlarm = new Alarm();
        }
        this.alarm = savedAlarm;
        // The station stored with the alarm wins over the playlist default; if both are null the
        // station row keeps its icon and saving is blocked until one is picked.
        Station savedStation = AlarmReceiver.loadAlarmStation(this);
        if (savedStation == null) {
            savedStation = PlaylistManager.getInstance().getDefaultStation(this);
        }
        station = savedStation;
        if (savedStation != null) {
            getStationIcon().setVisibility(View.GONE);
            getStationNameView().setVisibility(View.VISIBLE);
            getStationNameView().setText(savedStation.getName());
        }
        Switch repeatSwitch = findViewById(2131362683);
        // The switch is checked before its listener is attached, so onRepeatToggled does not fire
        // and the days layout is shown by hand instead.
        if (this.alarm.isRecurring()) {
            repeatSwitch.setChecked(true);
            getRepeatDaysLayout().setVisibility(View.VISIBLE);
        }
        WakeUpAlarmActivity activity = this;
        repeatSwitch.setOnCheckedChangeListener((button, isChecked) -> onRepeatToggled(activity, button, isChecked));
        // The button labels depend on whether an alarm is already scheduled, and onCancelClicked
        // later compares the cancel label against the scheduled-state text.
        if (AlarmReceiver.isAlarmScheduled(this)) {
            getCancelButton().setText(2131952156);
            getConfirmButton().setText(2131952160);
        } else {
            getCancelButton().setText(2131951681);
            getConfirmButton().setText(2131952158);
        }
        getCancelButton().setOnClickListener(view -> onCancelClicked(activity, view));
        getConfirmButton().setOnClickListener(view -> onConfirmClicked(activity, view));
        ((LinearLayout) findViewById(2131362686)).setOnClickListener(view -> onStationClicked(activity, view));
        ((LinearLayout) findViewById(2131362689)).setOnClickListener(view -> onTimeClicked(activity, view));
        // Runs last, so the day listeners and the first repaint see the loaded or new alarm.
        setUpDayViews();
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // The picked time is only held in the fields and shown; it is stored and scheduled when
        // saveAlarm runs.
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        updateTimeView();
    }
}
