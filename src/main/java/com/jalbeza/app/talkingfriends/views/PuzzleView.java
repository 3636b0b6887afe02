/*
 * Runs a tile-swap puzzle over one of twelve encrypted frames. resetPuzzle decodes the chosen
 * frame, cuts it into a columns-by-rows grid of source rectangles, builds matching on-screen slots
 * and shuffles the pieces, and onDraw paints piece i into slot i. A touch picks a slot on down and
 * swaps it with the slot under the finger on up, after which checkFinal tests whether every piece
 * sits in its home slot and notifies ActivityServices. setActivityServices must be called before
 * the view is first sized, because onSizeChanged triggers resetPuzzle, which uses it
 * unconditionally.
 */
package com.jalbeza.app.talkingfriends.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.listeners.ActivityServices;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.google.crypto.tink.KeysetHandle;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swap puzzle built from an animation frame
 * */
public class PuzzleView extends View implements Const, GestureDetector.OnGestureListener {

	protected Context context;

	/**
	 * number is the slot a piece belongs in; rect is a region of the bitmap for pieces and a
	 * region of the screen for slots.
	 */
	private static class Piece {
		public int number;

		public Rect rect;

		@Override
		public String toString() {
			return rect.toString();
		}

	}

	private int viewHeight;
	private int viewWidth;
	private int screenHeight;
	private int screenWidth;

	int columns = 3;
	int rows = 2;

	boolean finished = false;

	/**
	 * Parallel to orientation: entry i names the frame, and orientation[i] is the screen
	 * orientation requested for it, so both arrays must keep the same length.
	 */
	String frames[] = { "22.jpg", "37.jpg", "61.jpg", "86.jpg", "111.jpg", "135.jpg", "164.jpg", "182.jpg", "183.jpg", "184.jpg",
			"185.jpg", "186.jpg" };

	int orientation[] = { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT };

	int currentFrame = 0;

	/**
	 * The current arrangement: the piece at index i is drawn in slot i, and the puzzle is solved
	 * when every index equals its piece's number.
	 */
	List<Piece> puzzles = new ArrayList<Piece>();
	List<Piece> destinations = new ArrayList<Piece>();
	List<Piece> destinationFinished = new ArrayList<Piece>();
	/**
	 * Index of the slot pressed on ACTION_DOWN, or null once a swap completes.
	 */
	Integer selectedPiece = null;

	ActivityServices activityServices;

	protected Bitmap bitmapPuzzle;
	private GestureDetectorCompat gestureDetectorCompat;

	/**
	 * Stops at the first misplaced piece; an empty list leaves finish false, so a puzzle with no
	 * pieces never reports completion.
	 */
	private boolean checkFinal() {
		boolean finish = false;

		for ( int i = 0; i < puzzles.size(); i++ ) {
			if ( i == puzzles.get(i).number ) {
				finish = true;
			} else {
				finish = false;
			}

			if ( !finish ) {
				break;
			}
		}

		if ( finish ) {
			activityServices.finishPuzzle();
		}

		return finish;
	}

	private void initPuzzle() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		this.gestureDetectorCompat = new GestureDetectorCompat(this.context, this);
		Log.d("talkingfriends", "Resolution: " + screenHeight + "x" + screenWidth);
	}

	public PuzzleView(Context context) {
		super(context);
		this.context = context;

		initPuzzle();
	}

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initPuzzle();
	}

	public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initPuzzle();
	}

	public ActivityServices getActivityServices() {
		return activityServices;
	}

	public Bitmap getBitmapPuzzle() {
		return bitmapPuzzle;
	}

	public void nextPicture() {
		if ( this.currentFrame < frames.length - 1 ) {
			currentFrame++;
			resetPuzzle(currentFrame);
		} else {
			resetPuzzle(0);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("talkingfriends", "DOWN: " + e);
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawing puzzle
		for ( int i = 0; i < puzzles.size(); i++ ) {
			Piece piece = puzzles.get(i);
			Rect src = piece.rect;

			Piece piece2 = null;
			// Once solved, pieces go into the borderless slots, so the picture joins up without
			// the 2-pixel gaps.
			if ( finished ) {
				piece2 = destinationFinished.get(i);
			} else {
				piece2 = destinations.get(i);
			}

			Rect dest = piece2.rect;
			canvas.drawBitmap(bitmapPuzzle, src, dest, null);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i("talkingfriends", "onFling: " + e2);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.i("talkingfriends", "onScroll: " + e2);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("talkingfriends", "onShowPress: " + e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		viewWidth = width;
		viewHeight = height;

		Log.d("talkingfriends", "View size: " + viewWidth + "x" + viewHeight);

		resetPuzzle(currentFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// A 1x1 rectangle at the touch point lets Rect.intersects act as a hit test; touches in
		// the gaps between slots hit nothing.
		Rect rect = new Rect(x, y, x + 1, y + 1);

		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				// If no slot is hit, selectedPiece keeps its earlier value.
				int selected = 0;
				for ( Piece piece : destinations ) {

					if ( Rect.intersects(piece.rect, rect) ) {
						selectedPiece = selected;
						Log.d("talkingfriends", "Selected: " + selectedPiece);
						break;
					}

					selected++;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// target ends at destinations.size() when nothing is hit, and the guard below
				// rejects that case along with dropping a piece on itself.
				int target = 0;

				for ( Piece piece : destinations ) {

					if ( Rect.intersects(piece.rect, rect) ) {
						break;
					}

					target++;
				}

				// Comparing against puzzles.size() also covers a missing bitmap, where slots exist
				// but no pieces were added. For example, swapping slots 0 and 2 exchanges their
				// pieces, and completion is checked after each swap.
				if ( selectedPiece != null && selectedPiece != target && target < puzzles.size() ) {
					Piece a = puzzles.get(selectedPiece);
					Piece b = puzzles.get(target);

					puzzles.set(selectedPiece, b);
					puzzles.set(target, a);

					selectedPiece = null;

					finished = checkFinal();
				}

				invalidate();
				break;
			default:
				break;
		}

		return true;
	}

	public void prevPicture() {
		if ( this.currentFrame > 0 ) {
			currentFrame--;
			resetPuzzle(currentFrame);
		} else {
			// Stepping back from the first frame wraps to the last, just as nextPicture wraps from
			// the last frame to frame 0.
			resetPuzzle(frames.length - 1);
		}
	}

	public void resetPuzzle(int frameIndex) {
		this.currentFrame = frameIndex;

		// Orient
		activityServices.setActivityOrientation(orientation[frameIndex], frameIndex);
		
		String frameName = frames[this.currentFrame];

		// Find dir
		for ( AnimationData.FluffyAnim anim : AnimationData.fluffyAnims ) {
			if ( anim.getFileName().equals(frameName) ) {
				KeysetHandle secretKey = Tools.getSecretKeyFromSharedPref(context, "preferences_encrypt_key");
				bitmapPuzzle = ResourceManager.prepareFrame(context, "gfx_friends", anim.getDir(),
						anim.getFileName(), screenWidth, screenHeight, secretKey);
			}
		}

		puzzles.clear();
		destinations.clear();
		destinationFinished.clear();

		int number = 0;

		// Columns form the outer loop, so numbers run down each column first: with 3x2, slot 0 is
		// column 0 row 0, slot 1 is column 0 row 1, and slot 2 is column 1 row 0.
		for ( int c = 0; c < columns; c++ ) {
			for ( int r = 0; r < rows; r++ ) {
				Piece piece = new Piece();
				piece.number = number++;

				if ( bitmapPuzzle != null ) {
					// Cuts the bitmap on an integer grid: a 900x600 bitmap at 3x2 gives piece 2
					// the rect (300,0,600,300). Multiplying before dividing keeps the last edge on
					// the full width.
					piece.rect = new Rect(bitmapPuzzle.getWidth() * c / columns,
							bitmapPuzzle.getHeight() * r / rows, bitmapPuzzle.getWidth() * (c + 1)
									/ columns, bitmapPuzzle.getHeight() * (r + 1) / rows);
					puzzles.add(piece);
				}

				Piece dest = new Piece();
				dest.number = 0;
				// Slots are inset 2 pixels on every side of their grid cell, which leaves 4-pixel
				// gaps that show the pieces apart.
				dest.rect = new Rect(viewWidth * c / columns + 2, viewHeight * r / rows
						+ 2, viewWidth * (c + 1) / columns - 2, viewHeight * (r + 1) / rows - 2);
				destinations.add(dest);

				Piece destF = new Piece();
				destF.number = 0;
				destF.rect = new Rect(viewWidth * c / columns, viewHeight * r / rows, viewWidth * (c + 1) / columns, viewHeight
						* (r + 1) / rows);
				destinationFinished.add(destF);
			}
		}

		// Shuffling changes only which piece occupies each slot; the slot geometry stays fixed.
		Collections.shuffle(puzzles);
		finished = false;
		invalidate();

		Log.d("talkingfriends", "Destination rects: " + destinationFinished);
	}

	public void setActivityServices(ActivityServices activityServices) {
		this.activityServices = activityServices;
	}

	public void setLevel(int level) {
		// Levels 0, 1 and 2 give 6, 15 and 24 pieces; any other value changes nothing and does not
		// reset the puzzle.
		switch ( level ) {
			case 0:
				this.columns = 3;
				this.rows = 2;
				resetPuzzle(currentFrame);
				break;
			case 1:
				this.columns = 5;
				this.rows = 3;
				resetPuzzle(currentFrame);
				break;
			case 2:
				this.columns = 6;
				this.rows = 4;
				resetPuzzle(currentFrame);
				break;

			default:
				break;
		}
	}
}
