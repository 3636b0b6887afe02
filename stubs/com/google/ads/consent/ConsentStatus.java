package com.google.ads.consent;

/**
 * Part of the consent stand-in (the consent service is not rebuilt): the user's answer.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
