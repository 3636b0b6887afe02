package com.camocode.android.ads.gdpr;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the consent helper of the ads library (the consent service is not rebuilt): the
 * stored answer is reported at once, and the EEA is judged by the default locale's country.
 */
public class GdprHelper {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    public static void updateConsentStatus(Context context, OnRequestConsentCallback callback) {
        callback.onConsentInfoUpdated(ConsentInformation.getInstance(context).getConsentStatus());
    }

    public static boolean isEEATeritory(Context context) {
        return EEA.contains(Locale.getDefault().getCountry());
    }
}
