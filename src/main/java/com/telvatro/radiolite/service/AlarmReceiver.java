/*
 * Schedules a single wake-up alarm through AlarmManager and handles its broadcast. The Alarm and
 * its station are stored as Gson JSON in the default shared preferences. Scheduling, cancelling
 * and the scheduled-check all build the same broadcast PendingIntent (fixed action, request code
 * 4958), so a new schedule replaces the old one. When the alarm fires, the receiver cancels it,
 * selects the stored station, starts RadioService playback when allowed, and reschedules a
 * recurring alarm. Boot and package-replaced broadcasts restore an alarm that is still active.
 */
package com.telvatro.radiolite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.models.Alarm;
import com.telvatro.radiolite.models.Station;
import com.google.gson.Gson;

import java.util.Calendar;

import app.radio.util.NotificationFactory;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Removes both the AlarmManager entry and the PendingIntent itself, so isAlarmScheduled
     * returns false afterwards. The stored alarm is kept but marked inactive, which makes
     * restoreAlarm skip it.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = createAlarmPendingIntent(context);

        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Alarm alarm = loadAlarm(context);
        if (alarm != null) {
            alarm.setActive(false);
            saveAlarm(context, alarm);
        }
    }
    /**
     * Returns null when no alarm has been saved or the stored string is empty.
     */
    public static Alarm loadAlarm(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("PREFERENCE_KEY_ALARM", null);

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Alarm alarm = new Gson().fromJson(json, Alarm.class);

        return alarm;
    }

    /**
     * Must match the intent action and request code used by isAlarmScheduled. Otherwise the probe
     * would look for a different PendingIntent.
     */
    private static PendingIntent createAlarmPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.telvatro.radiolite.ALARM_RECEIVER");

        int flags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, 4958, intent, flags);
        }

        flags = PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getBroadcast(context, 4958, intent, flags);
    }

    public static Station loadAlarmStation(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_key_alarm_station", "");

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Station station = new Gson().fromJson(json, Station.class);

        return station;
    }
    /**
     * An active alarm is rescheduled if it is recurring or its stored time is still ahead. A
     * one-shot alarm whose time passed while the device was off stays stored but unscheduled.
     * scheduleAlarm recomputes the time from hour and minute either way.
     */
    public static void restoreAlarm(Context context) {
        Alarm alarm = loadAlarm(context);
        if (alarm == null) {
            return;
        }

        if (alarm.isActive()) {
            if (alarm.isRecurring() || System.currentTimeMillis() < alarm.getTimeInMilliSec()) {
                scheduleAlarm(context, alarm);
            }
        }
    }

    public static boolean isAlarmScheduled(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.telvatro.radiolite.ALARM_RECEIVER");
        // A non-null result means a matching PendingIntent currently exists; FLAG_NO_CREATE only
        // probes and never creates one.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4958, intent, flags);

        return pendingIntent != null;
    }

    /**
     * Reads today's day of the week at the moment the alarm fires. The default branch returns
     * false for any unexpected value.
     */
    private boolean isAlarmDayEnabled(Alarm alarm) {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return alarm.getMonday();
            case Calendar.TUESDAY:
                return alarm.getTuesday();
            case Calendar.WEDNESDAY:
                return alarm.getWednesday();
            case Calendar.THURSDAY:
                return alarm.getThursday();
            case Calendar.FRIDAY:
                return alarm.getFriday();
            case Calendar.SATURDAY:
                return alarm.getSaturday();
            case Calendar.SUNDAY:
                return alarm.getSunday();
            default:
                return false;
        }
    }
    /**
     * Picks the next occurrence of hour:minute: today if it is still ahead, otherwise tomorrow.
     * With the clock at 07:30, an alarm for 07:30 goes to tomorrow at 07:30:00.000, while one for
     * 08:15 stays today. Weekday flags are not considered here; onReceive decides on each firing
     * whether to play.
     */
    public static void scheduleAlarm(Context context, Alarm alarm) {
        int hour = alarm.getHourOfDay();
        int minute = alarm.getMinute();

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        if (currentHour > hour) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (currentHour == hour) {
            if (currentMinute >= minute) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The time and active flag are saved before registration. On Android 12 and later,
        // registration is skipped when exact alarms are not permitted, but the alarm has still
        // been saved as active.
        alarm.setTimeInMilliSec(calendar.getTimeInMillis());

        alarm.setActive(true);
        saveAlarm(context, alarm);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The content intent from NotificationFactory becomes the show intent that the system
        // attaches to this alarm clock.
        AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(alarm.getTimeInMilliSec(), NotificationFactory.getContentIntent(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager != null && alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAlarmClock(clockInfo, createAlarmPendingIntent(context));
            }

            return;
        }

        alarmManager.setAlarmClock(clockInfo, createAlarmPendingIntent(context));
    }

    public static void saveAlarm(Context context, Alarm alarm) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREFERENCE_KEY_ALARM", new Gson().toJson(alarm)).apply();
    }
    public static void saveAlarmStation(Context context, Station station) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preference_key_alarm_station", new Gson().toJson(station)).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            restoreAlarm(context);
            return;
        }

        if (!"com.telvatro.radiolite.ALARM_RECEIVER".equals(intent.getAction())) {
            return;
        }

        // Cancelling first marks the stored alarm inactive, so the copy loaded next is inactive. A
        // recurring alarm becomes active again when scheduleAlarm runs at the end. A one-shot
        // alarm stays inactive.
        AlarmReceiver.cancelAlarm(context);

        Alarm alarm = loadAlarm(context);

        if (alarm == null) {
            return;
        }

        Station station = loadAlarmStation(context);

        // The stored station is applied only when it has a non-empty code. Otherwise playback
        // starts with whatever playable is already current.
        if (station != null && !TextUtils.isEmpty(station.getCode())) {
            PlaybackController.getInstance().setCurrentPlayableQuietly(station);
        }

        // A one-shot alarm always plays. A recurring alarm plays only on enabled days: one set
        // only for Monday that fires on Tuesday plays nothing, yet is still rescheduled for the
        // next day.
        if (!alarm.isRecurring() || isAlarmDayEnabled(alarm)) {
            Intent serviceIntent = new Intent(context, RadioService.class);
            serviceIntent.setAction("com.telvatro.radiolite.service.play");
            ContextCompat.startForegroundService(context, serviceIntent);
        }

        if (alarm.isRecurring()) {
            scheduleAlarm(context, alarm);
        }
    }
}
