package cn.com.jalrenia.lockscreen.views.slideLayout;

import android.view.View;

/**
 * Shows a slide by translating the child; reset animates it back to where the layout put it.
 */
public class TranslateRenderer {

    void render(View child, float offsetX, float offsetY) {
        child.animate().cancel();
        child.setTranslationX(offsetX);
        child.setTranslationY(offsetY);
    }

    void reset(View child, long duration) {
        child.animate().translationX(0f).translationY(0f).setDuration(duration).start();
    }
}
