package cn.com.jalrenia.lockscreen.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalrenia.liquidglass.FallbackPipeline;

public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.2f;
    private static final int BLUR_RADIUS = 6;

    /**
     * A blurred, scaled-down copy of image (the glass's box blur); the caller's view scales it up
     * again. Slow for big images: call it off the main thread.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        FallbackPipeline.blur(small, BLUR_RADIUS);
        return small;
    }
}
