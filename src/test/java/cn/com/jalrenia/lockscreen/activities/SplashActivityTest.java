package cn.com.jalrenia.lockscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The lock-screen store and settings keep their preferences in static fields, which outlive a
     * test: empty them before and after each test that changes them.
     */
    @Before
    @After
    public void clearStores() {
        for (Class<?> helper : new Class<?>[]{LockScreenHelper.class, LockScreenSetting.class}) {
            for (java.lang.reflect.Field f : helper.getDeclaredFields()) {
                if (f.getType() == SharedPreferences.class) {
                    ((SharedPreferences) ReflectionHelpers.getStaticField(f)).edit().clear().commit();
                }
            }
        }
    }

    /** Starts what the launcher starts. */
    private SplashActivity launch() {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The next activity the splash starts, once its config fetch thread has posted back. */
    static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // First start: the privacy dialog; agreeing stores consent, seeds the lock screens and opens home.
    @Test
    public void agreeingStoresConsentAndOpensHome() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MDDialog && dialog.isShowing());

        withText(dialog.getWindow().getDecorView(), "同意使用").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", T.getSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertEquals(10, LockScreenHelper.getLockScreens().size());
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // Declining closes the app and stores nothing, so the dialog comes back next time.
    @Test
    public void decliningFinishesWithoutConsent() throws Exception {
        SplashActivity splash = launch();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不使用").performClick();
        assertTrue(splash.isFinishing());
        assertEquals("false", T.getSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedConsentSkipsTheDialog() throws Exception {
        T.putSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    // The two links inside the dialog text open the agreement and the privacy policy.
    @Test
    public void dialogLinksOpenTheDocuments() {
        SplashActivity splash = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yingsi_txt);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[][] expected = {{ctx.getString(R.string.yonghuxieyi), Constant.yonghuxieyi}, {ctx.getString(R.string.yinsi), Constant.yinsi}};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            CharSequence linked = spanned.subSequence(spanned.getSpanStart(spans[i]), spanned.getSpanEnd(spans[i]));
            assertEquals(expected[i][0], linked.toString());
            spans[i].onClick(text);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(GameSettingDetail.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertEquals(expected[i][1], intent.getStringExtra("html"));
        }
    }
}
