/*
 * Schedules and cancels a repeating wake-up alarm that starts NotificationService daily at 14:00
 * local time. SetAlarm and CancelAlarm build an equal service PendingIntent (same component,
 * request code 0), which AlarmManager matches. Cancel therefore removes the alarm that set
 * registered, and calling SetAlarm again replaces the earlier alarm rather than adding a second
 * one. onReceive only calls SetAlarm, so any broadcast delivered to this receiver re-arms the
 * schedule.
 */
package com.jalbeza.app.talkingfriends.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationsBrodcastReceiver extends BroadcastReceiver {
    public static void CancelAlarm(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        // The same service PendingIntent that SetAlarm registers, so cancel removes that alarm.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Triggers NotificationService every day at 14.00
     */
    public static void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        // calculate time
        Calendar now = Calendar.getInstance();
        Calendar when = (Calendar) now.clone();
        when.set(Calendar.HOUR_OF_DAY, 14); // 2 pm
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // If 14:00 today is now or already past, the first trigger moves to tomorrow; at 15:30 it
        // fires tomorrow at 14:00, while at 09:00 it fires today at 14:00.
        if (when.compareTo(now) <= 0) {
            when.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device; after the first trigger,
        // INTERVAL_DAY repeats it every 24 hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reschedules from the current time whatever the incoming intent is, so the next trigger
        // is recomputed by the rule above.
        SetAlarm(context);
    }
}
