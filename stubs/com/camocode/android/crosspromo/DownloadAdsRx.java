package com.camocode.android.crosspromo;

import android.content.Context;
import android.preference.PreferenceCategory;

/**
 * Stand-in for the cross-promotion download (the promotion service is not rebuilt): there is
 * nothing to fetch, so the category keeps only what its XML holds.
 */
public class DownloadAdsRx {
    public DownloadAdsRx(PreferenceCategory category, Context context, AdLocations location) {
    }
}
