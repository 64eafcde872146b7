/*
 * Runs the two page activities under Robolectric: Help, which shows a help URL in a WebView, and
 * GameSettingDetail, which shows a title and an HTML text. No page really loads, so the tests
 * reach the WebView's clients through ShadowWebView and call their callbacks by hand, and they
 * push history entries into the shadow as a device WebView would record them. BACK is delivered by
 * calling onKeyDown directly with one shared key event.
 */
package cn.com.jalrenia.lockscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * One ACTION_DOWN BACK event is built once and reused for every press in both tests.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    // The help page loads its URL; a web link opens in the page (loaded once: the WebView is told
    // not to load it again), another scheme goes to an app; Back walks the pages, then closes.
    @Test
    public void helpPageLoadsFollowsLinksAndGoesBack() {
        Help help = Robolectric.buildActivity(Help.class, new Intent(ctx, Help.class)
                .putExtra("help_url", Constant.HELP_URL_QA)).setup().get();
        WebView web = help.findViewById(R.id.help_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Constant.HELP_URL_QA, shadow.getLastLoadedUrl());
        // Progress 100 is reported by hand through the chrome client; at that value the progress
        // bar is GONE.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, help.findViewById(R.id.help_progressBar).getVisibility());

        // true means the client handled the URL itself; for a web link it loads it into the same
        // WebView, so it becomes the last loaded URL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, Constant.HELP_URL_CROP));
        assertEquals(Constant.HELP_URL_CROP, shadow.getLastLoadedUrl());
        // A non-web scheme is also handled by the client, which starts an ACTION_VIEW intent
        // carrying that URI for another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent app = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://dl/business", app.getDataString());

        // as the WebView records the two pages it has shown
        shadow.pushEntryToHistory(Constant.HELP_URL_QA);
        shadow.pushEntryToHistory(Constant.HELP_URL_CROP);
        // With two history entries the first BACK goes back a page and keeps Help open; the second
        // finds nothing to go back to and finishes it.
        help.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(help.isFinishing());
        help.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(help.isFinishing());
    }

    @Test
    public void documentPageShowsTitleAndHtml() {
        GameSettingDetail page = Robolectric.buildActivity(GameSettingDetail.class, new Intent(ctx, GameSettingDetail.class)
                .putExtra("title", "标题").putExtra("html", "<b>欢迎使用$$$$$$$</b>")).setup().get();
        assertEquals("标题", ((TextView) page.findViewById(R.id.yinsi_title)).getText().toString());
        assertEquals("欢迎使用" + ctx.getString(R.string.app_name), ((TextView) page.findViewById(R.id.yinsi_html)).getText().toString());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(page.isFinishing());
    }
}
