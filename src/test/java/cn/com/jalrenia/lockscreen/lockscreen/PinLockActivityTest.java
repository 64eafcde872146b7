/*
 * Robolectric tests for the screen that sets a PIN and the screen that changes it. They tap the
 * keypad views and read the stored code from the lockscreen_setting preferences. Six digits
 * complete one entry, and the toast after each entry tells which check failed.
 */
package cn.com.jalrenia.lockscreen.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockActivityTest {

    /**
     * PreferencesUtils reads and writes the passcode in this file in every test here.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
    }

    // Taps the keypad the way a user does: each digit view's android:onClick reaches onClick.
    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // getIdentifier returns 0 for a name it does not know, so a non-digit character finds
            // no view and the click throws.
            int id = activity.getResources().getIdentifier("btnNumber" + c, "id", activity.getPackageName());
            // performClick returns true only when a click listener ran, so a key without a handler
            // fails here.
            assertTrue(activity.findViewById(id).performClick());
        }
    }

    @Test
    public void setPinStoresOnlyAMatchingConfirmation() {
        InotifyPinLockActivity activity = Robolectric.buildActivity(InotifyPinLockActivity.class).setup().get();
        type(activity, "123456");
        // The second entry differs in its last digit, so nothing is stored and the screen stays
        // open. The next entry of 123456 alone then stores the code.
        type(activity, "123450");
        assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferencesUtils.getPassCode(prefs()));
        assertFalse(activity.isFinishing());

        type(activity, "123456");
        assertEquals("123456", PreferencesUtils.getPassCode(prefs()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePinNeedsTheOldOneAndANewOneTwice() {
        PreferencesUtils.setPassCode(prefs(), "111111");
        InotifyChangePinLockActivity activity = Robolectric.buildActivity(InotifyChangePinLockActivity.class).setup().get();
        // A wrong old code is rejected first; the right old code moves on to the step for the new
        // code.
        type(activity, "222222");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(activity, "111111");
        // Entering the old code again as the new one is refused.
        type(activity, "111111");
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast());
        type(activity, "333333");
        // The two new entries must match; after the mismatch, one more entry of 333333 completes
        // the change.
        type(activity, "444444");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, "333333");
        assertEquals("333333", PreferencesUtils.getPassCode(prefs()));
        assertTrue(activity.isFinishing());
    }
}
