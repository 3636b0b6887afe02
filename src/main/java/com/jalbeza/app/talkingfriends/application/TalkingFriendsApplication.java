/*
 * Holds the current puzzle index, starting at 0, for as long as the process lives, so a recreated
 * puzzle screen can pick it up again. It calls SetAlarm each time the process starts.
 */
package com.jalbeza.app.talkingfriends.application;

import android.app.Application;

import com.jalbeza.app.talkingfriends.notification.NotificationsBrodcastReceiver;

/**
 * Keeps the puzzle picture across recreated activities and sets the daily reminder.
 */
public class TalkingFriendsApplication extends Application {
    private int currentPuzzle = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationsBrodcastReceiver.SetAlarm(this);
    }

    public int getCurrentPuzzle() {
        return currentPuzzle;
    }

    public void setCurrentPuzzle(int currentPuzzle) {
        this.currentPuzzle = currentPuzzle;
    }
}
