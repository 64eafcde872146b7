/*
 * Builds a 100x400 background whose rows 0 to 199 are red and whose remaining rows are blue, lays
 * a 100x100 LiquidGlassView over its top, and samples the glass's own drawing at its centre pixel.
 * At rest the centre (50, 50) sits over red; after a 300-pixel translation the centre lies over
 * row 350, which is blue.
 */
package com.jalrenia.liquidglass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiquidGlassViewTest {

    private static int centre(LiquidGlassView glass) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        glass.draw(new Canvas(out));
        return out.getPixel(50, 50);
    }

    /** The glass shows the part of the background behind it, and follows it when it moves. */
    @Test
    public void glassShowsTheBackgroundBehindItWhereverItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Bitmap wallpaper = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(wallpaper).drawRect(0, 0, 100, 200, red);
        ImageView bg = new ImageView(activity);
        bg.setImageBitmap(wallpaper);
        root.addView(bg, new FrameLayout.LayoutParams(100, 400));
        LiquidGlassView glass = new LiquidGlassView(activity);
        root.addView(glass, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        glass.init(new LiquidGlassConfig(activity), bg);
        // Idling the main looper runs the pending layout and posted work before the first sample
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, centre(glass));

        glass.setTranslationY(300);
        // Dispatching pre-draw by hand lets the glass pick up its new translation before the next
        // draw.
        glass.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Color.BLUE, centre(glass));
    }
}
