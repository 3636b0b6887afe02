package com.camocode.android.ads;

/**
 * Part of the ads stand-in (the ad network is not rebuilt): the action to run once an ad has
 * been shown or skipped.
 */
public interface ActionAdListener {
    void startAction();
}
