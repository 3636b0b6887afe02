package com.camocode.android.common.tools;

import android.content.Context;

/**
 * Small working replacement for the library's tools: init keeps the application context.
 */
public class CMTools {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
