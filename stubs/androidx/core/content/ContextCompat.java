package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx core's ContextCompat (not served from Maven Central): hands on to the
 * platform's permission check.
 */
public class ContextCompat {
    /**
     * Works only from API 23, where Context has checkSelfPermission, unlike ContextCompat, which
     * checks on any API level.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
