package cn.com.jalrenia.lockscreen.views.slideLayout;

import android.view.View;

/**
 * Shows a slide by translating the child; reset animates it back to where the layout put it.
 */
public class TranslateRenderer {

    void render(View child, float offsetY) {
        child.animate().cancel();
        child.setTranslationY(offsetY);
    }

    void reset(View child, long duration) {
        child.animate().translationY(0f).setDuration(duration).start();
    }
}
