package cn.com.jalrenia.lockscreen.views.slideLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.jalrenia.lockscreen.R;

/** Swipe up to unlock, set up as the lock screen service does. */
@RunWith(RobolectricTestRunner.class)
public class SlideLayoutTest {

    private SlideLayout slideLayout;
    private View child;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        slideLayout = new SlideLayout(activity);
        child = new View(activity);
        child.setId(R.id.viewHomeClick);
        slideLayout.addView(child, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(slideLayout, new FrameLayout.LayoutParams(1000, 1000));
        slideLayout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        slideLayout.layout(0, 0, 1000, 1000);

        slideLayout.setRenderer(new TranslateRenderer());
        slideLayout.setSlider(new VerticalSlider(Direction.INVERSE));
        slideLayout.setChildId(R.id.viewHomeClick);
        slideLayout.addSlideChangeListener(new ISlideChangeListener() {
            @Override
            public void onSlideStart(SlideLayout layout) {
                events.add("start");
            }

            @Override
            public void onSlideChanged(SlideLayout layout, float percent) {
                events.add(String.valueOf(percent));
            }

            @Override
            public void onSlideFinished(SlideLayout layout, boolean isSlide) {
                events.add("finished " + isSlide);
            }
        });
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, fromY);
        for (int i = 1; i <= 5; i++) {
            send(MotionEvent.ACTION_MOVE, t, fromY + (toY - fromY) * i / 5);
        }
        send(MotionEvent.ACTION_UP, t, toY);
    }

    private void send(int action, long downTime, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 500, y, 0);
        slideLayout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void fullUpwardDragFinishesAndResetPutsTheChildBack() {
        drag(900, 0);

        assertEquals("start", events.get(0));
        assertEquals("finished true", events.get(events.size() - 1));
        assertEquals("0.9", events.get(events.size() - 2));
        assertEquals(-900f, child.getTranslationY(), 0.01f);

        events.clear();
        slideLayout.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, child.getTranslationY(), 0.01f);
        assertEquals("[0.0]", events.toString());
    }

    @Test
    public void shortOrDownwardDragSpringsBack() {
        drag(900, 800);
        assertTrue(events.contains("finished false"));
        assertEquals("0.0", events.get(events.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, child.getTranslationY(), 0.01f);

        events.clear();
        drag(100, 900);
        assertTrue(events.isEmpty());
    }
}
