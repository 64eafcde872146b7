/*
 * Checks that the first-start seeding stores the built-in lock screens, each with a non-empty
 * preview image, and that a second call on the same app does not seed again, so a screen the user
 * removed stays gone. The store is read back through LockScreenHelper and the preview files
 * through UiUtils.
 */
package cn.com.jalrenia.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // First start: the ten built-in lock screens are stored with their preview images, once.
    @Test
    public void initDefaultWidgetSeedsTheBuiltInLockScreensOnce() {
        // setup() runs create, start and resume, so initDefaultWidget gets a running activity as
        // its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.get().initDefaultWidget(activity);

        // ids 10001-10009 and 100010, the default lock screen
        List<Long> ids = ids();
        // The last id is 100010, not 10010; each id must be in the store and have a preview file
        // with bytes in it.
        for (long id : new long[]{10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009, 100010}) {
            assertTrue(ids.contains(id));
            assertTrue(UiUtils.getImageFileFromId(id).length() > 0);
        }
        // The last-used lock-screen setting must name one of the stored screens.
        assertTrue(ids.contains(LockScreenSetting.getLastLockScreen()));

        // a removed screen stays removed: seeding does not run again
        File preview = UiUtils.getImageFileFromId(10001L);
        // The preview's File is taken before the delete so the same path can be checked once the
        // second call has run.
        LockScreenHelper.deleteLockScreen(10001L);
        UiUtils.deleteImageFileFromId(10001L);
        // If seeding ran again here, id 10001 and its preview file would come back and the two
        // checks below would fail.
        App.get().initDefaultWidget(activity);
        assertFalse(ids().contains(10001L));
        assertFalse(preview.exists());
    }

    /**
     * The id of every stored lock screen, in the order the store returns them.
     */
    private static List<Long> ids() {
        return LockScreenHelper.getLockScreens().stream().map(LockScreen::getId).collect(Collectors.toList());
    }
}
