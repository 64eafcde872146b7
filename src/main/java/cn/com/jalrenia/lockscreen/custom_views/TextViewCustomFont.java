/*
 * A TextView that uses one of three bundled fonts, chosen by the integer at index 0 of the
 * TextViewCustomFont styleable: 1 gives sanbold, 2 gives small, and any other value, including a
 * missing attribute, gives sanregular.
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import cn.com.jalrenia.lockscreen.R;

public class TextViewCustomFont extends AppCompatTextView {

    public TextViewCustomFont(Context context) {
        super(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * The font is applied only in this constructor, which the two-argument form also uses. The
     * one-argument form keeps the typeface from the theme.
     */
    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The regular font is loaded first as the fallback, so the default case needs no
        // assignment.
        Typeface myTypeface = ResourcesCompat.getFont(context, R.font.sanregular);
        // Passing defStyle as the default style attribute lets the theme's textViewStyle also
        // supply the font value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont, defStyle, 0);
        // For example, an attribute value of 2 picks R.font.small, while a missing attribute reads
        // 0 and keeps sanregular.
        int typeFaceStr = a.getInt(0, 0);
        switch (typeFaceStr) {
            case 1:
                myTypeface = ResourcesCompat.getFont(context, R.font.sanbold);
                break;
            case 2:
                myTypeface = ResourcesCompat.getFont(context, R.font.small);
                break;
            default:
                break;
        }
        setTypeface(myTypeface);
        a.recycle();
    }

}
