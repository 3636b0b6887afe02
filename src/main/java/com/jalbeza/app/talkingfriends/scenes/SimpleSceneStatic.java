/*
 * Shows one fixed image, named by file inside the animation directory, scaled to the full screen.
 * The frame list is loaded only to count the frames. tick makes no animate() call, so the image
 * stays the same while the scene is shown.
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

public class SimpleSceneStatic extends BaseScene {
	String file = null;

	public SimpleSceneStatic(Context context, int width, int height, AnimationListener animationFrameslListener, String animationName, String file, Sound sound) {
		super(context, width, height, animationFrameslListener, sound);
		this.animDir = animationName;
		this.file = file;
		display = false;
		frames = AnimationData.getFilesByAnimDir(this.animDir);
		totalFrames = frames.size();
		// Loads the named file rather than the first entry of the frame list. The loaded bitmap's
		// bounds then become the source rectangle.
		bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animationName, file, width, height, secretKey);

		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		rectFrame = new Rect(0, 0, bmWidth, bmHeight);
		display = true;
		Log.d("talkingfriends", "Total frames prepared:" + totalFrames);
		postConstruct();
	}

	/**
	 * Draws the bitmap scaled to the full screen
	 */
	@Override
	public boolean draw(Canvas canvas) {
		// Once recycle has cleared display, nothing is drawn.
		if (display && bitmap != null && rectFrame != null) {
			canvas.drawBitmap(bitmap, this.rectFrame, this.screen, null);
		}
		return super.draw(canvas);
	}

	@Override
	public void recycle() {
		super.recycle();
		this.display = false;
		// Called after display is cleared, so that draw stops using the bitmap.
		bitmap.recycle();
	}

	@Override
	public void tick() {
		super.tick();
	}

	@Override
	public void touch(MotionEvent event) {
	}
}
