package com.jalbeza.app.talkingfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Does the phone's part for the start and the tests: answers permission requests as a user would,
 * tells MediaPlayer how long sounds last (Robolectric decodes no audio), lets the splash prepare
 * the frames, and saves screenshots.
 */
public final class Phone {
    /**
     * These are the extra keys of the platform's permission request intent. The request reaches
     * the shadow as an activity started for result.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Phone() {
    }

    /** Every sound lasts ms; a call in a wrong state reports an error, as a phone's player does. */
    public static void soundsLast(final int ms) {
        // The second argument is the preparation delay. At 0, prepare completes without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Answers the permission request the activity has just made; returns the names asked for. */
    public static String[] answerPermission(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request is also recorded as a plain started activity. It is taken here so later
        // checks see only what the activity starts next.
        shadowOf(activity).getNextStartedActivity();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        if (grant) {
            // Granting only on a yes keeps later permission checks in line with the answer given.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Every name asked for gets the same answer.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        return names;
    }

    /** Waits for the splash's frame task, then delivers its progress and result. */
    public static void awaitFrames(SplashActivity splash) throws Exception {
        ((android.os.AsyncTask<?, ?, ?>) splash.prepareFilesTask).get(120, TimeUnit.SECONDS);
        // get() waits only for the worker. Idling the main looper then runs the progress and
        // result callbacks posted to it.
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the app at its splash, grants what it asks for and waits for its frames. */
    public static ActivityController<SplashActivity> prepareFrames() throws Exception {
        // Mounted external storage lets the splash write its frames there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash may ask more than once, so each waiting request is granted until none is
        // left.
        while (shadowOf(controller.get()).peekNextStartedActivityForResult() != null) {
            answerPermission(controller.get(), true);
        }
        awaitFrames(controller.get());
        return controller;
    }

    /** Moves the default time zone so that the clock reads the given hour now. */
    public static void clockAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is whole hours from UTC. For example, hour 20 at 14:xx UTC gives +6 h =
        // 21600000 ms. Minutes stay as they are.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "clock"));
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
