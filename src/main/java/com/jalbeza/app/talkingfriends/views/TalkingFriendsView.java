/*
 * Runs a two-pet talking screen as one custom View that swaps scenes by numeric animation code,
 * plays asset sounds through a single MediaPlayer, and runs a background SoundRecorder whose
 * callbacks drive the listen-and-repeat reactions. runAnimationNo is the hub: touch, drag, tap,
 * back press, media completion and recorder callbacks all move the screen by calling it.
 * onCompletion then picks the next code from the current one and the day, night or eat state.
 * onDraw ticks and draws the current scene and invalidates again, so it redraws every frame. The
 * host Activity must forward pause, resume and destroy, and the context must be an Activity
 * because it is cast to one.
 */
package com.jalbeza.app.talkingfriends.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.R;
import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.listeners.ActivityServices;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.jalbeza.app.talkingfriends.res.SoundData;
import com.jalbeza.app.talkingfriends.scenes.AfterEatScene;
import com.jalbeza.app.talkingfriends.scenes.BaseScene;
import com.jalbeza.app.talkingfriends.scenes.MainScene;
import com.jalbeza.app.talkingfriends.scenes.MainSceneStatic;
import com.jalbeza.app.talkingfriends.scenes.RecordingScene;
import com.jalbeza.app.talkingfriends.scenes.RecordingScene.HEAR_TYPE;
import com.jalbeza.app.talkingfriends.scenes.SimpleScene;
import com.jalbeza.app.talkingfriends.tools.FluffyRecorderListener;
import com.jalbeza.app.talkingfriends.tools.SoundRecorder;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TalkingFriendsView extends View implements  
Const, GestureDetector.OnGestureListener, MediaPlayer.OnCompletionListener, AnimationListener, FluffyRecorderListener, View.OnDragListener {

	/**
	 * Day and night come from the clock in refreshAppState. STATE_EAT is set only by
	 * runAnimationNo(101) and lasts until refreshAppState runs again, for example on back press.
	 * While it holds, code 0 redirects to 101 and onCompletion does not resume recording.
	 */
	public enum APP_STATE
	{
		STATE_DAY,
		STATE_NIGHT,
		STATE_EAT
	}
	APP_STATE appState = APP_STATE.STATE_DAY;

	/**
	 * Holds the code last passed to runAnimationNo, which stores it before doing anything else.
	 * Nested calls such as 0 → 17 therefore leave the inner code here. Touch, completion and back
	 * handling read it to choose the next transition.
	 */
	public int currentAnimation = 0;
	private Paint paint = new Paint();

	/**
	 * The hit rectangles are built in onSizeChanged as fractions of the view size. rAnim1 and
	 * rAnim2 are the drop targets for onDrag and onDragDog, rAnim3 and rAnim4 are the stroke areas
	 * for onTouchEvent, and rAnim5, rAnim6 and rInApp are checked by proccessTap.
	 */
	private Rect rAnim1;

	private Rect rAnim2;

	private Rect rAnim3;
	private Rect rAnim4;

	private Rect rAnim5;

	private Rect rAnim6;

	private Rect rInApp;

	/**
	 * Read from the default shared preferences under a key taken from a string resource. Only
	 * proccessTap uses it.
	 */
	private boolean isPremium = false;
	
	BaseScene baseScene = null;

	/**
	 * The greeting picks a random value from 1 to 3 here, and its follow-up sound is this value
	 * plus 3, giving 4 to 6.
	 */
	int firstInitSoundNr = 1;
	/**
	 * Counts finished strokes of codes 5 and 6. onTouchEvent uses 51 or 52 as the follow-up while
	 * the count is below 2, and 0 after that.
	 */
	int strokeCountCat = 0;
	int strokeCountDog = 0;
	/**
	 * Set by pause, so that the next resume restarts the recorder thread.
	 */
	boolean viewPaused = false;
	
	/**
	 * The single player shared by every sound. stopPlaying releases it and sets it to null, and
	 * the play methods create a new one when it is null.
	 */
	MediaPlayer   mPlayer = null;

	private AdsManager adsManager;

	/**
	 * Builds an asset path for a sound file. For example, with language "de", SoundData reporting
	 * the language as available and the sound as having a language variant, "dzwiek3.mp3" becomes
	 * "sound-de/dzwiek3.mp3". In any other case it becomes "sound/dzwiek3.mp3".
	 */
	private String getSoundPath(String sound) {
		String lang = Locale.getDefault().getLanguage();
		String soundLang = "sound/" + sound;
		Log.i(LOG_TAG, "playSoundLang - lang:" + lang);
		if (SoundData.isLangAvailable(lang) && SoundData.hasLangSound(sound)) {
			Log.i(LOG_TAG, "playSoundLang - set lang sound:" + lang);
			soundLang = "sound-" + lang + '/' + sound;
		}
		Log.i(LOG_TAG, "playSoundLang soundPath:" + soundLang + ", lang:" + lang);
		return soundLang;
	}

	/**
	 * The order matters. The app state is set before anything reads it, the recorder is started
	 * before the first animation, and the first animation comes last. At night the view goes
	 * straight to code 17; by day it shows code 0 and then starts a delayed greeting chain.
	 */
	private void initApplication() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		isPremium = preferences.getBoolean(context.getString(R.string.productIdRemoveAds), false);

		adsManager = new AdsManager((Activity) context);

		refreshAppState();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(128, 128, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
        
        gestureDetectorCompat = new GestureDetectorCompat(this.getContext(), this);
       
        
        // These display metrics give scenes created before the first layout a size; onSizeChanged
        // later replaces them with the view's real size.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        
        // The recorder is started before runAnimationNo(0) so that the resumeThreadRecording call
        // inside code 0 has a recorder to act on.
        startThreadRecording();
        
    	if (appState.equals(APP_STATE.STATE_NIGHT))
    	{
    		runAnimationNo(17);
    	}
    	else
    	{
		// init animation
		 runAnimationNo(0);
		
		// Last step of the greeting chain: it returns to idle and resumes recording, because
		// playSoundWithListener paused the recorder and this listener replaces the view's own
		// onCompletion.
		MediaPlayer.OnCompletionListener listener2 = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {			
				Log.i(LOG_TAG, "listener2");
				runAnimationNo(0);
				resumeThreadRecording();
			}
		};		
		// Second step of the greeting: it shows code 2 and plays the companion sound. For example,
		// firstInitSoundNr 2 gives "dzwiek5.mp3", which then ends in listener2. It is final so
		// that the delayed Runnable can capture it.
		final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i(LOG_TAG, "onCompletion start initAnim2");
				stopPlaying();
				runAnimationNo(2);
				
				int nr = firstInitSoundNr + 3;
				Log.i(LOG_TAG, "initApplication playsound:" + nr);
				playSoundWithListenerLang("dzwiek" + nr + ".mp3", false, listener2);										
			}
		};
		
		// run hi

		postDelayed(new Runnable() {
			// This runs 500 ms after start-up and only if the screen is still idle at code 0, so a
			// drag or stroke started in the meantime suppresses the greeting.
			@Override
			public void run() {
				// check if for example animation was started by eat
				if (currentAnimation == 0) {
					// init animation
					runAnimationNo(1);
					
					Random generator = new Random();
					// nextInt(100) returns 0 to 99, and % 3 + 1 maps that to 1, 2 or 3.
					firstInitSoundNr = generator.nextInt(100) % 3 + 1;				
					
					Log.i(LOG_TAG, "initApplication playsound:" + firstInitSoundNr);
					playSoundWithListenerLang("dzwiek" + firstInitSoundNr + ".mp3", false, listener);
				}

			}

		}, 500);
    	}
	}

    /**
     * Resolves the language-specific path, then plays the sound. playSound always releases the old
     * player first and builds a new one, so the sound ends in this view's onCompletion.
     */
    private void playSoundLang(String sound, boolean looping) {
		Log.i(LOG_TAG, "playSoundLang - sound:" + sound);
		String soundLang = getSoundPath(sound);
		playSound(soundLang, looping);
	}  
    
	private void playSoundWithListenerLang(String sound, boolean looping, MediaPlayer.OnCompletionListener listener) {
		String soundLang = getSoundPath(sound);
		Log.i(LOG_TAG, "playSoundWithListenerLang, sound: " + sound + ", soundPath: " + soundLang);
		playSoundWithListener(soundLang, looping, listener);
	}

    /**
     * Only the rInApp rectangle has an effect. While code 10 is showing and the event action is
     * ACTION_UP, a non-premium user is sent to activityServices.removeAds and a premium user gets
     * a toast instead.
     */
    private void proccessTap(int x, int y, int type)
    {
    	Log.i(LOG_TAG, "proccessTap");
    	
    	Random generator = new Random();

    	if (rAnim3.contains(x, y))
    	{
    		switch(currentAnimation)
    		{
    		case 0:
    			break;    			
    		}
    	}

    	
    	if (rAnim4.contains(x, y))
    	{
    		switch(currentAnimation)
    		{
    		case 0:
    			break;    			
    		}
    	}
    	
    	if (rAnim5.contains(x, y))
    	{
    		switch(currentAnimation)
    		{
    		case 0:
    			break;    			
    		}
    	}
    	
    	if (rAnim6.contains(x, y))
    	{
    		switch(currentAnimation)
    		{
    		case 0:
    			break;    			
    		}
    	}
    	
    	
    	
    	if (rInApp.contains(x, y))
    	{
    		switch(currentAnimation)
    		{
    		case 10:
    			if (type == MotionEvent.ACTION_UP)
    			{
    				if (!isPremium)
    					activityServices.removeAds();
					else
					{
						Toast.makeText(getContext(), getContext().getString(R.string.arleady_owned), Toast.LENGTH_LONG).show();
					}
    			}
    			break;
    			
    		}
    	}
    }
	
    
    /**
     * Host callbacks, supplied through setActivityServices after construction.
     */
    ActivityServices activityServices;
	SoundRecorder fluffyRecorder;
	/**
	 * The recorder runs as a task on this single background thread; destroy shuts the executor
	 * down.
	 */
	private ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Future of the submitted recorder task. A null value means no recorder is running, and
	 * startThreadRecording checks it before submitting a new one.
	 */
	private Future currentRecordingThread;

	private GestureDetectorCompat gestureDetectorCompat;

	private int screenHeight;

	private int screenWidth;

	protected Context context;
	
	/**
	 * AnimationListener callback. It installs an AfterEatScene directly instead of going through
	 * runAnimationNo, so currentAnimation keeps its previous code and the player is not stopped.
	 */
	@Override
	public void animationEnded() {
		Log.d(LOG_TAG, "runAnimationNo ended" + currentAnimation);		
		baseScene = new AfterEatScene(context, screenWidth, screenHeight, this, "anim3", new Sound("dzwiek15.mp3", false));		    		    		
	}

	/**
	 * Acts only when both the future and the recorder exist. Clearing both lets the next
	 * startThreadRecording submit a fresh recorder.
	 */
	public void cancelThreadRecording() {
		Log.i(LOG_TAG, "+++++++++++++++++++++++++++++ cancelThreadRecording");
		if (this.currentRecordingThread != null && fluffyRecorder != null) {
			fluffyRecorder.cancel();
			fluffyRecorder = null;
			this.currentRecordingThread = null;
		}
	}

	/**
	 * Code 101 switches the app to STATE_EAT and pauses the recorder.
	 */
	public void dayEat() {
		runAnimationNo(101);		
	}

	/**
	 * shutdown stops the executor from accepting new tasks, but it does not interrupt a recorder
	 * task that is already running.
	 */
	public void destroy() {
		stopPlaying();
		newSingleThreadExecutor.shutdown();
		adsManager.onDestroy((Activity) context);
	}

	public APP_STATE getAppState() {
		return appState;
	}

	/**
	 * Recorder callback fired when a sound has been captured. It chooses a listening pose from the
	 * stored hear type: at night 20 for dog and 19 for cat, by day 202 (anim2) for dog and 201
	 * (anim1) for cat.
	 */
	@Override
	public void newSoundLoaded() {
		Log.i(LOG_TAG, "----------- newSoundLoaded");
		if (appState.equals(APP_STATE.STATE_NIGHT))
		{
			if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
				runAnimationNo(20);
			else
				runAnimationNo(19);
		}
		else
		{
			if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
			{
				Log.i(LOG_TAG, "++++ RecordingScene.HEAR_TYPE.HEAR_DOG ++++");
				runAnimationNo(202);
			}
			else
			{
				Log.i(LOG_TAG, "++++ RecordingScene.HEAR_TYPE.HEAR_CAT ++++");
				runAnimationNo(201);
			}
		}
	}

	public void nightEat() {
		Random generator = new Random();
		// nextInt(100) % 2 + 46 gives 46 or 47, the two night eating scenes.
		int v = generator.nextInt(100) % 2 + 46;
		runAnimationNo(v);
	}

	/**
	 * returns true if the back press was handled by the view
	 */
	public boolean onBackPressed() {
		// back button for game
		refreshAppState();
		// refreshAppState runs first, so back press also ends STATE_EAT. The press counts as
		// handled for any active code other than 0, 6, 17 and 18; the screen then returns to night
		// idle 18 or to day idle 0.
		if (currentAnimation >= 1 && currentAnimation != 6 && currentAnimation != 17 && currentAnimation != 18)
		{
			if (appState.equals(APP_STATE.STATE_NIGHT))
			{
				runAnimationNo(18);
			}
			else
			{	
				runAnimationNo(0);
			}
				
			
			stopPlaying();
			resumeThreadRecording();
			// The eat buttons are hidden whenever back returns the screen to idle.
			activityServices.buttonsEatVisibility(View.GONE);
			
			return true;
		}
		return false;
	}

	/**
	 * Default completion handler for sounds started with playSound. At night, the reaction codes
	 * listed below go straight to idle 18 with the full menu, and any other code first asks
	 * adsManager for an interstitial (argument 3) and moves to 18 inside startAction. By day, the
	 * feeding chains 13→14→101, 15→16→101 and 81/82→101 continue automatically.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(LOG_TAG, "----------- onCompletion");
		stopPlaying();
		// kiedy w nocy
		if (appState.equals(APP_STATE.STATE_NIGHT))
		{
			Log.i("Aktywna: ", String.valueOf(currentAnimation));
			if (currentAnimation == 71 ||
				currentAnimation == 72 ||
				currentAnimation == 19 ||
				currentAnimation == 20 ||
				currentAnimation == 21 ||
				currentAnimation == 22 ||
				currentAnimation == 46 ||
				currentAnimation == 47)
			{
				if (activityServices != null) activityServices.updateButtonsVisibilty(ActivityServices.MenuType.FULL);
				if (currentAnimation != 18)
				{					
					runAnimationNo(18);
				}
				else
				{
					runAnimationNo(17);
				}	
			} else
            {
				adsManager.showInterstitial((Activity) context, new ActionAdListener() {
					@Override
					public void startAction() {
						if (activityServices != null) activityServices.updateButtonsVisibilty(ActivityServices.MenuType.FULL);
						if (currentAnimation != 18)
						{
							runAnimationNo(18);
						}
						else
						{
							runAnimationNo(17);
						}
					}
				}, 3);
            }

		}
		else
		{
			if (currentAnimation == 13)
			{
				runAnimationNo(14);
				
			}
			else if (currentAnimation == 15)
			{
				runAnimationNo(16);
				
			}
			else if (currentAnimation == 14)
			{
				runAnimationNo(101);
				
			}
			else if (currentAnimation == 16)
			{
				runAnimationNo(101);	
			}
			else if (currentAnimation == 81)
			{
				runAnimationNo(101);				
			}
			else if (currentAnimation == 82)
			{
				runAnimationNo(101);				
			}
			else
			{
				Log.i("Aktywna: ", String.valueOf(currentAnimation));
				// Day codes above 2, other than the stroke and reply codes 5, 6, 51, 52, 61 and
				// 62, pass through an interstitial before returning to 0. For example, code 7
				// shows an ad first, while code 2 or 51 returns to 0 at once.
				if (currentAnimation != 61 && currentAnimation != 62 && currentAnimation > 2 && currentAnimation != 51 && currentAnimation != 52 && currentAnimation != 6 && currentAnimation != 5) {
					adsManager.showInterstitial((Activity) context, new ActionAdListener() {
						@Override
						public void startAction() {
							if (activityServices != null) activityServices.updateButtonsVisibilty(ActivityServices.MenuType.FULL);
							runAnimationNo(0);
						}
					}, 3);
				}
				else {
					if (activityServices != null) activityServices.updateButtonsVisibilty(ActivityServices.MenuType.FULL);
					runAnimationNo(0);
				}
			}
		}

		// This checks the state as it is now. A 14→101 step has already set STATE_EAT, so
		// recording stays paused; on the interstitial paths the next animation has not run yet
		// when this check happens.
		if (!appState.equals(APP_STATE.STATE_EAT)) resumeThreadRecording();
		
	}

	/**
	 * Returning true makes onTouchEvent report the DOWN event as consumed, so the following MOVE
	 * and UP events keep reaching this view and the gesture detector can deliver onSingleTapUp.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		
		
		return true;
		
	}

	/**
	 * Drop handler for the cat's food. A point inside the left rectangle starts feeding code 13,
	 * which also sets the hear type to cat; the right rectangle starts code 81. Returning false
	 * for other points leaves the event unhandled.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
    	Log.i(LOG_TAG, "onDrag");
    	if (rAnim1.contains((int) event.getX(), (int) event.getY()))
    	{
    		Log.i(LOG_TAG, "DragEvent cat eat");   
			runAnimationNo(13);
			return true;
    	}		
    	
    	if (rAnim2.contains((int) event.getX(), (int) event.getY()))
    	{
    		Log.i(LOG_TAG, "DragEvent not dog eat");
    		runAnimationNo(81);
    		return true;
			
    	}
    	
    	
    	return false;
	}

	/**
	 * Not registered as the drag listener in this class. It mirrors onDrag with the targets
	 * swapped: the left rectangle gives code 82 and the right rectangle gives dog feeding code 15.
	 */
	public boolean onDragDog(View v, DragEvent event) {
    	Log.i(LOG_TAG, "onDragDog");
    	if (rAnim1.contains((int) event.getX(), (int) event.getY()))
    	{
    		Log.i(LOG_TAG, "DragEvent not cat eat");
    		runAnimationNo(82);
    		return true;
			
		}
    	
    	if (rAnim2.contains((int) event.getX(), (int) event.getY()))
    	{
    		Log.i(LOG_TAG, "DragEvent dog eat");             		
			runAnimationNo(15);
			return true;

		}
    	
    	
    	return false;
	}
	

	
	/**
	 * Each frame advances and paints the current scene, and invalidate schedules the next frame.
	 * This needs baseScene to be non-null, which initApplication ensures by running an animation
	 * from the constructor.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		baseScene.tick();
		baseScene.draw(canvas);		
	    invalidate();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * The scene handles the touch first, then the tap regions are checked using the event's own
	 * action.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(LOG_TAG, "onSingleTapUp");
		if (baseScene != null) {
			baseScene.touch(e);
		}
		proccessTap((int) e.getX(), (int) e.getY(), e.getAction());
		return true;
	}

	/**
	 * For a 1080×1920 view, rAnim1 is (259,172)-(540,902) and rAnim2 is (540,172)-(831,902).
	 * Rect.contains excludes the right edge, so x = 540 falls only in rAnim2. The current scene is
	 * not rebuilt with the new size here.
	 */
	protected void onSizeChanged( int w, int h, int oldW, int oldH )
	{
		screenWidth = w;
		screenHeight = h;
		
		rAnim1 = new Rect((int)(screenWidth*0.24),(int)(screenHeight*0.09),(int)( screenWidth*0.50), (int)( screenHeight*0.47));
		rAnim2 = new Rect((int)(screenWidth*0.50),(int)(screenHeight*0.09),(int)( screenWidth*0.77), (int)( screenHeight*0.47));
		rAnim3 = new Rect((int)(screenWidth*0.2),(int)(screenHeight*0.5),(int)( screenWidth*0.3), (int)( screenHeight*0.9));
		rAnim4 = new Rect((int)(screenWidth*0.7),(int)(screenHeight*0.5),(int)( screenWidth*0.8), (int)( screenHeight*0.9));		
		rAnim5 = new Rect((int)(screenWidth*0.037),(int)(screenHeight*0.111),(int)( screenWidth*0.265), (int)( screenHeight*0.232));
		
		rAnim6 = new Rect((int)(screenWidth*0.029),(int)(screenHeight*0.768),(int)( screenWidth*0.270), (int)( screenHeight*0.888));
		
		rInApp = new Rect(0,(int)(screenHeight*0.428),(int)( screenWidth*0.266), (int)( screenHeight*0.805));

		super.onSizeChanged(w, h, oldW, oldH);
	}	
	
		
    /**
     * Stroke state machine for one area. From idle (0, 17 or 18), DOWN or MOVE inside the area
     * starts aktywna. While aktywna is showing, UP inside or MOVE outside switches to after and
     * counts the stroke for codes 5 and 6. The checks need opposite contains results or different
     * actions, so no single event fires two of them.
     */
    private void runAnimIfContainsEvent(MotionEvent event, int aktywna, Rect anim, int after)
    {
    	

    	if (anim.contains((int) event.getX(), (int) event.getY())
    			&& (currentAnimation == 0 || currentAnimation == 17|| currentAnimation == 18))
    	{

    		if (event.getAction() == MotionEvent.ACTION_DOWN)
    		{
    			Log.i(LOG_TAG, "MotionEvent.ACTION_DOWN");
    			runAnimationNo(aktywna);
    		}
    	} 
    	
    	if (anim.contains((int) event.getX(), (int) event.getY())
    			&& (currentAnimation == aktywna))
    	{
       		if (event.getAction() == MotionEvent.ACTION_UP)
    		{
    			Log.i(LOG_TAG, "MotionEvent.ACTION_UP");
    			
    			

    			    				    			
    			if (aktywna == 5) strokeCountCat++;
    			else if (aktywna == 6) strokeCountDog++;
    			    			
       			runAnimationNo(after);
    		}
    	} 
    	
    	if (!anim.contains((int) event.getX(), (int) event.getY())
    			&& (currentAnimation == aktywna))
    	{
    		if (event.getAction() == MotionEvent.ACTION_MOVE)
    		{
    			Log.i(LOG_TAG, "MotionEvent.ACTION_MOVE OUT");                     			                    			                    			                		
    			
    			
    			
    			if (aktywna == 5) strokeCountCat++;
    			else if (aktywna == 6) strokeCountDog++;
    			
    			                			                		
       			runAnimationNo(after);
    		}
    	}
    	
    	if (anim.contains((int) event.getX(), (int) event.getY())
    			&& (currentAnimation == 0
    			|| currentAnimation == 17
    			|| currentAnimation == 18)
    			)
    	{
    		if (event.getAction() == MotionEvent.ACTION_MOVE)
    		{
    			Log.i(LOG_TAG, "MotionEvent.ACTION_MOVE IN");
    			runAnimationNo(aktywna);
    		}
    	} 
    }

	/**
	 * The night strokes use codes 21 and 22 and return to 18. Day strokes use 5 and 6, with
	 * `after` evaluated before the call. For example, the counts 0 and 1 give 51 and the count 2
	 * gives 0. Once the cat call has left idle, the dog call's idle test fails for the same event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	Log.i(LOG_TAG, "onTouchEvent");

		
    	if (appState.equals(APP_STATE.STATE_NIGHT))
    	{
    		runAnimIfContainsEvent(event, 21, rAnim3, 18);
    		runAnimIfContainsEvent(event, 22, rAnim4, 18);
    	}
    	else
    	{
            runAnimIfContainsEvent(event, 5, rAnim3, strokeCountCat < 2 ? 51 : 0);
            runAnimIfContainsEvent(event, 6, rAnim4, strokeCountDog < 2 ? 52 : 0);        			
    	}
		Log.i(LOG_TAG, "gestureDetectorCompat.onTouchEvent");
        return this.gestureDetectorCompat.onTouchEvent(event);
	}

	/**
	 * Releasing the player here means resume finds it null and skips restarting it. Recording is
	 * cancelled outright rather than paused, and viewPaused makes resume start a new recorder.
	 */
	public void pause() {

		if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
			stopPlaying();
		}
		viewPaused = true;
				
		cancelThreadRecording();
		adsManager.onPause((Activity) context);
	}

	/**
	 * Both play methods end here after their try block, so the recorder is paused whenever a sound
	 * is started, even if playback failed.
	 */
	public void pauseThreadRecording() {
		Log.i(LOG_TAG, "+++++++++++++++++++++++++++++ pauseThreadRecording");
		if (fluffyRecorder != null) fluffyRecorder.pause();	
	}

	/**
	 * Recorder callback fired after the captured sound has been played back. It chooses the reply
	 * from the stored hear type. By day for a cat it shows static scene 98, then after 500 ms code
	 * 1 with sound 7 to 10, then code 2 with sound 11 to 14. A dog gets 598, then code 2 with 15
	 * to 18, then code 1 with 19 to 22. At night the steps are 99 or 599, then 19 or 20.
	 */
	@Override
	public void playComplete() {
		Log.i(LOG_TAG, "-------------- playComplete sound");

		stopPlaying();
		runAnimationNo(0);
		if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
		{
			runAnimationNo(1);
		}
		else 
		{
			runAnimationNo(2);
		}

		Random generator = new Random();
		int nr = 0;

		if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
		{
			// nextInt(100) % 4 gives 0 to 3, so the dog reply is one of 19 to 22 and the cat reply
			// one of 11 to 14.
			nr = generator.nextInt(100) % 4 + 19;
		}
		else
		{
			// HEAR_CAT
			nr = generator.nextInt(100) % 4 + 11;
		}
		Log.i(LOG_TAG, "playComplete sound" + nr);
		playSoundLang("dzwiek" + nr + ".mp3", false);

		if (appState.equals(APP_STATE.STATE_NIGHT))
		{			
			if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
			{
				// HEAR_DOG
				runAnimationNo(599);
			}
			else
			{
				runAnimationNo(99);
			}


			postDelayed(new Runnable() {
				@Override
				public void run() {


					final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(LOG_TAG, "onCompletion in day listener");
							stopPlaying();

							if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
							{
								runAnimationNo(19);
							}
							else
							{
								runAnimationNo(20);
							}


							Random generator = new Random();
							int nr = 0;

							if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
							{
								nr = generator.nextInt(100) % 4 + 19;
							}
							else
							{
								// HEAR_CAT
								nr = generator.nextInt(100) % 4 + 11;
							}
							Log.i(LOG_TAG, "playComplete sound" + nr);
							// playSoundLang gives this final sound the view's own onCompletion,
							// which then returns night codes 19 and 20 to idle 18.
							playSoundLang("dzwiek" + nr + ".mp3", false);
						}
					};

					stopPlaying();
					Random generator1 = new Random();
					if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
					{
						runAnimationNo(20);
					}
					else
					{
						runAnimationNo(19);
					}

					int nr1 = 0;
					if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
					{
						// The first reply comes from a separate range: 15 to 18 for dog and 7 to
						// 10 for cat.
						nr1 = generator1.nextInt(100) % 4 + 15;
					}
					else
					{
						// HEAR_CAT
						nr1 = generator1.nextInt(100) % 4 + 7;
					}
					
					Log.i(LOG_TAG, "playComplete sound" + nr1);
					playSoundWithListenerLang("dzwiek" + nr1 + ".mp3", false, listener);
				}
			}, 500);

		}
		else
		{			
			if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
			{
				// HEAR_DOG
				runAnimationNo(598);
			}
			else
			{
				runAnimationNo(98);
			}

			postDelayed(new Runnable() {
				@Override
				public void run() {


					final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(LOG_TAG, "onCompletion in day listener");
							stopPlaying();

							if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
							{
								runAnimationNo(1);
							}
							else
							{
								runAnimationNo(2);
							}



							Random generator = new Random();
							int nr = 0;

							if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
							{
								nr = generator.nextInt(100) % 4 + 19;
							}
							else
							{
								// HEAR_CAT
								nr = generator.nextInt(100) % 4 + 11;
							}
							Log.i(LOG_TAG, "playComplete sound" + nr);
							// By day the chain ends on code 1 or 2, which onCompletion sends
							// straight back to 0 without an interstitial.
							playSoundLang("dzwiek" + nr + ".mp3", false);
						}
					};

					stopPlaying();
					Random generator1 = new Random();
					if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
					{
						runAnimationNo(2);
					}
					else
					{
						runAnimationNo(1);
					}

					int nr1 = 0;
					if (AnimationData.getHearType().equals(HEAR_TYPE.HEAR_DOG))
					{
						nr1 = generator1.nextInt(100) % 4 + 15;
					}
					else
					{
						// HEAR_CAT
						nr1 = generator1.nextInt(100) % 4 + 7;
					}
					
					Log.i(LOG_TAG, "playComplete sound" + nr1);
					playSoundWithListenerLang("dzwiek" + nr1 + ".mp3", false, listener);
				}
			}, 500);
		}
	}

	/**
	 * The sound is read from the app assets through a descriptor with offset and length, and the
	 * descriptor is closed once it has been handed to the player. prepare is synchronous and
	 * blocks the calling thread. Any failure, such as a missing asset, is logged and swallowed.
	 */
	public void playSound(String soundName, boolean loping) {
		Log.i(LOG_TAG, "playSound: " + soundName);
		stopPlaying();
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setOnCompletionListener(this);
			}
			AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(
					soundName);
			mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			assetFileDescriptor.close();


			mPlayer.prepare();
			mPlayer.setVolume(1, 1);
			mPlayer.setLooping(loping);
			mPlayer.start();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to play sound", e);
		}
		pauseThreadRecording();
	}
	/**
	 * Scenes pass their Sound here, so scene sounds also go through the language lookup and end in
	 * onCompletion.
	 */
	@Override
	public void playSoundListener(Sound sound) {
		playSoundLang(sound.getSound(), sound.isLoping());
	}

	/**
	 * Same as playSound, except that the given listener replaces this view's completion handler
	 * after prepare. The listener must therefore resume recording or start the next step itself,
	 * because onCompletion will not run.
	 */
	public void playSoundWithListener(String soundName, boolean loping, MediaPlayer.OnCompletionListener listener) {
		Log.i(LOG_TAG, "playSoundWithListener: " + soundName);
		stopPlaying();
		try {

			if (mPlayer == null)
			{
				mPlayer = new MediaPlayer();
				mPlayer.setOnCompletionListener(this);
			}
			AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(
					soundName);
			mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			assetFileDescriptor.close();


			mPlayer.prepare();
			mPlayer.setOnCompletionListener(listener);
			mPlayer.setVolume(1, 1);
			mPlayer.setLooping(loping);
			mPlayer.start();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to play sound", e);
		}
		pauseThreadRecording();
	}



	/**
	 * Recorder callback: hides the recording indicator, then shows code 57 at night or returns to
	 * day idle 0.
	 */
	@Override
	public void recordComplete() {
		baseScene.setRecordingVisible(false);
			
		if (appState.equals(APP_STATE.STATE_NIGHT))
		{
			runAnimationNo(57);	
		}
		else
		{
			runAnimationNo(0);
		}
	}

	/**
	 * Chooses the animal at random, dog when nextInt(100) is even and cat otherwise, and stores it
	 * in AnimationData so that newSoundLoaded and playComplete later agree on it. At night any
	 * current playback is stopped first.
	 */
	@Override
	public void recordStarted() {

		Random generator = new Random();
		RecordingScene.HEAR_TYPE hearType = null;

		int v = generator.nextInt(100) % 2;
		if (v == 0) hearType = RecordingScene.HEAR_TYPE.HEAR_DOG;
		else hearType = RecordingScene.HEAR_TYPE.HEAR_CAT;

		if (appState.equals(APP_STATE.STATE_NIGHT))
		{
			stopPlaying();        	        	
		}	

		baseScene.setRecordingVisible(true);
		AnimationData.setHearType(hearType);
	}

	/**
	 * Night when Tools.isHourBetween(22, 6) returns true, otherwise day. This overwrites
	 * STATE_EAT.
	 */
	public void refreshAppState() {
		if (Tools.isHourBetween(22,6))
		{
			appState = APP_STATE.STATE_NIGHT;
		}			
		else
		{
			appState = APP_STATE.STATE_DAY;
		}
	}

	/**
	 * The player is restarted only if it still exists; after pause it does not. After a pause, the
	 * recorder is cancelled before it is started so that any old future is cleared and
	 * startThreadRecording submits a new task.
	 */
	public void resume() {

		 Log.d(LOG_TAG, "Resume media player....");
		 

		if (mPlayer != null) {
            mPlayer.start();
		}
		if (viewPaused)
        {
			cancelThreadRecording();
			startThreadRecording();
			viewPaused = false;
        }
		adsManager.onResume((Activity) context);
	}

	public void resumeThreadRecording() {
		Log.i(LOG_TAG, "+++++++++++++++++++++++++++++ resumeThreadRecording");
		if (fluffyRecorder != null) fluffyRecorder.resume();
	}

	/**
	 * Stores the code, recycles the old scene and stops playback if it is running, then builds the
	 * scene for the code. Most cases only choose frames and an optional sound; code 0 routes by
	 * state, 13 sets the hear type, and 100 and 101 pause recording.
	 */
	public void runAnimationNo(int aktywna) {
		Log.i(LOG_TAG, "+++++++++ runAnimationNo:" + aktywna);
		currentAnimation = aktywna;
		
		float nextRand;
		Random generator = new Random();

		if (baseScene != null)
			baseScene.recycle();
		
		if (mPlayer != null && mPlayer.isPlaying()) {
			stopPlaying();
		}
		
        // opracowanie scen
		switch(aktywna)
		{
			// Idle depends on state: eat redirects to 101, night redirects to 17 (so
			// currentAnimation ends as 17) and resumes recording, and day builds the recording
			// idle scene.
			case 0:
				
				
				if (appState.equals(APP_STATE.STATE_EAT))
				{
					runAnimationNo(101);
				}
				else if (appState.equals(APP_STATE.STATE_NIGHT))
				{
					runAnimationNo(17);
					
					resumeThreadRecording();
				}
				else
				{
					baseScene = new RecordingScene(context, screenWidth, screenHeight, this, "anim3", RecordingScene.HEAR_TYPE.HEAR_CAT, null);
					resumeThreadRecording();
				}

				break;
				
				
			case 1:
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim1", null);					
				break;
			case 2:
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim2", null);
									
				break;
			case 5:
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim5", new Sound("dzwiek23.mp3", false));									
				break;
			case 6:
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim6", new Sound("dzwiek24.mp3", false));									
				break;
			case 7:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim7", new Sound("dzwiek35.mp3", false));									
				break;
			case 8:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim8", new Sound("dzwiek36.mp3", false));									
				break;
			case 9:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim9", new Sound("dzwiek37.mp3", false));									
				break;
			case 10:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim10", new Sound("dzwiek38.mp3", false));									
				break;
			case 11:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim11", new Sound("dzwiek39.mp3", false));									
				break;
			case 12:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim12", new Sound("dzwiek40.mp3", false));									
				break;
			case 13:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim13", new Sound("dzwiek41.mp3", false));					
					AnimationData.setHearType(HEAR_TYPE.HEAR_CAT);
				break;
			case 14:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim14", new Sound("dzwiek42.mp3", false));									
				break;
			case 15:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim15", new Sound("dzwiek41.mp3", false));									
				break;
			case 16:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim16", new Sound("dzwiek42.mp3", false));									
				break;
			case 17:				
					baseScene = new RecordingScene(context, screenWidth, screenHeight, this, "anim17", RecordingScene.HEAR_TYPE.HEAR_CAT, new Sound("dzwiek45.mp3", true));									
				break;
			case 18:				
					baseScene = new RecordingScene(context, screenWidth, screenHeight, this, "anim18", RecordingScene.HEAR_TYPE.HEAR_CAT, null);									
				break;
			case 19:				
					baseScene = new MainScene(context, screenWidth, screenHeight, this, "anim19", null);									
				break;
			// Codes 46 and 47 reuse the anim19 and anim20 frames with their own sounds;
			// onCompletion treats them as night reactions.
			case 46:
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim19", new Sound("dzwiek46.mp3", false));
				break;
			case 20:				
					baseScene = new MainScene(context, screenWidth, screenHeight, this, "anim20", null);									
				break;
			case 47:
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim20", new Sound("dzwiek47.mp3", false));
				break;
			case 21:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim21", new Sound("dzwiek23.mp3", false));									
				break;
			case 22:				
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim22", new Sound("dzwiek24.mp3", false));									
				break;
			case 57:				
					baseScene = new MainScene(context, screenWidth, screenHeight, this, "anim17", null);									
				break;
			// Codes 98 and 598 build the same static scene, as do 99 and 599.
			case 98:
					baseScene = new MainSceneStatic(context, screenWidth, screenHeight, this, "anim3", "5.jpg", null);									
				break;
			case 99:
					baseScene = new MainSceneStatic(context, screenWidth, screenHeight, this, "anim18", "167.jpg", null);									
				break;
			case 598:				
				baseScene = new MainSceneStatic(context, screenWidth, screenHeight, this, "anim3", "5.jpg", null);									
			break;
			case 599:				
				baseScene = new MainSceneStatic(context, screenWidth, screenHeight, this, "anim18", "167.jpg", null);									
			break;
			case 100:				
					baseScene = new MainScene(context, screenWidth, screenHeight, this, "anim3", null);
					pauseThreadRecording();
				break;
			case 101:
					// The state is set before recording is paused and before any caller checks it,
					// which is what makes onCompletion skip resuming the recorder.
					appState = APP_STATE.STATE_EAT;
					baseScene = new MainScene(context, screenWidth, screenHeight, this, "anim3", null);
					pauseThreadRecording();
				break;
			case 51:						
					// nextInt(100) % 2 + 25 gives 25 or 26. The same pattern gives 29 to 31 for
					// codes 61 and 71, 32 to 34 for codes 62 and 72, and 27 or 28 for code 52.
					nextRand = generator.nextInt(100) % 2 + 25;								
					
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim2", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));
				break;
			case 61:
					nextRand = generator.nextInt(100) % 3 + 29;								
					
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim1", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));
				break;
			case 71:
					nextRand = generator.nextInt(100) % 3 + 29;								
					
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim19", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));									

				break;
			case 62:
				nextRand = generator.nextInt(100) % 3 + 32;								
				
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim2", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));
			break;
			case 72:
				nextRand = generator.nextInt(100) % 3 + 32;								
				
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim20", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));									

			break;
			case 52:
				nextRand = generator.nextInt(100) % 2 + 27;								
				
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim1", new Sound("dzwiek" +((int)nextRand) + ".mp3", false));											
			break;
			case 81:								
					baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim2", new Sound("dzwiek44.mp3", false));									
				break;
			case 82:								
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim1", new Sound("dzwiek43.mp3", false));									
			break;

			case 202:
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim2", null);
				break;
			case 201:
				baseScene = new SimpleScene(context, screenWidth, screenHeight, this, "anim1", null);
				break;

		}
	}

/**
 * Instance field initializers run after super(...) returns and before the constructor body, so
 * this tag, the paint and the executor are already set when initApplication runs.
 */
String LOG_TAG = "talkingfriends";
	
	void runBeforeContinueAnim() {
		runAnimationNo(0);

	}

	void runBeforeSleepContinueAnim() {
		runAnimationNo(6);
	}

	public void setActivityServices(ActivityServices activityServices) {
		this.activityServices = activityServices;
		
	}

	/**
	 * Recorder callback for a capture that was too short. It hides the indicator, and at night
	 * also resumes recording.
	 */
	@Override
	public void tooShort() {
		baseScene.setRecordingVisible(false);				
		if (appState.equals(APP_STATE.STATE_NIGHT))
		{
			resumeThreadRecording();
		}
	}
	
	/**
	 * Submits a new recorder only when no future exists. If a future exists, get() blocks the
	 * caller until that task ends, and a null result then allows a new submission.
	 */
	private void startThreadRecording()
	{
		Log.i(LOG_TAG, "startThreadRecording");

		try {
			if (currentRecordingThread == null || currentRecordingThread.get() == null) {
				fluffyRecorder = new SoundRecorder(this);
				this.currentRecordingThread = newSingleThreadExecutor.submit(fluffyRecorder);
			}
		} catch (InterruptedException e) {
			Log.e(LOG_TAG, "InterruptedException in recording", e);
		} catch (ExecutionException e) {
			Log.e(LOG_TAG, "ExecutionException in recording", e);
		} 
	}
	
	/**
	 * The player is always released and set to null, so the next play call builds a fresh one.
	 */
	private void stopPlaying() {
		
		Log.i(LOG_TAG, "stopPlaying");
		if (mPlayer != null)
		{
		    mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

	}
	
	/**
	 * Every constructor stores the context before calling initApplication, because initialisation
	 * reads it for preferences, ads and assets.
	 */
	public TalkingFriendsView(Context context) {
		super(context);
		this.context = context;
		initApplication();
	}
	
	public TalkingFriendsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initApplication();
	}
	
	public TalkingFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initApplication();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
