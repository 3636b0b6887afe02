/*
 * Checks the daily reminder: the alarm set when the app starts, the notification the service posts
 * when that alarm fires, the message count wrapping after 7, and the boot receiver setting the
 * alarm again. The service runs synchronously through Robolectric's intent-service controller. Its
 * notification is read from the shadow NotificationManager under id 1.
 */
package com.jalbeza.app.talkingfriends.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalbeza.app.talkingfriends.Phone;
import com.jalbeza.app.talkingfriends.R;
import com.jalbeza.app.talkingfriends.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Runs the service as the started intent asks and returns the notification it posted. */
    private Notification runService(Intent started) {
        // Every run posts under id 1, so a second run replaces the first: the count stays at one
        // and the newest notification is returned.
        Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getNotification(1);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null", so a mismatch fails as an assertion
        // rather than a NullPointerException.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void appStartSchedulesDailyReminderThatPostsNextMessage() {
        // The manifest's application has already run onCreate.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // Formatted in the default time zone, so the alarm must fall at 14:00 local time.
        assertEquals("14:00:00.000", new SimpleDateFormat("HH:mm:ss.SSS").format(alarm.triggerAtTime));
        long now = System.currentTimeMillis();
        // It must be the next 14:00: at most one day ahead, and no more than a minute in the past.
        assertTrue(alarm.triggerAtTime > now - 60_000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Firing the alarm sends its PendingIntent, which starts the service.
        shadowOf(am).fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(app.getPackageManager().resolveService(started, 0) != null); // the manifest declares it

        // The first run shows message1 and opens SplashActivity when tapped. The second run shows
        // message2, so the count persists between runs.
        Notification n = runService(started);
        assertEquals(app.getString(R.string.app_name), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(app.getString(R.string.message1), text(n));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getString(R.string.message2), text(runService(started)));
    }

    @Test
    public void afterMessage7ComesMessage1() {
        // With the saved count at 7, the next message wraps to message1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(NotificationService.KEY_COUNT, 7).commit();
        assertEquals(app.getString(R.string.message1), text(runService(new Intent(app, NotificationService.class))));
    }

    @Test
    public void bootBroadcastSetsTheAlarmAgainWithoutADuplicateAndCancelAlarmRemovesIt() {
        // Robolectric delivers it to the receiver the manifest registers for BOOT_COMPLETED.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        Phone.idle(0);
        // Boot leaves exactly one alarm even though app start already set one, so setting it again
        // replaces the alarm rather than adding another.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());

        am.cancel(shadowOf(am).peekNextScheduledAlarm().operation); // now only the broadcast can set it
        app.sendBroadcast(boot);
        Phone.idle(0);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());

        // CancelAlarm must remove the one alarm left.
        NotificationsBrodcastReceiver.CancelAlarm(app);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }
}
