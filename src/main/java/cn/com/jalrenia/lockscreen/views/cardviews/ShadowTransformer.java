package cn.com.jalrenia.lockscreen.views.cardviews;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.adapters.CardPagerAdapter;

/**
 * Lifts the card in the middle of the pager: as the pages scroll, each card is scaled up to
 * SCALE_GROWTH more and raised from the adapter's base elevation towards MAX_ELEVATION_FACTOR times
 * it by how near it is to the middle (1 there, 0 a page or more away).
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float SCALE_GROWTH = 0.1f;

    private final CardPagerAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
        // The cards are found by position in onPageScrolled
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float base = adapter.getBaseElevation();
        for (int i = 0; i < adapter.getCount(); i++) {
            CardView card = adapter.getCardViewAt(i);
            if (card == null) continue;
            float near = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            card.setScaleX(1f + SCALE_GROWTH * near);
            card.setScaleY(1f + SCALE_GROWTH * near);
            card.setCardElevation(base + base * (CardPagerAdapter.MAX_ELEVATION_FACTOR - 1) * near);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
