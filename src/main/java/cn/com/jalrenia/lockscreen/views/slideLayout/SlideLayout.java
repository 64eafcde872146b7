package cn.com.jalrenia.lockscreen.views.slideLayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe to unlock. A drag that starts on the child (setChildId) moves it along the slider's
 * direction, drawn by the renderer, and the listeners hear the start, the percent of the full
 * distance and the end. Released at FINISH_PERCENT or more, the slide counts
 * (isSlide true) and the child stays where it is until reset(); a shorter one springs back.
 * Taps still reach the child's own views: the layout takes the touch only once the finger has
 * moved past the touch slop in the slide's direction.
 */
public class SlideLayout extends FrameLayout {

    private static final float FINISH_PERCENT = 0.3f;
    private static final long RESET_DURATION = 200;

    private final List<ISlideChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private TranslateRenderer renderer;
    private VerticalSlider slider;
    private int childId = NO_ID;
    private View child;
    private final Rect childRect = new Rect();
    private float downY, percent;
    private boolean tracking, sliding;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRenderer(TranslateRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSlider(VerticalSlider slider) {
        this.slider = slider;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void addSlideChangeListener(ISlideChangeListener listener) {
        listeners.add(listener);
    }

    /** Puts the child back and reports percent 0, ready for the next slide. */
    public void reset() {
        percent = 0f;
        tracking = false;
        sliding = false;
        View c = findViewById(childId);
        if (c != null) {
            renderer.reset(c, RESET_DURATION);
        }
        for (ISlideChangeListener l : listeners) {
            l.onSlideChanged(this, 0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && !sliding) {
            move(ev);
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child view took the touch
                down(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking) move(ev);
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSliding = sliding;
                tracking = false;
                sliding = false;
                if (wasSliding) finish(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return wasSliding;
        }
        return false;
    }

    private void down(MotionEvent ev) {
        child = findViewById(childId);
        tracking = false;
        if (child != null) {
            // The child may sit deeper in the tree: its bounds in this layout's coordinates
            child.getDrawingRect(childRect);
            offsetDescendantRectToMyCoords(child, childRect);
            tracking = childRect.contains((int) ev.getX(), (int) ev.getY());
        }
        sliding = false;
        percent = 0f;
        downY = ev.getY();
    }

    /** Moves the child with the finger, once the finger has gone past the touch slop. */
    private void move(MotionEvent ev) {
        float distance = slider.getDistance(ev.getY() - downY);
        if (!sliding) {
            if (distance <= touchSlop) return;
            sliding = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            for (ISlideChangeListener l : listeners) {
                l.onSlideStart(this);
            }
        }
        float max = slider.getMaxDistance(this, childRect);
        distance = Math.min(distance, max);
        percent = max > 0 ? distance / max : 0f;
        renderer.render(child, slider.getOffsetY(distance));
        for (ISlideChangeListener l : listeners) {
            l.onSlideChanged(this, percent);
        }
    }

    private void finish(boolean released) {
        boolean isSlide = released && percent >= FINISH_PERCENT;
        for (ISlideChangeListener l : listeners) {
            l.onSlideFinished(this, isSlide);
        }
        if (!isSlide) reset();
    }
}
