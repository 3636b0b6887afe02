package com.camocode.android.common.gfx;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small working replacement for the library's ScalingTool: measures the screen in landscape, the
 * longer side as width.
 */
public class ScalingTool {
    public static class Dimension {
        public int width;
        public int height;
    }

    public static Dimension getScreenDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Dimension dimension = new Dimension();
        dimension.width = Math.max(metrics.widthPixels, metrics.heightPixels);
        dimension.height = Math.min(metrics.widthPixels, metrics.heightPixels);
        return dimension;
    }
}
