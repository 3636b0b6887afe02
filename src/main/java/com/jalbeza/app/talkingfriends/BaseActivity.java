package com.jalbeza.app.talkingfriends;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that host a view with ActivityServices: the ad and purchase services.
 */
public class BaseActivity extends AppCompatActivity {

    public void loadInterstitial() {
    }

    /**
     * Opens the purchase screen with the full-version text, as the wallpaper settings do.
     */
    public void removeAds() {
        Intent intent = new Intent(this, PaymentActivity.class);
        // The extra carries a string resource id, and PaymentActivity falls back to this same text
        // when it is absent.
        intent.putExtra("resourceID", R.string.getfullversion_info);
        startActivity(intent);
    }
}
