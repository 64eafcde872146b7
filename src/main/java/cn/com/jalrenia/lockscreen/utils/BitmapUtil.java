/*
 * Draws a drawable on top of a bitmap into a new ARGB_8888 bitmap of the same size, leaving src
 * untouched.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapUtil {

    /**
     * The picture with the drawable (a frame) drawn over it at the picture's size.
     */
    public static Bitmap twoBmpMix(Context context, Bitmap src, int drawableRes) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        Drawable front = ContextCompat.getDrawable(context, drawableRes);
        if (front != null) {
            // The bounds cover the whole picture, so the drawable is stretched over it. If the
            // resource yields no drawable, the result is just a copy of src.
            front.setBounds(0, 0, src.getWidth(), src.getHeight());
            front.draw(canvas);
        }
        return result;
    }
}
