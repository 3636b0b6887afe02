package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Stand-in for the consent screen of the ads library (the consent service is not rebuilt): one
 * button stores a non-personalised answer and finishes with RESULT_OK.
 */
public class GdprChildActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Accept");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation.getInstance(GdprChildActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(button);
    }
}
