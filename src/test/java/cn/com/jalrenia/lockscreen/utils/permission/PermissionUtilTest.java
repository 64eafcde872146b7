package cn.com.jalrenia.lockscreen.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private int calls;

    private PermissionUtil.PermissionRequestObject ask(Activity activity) {
        return PermissionUtil.with(activity).request(Manifest.permission.READ_CALENDAR)
                .onAllGranted(() -> calls++).ask(12);
    }

    @Test
    public void grantedRunsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_CALENDAR);
        ask(activity);
        assertEquals(1, calls);
    }

    @Test
    public void deniedAsksAndRunsOnlyWhenTheAnswerGrants() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.PermissionRequestObject request = ask(activity);
        assertEquals(0, calls);
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_CALENDAR};
        request.onRequestPermissionsResult(12, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        request.onRequestPermissionsResult(13, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, calls);
        request.onRequestPermissionsResult(12, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls);
    }
}
