/*
 * Posts one reminder notification each time the service handles an intent, with the message text
 * rotating through a fixed cycle. onHandleIntent calls showNotification. That method reads a
 * counter from the default shared preferences and advances it within 1..maxValue. It then loads
 * the string resource named "message" plus the new number, saves the counter, and posts a
 * notification that opens SplashActivity when tapped. The counter persists in preferences, so the
 * rotation continues across process restarts.
 */
package com.jalbeza.app.talkingfriends.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalbeza.app.talkingfriends.R;
import com.jalbeza.app.talkingfriends.SplashActivity;

public class NotificationService extends IntentService {
    public final static String KEY_COUNT = "notificationCount";
    /**
     * Length of the message cycle: the counter runs 1..7, so string resources message1 through
     * message7 are the ones looked up.
     */
    int maxValue = 7;
    private int currentCount;

    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Returns a string resource by name from the specified Context.
     */
    private String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException instead of returning empty text.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    private void showNotification() {
        // get count value
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        currentCount = prefs.getInt(KEY_COUNT, 0);
        // Example: the stored value is 0 on first run, giving message1; a stored 7 gives (7 % 7) +
        // 1 = 1 and wraps back to message1.
        int count = (currentCount % maxValue) + 1;
        String text = getStringResourceByName(getApplicationContext(), "message" + String.valueOf(count));
        // update key value
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_COUNT, count);
        // commit writes synchronously, which suits the IntentService worker thread this runs on;
        // the next call then reads the updated count.
        editor.commit();
        // notify
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getBaseContext(), SplashActivity.class), 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText("" + text);
        mBuilder.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1 makes each new notification replace the previous one from this service rather
        // than stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name = NotificationService.class.getSimpleName();
        Log.d(name, "I've been launched!");
        showNotification();
    }


}
