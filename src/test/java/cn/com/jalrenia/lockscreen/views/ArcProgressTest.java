package cn.com.jalrenia.lockscreen.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcProgressTest {

    /** Levels and temperatures go in as they are; the arc stays within 0..max (288° by default). */
    @Test
    public void progressKeepsTheValueWithinTheArc() {
        ArcProgress arc = new ArcProgress(RuntimeEnvironment.getApplication());
        arc.setProgress(23.5f);
        assertEquals(23.5f / 100 * 288, arc.getFinishedSweepAngle(), 0.001f);
        arc.setProgress(-5f);
        assertEquals(0f, arc.getFinishedSweepAngle(), 0.001f);
        arc.setProgress(140);
        assertEquals(288f, arc.getFinishedSweepAngle(), 0.001f);
    }
}
