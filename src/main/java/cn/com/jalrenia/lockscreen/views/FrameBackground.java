/*
 * A frame layout subclass with no behavior of its own; its three constructors only forward to
 * FrameLayout, and the two-argument one serves XML inflation.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameBackground extends FrameLayout {
    public FrameBackground(Context context) {
        super(context);
    }

    public FrameBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
