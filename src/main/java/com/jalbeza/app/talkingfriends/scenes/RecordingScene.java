/*
 * Shows an animated recording scene: a full-screen background frame plus two animated actors,
 * tagged cat and dog, with six touch regions laid out as fractions of the screen. The constructor
 * loads the first frame of animDir through ResourceManager, builds the actors and regions, and
 * then calls postConstruct. On each tick and draw, only the actor whose hear type equals
 * AnimationData.getHearType() is updated and drawn, and only while recordingVisible is set.
 * Touches in regions 5 and 6 start numbered animations through the animation listener, picking a
 * different number by time of day.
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
import com.jalbeza.app.talkingfriends.scenes.actors.AnimatedActor;
import com.jalbeza.app.talkingfriends.scenes.actors.BaseActor;
import com.jalbeza.app.talkingfriends.views.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public class RecordingScene extends BaseScene {
	/**
	 * Each actor carries one of these values; draw and tick compare it against
	 * AnimationData.getHearType() to pick which actor is active.
	 */
	public static enum HEAR_TYPE {
		HEAR_CAT, HEAR_DOG
	}

	Paint rectPaint = new Paint();
	/**
	 * Screen-space hit areas set once in the constructor from the screen size; touch tests them
	 * and debug mode outlines them.
	 */
	Rect region1, region2, region3, region4, region5, rectBitmap;

	Rect region6;

	List<BaseActor> actors = new ArrayList<BaseActor>();

	HEAR_TYPE hearType;

	public RecordingScene(Context context, int width, int height, AnimationListener animationFrameslListener, String animDir, HEAR_TYPE hearType,
			Sound sound) {
		super(context, width, height, animationFrameslListener, sound);
		this.animDir = animDir;
		this.hearType = hearType;
		display = false;

		// The first entry of the frame list is loaded here, so an empty list for animDir throws at
		// frames.get(0).
		frames = AnimationData.getFilesByAnimDir(this.animDir);
		totalFrames = frames.size();
		bitmap = ResourceManager.prepareFrame(getContext(), "gfx_friends", animDir, frames.get(0).getFileName(), width, height, secretKey);

		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();

		// The source rectangle covers the whole decoded bitmap.
		rectFrame = new Rect(0, 0, bmWidth, bmHeight);
		display = true;

		// One actor is built per hear type; both stay in the list, and the hear-type filter
		// decides which one runs.
		List<AnimationData.FluffyAnim> tmp_actors = AnimationData.getFilesByAnimDir("anim4");
		actors.add(new AnimatedActor(this.context, this.paintDraw, width, height, tmp_actors, "anim4", HEAR_TYPE.HEAR_CAT));

		tmp_actors = AnimationData.getFilesByAnimDir("anim504");
		actors.add(new AnimatedActor(this.context, this.paintDraw, width, height, tmp_actors, "anim504", HEAR_TYPE.HEAR_DOG));

		// The upper row splits at 50% of the width. For a 1000x2000 screen, region1 is
		// (240,180,500,940) and region2 is (500,180,770,940); the int casts truncate.
		region1 = new Rect((int) (this.screen.right * 0.24), (int) (this.screen.bottom * 0.09), (int) (this.screen.right * 0.50), (int) (this.screen.bottom * 0.47));
		region2 = new Rect((int) (this.screen.right * 0.50), (int) (this.screen.bottom * 0.09), (int) (this.screen.right * 0.77), (int) (this.screen.bottom * 0.47));

		// The lower row runs region3, region5, region6, region4 from left to right across 20% to
		// 80% of the width, from 50% to 90% of the height.
		region3 = new Rect((int) (this.screen.right * 0.20), (int) (this.screen.bottom * 0.50), (int) (this.screen.right * 0.30), (int) (this.screen.bottom * 0.90));
		region4 = new Rect((int) (this.screen.right * 0.70), (int) (this.screen.bottom * 0.50), (int) (this.screen.right * 0.80), (int) (this.screen.bottom * 0.90));
		region5 = new Rect((int) (this.screen.right * 0.30), (int) (this.screen.bottom * 0.50), (int) (this.screen.right * 0.45), (int) (this.screen.bottom * 0.90));
		region6 = new Rect((int) (this.screen.right * 0.55), (int) (this.screen.bottom * 0.50), (int) (this.screen.right * 0.70), (int) (this.screen.bottom * 0.90));

		if (debug) {
			rectPaint.setColor(Color.GREEN);
			rectPaint.setStrokeWidth(5);
			rectPaint.setStyle(Paint.Style.STROKE);
		}
		// Called last, after the frames, the bitmap and the regions are all set.
		postConstruct();
	}

	@Override
	public boolean draw(Canvas canvas) {
		if (display) {
			canvas.drawBitmap(bitmap, this.rectBitmap, this.screen, null);
			if (recordingVisible) {
				// draw stuff
				for (BaseActor actor : actors) {
					if (actor.getHearType().equals(AnimationData.getHearType())) {
						actor.draw(canvas);
					}
				}
			}
		}
		// Region outlines are drawn even when display is false.
		if (debug) {
			canvas.drawRect(region1, rectPaint);
			canvas.drawRect(region2, rectPaint);

			canvas.drawRect(region3, rectPaint);
			canvas.drawRect(region4, rectPaint);
			canvas.drawRect(region5, rectPaint);
			canvas.drawRect(region6, rectPaint);
		}
		return super.draw(canvas);
	}

	@Override
	public void recycle() {
		super.recycle();
		// Each actor's own resources are released after the scene's.
		for (BaseActor actor : actors) {
			actor.recycle();
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (display && recordingVisible) {
			for (BaseActor actor : actors) {
				// check if this is the right hear type
				if (actor.getHearType().equals(AnimationData.getHearType())) {
					// Physics advances only for the matching actor while it is visible, but
					// animate() below runs on every tick.
					actor.updatePhyscis(tickTime);
				}
			}
		}
		animate();
	}

	@Override
	public void touch(MotionEvent event) {
		Log.i("talkingfriends", "MainScene touch");
		// Check to which rectangle the user hit
		Rect touchArea = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1, (int) event.getY() + 1);

		// The first matching region wins. Regions 1 to 4 only log.
		if (Rect.intersects(region1, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 1");
		} else if (Rect.intersects(region2, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 2");
		} else if (Rect.intersects(region3, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 3");
		} else if (Rect.intersects(region4, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 4");
		} else if (Rect.intersects(region5, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 5");
			// a different animation is used between 22:00 and 6:00
			if (Tools.isHourBetween(22, 6)) {
				// For example, on a 1000x2000 screen a touch at (400,1200) is in region5
				// (300..450, 1000..1800) and starts 71 at night or 61 otherwise.
				this.animationListener.runAnimationNo(71);
			} else {
				this.animationListener.runAnimationNo(61);
			}
		} else if (Rect.intersects(region6, touchArea)) {
			Log.i("talkingfriends", "MainScene touchRegion 6");
			// a different animation is used between 22:00 and 6:00
			if (Tools.isHourBetween(22, 6)) {
				this.animationListener.runAnimationNo(72);
			} else {
				this.animationListener.runAnimationNo(62);
			}
		}
	}
}
