package com.andrognito.patternlockview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockViewTest {

    /** A drag along the top row and down the right column gives the passcode string "01258". */
    @Test
    public void dragAcrossDotsGivesTheirIndices() {
        PatternLockView view = new PatternLockView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        List<String> completed = new ArrayList<>();
        view.addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() { }
            public void onProgress(List<PatternLockView.Dot> progressPattern) { }
            public void onComplete(List<PatternLockView.Dot> pattern) {
                completed.add(PatternLockUtils.patternToString(view, pattern));
            }
            public void onCleared() { }
        });

        float[][] path = {{50, 50}, {100, 52}, {150, 50}, {250, 50}, {250, 150}, {248, 200}, {250, 250}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, path[i][0], path[i][1], 0));
        }

        assertEquals(List.of("01258"), completed);
    }
}
