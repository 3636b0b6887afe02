/*
 * Drives the tilt game through Robolectric: it opens the game from the menu's button, feeds fake
 * accelerometer readings and renders the view into bitmaps to check pixels. Each draw() runs
 * onDraw once, so it also advances the scene by one tick.
 */
package com.jalbeza.app.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final int GREY = Color.rgb(50, 50, 50);
    private SensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<GameActivity> game;
    private View view;

    @Before
    public void openGameFromMenu() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The fake accelerometer must exist before the activity resumes, or onResume would find no
        // default sensor to register.
        shadowOf(sensors).addSensor(accelerometer);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonGame).performClick();
        // Building from the intent the menu started also checks the wiring of the menu's Game
        // button.
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        // The first child of the content frame is the GameView passed to setContentView.
        view = ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void tiltingTheDotIntoTheCircleFlashesTheScreen() {
        // Before any tilt, the circle's centre reads grey.
        assertEquals(GREY, draw().getPixel(45, 45));
        tiltTowardsCircle();
        draw(); // the dot reaches the circle
        Bitmap screen = draw();
        int flash = screen.getPixel(45, 45);
        assertNotEquals(GREY, flash);
        // The flash fills the screen, so the bottom-right pixel matches the pixel at the circle.
        assertEquals("one colour over the whole screen", flash, screen.getPixel(view.getWidth() - 1, view.getHeight() - 1));
    }

    @Test
    public void afterPauseTiltingNoLongerMovesTheDot() {
        // Pausing unregisters the listener, so the readings below reach nothing.
        game.pause();
        tiltTowardsCircle();
        Bitmap screen = draw();
        assertEquals(GREY, screen.getPixel(45, 45));
        // The dot is still at its start, yellow 30 pixels in from the bottom-right corner.
        assertEquals(Color.YELLOW, screen.getPixel(view.getWidth() - 30, view.getHeight() - 30));
    }

    /** Five readings, positive x and negative y, that bring the dot from the bottom right to the circle's centre (45, 45). */
    private void tiltTowardsCircle() {
        // The dot starts 30 pixels in from the edge and the centre sits at 45, so the distance to
        // cover is width - 75. On a 480 by 800 view, each reading is (480 - 75) / 25 = 16.2 on x
        // and -(800 - 75) / 25 = -29 on y.
        float x = (view.getWidth() - 75) / 25f;
        float y = -(view.getHeight() - 75) / 25f;
        for (int i = 0; i < 5; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).build());
        }
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
