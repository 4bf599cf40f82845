package com.pelledex.gif.maker.pro.helpers;

import android.graphics.Bitmap;

public class ImageHelper {

    /**
     * Returns the bitmap scaled to fit inside reqWidth x reqHeight, keeping its ratio. For example,
     * 500x480 in 250x480 gives 250x240.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap bitmap, int reqWidth, int reqHeight) {
        float ratio = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        int width = Math.max(1, Math.min(reqWidth, Math.round(bitmap.getWidth() * ratio)));
        int height = Math.max(1, Math.min(reqHeight, Math.round(bitmap.getHeight() * ratio)));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
