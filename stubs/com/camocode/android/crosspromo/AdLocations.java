package com.camocode.android.crosspromo;

/**
 * Part of the cross-promotion stand-in (the promotion service is not rebuilt): where a list of
 * promoted apps is shown.
 */
public enum AdLocations {
    wallapaper_settings
}
