package cn.com.jalrenia.lockscreen.views.slideLayout;

/**
 * Hears a SlideLayout's slide: its start, its progress (percent 0..1 of the full distance) and its
 * end, where isSlide tells whether the slide was completed.
 */
public interface ISlideChangeListener {

    void onSlideStart(SlideLayout slideLayout);

    void onSlideChanged(SlideLayout slideLayout, float percent);

    void onSlideFinished(SlideLayout slideLayout, boolean isSlide);
}
