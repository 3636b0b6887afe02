/*
 * Shows one still image, named by file, from animationDir. The frames list is loaded only so its
 * size can be logged. tick never calls animate, so the picture never changes. The screen is split
 * into top and bottom halves. A touch in the top half starts animation 7 or 1, depending on
 * Tools.isHourBetween(22, 6); the bottom half starts nothing.
 */
package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.views.AnimationListener;

public class MainSceneStatic extends BaseScene {

    String file;
    Rect region1;
    Rect region2;


    public MainSceneStatic(Context context, int screenWidth, int screenHeight, AnimationListener animationListener, String animationDir, String file, Sound sound) {
        super(context, screenWidth, screenHeight, animationListener, sound);

        this.animDir = animationDir;
        this.file = file;
        this.display = false;

        // Only the count is used, for the log line below, since the displayed image comes from
        // file.
        frames = AnimationData.getFilesByAnimDir(animationDir);
        totalFrames = frames.size();

        // The image comes from the given file name, not from the frames list; a null result makes
        // the next line throw.
        bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animationDir, file, screenWidth, screenHeight, secretKey);
        rectFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        this.display = true;


        Log.d("talkingfriends", "Total frames prepared:" + totalFrames);

        // On a 1920-high screen, region1 spans y 0 to 960 and region2 spans y 960 to 1920. A touch
        // at y 960 falls into region2, because intersects compares strictly.
        region1 = new Rect(0, 0, screen.right, screen.centerY());
        region2 = new Rect(0, screen.centerY(), screen.right, screen.height());

        // Postconstruct
        postConstruct();
    }


    @Override
    public void tick() {
        // animate is not called, so currentFrame stays 0 and bitmap stays the image loaded in the
        // constructor.
        super.tick();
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

        // A 1x1 rectangle at the truncated touch coordinates.
        Rect touchRegion = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1, (int) event.getY() + 1);

        // Rect.intersects leaves the region unchanged
        if (Rect.intersects(region1, touchRegion)) {

            Log.i("talkingfriends", "MainScene touchRegion");

            // Chooses animation 7 when the check returns true and 1 otherwise.
            if (Tools.isHourBetween(22, 6)){
                animationListener.runAnimationNo(7);
            }else {
                animationListener.runAnimationNo(1);
            }

        } else if (region2.intersect(touchRegion)) {

        }
    }


}
