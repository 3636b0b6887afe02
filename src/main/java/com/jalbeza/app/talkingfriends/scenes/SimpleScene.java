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

/**
 * Renders a simple scene, scaling current frame to full screen (aspect ratio
 * maintance is missing still ...)
 * 
 */
public class SimpleScene extends BaseScene {

	/**
	 * @param context
	 * @param width
	 *            - screen width
	 * @param height
	 *            - screen height
	 * @param animationFrameslListener
	 */
	public SimpleScene(Context context, int width, int height, AnimationListener animationFrameslListener, String animationName, Sound sound) {
		// This constructor sets animDir but leaves onlyOnce at its default.
		super(context, width, height, animationFrameslListener, sound);
		this.animDir = animationName;
		initilize(width, height, animationName);
	}

	/**
	 * This constructor leaves animDir unset, but initilize still uses animationName to load the
	 * frames.
	 */
	public SimpleScene(Context context, int width, int height, AnimationListener animFrameslListener, String animationName, Sound sound, boolean onlyOnce) {
		super(context, width, height, animFrameslListener, sound);
		this.onlyOnce = onlyOnce;
		initilize(width, height, animationName);
	}

	/**
	 * Draws the current frame scaled to the full screen
	 */
	@Override
	public boolean draw(Canvas canvas) {
		// bitmap may be null when initilize returned early, so all three checks are needed before
		// drawing.
		if (display && bitmap != null && rectFrame != null) {
			canvas.drawBitmap(bitmap, this.rectFrame, this.screen, null);
		}
		return super.draw(canvas);
	}

	private void initilize(int width, int height, String animDir) {
		display = false;
		frames = AnimationData.getFilesByAnimDir(animDir);
		totalFrames = frames.size();
		bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animDir, frames.get(0).getFileName(), width, height, secretKey);
		// When loading fails, display stays false and postConstruct is never called.
		if (bitmap == null)
			return;
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		rectFrame = new Rect(0, 0, bmWidth, bmHeight);
		display = true;
		Log.d("talkingfriends", "Total frames prepared:" + totalFrames);
		postConstruct();
	}

	@Override
	public void recycle() {
		super.recycle();
		this.display = false;
		// bitmap is null if the first frame failed to load.
		if (bitmap != null)
			bitmap.recycle();
	}

	@Override
	public void tick() {
		super.tick();
		animate();
	}

	@Override
	public void touch(MotionEvent event) {
	}
}
