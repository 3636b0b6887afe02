/*
 * Wires the talking friends screen to its view: six buttons start animations 7 to 12, Eat feeds
 * according to the view's day or night state, food icons are dragged onto the view, and Close or
 * Back stop the running animation. The activity also acts as the view's ActivityServices, so the
 * view can show the food and switch between the full menu and the lone close button. Pause, resume
 * and destroy are passed on to the view.
 */
package com.jalbeza.app.talkingfriends;

import android.content.ClipData;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.talkingfriends.listeners.ActivityServices;
import com.jalbeza.app.talkingfriends.views.TalkingFriendsView;

/**
 * Hosts TalkingFriendsView: the action buttons, eating with draggable food, the close button and
 * Back.
 */
public class TalkingFriendsActivity extends BaseActivity implements ActivityServices {
    /**
     * Index i maps to animation 7 + i, so buttonAnim7 runs animation 7 and buttonAnim12, at index
     * 5, runs animation 12; reordering this array changes which button runs which animation.
     */
    private static final int[] ACTION_BUTTONS = {R.id.buttonAnim7, R.id.buttonAnim8, R.id.buttonAnim9,
            R.id.buttonAnim10, R.id.buttonAnim11, R.id.buttonAnim12};

    TalkingFriendsView talkingFriendsView;
    View layoutMenu;
    View buttonClose;
    View catFood;
    View dogFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_friends);
        talkingFriendsView = (TalkingFriendsView) findViewById(R.id.talkingFriendsView);
        talkingFriendsView.setActivityServices(this);
        layoutMenu = findViewById(R.id.layoutMenu);
        buttonClose = findViewById(R.id.buttonClose);
        catFood = findViewById(R.id.catFood);
        dogFood = findViewById(R.id.dogFood);

        for (int i = 0; i < ACTION_BUTTONS.length; i++) {
            final int animNo = 7 + i;
            findViewById(ACTION_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is hidden before the animation starts, leaving only Close to go
                    // back.
                    updateButtonsVisibilty(MenuType.CLOSE_ONLY);
                    talkingFriendsView.runAnimationNo(animNo);
                }
            });
        }

        findViewById(R.id.buttonEat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At night only nightEat is called and no food icons are shown here; otherwise
                // dayEat runs and both icons appear for dragging.
                if (talkingFriendsView.getAppState() == TalkingFriendsView.APP_STATE.STATE_NIGHT) {
                    talkingFriendsView.nightEat();
                } else {
                    talkingFriendsView.dayEat();
                    buttonsEatVisibility(View.VISIBLE);
                }
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToScene();
            }
        });

        View.OnTouchListener dragFood = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // The drag starts on the press itself. The dragged view is passed as local state
                // so the drop handler can tell which food it was; every other touch action returns
                // false.
                return v.startDragAndDrop(ClipData.newPlainText("food", ""), new View.DragShadowBuilder(v), v, 0);
            }
        };
        catFood.setOnTouchListener(dragFood);
        dogFood.setOnTouchListener(dragFood);

        talkingFriendsView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() != DragEvent.ACTION_DROP) {
                    // Answering true to every non-drop event, the drag start included, keeps the
                    // view receiving events up to the drop.
                    return true;
                }
                // Only the dog food goes to onDragDog; a drop with any other local state, the cat
                // food included, goes to onDrag.
                if (event.getLocalState() == dogFood) {
                    return talkingFriendsView.onDragDog(v, event);
                }
                return talkingFriendsView.onDrag(v, event);
            }
        });
    }

    /**
     * Stops the running animation through the view; the menu comes back with the scene.
     */
    private boolean backToScene() {
        // The view returns false when it has nothing to stop; the menu is then left as it is.
        if (!talkingFriendsView.onBackPressed()) {
            return false;
        }
        updateButtonsVisibilty(MenuType.FULL);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!backToScene()) {
            // Back closes the screen only when no animation was stopped.
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        talkingFriendsView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        talkingFriendsView.resume();
    }

    @Override
    protected void onDestroy() {
        talkingFriendsView.destroy();
        super.onDestroy();
    }

    @Override
    public void buttonsEatVisibility(int visibility) {
        catFood.setVisibility(visibility);
        dogFood.setVisibility(visibility);
    }

    @Override
    public void finishPuzzle() {
    }

    @Override
    public void setActivityOrientation(int activityOrientation, int currentPuzzle) {
    }

    @Override
    public void updateButtonsVisibilty(MenuType menuType) {
        // Only FULL shows the menu; every other type shows the close button instead, so exactly
        // one of the two is visible.
        boolean full = menuType == MenuType.FULL;
        layoutMenu.setVisibility(full ? View.VISIBLE : View.GONE);
        buttonClose.setVisibility(full ? View.GONE : View.VISIBLE);
    }
}
