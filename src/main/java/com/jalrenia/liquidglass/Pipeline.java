package com.jalrenia.liquidglass;

import android.graphics.Canvas;

/**
 * How a LiquidGlassView renders the part of its target behind it. The view drives it: pre-draw
 * passes, size changes (refreshConfig goes through onSizeChanged to apply a changed config), its
 * own draws, and the lifecycle calls.
 */
public interface Pipeline {

    /** Before each frame: takes a new copy of the target when the view moved or was marked stale. */
    void onPreDraw();

    void onSizeChanged(int width, int height);

    void draw(Canvas canvas);

    /** Frees what the pipeline holds; it draws nothing after. */
    void dispose();

    /** Stops taking new copies; the last one is still drawn. */
    void suspend();

    void resume();

    /** Drops the copy and takes a new one at the next frame. */
    void rebuild();

    /** Takes a new copy at the next frame, even where nothing moved. */
    void forceRefresh();
}
