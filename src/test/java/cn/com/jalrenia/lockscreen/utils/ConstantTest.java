/*
 * Checks that Constant.playSound loads a raw sound by its resource name into the SoundPool on
 * first use, plays it only once loading completes, and plays it at once on later calls. It also
 * checks that destroySound empties the name-to-sound map.
 */
package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;


import cn.com.jalrenia.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void playSoundLoadsTheRawSoundByNameThenPlaysIt() {
        Context context = RuntimeEnvironment.getApplication();
        SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        Map<String, Integer> map = new HashMap<>();
        ShadowSoundPool shadow = shadowOf(pool);

        Constant.playSound(context, pool, map, "paopao_down");
        // The map records the name as soon as loading starts, while nothing has been played yet.
        assertTrue(map.containsKey("paopao_down"));
        assertFalse(shadow.wasResourcePlayed(R.raw.paopao_down));
        // plays once loading completes
        shadow.notifyResourceLoaded(R.raw.paopao_down, true);
        assertTrue(shadow.wasResourcePlayed(R.raw.paopao_down));

        // the next call plays the loaded sound at once
        shadow.clearPlayed();
        Constant.playSound(context, pool, map, "paopao_down");
        assertTrue(shadow.wasResourcePlayed(R.raw.paopao_down));

        Constant.destroySound(pool, map);
        assertEquals(0, map.size());
    }
}
