/*
 * Shows a full-screen frame animation whose timing list comes from the fixed "anim3eat" entry,
 * while the frame images are read from the animation directory passed in. The constructor decodes
 * the first frame; each tick then advances frames through BaseScene.animate. draw scales the
 * current bitmap to fill the screen. Touches are ignored.
 */
package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.views.AnimationListener;

public class AfterEatScene extends BaseScene {

    public AfterEatScene(Context context, int screenWidth, int screenHeight, AnimationListener animationListener, String animationDir, Sound sound) {
        super(context, screenWidth, screenHeight, animationListener, sound);
        this.animDir = animationDir;
        this.display = false;

        // The timing list is always "anim3eat", whatever animationDir is, while image files are
        // read from animDir. An empty list makes frames.get(0) throw.
        frames = AnimationData.getFilesByAnimDir("anim3eat");
        totalFrames = frames.size();
        // prepareFrame must return a bitmap here, because the next line reads its width and height
        // without a null check.
        bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animationDir, frames.get(0).getFileName(), screenWidth, screenHeight, secretKey);
        rectFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // display stays false while the first frame loads, so draw skips drawing until the scene
        // is ready.
        this.display = true;


        Log.d("talkingfriends", "Total frames prepared:" + totalFrames);


        // Postconstruct
        postConstruct();
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public void tick() {
        super.tick();
        // animate must run after super.tick, because it consumes the tickTime that tick has just
        // measured.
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
    }


}
