/*
 * Tests the wake-up alarm in two ways: through the WakeUpAlarmActivity screen, and through
 * AlarmReceiver's static save, schedule, load and cancel methods. Results are checked against
 * Robolectric's shadow AlarmManager, toasts, and services the app starts. setUp only resets
 * singletons and allows exact alarms; each test then calls loadData itself, before it opens a
 * screen or schedules anything. The fire helper delivers the earliest scheduled alarm and idles
 * the looper, which lets the receiver's playback or rescheduling be observed. The last test clears
 * the scheduled alarms itself, then checks that the boot and package-replaced broadcasts restore
 * them from the stored alarm.
 */
package com.telvatro.radiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.SearchStationsActivity;
import com.telvatro.radiolite.activities.WakeUpAlarmActivity;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.Alarm;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.AlarmReceiver;
import com.telvatro.radiolite.service.RadioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The wake-up alarm: set, refuse, delete, fire, repeat and restore after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpAlarmTest {
    private Application app;
    /**
     * The real system service; its shadow records scheduled alarms, which the tests peek at and
     * fire.
     */
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        Host.resetSingletons(PlaybackController.class, PlaylistManager.class, PodcastManager.class, AdsManager.class);
        app = RuntimeEnvironment.getApplication();
        alarmManager = app.getSystemService(AlarmManager.class);
        // Exact alarms are allowed by default; only the permission test turns this off, and it
        // turns it back on.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** What the splash screen does before any other screen opens: load the data and start the session. */
    private void loadData() {
        LoadCallback ignore = new LoadCallback() {
            public void onLoaded() { }
            public void onEmpty() { }
            public void onError() { }
        };
        // The callbacks are ignored; readiness is polled through isDataReady, and the session is
        // initialised only after the data is ready.
        PlaylistManager.getInstance().loadConfig(app, 1, ignore);
        PodcastManager.getInstance().refreshConfig(app, 1, ignore);
        AdsManager.getInstance().refreshAdsKey(app, 1, ignore);
        assertTrue(Host.runUntil(() -> PlaybackController.getInstance().isDataReady()));
        PlaybackController.getInstance().initialize();
    }

    private Station anyStation() {
        // The first loaded station, so this relies on the station list being non-empty.
        return (Station) PlaylistManager.getInstance().getAllStations().get(0);
    }

    private Activity openAlarmScreen() {
        return Robolectric.buildActivity(WakeUpAlarmActivity.class).setup().get();
    }

    /**
     * Clicks the time row, takes the newest dialog as the time picker, sets the time and presses
     * OK, as a user would.
     */
    private void pickTime(Activity screen, int hour, int minute) {
        screen.findViewById(R.id.wake_up_time_layout).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void fire() {
        // Takes the earliest scheduled alarm and fails if there is none. Firing it delivers its
        // pending intent; the idle then runs the receiver's work.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(alarm);
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAlarmWithPickedStationSchedulesItAndShowsItOnReturn() {
        loadData();
        Activity screen = openAlarmScreen();
        pickTime(screen, 6, 45);
        screen.findViewById(R.id.wake_up_station_layout).performClick();
        // The station row starts the picker for a result. The same intent is used to build the
        // picker so it sees any extras the screen put on it.
        Intent pickerIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SearchStationsActivity.class, pickerIntent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvStations);
        // The list is measured and laid out by hand so it has child views; without this
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the alarm screen as its activity result.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen station travels as a Serializable extra under "station_config".
        Station picked = (Station) shadowOf(picker).getResultIntent().getSerializableExtra("station_config");
        assertEquals(picked.getName(), text(screen, R.id.wake_up_station_name));
        ((Switch) screen.findViewById(R.id.wake_up_repeat_switch)).setChecked(true);
        screen.findViewById(R.id.monday).performClick();
        screen.findViewById(R.id.wake_up_confirm).performClick();

        assertTrue(screen.isFinishing());
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
        // A non-null AlarmClockInfo means the alarm was set as an alarm clock rather than a plain
        // exact alarm.
        assertNotNull(scheduled.getAlarmClockInfo());
        // Only a future trigger and the hour and minute are checked, not which day was chosen.
        assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        // A fresh screen reads the stored alarm: time, station and repeat are restored, and the
        // buttons read delete and update instead of cancel and set.
        Activity again = openAlarmScreen();
        assertEquals(text(screen, R.id.wake_up_time), text(again, R.id.wake_up_time));
        assertEquals(picked.getName(), text(again, R.id.wake_up_station_name));
        assertTrue(((Switch) again.findViewById(R.id.wake_up_repeat_switch)).isChecked());
        assertEquals(app.getString(R.string.alarm_delete), text(again, R.id.wake_up_cancel));
        assertEquals(app.getString(R.string.alarm_update), text(again, R.id.wake_up_confirm));
    }

    @Test
    public void confirmRefusesWithoutTimeStationOrExactAlarmPermission() {
        loadData();
        Activity screen = openAlarmScreen();
        // Confirm with nothing chosen asks for a time first; after a time is picked it asks for a
        // station.
        screen.findViewById(R.id.wake_up_confirm).performClick();
        assertEquals(app.getString(R.string.alarm_select_time), ShadowToast.getTextOfLatestToast());

        pickTime(screen, 7, 0);
        screen.findViewById(R.id.wake_up_confirm).performClick();
        assertEquals(app.getString(R.string.alarm_select_station), ShadowToast.getTextOfLatestToast());

        // The station the user last played stands in until one is picked.
        PlaybackController.getInstance().setCurrentPlayable(app, anyStation());
        // The screen is reopened so the newly set current playable is read when it is created.
        screen = openAlarmScreen();
        pickTime(screen, 7, 0);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Without exact-alarm permission the confirm shows a toast, opens the system request
        // screen and stays open. Nothing is scheduled or stored.
        screen.findViewById(R.id.wake_up_confirm).performClick();
        assertEquals(app.getString(R.string.exact_alarm_permission_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertNull(AlarmReceiver.loadAlarm(app));

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The same screen succeeds once permission is granted, and it stores the station that was
        // standing in.
        screen.findViewById(R.id.wake_up_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(anyStation().getCode(), AlarmReceiver.loadAlarmStation(app).getCode());
    }

    @Test
    public void deleteCancelsTheScheduledAlarm() {
        loadData();
        // The alarm is scheduled directly, so the screen opens in its existing-alarm state.
        schedule(alarmAt(8, 15), anyStation());
        Activity screen = openAlarmScreen();
        screen.findViewById(R.id.wake_up_cancel).performClick();

        assertEquals(app.getString(R.string.alarm_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // Delete keeps the alarm stored but marks it inactive, which is why loadAlarm is not null
        // here.
        assertFalse(AlarmReceiver.loadAlarm(app).isActive());
        Activity again = openAlarmScreen();
        // With the alarm inactive, the reopened screen shows the cancel and set labels again.
        assertEquals(app.getString(R.string.cancel), text(again, R.id.wake_up_cancel));
        assertEquals(app.getString(R.string.alarm_set), text(again, R.id.wake_up_confirm));
    }

    @Test
    public void firedOneTimeAlarmPlaysTheStoredStationAndBecomesInactive() {
        loadData();
        Station station = anyStation();
        schedule(alarmAt(5, 30), station);
        fire();

        // Playback is started through the play action sent to RadioService, and the stored station
        // becomes the current playable.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.telvatro.radiolite.service.play", started.getAction());
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        assertEquals(station.getCode(), ((Selectable) PlaybackController.getInstance().getCurrentPlayable(app)).getCode());
        // A one-time alarm turns inactive after firing and leaves nothing scheduled.
        assertFalse(AlarmReceiver.loadAlarm(app).isActive());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void repeatingAlarmPlaysOnlyOnChosenDaysAndIsScheduledAgain() {
        loadData();
        // The alarm repeats on every day but today. If today is Wednesday, only the Wednesday flag
        // is false, so firing today starts no playback but still schedules the next run.
        Alarm alarm = alarmAt(9, 0);
        alarm.setRecurring(true);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        alarm.setSunday(today != Calendar.SUNDAY);
        alarm.setMonday(today != Calendar.MONDAY);
        alarm.setTuesday(today != Calendar.TUESDAY);
        alarm.setWednesday(today != Calendar.WEDNESDAY);
        alarm.setThursday(today != Calendar.THURSDAY);
        alarm.setFriday(today != Calendar.FRIDAY);
        alarm.setSaturday(today != Calendar.SATURDAY);
        schedule(alarm, anyStation());
        fire();
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(AlarmReceiver.loadAlarm(app).isActive());

        // The stored alarm is reloaded and enabled for all days, then saved. The next fire uses
        // the alarm scheduled by the first fire, so this time playback starts and yet another run
        // is scheduled.
        alarm = AlarmReceiver.loadAlarm(app);
        alarm.setSunday(true);
        alarm.setMonday(true);
        alarm.setTuesday(true);
        alarm.setWednesday(true);
        alarm.setThursday(true);
        alarm.setFriday(true);
        alarm.setSaturday(true);
        AlarmReceiver.saveAlarm(app, alarm);
        fire();
        assertEquals("com.telvatro.radiolite.service.play", shadowOf(app).getNextStartedService().getAction());
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void rebootAndUpdateScheduleAnActiveAlarmAgain() {
        loadData();
        schedule(alarmAt(6, 0), anyStation());
        // cancelAll clears only the shadow's schedule, not the stored alarm, so the boot broadcast
        // has to schedule again from storage.
        alarmManager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        alarmManager.cancelAll();
        // A package update restores the alarm the same way as a reboot.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // Once the alarm is cancelled through AlarmReceiver, a reboot schedules nothing.
        AlarmReceiver.cancelAlarm(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    private static Alarm alarmAt(int hour, int minute) {
        // Only hour and minute are set; every other field keeps Alarm's defaults.
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(hour);
        alarm.setMinute(minute);
        return alarm;
    }

    private void schedule(Alarm alarm, Station station) {
        // The station is stored before the alarm is scheduled, so it is in place whenever the
        // alarm fires.
        AlarmReceiver.saveAlarmStation(app, station);
        AlarmReceiver.scheduleAlarm(app, alarm);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
