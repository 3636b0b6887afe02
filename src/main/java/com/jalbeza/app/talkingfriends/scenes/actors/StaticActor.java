/*
 * Shows one encrypted image as a fixed actor. The constructor reads the key and decodes the file
 * once through ResourceManager, passing the screen region's size. draw then paints the bitmap at
 * offset x,y with the supplied paint.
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

public class StaticActor extends BaseActor {

	int x = 0;
	int y = 0;
	String directory;
	String filname;
	Bitmap bitmap = null;
	Context context;

	public Paint paint;

	public StaticActor(Context context, Paint paint, int screenWidth, int screenHeight, String directory, String filname) {

		screen = new Region(0, 0, screenWidth, screenHeight);

		// Load secret key from prefs
		this.secretKey = Tools.getSecretKeyFromSharedPref(context, "preferences_encrypt_key");

		this.context = context;
		this.paint = paint;
		this.directory = directory;
		this.filname = filname;

		// -- Prepare data -- //
		try {
			bitmap = ResourceManager.prepareFrame(context, "gfx_friends", directory, filname, screen.getBounds().width(),
					screen.getBounds().height(), secretKey);
		} catch ( Exception e ) {
			Log.e("talkingfriends", "Failed to find cap", e);
			bitmap = null;
		}
	}

	@Override
	public void updatePhyscis(long gameTime) {
		lifeTime += gameTime;
	}

	@Override
	public void draw(Canvas canvas) {
		if ( display ) {
			if ( bitmap != null ) {
				canvas.drawBitmap(bitmap, x, y, paint);
			}
		}
	}

	@Override
	public boolean checkCollision(Rect b) {
		return false;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFilname() {
		return filname;
	}

	@Override
	public void recycle() {
		super.recycle();

		// The super call clears display first, so draw stops before the bitmap memory is released.
		if ( bitmap != null ) {
			bitmap.recycle();
		}
	}

	/**
	 * Changing directory or filname only updates the stored name; the bitmap decoded in the
	 * constructor is not reloaded.
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setFilname(String filname) {
		this.filname = filname;
	}
}
