/*
 * Abstract base for full-screen scenes driven by an outside loop that calls tick and then draw.
 * tick measures real milliseconds since the previous tick. animate adds those milliseconds to the
 * time spent on the current frame and steps through the frames list, decoding each next image
 * through ResourceManager with the key read from shared preferences. Subclass constructors fill
 * frames, totalFrames, animDir, bitmap and rectFrame, then call postConstruct, which hands the
 * sound to the listener. recycle hides the scene and frees the bitmap.
 */
package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.views.AnimationListener;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.config.TinkConfig;

import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.List;

abstract public class BaseScene implements Const {

    protected boolean debug = false;

    // Data
    protected Context context;
    protected Paint paintText;
    protected Paint paintDraw;
    protected boolean display = true;
    protected boolean recordingVisible = false;
    protected long elapsedTime = 0;
    protected long tickTime = 0;
    /**
     * Set when the object is created, so the first tickTime covers the whole gap since
     * construction.
     */
    protected long lastTick = Calendar.getInstance().getTimeInMillis();
    /**
     * Only stored and reported by toString; frame timing comes from each frame's own time instead.
     */
    protected int FPS = 12;
    protected int screenWidth;
    protected int screenHeight;
    protected Sound sound;

    protected int totalFrames = 0;

    /**
     * Milliseconds spent on the current frame, reset to 0 on every frame change.
     */
    protected long lifeTime = 0;
    /**
     * When true, animate stops at the end of the list and notifies the listener instead of
     * looping.
     */
    protected boolean onlyOnce = false;
    protected String curentEffect;

    protected KeysetHandle secretKey;

    // Scene
    protected Rect screen;

    protected AnimationListener animationListener;
    protected List<AnimationData.FluffyAnim> frames;
    protected Bitmap bitmap;
    /**
     * Source rectangle covering the whole current bitmap; draw scales it onto screen.
     */
    protected Rect rectFrame;
    /**
     * Grows without wrapping and is always read modulo totalFrames.
     */
    protected int currentFrame = 0;
    protected String animDir;

    protected BaseScene(Context context, int screenWidth, int screenHeight, AnimationListener animationListener, Sound sound) {
        Log.i("talkingfriends", "BaseScene construct");
        // The key is read before the subclass constructor body runs, so it is ready for the first
        // prepareFrame call there.
        this.secretKey = Tools.getSecretKeyFromSharedPref(context, "preferences_encrypt_key");
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.animationListener = animationListener;
        this.sound = sound;

        screen = new Rect(0, 0, screenWidth, screenHeight);

        // paintText
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(Color.argb(128, 128, 255, 255));
        paintText.setStrokeJoin(Paint.Join.ROUND);
        paintText.setStrokeWidth(10);

        // paintDraw
        paintDraw = new Paint();
        paintDraw.setAntiAlias(true);
        paintDraw.setDither(true);

        try {
            // A registration failure is only printed, and construction continues.
            TinkConfig.register();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies only the context, size, listener and sound, so frames, bitmap and key come from a
     * fresh construction.
     */
    protected BaseScene(BaseScene originial) {
        this(originial.getContext(), originial.getScreenWidth(), originial.getScreenHeight(), originial.getAnimationListener(), originial.sound);
    }

    abstract public void touch(MotionEvent event);


    protected void animate() {

        lifeTime += tickTime;

        // The modulo makes the animation loop. For example, with 10 frames, currentFrame 23 reads
        // entry 3. With totalFrames 0 this divides by zero.
        int frameTime = frames.get(currentFrame % totalFrames).getTimeMs();

        // The test is strictly greater, and the overshoot is discarded. For a 100 ms frame and 40
        // ms ticks, lifeTime runs 40, 80, 120, so the frame changes on the third tick and the
        // extra 20 ms is lost.
        if (lifeTime > frameTime) {
            currentFrame++;
            lifeTime = 0;

            // With onlyOnce, the end is signalled once the last frame's time is over, and no new
            // bitmap is loaded after that.
            if (onlyOnce && currentFrame >= totalFrames) {
                animationListener.animationEnded();
                return;
            }

            // If this returns null, rectFrame keeps its old size, but draw skips drawing because
            // bitmap is null.
            bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animDir, frames.get(currentFrame % totalFrames).getFileName(), screenWidth, screenHeight, secretKey);
            if (bitmap != null) {
                rectFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

        }
    }


    public boolean draw(Canvas canvas) {

        // Subclasses draw first and then return this value to report whether the scene is shown.
        return display;
    }


    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    public Context getContext() {
        return context;
    }

    public String getCurentEffect() {
        return curentEffect;
    }

    public int getFPS() {
        return FPS;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    protected void postConstruct(){
        Log.i("talkingfriends", "postConstruct");

        // Sound may be null; GameScene passes null.
        if (animationListener != null && sound != null){
            animationListener.playSoundListener(sound);
        }
    }

    public void recycle() {
        // display goes false before the bitmap is recycled, so draw stops using it.
        this.display = false;

        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCurentEffect(String curentEffect) {
        this.curentEffect = curentEffect;
    }


    public void setFPS(int FPS) {
        this.FPS = FPS;
    }

    public void setOnlyOnce(boolean onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    public void setRecordingVisible(boolean recordingVisible) {
        this.recordingVisible = recordingVisible;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void tick() {
        long newTime = Calendar.getInstance().getTimeInMillis();

        // For example, ticks at 1000 and 1083 ms give tickTime 83, which is also added to
        // elapsedTime.
        tickTime = newTime - lastTick;
        elapsedTime += tickTime;
        lastTick = newTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() +
                " FPS: " + FPS +
                " x: " + screenWidth +
                " y: " + screenHeight;
    }
}
