package cn.com.jalrenia.lockscreen.views.cardviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A lock screen preview card of the switcher pager (CardPagerAdapter); ShadowTransformer raises
 * and enlarges it as it comes to the middle.
 */
public class CardView extends androidx.cardview.widget.CardView {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
