package com.jalbeza.app.talkingfriends.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.views.AnimationListener;

/**
 * Renders a simple scene, scaling current frame to full screen (aspect ratio
 * maintance is missing still ...)
 * 
 */
public class WallpaperType1Scene extends BaseScene {
	/**
	 * Only ROTATION_90 and ROTATION_0 are handled; any other value leaves matrix null, so the
	 * frame is drawn scaled like ROTATION_0.
	 */
	int orientation = Surface.ROTATION_90;
	Matrix matrix = null;

	/**
	 * @param context
	 * @param width
	 *            - screen width
	 * @param height
	 *            - screen height
	 * @param animationFrameslListener
	 */
	public WallpaperType1Scene(Context context, int width, int height, AnimationListener animationFrameslListener, String animationName, Sound sound,
			int orientation) {
		super(context, width, height, animationFrameslListener, sound);
		display = false;
		this.orientation = orientation;
		this.animDir = animationName;
		frames = AnimationData.getFilesByAnimDir(this.animDir);
		totalFrames = frames.size();
		bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animationName, frames.get(0).getFileName(), width, height, secretKey);

		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		rectFrame = new Rect(0, 0, bmWidth, bmHeight);
		switch (this.orientation) {
			case Surface.ROTATION_90: {
				matrix = new Matrix();
				matrix.reset();
				// This rotates about the origin, which turns the bitmap into the negative x side.
				matrix.setRotate(90.0f, 0, 0); // + 90 degrees
				// Shift the rotated bitmap back onto the screen
				matrix.postTranslate(bmHeight, 0);
				break;
			}
			case Surface.ROTATION_0: {
				matrix = null;
				break;
			}
		}

		display = true;
		Log.d("talkingfriends", "Total frames prepared:" + totalFrames);
		postConstruct();
	}

	/**
	 * Draws the bitmap scaled to the full screen, or rotated by the matrix if
	 * one is set
	 */
	@Override
	public boolean draw(Canvas canvas) {
		// The canvas is cleared first because the matrix path draws at bitmap size and can leave
		// parts of the screen uncovered.
		canvas.drawColor(Color.BLACK);
		if (display && bitmap != null && rectFrame != null) {
			if (matrix == null) {
				canvas.drawBitmap(bitmap, this.rectFrame, this.screen, null);
			} else {
				// Drawing with the matrix does not scale to this.screen; the rotated bitmap is
				// drawn at its own pixel size.
				canvas.drawBitmap(bitmap, this.matrix, null);
			}
		}
		// Unlike the other scenes, this does not call super.draw.
		return display;
	}

	@Override
	public void recycle() {
		// super.recycle() is not called here, unlike the other scenes.
		this.display = false;
		bitmap.recycle();
	}

	@Override
	public void tick() {
		super.tick();
		if (display) {
			// Frames advance only while display is true.
			animate();
		}
	}

	@Override
	public void touch(MotionEvent event) {
	}
}
