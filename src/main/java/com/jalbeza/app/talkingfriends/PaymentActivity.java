/*
 * Shows an offer text, then on Buy asks AppStore for the remove-ads product. A successful purchase
 * is stored as a true preference under the product id and closes the screen; a failed one only
 * swaps the text.
 */
package com.jalbeza.app.talkingfriends;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbeza.app.talkingfriends.store.AppStore;

/**
 * Offers the full version: shows the text whose id comes in the "resourceID" extra and buys the
 * remove-ads product from the store.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        final TextView paymentText = (TextView) findViewById(R.id.paymentText);
        // Without a "resourceID" extra, the full-version text is shown.
        paymentText.setText(getString(getIntent().getIntExtra("resourceID", R.string.getfullversion_info)));

        findViewById(R.id.buttonBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productId = getString(R.string.productIdRemoveAds);
                if (AppStore.purchase(productId)) {
                    // The key is the product id string itself; commit writes synchronously, so the
                    // flag is readable as soon as the screen finishes.
                    PreferenceManager.getDefaultSharedPreferences(PaymentActivity.this).edit().putBoolean(productId, true).commit();
                    finish();
                } else {
                    paymentText.setText(R.string.payment_not_paid);
                }
            }
        });

        findViewById(R.id.buttonPaymentClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
