/*
 * An image view subclass with no behavior of its own; its three constructors forward unchanged to
 * AppCompatImageView, including the two-argument one used for XML inflation.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RemoveImageView extends AppCompatImageView {
    public RemoveImageView(Context context) {
        super(context);
    }

    public RemoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
