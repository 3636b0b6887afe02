/*
 * Walks the app from launch through every screen the menu opens, printing where each screenshot is
 * saved. The splash comes from Phone.prepareFrames, and each later screen is built from the intent
 * the one before it started. The order matters: splash, then menu, then the three menu buttons.
 * Each click leaves one started intent, and open() must take it before the next click.
 */
package com.jalbeza.app.talkingfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a phone would: the splash with both permissions granted, the frames, the menu
 * and each screen it opens, with a screenshot of each under target/screens/. Run it with
 * `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Phone.soundsLast(1000);
        ActivityController<SplashActivity> splash = Phone.prepareFrames();
        System.out.println("Screenshot: " + Phone.screenshot(splash.get(), "1-splash"));
        Phone.idle(3000);
        // Idling first gives the splash time to start the menu. That started intent is then built
        // into a live activity.
        Activity menu = open(shadowOf(splash.get()).getNextStartedActivity()).get();
        System.out.println("Screenshot: " + Phone.screenshot(menu, "2-menu"));

        // names[i] labels the screenshot of the screen that buttons[i] opens, so both arrays must
        // keep the same length and order.
        String[] names = {"3-talking-friends", "4-puzzle", "5-tilt-game"};
        int[] buttons = {R.id.buttonTalkingFriends, R.id.buttonPuzzle, R.id.buttonGame};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            ActivityController<? extends Activity> screen = open(shadowOf(menu).getNextStartedActivity());
            Phone.idle(2000);
            System.out.println("Screenshot: " + Phone.screenshot(screen.get(), names[i]));
            // Each screen is torn down before the next click, so the menu is the only screen left
            // running.
            screen.pause().stop().destroy();
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        System.out.println("Opening " + intent.getComponent().getClassName());
        // The intent holds the class only as a name, so the class is loaded and checked to be an
        // Activity. Robolectric then builds it with that same intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
