/*
 * Checks that the store's answer decides the outcome of Buy. An unpaid answer keeps the screen
 * open with the not-paid text and stores nothing; a paid answer stores the preference and closes
 * the screen. AppStore's answer is static, so it is reset after each test.
 */
package com.jalbeza.app.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalbeza.app.talkingfriends.store.AppStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @After
    public void storeAnswersUnpaidAgain() {
        AppStore.answerPaid(false);
    }

    @Test
    public void onlyAPaidPurchaseMakesThePremiumPreferenceTrue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String premium = RuntimeEnvironment.getApplication().getString(R.string.productIdRemoveAds);

        PaymentActivity payment = open();
        TextView text = payment.findViewById(R.id.paymentText);
        // The text matches the id passed in the extra, not the default one.
        assertEquals(payment.getString(R.string.arleady_owned), text.getText().toString());
        payment.findViewById(R.id.buttonBuy).performClick();
        assertEquals(payment.getString(R.string.payment_not_paid), text.getText().toString());
        // The key's presence is checked rather than its value, so even a stored false would fail
        // here.
        assertFalse(prefs.contains(premium));
        assertFalse(payment.isFinishing());
        payment.findViewById(R.id.buttonPaymentClose).performClick();
        assertTrue(payment.isFinishing());

        // The second screen is a fresh activity, but the preference store is shared, so the flag
        // it writes is read through prefs.
        AppStore.answerPaid(true);
        payment = open();
        payment.findViewById(R.id.buttonBuy).performClick();
        assertTrue(prefs.getBoolean(premium, false));
        assertTrue(payment.isFinishing());
    }

    private static PaymentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("resourceID", R.string.arleady_owned); // any text: the screen shows the one named
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }
}
