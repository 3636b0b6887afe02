/*
 * Hosts a PuzzleView and routes button taps and ad events to it. onCreate binds every button:
 * reset, previous and next picture, a dialog that shows the full picture, a difficulty chooser,
 * and a blinking finish button whose next step waits for an interstitial ad. The view calls back
 * through ActivityServices. setActivityOrientation stores the current puzzle in the application
 * object and then changes orientation, and finishPuzzle reveals the blinking button. Because the
 * stored index lives in the application, onCreate can restore it when the activity is recreated.
 */
package com.jalbeza.app.talkingfriends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.jalbeza.app.talkingfriends.application.TalkingFriendsApplication;
import com.jalbeza.app.talkingfriends.listeners.ActivityServices;
import com.jalbeza.app.talkingfriends.views.PuzzleView;

public class PuzzleActivity extends BaseActivity implements ActivityServices  {
	
	protected Button buttonMoreFreeApps = null;
	ImageButton buttonPuzzleNextAlterFinish;

	// view variables
	PuzzleView puzzleView;
	
	/**
	 * Created in onCreate and passed the activity's resume, pause and destroy calls below.
	 */
	private AdsManager adsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		
        adsManager = new AdsManager(this);
		
		puzzleView = (PuzzleView) findViewById(R.id.puzzleView);
		// Registers this activity so the view can call setActivityOrientation and finishPuzzle on
		// it.
		puzzleView.setActivityServices(this);
		
		// Zero means no puzzle has been stored yet, so the view keeps the picture it starts with.
		// Any other index, such as one saved before an orientation change, is reloaded.
		if(((TalkingFriendsApplication) getApplicationContext()).getCurrentPuzzle() != 0) {
			puzzleView.resetPuzzle(((TalkingFriendsApplication) getApplicationContext()).getCurrentPuzzle());
		}
		
		ImageButton buttonReset = (ImageButton) findViewById(R.id.buttonPuzzleReset);
		// The puzzle is reset once for each completed tap.
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puzzleView.resetPuzzle(((TalkingFriendsApplication) getApplicationContext()).getCurrentPuzzle());
			}
		});
		
		buttonPuzzleNextAlterFinish = (ImageButton) findViewById(R.id.buttonPuzzleNextAlterFinish);
		buttonPuzzleNextAlterFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next picture is loaded only from the ad listener's startAction, so the
				// switch waits until the interstitial step has been handled.
				adsManager.showInterstitial(PuzzleActivity.this, new ActionAdListener() {
					@Override
					public void startAction() {
						// The blink started in finishPuzzle repeats forever, so it is cleared
						// before the button is hidden. finishPuzzle starts a fresh blink next
						// time.
						buttonPuzzleNextAlterFinish.clearAnimation();
						buttonPuzzleNextAlterFinish.setVisibility(View.GONE);
						puzzleView.nextPicture();
					}
				});
			}
		});
		
		ImageButton buttonShowPicture = (ImageButton) findViewById(R.id.buttonPuzzleShowPicture);
		buttonShowPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = null;
				// Any orientation other than portrait, including undefined, gets the landscape
				// layout.
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					layout = layoutInflater.inflate(R.layout.puzzle_show_picture_landscape, (ViewGroup) findViewById(R.id.root));
				} else {
					layout = layoutInflater.inflate(R.layout.puzzle_show_picture, (ViewGroup) findViewById(R.id.root));
				}
				ImageView puzzleImageView = (ImageView) layout.findViewById(R.id.puzzleImageView);
				// Shows the bitmap the view is currently using for the puzzle, as a preview of the
				// solved picture.
				puzzleImageView.setImageBitmap(puzzleView.getBitmapPuzzle());
				Button buttonOK = (Button) layout.findViewById(R.id.buttonDialogPuzzleOK);
                final AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
                builder.setView(layout);
                final AlertDialog alertDialog = builder.create();
                // The layout carries its own OK button, so that button has to dismiss the dialog
                // itself.
                buttonOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			    alertDialog.show();
			}
		});
		
		ImageButton buttonPuzzlePrev = (ImageButton) findViewById(R.id.buttonPuzzlePrev);
		buttonPuzzlePrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puzzleView.prevPicture();
			}
		});
	
		ImageButton buttonPuzzleNext = (ImageButton) findViewById(R.id.buttonPuzzleNext);
		buttonPuzzleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puzzleView.nextPicture();
			}
		});

		ImageButton buttonSettings = (ImageButton) findViewById(R.id.buttonPuzzleSettings);
		buttonSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
				builder.setTitle(getString(R.string.puzzle_level));
				final String[] arrayString = new String[] { getString(R.string.puzzle_level_easy),
						getString(R.string.puzzle_level_medium),
						getString(R.string.puzzle_level_hard)};
				builder.setItems(arrayString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int level) {
						// The index follows the array order above: 0 is easy, 1 is medium and 2 is
						// hard.
						puzzleView.setLevel(level);
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

	}
	
	@Override
    public void onDestroy() {
        // The ad manager is told before super on destroy and pause, and after super on resume.
        adsManager.onDestroy(this);
        super.onDestroy();
    }
	
	@Override
    public void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

	@Override
    public void onResume() {
        super.onResume();
        adsManager.onResume(this);
        
    }

	/**
	 * Called by the puzzle view. Requesting an orientation can recreate the activity, so the
	 * puzzle index is stored in the application first for onCreate to read back.
	 */
	@Override
	public void setActivityOrientation(int activityOrientation,
			int currentPuzzle) {
		Log.d("talkingfriends", "Set current puzzle to " + currentPuzzle);
		((TalkingFriendsApplication) getApplicationContext()).setCurrentPuzzle(currentPuzzle);
		setRequestedOrientation(activityOrientation);
	}

	/**
	 * Nothing on this screen depends on the menu type, so the body is empty and only satisfies
	 * ActivityServices.
	 */
	@Override
	public void updateButtonsVisibilty(MenuType menuType) {
	}

	/**
	 * Left empty for the same reason; this screen has no buttons whose visibility it changes.
	 */
	@Override
	public void buttonsEatVisibility(int visibility) {
	}

	@Override
	public void finishPuzzle() {
        buttonPuzzleNextAlterFinish.setVisibility(View.VISIBLE);

        // Alpha goes from 1 to 0 over 500 ms and then reverses, repeating forever. That gives a
        // one-second blink cycle, which lasts until clearAnimation in the finish button's handler.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        buttonPuzzleNextAlterFinish.startAnimation(animation);
	}

}
