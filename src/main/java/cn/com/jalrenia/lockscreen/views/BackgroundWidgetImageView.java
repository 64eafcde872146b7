/*
 * An image view subclass that adds no behavior: each of its three constructors passes straight to
 * AppCompatImageView, so it can be used in XML layouts just like the base class.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BackgroundWidgetImageView extends AppCompatImageView {
    public BackgroundWidgetImageView(Context context) {
        super(context);
    }

    public BackgroundWidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundWidgetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
