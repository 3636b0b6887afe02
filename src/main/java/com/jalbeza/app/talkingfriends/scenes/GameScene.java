/*
 * Tilt mini-game with no frame animation or sound. Accelerometer readings add to offsetX and
 * offsetY. Each draw places a yellow dot, starting at the bottom-right corner, shifted by those
 * offsets and kept on screen. Once the dot lies fully inside the top-left 90-pixel area, the
 * screen flashes random colours for 1.5 seconds and the dot returns to the corner. The sensor
 * callback updates the offsets inside a block synchronized on this, while draw reads and resets
 * them.
 */
package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.views.AnimationListener;

import java.util.Random;

public class GameScene extends BaseScene {

    int offsetX;
    int offsetY;
    /**
     * The last offsets that kept the dot inside the screen, restored whenever the dot hits an
     * edge.
     */
    int lastOffsetX;
    int lastOffsetY;

    boolean winner;
    /**
     * Time from System.currentTimeMillis when the target was reached; it times the flash.
     */
    long winnerStartTime;

    public GameScene(Context context, int screenWidth, int screenHeight, AnimationListener animationListener) {
        super(context, screenWidth, screenHeight, animationListener, null);

        offsetX = 0;
        offsetY = 0;
        lastOffsetX = 0;
        lastOffsetY = 0;
        winner = false;
        winnerStartTime = 0;

        this.display = true;
    }


    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean draw(Canvas canvas) {

        Paint p = new Paint();

        if (!winner) {
            // Area
            p.setColor(Color.rgb(50, 50, 50));
            canvas.drawCircle(45, 45, 45, p);


            // Dot
            p.setColor(Color.rgb(255, 255, 0));
            // X is subtracted and Y is added, so a positive X reading moves the dot left. With
            // width 1080 and offsetX 0, x is 1050, right on the clamp limit.
            int x = screenWidth - 30 - offsetX;
            int y = screenHeight - 30 + offsetY;

            if (x < 30) {
                x = 30;
                // Restoring the offset stops it from building up beyond the edge, so tilting back
                // moves the dot at once.
                offsetX = lastOffsetX;
            } else if (x > screenWidth - 30) {
                x = screenWidth - 30;
                offsetX = lastOffsetX;
            } else {
                lastOffsetX = offsetX;
            }


            if (y < 30) {
                y = 30;
                offsetY = lastOffsetY;
            } else if (y > screenHeight - 30) {
                y = screenHeight - 30;
                offsetY = lastOffsetY;
            } else {
                lastOffsetY = offsetY;
            }

            canvas.drawCircle(x, y, 30, p);


            // Evaluate win
            if (
                    x + 30 < 90 &&
                            x - 30 > 0 &&
                            y + 30 < 90 &&
                            y - 30 > 0
            ) {
                // Reached only when x and y both lie between 31 and 59. The dot radius is 30, so
                // the whole dot fits inside the 90-pixel area and clear of its edges; the clamp
                // minimum of 30 does not count.
                winner = true;
                winnerStartTime = System.currentTimeMillis();
            }
        } else {
            // Winner
            Random random = new Random();
            p.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            canvas.drawRect(0, 0, screenWidth, screenHeight, p);


            // Wait a moment
            if (System.currentTimeMillis() > winnerStartTime + 1500) {
                // The offsets go back to 0, which puts the dot at the corner again, while
                // lastOffsetX and lastOffsetY keep their old values.
                winner = false;
                offsetX = 0;
                offsetY = 0;
            }
        }


        return super.draw(canvas);
    }

    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // Events from other sensor types leave the offsets unchanged.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                String str = "x:" + Float.toString(event.values[0]);
                Log.i("ACCEL", str);

                str = "y:" + Float.toString(event.values[1]);
                Log.i("ACCEL", str);


                str = "z:" + Float.toString(event.values[2]);
                Log.i("ACCEL", str);

                Log.i("ACCEL", " ");


                // The compound assignment truncates the float result to int. For example, offsetX
                // 0 plus 5 times 1.9 gives 9.
                offsetX += (5 * event.values[0]);
                offsetY += (5 * event.values[1]);
            }
        }
    }

    @Override
    public void touch(MotionEvent event) {
    }

    @Override
    public void recycle() {
        super.recycle();

        this.display = false;
    }


}
