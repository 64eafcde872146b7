package cn.com.jalrenia.lockscreen.views.slideLayout;

/**
 * Which way a slider's slide goes along its axis: NORMAL with the axis (down for VerticalSlider),
 * INVERSE against it (up).
 */
public enum Direction {
    NORMAL,
    INVERSE
}
