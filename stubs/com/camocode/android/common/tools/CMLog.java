package com.camocode.android.common.tools;

/**
 * Small working replacement for the library's logger switch: keeps whether its logging is on.
 */
public class CMLog {
    private static boolean loggerEnabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }
}
