/*
 * Plays a list of encrypted animation frames as a flipbook actor. updatePhyscis adds up elapsed
 * time, and each time the total passes 80 it steps to the next frame and decodes that frame
 * through ResourceManager with the key read at construction. draw paints whichever bitmap was
 * decoded last, so nothing appears until the first step has run.
 */
package com.jalbeza.app.talkingfriends.scenes.actors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.scenes.RecordingScene;

import java.util.List;

public class AnimatedActor extends BaseActor {

	Bitmap bitmap;
	Rect rectFrame;
	public Paint paint;
	Context context;
	String animDir;
	
	List<AnimationData.FluffyAnim> frames;
	
	/**
	 * Refreshed from frames.size() on each step and used as the modulo divisor.
	 */
	int totalFrames = 0;
	// Start from beginning
	int currentFrame = 0;

	public AnimatedActor(Context context, Paint paint, int screenWidth, int screenHeight, List<AnimationData.FluffyAnim> frames, String animDir,
			RecordingScene.HEAR_TYPE hearType) {
		screen = new Region(0, 0, screenWidth, screenHeight);

		// Load secret key from prefs
		this.secretKey = Tools.getSecretKeyFromSharedPref(context, "preferences_encrypt_key");

		this.paint = paint;
		this.context = context;
		this.frames = frames;
		this.animDir = animDir;
		this.hearType = hearType;
	}

	@Override
	public void updatePhyscis(long gameTime) {
		lifeTime += gameTime;

		// The frame advances only once more than 80 units have built up, and the counter restarts
		// at zero instead of carrying over the surplus.
		if ( lifeTime > 80 ) {
			this.currentFrame++;
			lifeTime = 0;

			totalFrames = frames.size();

			// The index wraps by modulo: with 5 frames and currentFrame 7, index 2 is loaded. The
			// list must not be empty, because a size of zero divides by zero. The first step loads
			// index 1, not 0.
			bitmap = ResourceManager.prepareFrame(context, "gfx_friends", animDir, frames.get(currentFrame % totalFrames)
					.getFileName(), screen.getBounds().width(), screen.getBounds().height(), secretKey);
			if ( bitmap != null ) {
				rectFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			
			Log.d("talkingfriends", "Total frames prepared:" + totalFrames);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if ( display ) {
			if ( bitmap != null ) {

				Rect destFrame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

				canvas.drawBitmap(bitmap, rectFrame, destFrame, null);
			}
		}
	}

	@Override
	public boolean checkCollision(Rect b) {
		return false;
	}

	@Override
	public void recycle() {
		super.recycle();

		if ( bitmap != null ) {
			bitmap.recycle();
		}
	}
}
