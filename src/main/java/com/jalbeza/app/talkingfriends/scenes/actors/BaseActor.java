/*
 * Common base for scene actors. Subclasses supply the per-tick update, drawing and collision test,
 * while the base holds the shared visibility flag, accumulated lifetime, screen region, hear type
 * and the decryption key that subclasses load.
 */
package com.jalbeza.app.talkingfriends.scenes.actors;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.scenes.RecordingScene;
import com.google.crypto.tink.KeysetHandle;

public abstract class BaseActor implements Const {

	public abstract void updatePhyscis(long gameTime);

	public abstract void draw(Canvas canvas);

	public abstract boolean checkCollision(Rect boundBoxTarget);

	
	/**
	 * Cleared by recycle, and subclasses check it in draw, so a recycled actor stops painting.
	 */
	protected boolean display = true;
	
	public long lifeTime = 0L;
	public Region screen;
	protected String name = "";
	
	protected RecordingScene.HEAR_TYPE hearType = RecordingScene.HEAR_TYPE.HEAR_CAT;
	
	/**
	 * Set by subclasses in their constructors
	 * */
	protected KeysetHandle secretKey;
	
	
	public void recycle(){
		display = false;
	}
	
	public int touchInPanel(MotionEvent event){
		return -1;
	}

	public RecordingScene.HEAR_TYPE getHearType() {
		return hearType;
	}

	public String getName() {
		return name;
	}
	
	
}
