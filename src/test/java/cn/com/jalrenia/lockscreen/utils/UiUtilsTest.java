package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.BackgroundDevice;
import cn.com.jalrenia.lockscreen.services.NotificationContainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    // The master switch and the lock itself need the accessibility service switched on; the
    // notification row needs the listener allowed.
    @Test
    public void permissionChecksReadTheSystemSettings() {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        assertFalse(UiUtils.isAccessibilityEnabled(context));
        assertFalse(UiUtils.isNotificationPermission(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Service");
        assertFalse(UiUtils.isAccessibilityEnabled(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Service:" + pkg + "/.services.LockScreenService");
        assertTrue(UiUtils.isAccessibilityEnabled(context));

        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                pkg + "/" + NotificationContainService.class.getName());
        assertTrue(UiUtils.isNotificationPermission(context));
    }

    @Test
    public void toggleLeavesTheListenerEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        UiUtils.toggleNotificationListenerService(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, NotificationContainService.class)));
    }

    // The background picker hands out ids that the editor and the lock screen turn into drawables;
    // stored screens use positions 0 (presets) to 28 (built-in screens).
    @Test
    public void backgroundIdsMapToTheirDrawables() {
        for (BackgroundDevice bg : UiUtils.getBackground()) {
            assertEquals(bg.getRes(), UiUtils.getBackgroundInt(bg.getIdBg()));
        }
        assertEquals(R.drawable.background1, UiUtils.getBackgroundInt(0));
        assertEquals(R.drawable.background29, UiUtils.getBackgroundInt(28));
    }
}
