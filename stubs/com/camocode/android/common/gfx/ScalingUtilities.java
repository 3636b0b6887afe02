package com.camocode.android.common.gfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Small working replacement for the library's ScalingUtilities: CROP cuts the middle of the
 * source to the target's aspect ratio, then scales it to the target size.
 */
public class ScalingUtilities {
    public enum ScalingLogic {
        CROP
    }

    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic logic) {
        int width = source.getWidth();
        int height = source.getHeight();
        Rect src;
        if ((long) width * dstHeight > (long) height * dstWidth) {
            int cropWidth = (int) ((long) height * dstWidth / dstHeight);
            src = new Rect((width - cropWidth) / 2, 0, (width + cropWidth) / 2, height);
        } else {
            int cropHeight = (int) ((long) width * dstHeight / dstWidth);
            src = new Rect(0, (height - cropHeight) / 2, width, (height + cropHeight) / 2);
        }
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, src, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
