package com.jalbeza.app.talkingfriends.listeners;

/**
 * Callbacks the scenes use to reach the hosting activity; MenuType picks between the full menu and
 * a close button only.
 */
public interface ActivityServices {
    void buttonsEatVisibility(int id);

    void finishPuzzle();

    void loadInterstitial();

    void removeAds();

    void setActivityOrientation(int landscape, int portrait);

    void updateButtonsVisibilty(MenuType fullMenu);

    enum MenuType {
        FULL,
        CLOSE_ONLY
    }
}
