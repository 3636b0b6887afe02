/*
 * Looping frame animation from animationDir, advanced by tick through BaseScene.animate and drawn
 * scaled to the full screen. Touches are hit-tested against six rectangles sized as fractions of
 * the screen. The first rectangle that matches wins. Only regions 5 and 6 start an animation
 * through the listener, picking the number by Tools.isHourBetween(22, 6); the others only log.
 */
package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.views.AnimationListener;

public class MainScene extends BaseScene {

    /**
     * Given a green stroke style only when debug is true.
     */
    Paint rectPaint = new Paint();

    Rect region1;
    Rect region2;
    Rect region3;
    Rect region4;
    Rect region5;
    Rect region6;

    public MainScene(Context context, int screenWidth, int screenHeight, AnimationListener animationListener, String animationDir, Sound sound) {
        super(context, screenWidth, screenHeight, animationListener, sound);

        this.animDir = animationDir;
        this.display = false;

        frames = AnimationData.getFilesByAnimDir(animationDir);
        totalFrames = frames.size();

        bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animationDir, frames.get(0).getFileName(), screenWidth, screenHeight, secretKey);
        rectFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        this.display = true;


        Log.d("talkingfriends", "Total frames prepared:" + totalFrames);

        // Fractions are truncated to ints. On a 1080x1920 screen, region1 is (259,172,540,902) and
        // region2 is (540,172,831,902). The two share the edge at x 540.
        region1 = new Rect((int) (screen.right * 0.24), (int) (screen.bottom * 0.09), (int) (screen.right * 0.5), (int) (screen.bottom * 0.47));
        region2 = new Rect((int) (screen.right * 0.5), (int) (screen.bottom * 0.09), (int) (screen.right * 0.77), (int) (screen.bottom * 0.47));

        // Region3 ends at 0.3 of the width, where region5 begins. Likewise region6 ends at 0.7,
        // where region4 begins.
        region3 = new Rect((int) (screen.right * 0.2), (int) (screen.bottom * 0.5), (int) (screen.right * 0.3), (int) (screen.bottom * 0.9));
        region4 = new Rect((int) (screen.right * 0.7), (int) (screen.bottom * 0.5), (int) (screen.right * 0.8), (int) (screen.bottom * 0.9));

        region5 = new Rect((int) (screen.right * 0.3), (int) (screen.bottom * 0.5), (int) (screen.right * 0.45), (int) (screen.bottom * 0.9));
        region6 = new Rect((int) (screen.right * 0.55), (int) (screen.bottom * 0.5), (int) (screen.right * 0.7), (int) (screen.bottom * 0.9));

        if (debug){
            rectPaint.setColor(Color.GREEN);
            rectPaint.setStrokeWidth(5);
            rectPaint.setStyle(Paint.Style.STROKE);
        }


        // Postconstruct
        postConstruct();
    }


    @Override
    public void tick() {
        super.tick();
        animate();
    }

    @Override
    public boolean draw(Canvas canvas) {

        if (display && bitmap != null && rectFrame != null) {
            canvas.drawBitmap(bitmap, rectFrame, screen, null);
        }

        return super.draw(canvas);
    }

    @Override
    public void touch(MotionEvent event) {
        Log.i("talkingfriends", "MainScene touch");

        // A 1x1 rectangle at the truncated touch point. Because Rect.intersects uses strict
        // comparisons, a touch at x 540 on a 1080-wide screen misses region1 and hits region2.
        Rect touchRegion = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1, (int) event.getY() + 1);

        // Rect.intersects leaves the regions unchanged
        if (Rect.intersects(region1, touchRegion)) {
            Log.i("talkingfriends", "MainScene touchRegion 1");
        }else if (Rect.intersects(region2, touchRegion)){
            Log.i("talkingfriends", "MainScene touchRegion 2");
        }else if (Rect.intersects(region3, touchRegion)){
            Log.i("talkingfriends", "MainScene touchRegion 3");
        }else if (Rect.intersects(region4, touchRegion)){
            Log.i("talkingfriends", "MainScene touchRegion 4");
        }else if (Rect.intersects(region5, touchRegion)){
            Log.i("talkingfriends", "MainScene touchRegion 5");

            // animationListener is used without a null check here, unlike in postConstruct.
            if (Tools.isHourBetween(22, 6)){
                animationListener.runAnimationNo(71);
            }else{
                animationListener.runAnimationNo(61);
            }

        }else if (Rect.intersects(region6, touchRegion)){
            Log.i("talkingfriends", "MainScene touchRegion 6");

            if (Tools.isHourBetween(22, 6)){
                animationListener.runAnimationNo(72);
            }else{
                animationListener.runAnimationNo(62);
            }


        }
    }



}
