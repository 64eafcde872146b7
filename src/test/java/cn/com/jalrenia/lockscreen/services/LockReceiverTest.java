/*
 * Checks that LockReceiver forwards screen off and screen on to its callback only between listen
 * and unListen; a created MusicControlService serves as the context it registers with.
 */
package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockReceiverTest {

    @Test
    public void screenBroadcastsReachTheCallbackOnlyWhileListening() {
        MusicControlService service = Robolectric.buildService(MusicControlService.class).create().get();
        // Both callbacks append to one buffer, so the final string records their order and their
        // count.
        StringBuilder calls = new StringBuilder();
        LockReceiver receiver = new LockReceiver();
        receiver.listen(service, new LockReceiver.Callback() {
            public void ScreenOFF() { calls.append("off "); }
            public void ScreenON() { calls.append("on "); }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Both broadcasts are queued; idling delivers them in order, which gives off and then on.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        receiver.unListen(service);
        // A second unListen must not throw.
        receiver.unListen(service);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The screen-off sent after unListen adds nothing.
        assertEquals("off on ", calls.toString());
    }
}
