/*
 * Runs a tilt game in a custom view that advances and paints a GameScene once per drawn frame,
 * while accelerometer readings go straight to that scene. The sensor listener exists only between
 * onResume and onPause. The scene exists only after the view has been given a size, so readings
 * that arrive earlier are dropped.
 */
package com.jalbeza.app.talkingfriends;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbeza.app.talkingfriends.scenes.GameScene;

/**
 * Hosts the tilt game: its view ticks and draws the GameScene, and the accelerometer steers it
 * while the screen is resumed.
 */
public class GameActivity extends AppCompatActivity implements SensorEventListener {
    private GameView gameView;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so tilting steers the scene only while the
        // screen is in front.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Null until the first onSizeChanged, so readings that arrive before layout are ignored.
        if (gameView.gameScene != null) {
            gameView.gameScene.onSensorChanged(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    static class GameView extends View {
        GameScene gameScene;

        GameView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Every size change builds a fresh scene for the new width and height, discarding the
            // old scene's state.
            gameScene = new GameScene(getContext(), w, h, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (gameScene != null) {
                gameScene.tick();
                gameScene.draw(canvas);
                // Requests the next frame at once, so ticking continues for as long as the view is
                // drawn.
                invalidate();
            }
        }
    }
}
