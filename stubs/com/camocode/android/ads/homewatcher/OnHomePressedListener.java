package com.camocode.android.ads.homewatcher;

/**
 * Part of the HomeWatcher replacement: told when Home or the recent-apps key is pressed.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
