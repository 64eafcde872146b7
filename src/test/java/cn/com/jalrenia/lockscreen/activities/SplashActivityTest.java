/*
 * Robolectric tests of the splash screen's consent flow, covering the first launch, a launch with
 * consent already stored, and declining. Every test launches the activity through the package's
 * launch intent, so the manifest's launcher entry is checked as well as the activity's behaviour.
 * Consent is seeded with T.putSP before a launch and read back with T.getSP afterwards under the
 * IS_AGREE_YINGSI / is_agree_yingsi keys. Robolectric gives each test a fresh application, so the
 * stored values and the latest dialog do not carry over from one test to the next.
 */
package cn.com.jalrenia.lockscreen.activities;

import static cn.com.jalrenia.lockscreen.Fixtures.awaitStarted;
import static cn.com.jalrenia.lockscreen.Fixtures.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this field holds that test's
     * application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Starts what the launcher starts. */
    private SplashActivity launch() {
        // This resolves the launcher activity declared in the manifest; if none is declared it
        // returns null and the next line fails with an exception.
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the lifecycle through resume and makes the window visible, so a dialog
        // shown during startup is already on screen.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    // First start: the privacy dialog; agreeing stores consent, seeds the lock screens, fetches the
    // config (the local server's keeps ads on for this build) and opens home.
    @Test
    public void agreeingStoresConsentAndOpensHome() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the MDDialog library type, not just any dialog.
        assertTrue(dialog instanceof MDDialog && dialog.isShowing());

        // The button is located by its label text inside the dialog's decor view.
        withText(dialog.getWindow().getDecorView(), "同意使用").performClick();
        assertFalse(dialog.isShowing());
        // The default passed in is "false", so this passes only if "true" was actually written on
        // agreeing.
        assertEquals("true", T.getSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertEquals(10, LockScreenHelper.getLockScreens().size());
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The default here is empty, so an unset AD value fails the assertion.
        assertEquals("true", T.getSP(ctx, "AD", "ad", ""));
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        // Consent has to be written before launch(), because the splash reads it during startup.
        T.putSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
        launch();
        // Null means no dialog was created at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    // The two links inside the dialog text open the agreement and the privacy policy; declining
    // closes the app and stores nothing, so the dialog comes back next time.
    @Test
    public void dialogLinksOpenTheDocumentsAndDecliningFinishes() {
        SplashActivity splash = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yingsi_txt);
        Spanned spanned = (Spanned) text.getText();
        // The loop pairs spans[0] with the agreement and spans[1] with the privacy policy, so it
        // relies on the order in which getSpans returns them.
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[][] expected = {{ctx.getString(R.string.yonghuxieyi), Constant.yonghuxieyi}, {ctx.getString(R.string.yinsi), Constant.yinsi}};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            // The text a span covers must exactly match the title string resource passed as the
            // extra.
            CharSequence linked = spanned.subSequence(spanned.getSpanStart(spans[i]), spanned.getSpanEnd(spans[i]));
            assertEquals(expected[i][0], linked.toString());
            spans[i].onClick(text);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(GameSettingDetail.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertEquals(expected[i][1], intent.getStringExtra("html"));
        }

        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不使用").performClick();
        assertTrue(splash.isFinishing());
        // Because "false" is also the default, this passes if nothing was written or if "false"
        // was written; it fails only if "true" was stored.
        assertEquals("false", T.getSP(ctx, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        // Both link intents were already taken in the loop, so null here means declining started
        // nothing else, including MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
