/*
 * Robolectric tests of the boot path and of ActiveLockService passing screen events on. Both
 * depend on the enable flag in lockscreen_setting. Without the flag RebootReceiver starts nothing;
 * with it, it starts ActiveLockService and then LockScreenService, read back in that order from
 * the application's started-service queue.
 */
package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ActiveLockServiceTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void enableLock() {
        PreferencesUtils.setEnableLockScreen(app().getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE), true);
    }

    // Boot with the old lock setting on: ActiveLockService in the foreground and the lock service.
    @Test
    public void rebootStartsTheServicesOnlyWhenEnabled() {
        // The static flag is shared by all tests in the process, so it is reset before the boot
        // broadcast. The second test expects the receiver to set it to true.
        ActiveLockReceiver.isActiveLock = false;
        new RebootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // No service starts while the setting is off.
        assertNull(shadowOf(app()).getNextStartedService());

        enableLock();
        new RebootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The queue is first in, first out, so the first pop must be ActiveLockService and the
        // second LockScreenService.
        assertEquals(ActiveLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Intent lock = shadowOf(app()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), lock.getComponent().getClassName());
        // The default of false makes a missing needInitLayout extra fail.
        assertTrue(lock.getBooleanExtra("needInitLayout", false));
    }

    // Started, it runs in the foreground and relays screen off to LockScreenService.
    @Test
    public void screenOffReachesTheLockServiceThroughItsReceiver() {
        enableLock();
        // Start flags 0 and start id 1; the shadow keeps the notification passed to
        // startForeground.
        ServiceController<ActiveLockService> controller = Robolectric.buildService(ActiveLockService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it must idle before the started service
        // appears.
        shadowOf(app().getMainLooper()).idle();
        Intent lock = shadowOf(app()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("needInitLayout", false));
        assertTrue(ActiveLockReceiver.isActiveLock);

        // After destroy the receiver is expected to be gone, so a screen-on broadcast starts
        // nothing.
        controller.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(app().getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
