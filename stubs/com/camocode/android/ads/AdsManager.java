package com.camocode.android.ads;

import android.app.Activity;

/**
 * Stand-in for the ads library (the ad network is not rebuilt): there is never an ad, so each
 * interstitial runs its action at once.
 */
public class AdsManager {
    public AdsManager(Activity activity) {
    }

    public void showInterstitial(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public void showInterstitial(Activity activity, ActionAdListener listener, int frequency) {
        listener.startAction();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
