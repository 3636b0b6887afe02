/*
 * Declares the callbacks an implementing activity supplies for button visibility, ads, puzzle
 * completion and orientation; MenuType chooses between a full menu and close-only.
 */
package com.jalbeza.app.talkingfriends.listeners;

public interface ActivityServices {
    void buttonsEatVisibility(int visibility);

    void finishPuzzle();

    void loadInterstitial();

    void removeAds();

    void setActivityOrientation(int activityOrientation, int currentPuzzle);

    void updateButtonsVisibilty(MenuType menuType);

    enum MenuType {
        FULL,
        CLOSE_ONLY
    }
}
