/*
 * Shows the menu layout and ties each of its three buttons to starting one screen, through a
 * shared helper that captures the target class in a click listener.
 */
package com.jalbeza.app.talkingfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the talking friends, the puzzle and the tilt game.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        openOnClick(R.id.buttonTalkingFriends, TalkingFriendsActivity.class);
        openOnClick(R.id.buttonPuzzle, PuzzleActivity.class);
        openOnClick(R.id.buttonGame, GameActivity.class);
    }

    /**
     * Expects the layout to hold a view with buttonId; each click starts a new instance of
     * activityClass from this menu.
     */
    private void openOnClick(int buttonId, final Class<?> activityClass) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, activityClass));
            }
        });
    }
}
