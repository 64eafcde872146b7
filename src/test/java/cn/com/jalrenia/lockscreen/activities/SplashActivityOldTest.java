/*
 * Robolectric check that creating SplashActivityOld immediately starts MainActivity and marks
 * itself finishing.
 */
package cn.com.jalrenia.lockscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityOldTest {

    @Test
    public void opensTheMainScreenAndCloses() {
        // Only create() runs, so both the redirect and the finish() call have to happen in
        // onCreate for this test to pass.
        SplashActivityOld activity = Robolectric.buildActivity(SplashActivityOld.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
