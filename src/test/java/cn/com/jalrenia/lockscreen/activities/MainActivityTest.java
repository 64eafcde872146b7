/*
 * Exercises MainActivity, the home screen, under Robolectric: its setting switches, the passcode
 * editors, the lock-screen list, the new lock screen flow, the drawer's pages, the help links, the
 * account row, the config fetch and Back handling. setUp clears the first-run flag before each
 * test, then start builds the activity and runs one second of main-looper time; click, openDrawer
 * and settleDrawer keep stepping that looper so posted work and the drawer's slide finish. Pages
 * opened on top are read as the fragment in android.R.id.content through top(), and launched
 * activities through started(). Settings are read through LockScreenSetting and T's string-valued
 * shared preferences, and two tests also talk to the server named by the lockscreen.server system
 * property.
 */
package cn.com.jalrenia.lockscreen.activities;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static cn.com.jalrenia.lockscreen.Fixtures.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.Fixtures;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.fragments.ActivationFragment;
import cn.com.jalrenia.lockscreen.fragments.BackgroundFragment;
import cn.com.jalrenia.lockscreen.fragments.FeedbackFragment;
import cn.com.jalrenia.lockscreen.fragments.OtherFragment;
import cn.com.jalrenia.lockscreen.fragments.PasscodeFragment;
import cn.com.jalrenia.lockscreen.fragments.PasscodePatternFragment;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.parse.Parse;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by start and read by click(int), top, started and the other helpers, so start must run
     * before any of them.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Stored as the string "false" so start skips the first-run dialog and guide;
        // firstRunShowsTheGuideOnce sets it back to "true" itself.
        T.putSP(ctx, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "false");
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // idleFor runs every task due within one second of virtual time, delayed posts included,
        // not only those ready now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void click(int id) {
        click(main.findViewById(id));
    }

    /** Runs the drawer's slide to its end (on a device, drawing drives it); true if it is open. */
    private boolean settleDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 100 steps of 16 ms come to 1.6 s of virtual time, with one computeScroll per step
        // standing for one drawn frame, enough for the slide to end either open or closed.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Opens the drawer with its button; returns its header, which holds the menu rows. */
    private View openDrawer() {
        click(R.id.bt_menu);
        assertTrue(settleDrawer());
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private Fragment top() {
        // Pages are added into android.R.id.content, so the fragment there is the top page and
        // null means none is open.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Intent started() {
        // Each call removes the next recorded started intent, so two calls in a row return two
        // different launches, and null once none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    private static int image(View view) {
        // Returns the resource id the ImageView's drawable was created from, so switches can be
        // checked as on_button or off_button.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Stores a lock screen with only an id and a background straight through LockScreenHelper,
     * before or after start.
     */
    private static LockScreen lockScreen(long id, Background background) {
        LockScreen l = new LockScreen();
        l.setId(id);
        l.setBackground(background);
        LockScreenHelper.addLockScreen(l);
        return l;
    }

    /**
     * Consumes the next started intent and checks it opens Help with the given help_url extra.
     */
    private void assertHelp(String url) {
        Intent intent = started();
        assertEquals(Help.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("help_url"));
    }

    @Test
    public void masterSwitchNeedsAccessibilityAndALockScreen() {
        // With the switch off and no accessibility service enabled, a click only shows an
        // AlertDialog and leaves the setting off.
        LockScreenSetting.setEnable(false);
        start();
        click(R.id.img_enable);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(LockScreenSetting.isEnable());

        // Listing the package's LockScreenService among enabled accessibility services passes that
        // check; with no lock screen stored yet the click opens the background picker instead of
        // turning on.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ctx.getPackageName() + "/.services.LockScreenService");
        click(R.id.img_enable);
        assertTrue(top() instanceof BackgroundFragment);
        assertFalse(LockScreenSetting.isEnable());

        // Once a lock screen exists the switch turns on with the on_button image, and the next
        // click turns it off again.
        lockScreen(1, Background.newBackground(1));
        click(R.id.img_enable);
        assertTrue(LockScreenSetting.isEnable());
        assertEquals(R.drawable.on_button, image(main.findViewById(R.id.img_enable)));
        click(R.id.img_enable);
        assertFalse(LockScreenSetting.isEnable());
        assertEquals(R.drawable.off_button, image(main.findViewById(R.id.img_enable)));
    }

    @Test
    public void notificationSwitchAsksForAccessFirst() {
        start();
        // Without notification access the first click sets notification type 2 and asks for access
        // in an AlertDialog.
        click(R.id.img_noti);
        assertEquals(2, LockScreenSetting.getNotiType());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Once the listener service is enabled, clicks toggle the type between 0 with the off
        // image and 2 with the on image.
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                ctx.getPackageName() + "/.services.NotificationContainService");
        click(R.id.img_noti);
        assertEquals(0, LockScreenSetting.getNotiType());
        assertEquals(R.drawable.off_button, image(main.findViewById(R.id.img_noti)));
        click(R.id.img_noti);
        assertEquals(2, LockScreenSetting.getNotiType());
        assertEquals(R.drawable.on_button, image(main.findViewById(R.id.img_noti)));
    }

    private void enterNumber(String code) {
        // keys is indexed by digit value, so '0' presses btnOld and '1' btnOne; "12" presses
        // btnOne then btnTwo. A non-digit character gives an index outside the array and throws.
        int[] keys = {R.id.btnOld, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive,
                R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine};
        View page = top().getView();
        for (char c : code.toCharArray()) {
            click(page.findViewById(keys[c - '0']));
        }
    }

    // Off: choose the number type, enter the code twice; on: entering it again turns it off.
    @Test
    public void numberPasscodeIsSetAndCleared() {
        start();
        click(R.id.img_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the number row and then OK opens PasscodeFragment.
        click(dialog.findViewById(R.id.dialog_passcode_type_number_ll));
        click(dialog.findViewById(R.id.bt_ok));
        assertTrue(top() instanceof PasscodeFragment);
        // A second entry that differs from the first leaves the passcode off; a matching pair
        // stores it with type number, closes the page and shows the on image.
        enterNumber("1234");
        enterNumber("4321");
        assertFalse(LockScreenSetting.isPassCodeEnable());
        enterNumber("1234");
        enterNumber("1234");
        assertTrue(LockScreenSetting.isPassCodeEnable());
        assertEquals("number", LockScreenSetting.getPassCodeType());
        assertEquals("1234", LockScreenSetting.getPassCode());
        assertNull(top());
        assertEquals(R.drawable.on_button, image(main.findViewById(R.id.img_pass)));

        // While the passcode is on, a wrong code leaves it on, and the stored code turns it off
        // and closes the page.
        click(R.id.img_pass);
        assertTrue(top() instanceof PasscodeFragment);
        enterNumber("0000");
        assertTrue(LockScreenSetting.isPassCodeEnable());
        enterNumber("1234");
        assertFalse(LockScreenSetting.isPassCodeEnable());
        assertNull(top());
        assertEquals(R.drawable.off_button, image(main.findViewById(R.id.img_pass)));
    }

    private void drawPattern(int... dots) {
        // Draws the dots by index through Fixtures.drawPattern, then runs 600 ms of main-looper
        // time so anything posted after the drawing has run.
        Fixtures.drawPattern(top().getView().findViewById(R.id.passcode_pattern_view), dots);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // With no type picked, OK opens the pattern editor; the pattern is stored and checked the same way.
    @Test
    public void patternPasscodeIsSetAndCleared() {
        start();
        click(R.id.img_pass);
        // OK with no type chosen opens the pattern editor rather than the number editor.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
        assertTrue(top() instanceof PasscodePatternFragment);
        drawPattern(0, 1, 2, 5);
        drawPattern(0, 1, 2, 5);
        assertTrue(LockScreenSetting.isPassCodeEnable());
        assertEquals("pattern", LockScreenSetting.getPassCodeType());
        // The pattern is stored as its dot indexes joined together: dots 0, 1, 2 and 5 become
        // "0125".
        assertEquals("0125", LockScreenSetting.getPassCode());

        click(R.id.img_pass);
        assertTrue(top() instanceof PasscodePatternFragment);
        // A different pattern leaves the passcode on; the stored one turns it off and shows the
        // off image.
        drawPattern(0, 3, 6);
        assertTrue(LockScreenSetting.isPassCodeEnable());
        drawPattern(0, 1, 2, 5);
        assertFalse(LockScreenSetting.isPassCodeEnable());
        assertEquals(R.drawable.off_button, image(main.findViewById(R.id.img_pass)));
    }

    // The battery icon style stays a VIP feature: a free user is sent to the account page.
    @Test
    public void ouoSwitchIsForVipOnly() {
        start();
        click(R.id.main_ouo);
        assertFalse(LockScreenSetting.isOuo());
        // The free user gets this VIP toast and AccountCenter is started, while ouo stays off.
        assertEquals("该功能为VIP功能，需充值成为会员", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), started().getComponent().getClassName());

        // IS_VIP stored as the string "true" lets the same click turn ouo on.
        T.putSP(ctx, "IS_VIP", "is_vip", "true");
        click(R.id.main_ouo);
        assertTrue(LockScreenSetting.isOuo());
        assertEquals(R.drawable.on_button, image(main.findViewById(R.id.main_ouo)));
    }

    @Test
    public void gSwitchAsksForTheNumber() {
        start();
        // Turning g on takes effect at once and then asks for its text in an input dialog; the
        // positive button stores the typed text.
        click(R.id.main_g);
        assertTrue(LockScreenSetting.isG());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText("5");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("5", LockScreenSetting.getGText());

        // A second click turns g off without a dialog and shows the off image.
        click(R.id.main_g);
        assertFalse(LockScreenSetting.isG());
        assertEquals(R.drawable.off_button, image(main.findViewById(R.id.main_g)));
    }

    @Test
    public void plainSwitchesToggleTheirSettings() {
        start();
        int[] ids = {R.id.main_unlock_sound, R.id.main_unlock_vibrator, R.id.main_live_wallpaper_sound, R.id.img_noti_content};
        for (int id : ids) {
            // before and after are read in the same order as ids, so index i belongs to ids[i];
            // each click must change only its own setting and leave the other three as they were.
            boolean[] before = {LockScreenSetting.isUnlockSound(), LockScreenSetting.isUnlockVibrator(),
                    LockScreenSetting.isLiveWallpaperSound(), LockScreenSetting.isShowOnlyNotificationClearable()};
            click(id);
            boolean[] after = {LockScreenSetting.isUnlockSound(), LockScreenSetting.isUnlockVibrator(),
                    LockScreenSetting.isLiveWallpaperSound(), LockScreenSetting.isShowOnlyNotificationClearable()};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(ids[i] == id, before[i] != after[i]);
                if (ids[i] == id) {
                    assertEquals(after[i] ? R.drawable.on_button : R.drawable.off_button, image(main.findViewById(id)));
                }
            }
        }
    }

    // Open in the editor, set as current, remove (its own picture file too), but never the last one.
    @Test
    public void lockScreenListEditsSelectsAndRemoves() throws Exception {
        // A real empty file in the files directory serves as screen 2's picture, so its deletion
        // can be checked.
        File picture = new File(ctx.getFilesDir(), "bg_1.jpg");
        assertTrue(picture.createNewFile());
        lockScreen(1, Background.newBackground(1));
        lockScreen(2, Background.newBackground(picture.getPath()));
        start();
        RecyclerView list = main.findViewById(R.id.rcv_lock_screen);
        assertEquals(2, list.getAdapter().getItemCount());

        // Child 0 is lock screen 2, so the list shows the screen added later first; tapping a row
        // opens the editor with the screen as lock_json.
        click(list.getChildAt(0));
        Intent edit = started();
        assertEquals(CustomWidgetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, new Gson().fromJson(edit.getStringExtra("lock_json"), LockScreen.class).getId());

        // bt_home on child 1 makes screen 1 current: its tv_current shows and the other row's is
        // INVISIBLE.
        click(list.getChildAt(1).findViewById(R.id.bt_home));
        assertEquals(1, LockScreenSetting.getLastLockScreen());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_current).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_current).getVisibility());

        // Deleting child 0, screen 2, also deletes its picture; with one screen left that row's
        // delete button is GONE.
        click(list.getChildAt(0).findViewById(R.id.bt_delete));
        assertFalse(picture.exists());
        assertEquals(1, LockScreenHelper.getLockScreens().size());
        assertEquals(1, main.lockScreenAdapter.getItemCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bt_delete).getVisibility());
        // Calling the adapter's OnRemove directly still leaves the last screen in place.
        main.lockScreenAdapter.OnRemove(0);
        assertEquals(1, LockScreenHelper.getLockScreens().size());
    }

    // The gallery answers each picked item's type, as a device's media store does.
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getPathSegments().get(0) + "/*"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // A built-in background or a picked video goes to the editor; a picked photo is cropped first.
    @Test
    public void newLockScreenFromBackgroundPhotoOrVideo() {
        // Registers Gallery under the authority gallery, so the content URIs handed back as picks
        // resolve to it.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        start();
        click(R.id.bt_new_lock_screen);
        View page = top().getView();
        RecyclerView grid = page.findViewById(R.id.rcv_wallpaper);
        // The grid has one cell per UiUtils.getBackground entry; tapping cell 2 opens the editor
        // with that entry's getIdBg as the position and closes the picker page.
        assertEquals(UiUtils.getBackground().size(), grid.getAdapter().getItemCount());
        click(grid.getChildAt(2));
        Intent edit = started();
        assertEquals(CustomWidgetActivity.class.getName(), edit.getComponent().getClassName());
        Background bg = new Gson().fromJson(edit.getStringExtra("bg"), Background.class);
        assertEquals(UiUtils.getBackground().get(2).getIdBg(), bg.getBgPosition());
        assertNull(top());

        click(R.id.bt_new_lock_screen);
        // The crop help link opens Help at HELP_URL_CROP while the picker page stays on top.
        click(top().getView().findViewById(R.id.background_help_crop));
        assertHelp(Constant.HELP_URL_CROP);
        click(top().getView().findViewById(R.id.bt_photo));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An image URI closes the picker page and starts UCropActivity for a result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/image/1")));
        idle();
        assertNull(top());
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        File out = new File(ctx.getFilesDir(), "bg_crop.jpg");
        // The crop result carries its output under com.yalantis.ucrop.output; that file's path
        // becomes the background's bgUri.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.output", Uri.fromFile(out)));
        assertEquals(out.getPath(), new Gson().fromJson(started().getStringExtra("bg"), Background.class).getBgUri());

        click(R.id.bt_new_lock_screen);
        click(top().getView().findViewById(R.id.bt_photo));
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A video URI skips cropping and opens the editor at once with the content URI itself as
        // bgUri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/video/2")));
        idle();
        edit = started();
        assertEquals(CustomWidgetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("content://gallery/video/2", new Gson().fromJson(edit.getStringExtra("bg"), Background.class).getBgUri());
    }

    @Test
    public void activationPageOpensSettingsAndHelp() {
        start();
        click(R.id.bt_activation);
        View page = top().getView();
        assertTrue(top() instanceof ActivationFragment);
        click(page.findViewById(R.id.activation_ignore_battery_btn));
        Intent battery = started();
        // The battery button asks to ignore battery optimisations for this package, named by a
        // package: URI.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + ctx.getPackageName(), battery.getDataString());
        click(page.findViewById(R.id.activation_autostart_btn));
        // The autostart button only has to start some activity; its target is not checked.
        assertNotNull(started());
        click(page.findViewById(R.id.activation_help_autostart));
        assertHelp(Constant.HELP_URL_ACTIVATION_AUTOSTART);
        click(page.findViewById(R.id.activation_help_lockapp));
        assertHelp(Constant.HELP_URL_ACTIVATION_LOCKAPP);
        click(page.findViewById(R.id.activation_help_battery));
        assertHelp(Constant.HELP_URL_ACTIVATION_BATTERY);
    }

    // The dialog's links sit at fixed offsets of disable_system_content.
    @Test
    public void disableSystemLockDialogLinks() {
        start();
        click(R.id.bt_disable_system_lockscreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.dialog_disable_system_lockscreen_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Each linked phrase is checked at its exact range before its span is clicked, so any edit
        // to disable_system_content that moves these offsets fails here.
        assertEquals("如何开启", text.subSequence(43, 47).toString());
        assertEquals("图文教程", text.subSequence(81, 85).toString());
        assertEquals("点击观看视频教程", text.subSequence(87, 95).toString());
        spans[0].onClick(content);
        assertHelp(Constant.HELP_URL_DEVELOPMENT);
        spans[1].onClick(content);
        assertHelp(Constant.HELP_URL_DISABLE_SYSTEM_LOCKSCREEN);
        spans[2].onClick(content);
        // The third span opens the video URL directly as the intent's data, not through Help.
        assertEquals(Constant.HELP_URL_DISABLE_SYSTEM_LOCKSCREEN_VIDEO, started().getDataString());

        click(dialog.findViewById(R.id.bt_setting));
        // bt_setting opens the developer settings action; bt_cancel closes the dialog.
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", started().getAction());
        click(dialog.findViewById(R.id.bt_cancel));
        assertFalse(dialog.isShowing());
    }

    // The drawer's document pages, each closing the drawer first.
    @Test
    public void drawerOpensTheDocumentPages() {
        start();
        // rows and titles are parallel arrays: row i must open an OtherFragment whose other_title
        // shows titles[i].
        int[] rows = {R.id.bt_yonghuxieyi, R.id.bt_yinsi, R.id.bt_list_personal_info, R.id.bt_list_sdk_info, R.id.bt_aboutus};
        int[] titles = {R.string.yonghuxieyi, R.string.yinsi, R.string.list_personal_info, R.string.list_sdk_info, R.string.aboutus};
        for (int i = 0; i < rows.length; i++) {
            click(openDrawer().findViewById(rows[i]));
            // The drawer must already be closed by the time the page shows.
            assertFalse(settleDrawer());
            assertTrue(top() instanceof OtherFragment);
            assertEquals(ctx.getString(titles[i]), ((TextView) top().getView().findViewById(R.id.other_title)).getText().toString());
            // Back closes the page, so the next row starts from home with an empty content
            // container.
            main.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
        click(openDrawer().findViewById(R.id.bt_aboutus));
        String about = ((TextView) top().getView().findViewById(R.id.other_html)).getText().toString();
        // The about page's text must contain the version line; the text is the assertion message
        // when it fails.
        assertTrue(about, about.contains("版本：V1.0 @default"));
    }

    @Test
    public void feedbackChecksItsFields() {
        start();
        click(openDrawer().findViewById(R.id.bt_feedback));
        assertTrue(top() instanceof FeedbackFragment);
        View page = top().getView();
        TextView error = page.findViewById(R.id.feedback_error);
        click(page.findViewById(R.id.feedback_commit));
        // Errors show in order: an empty opinion first, then an empty phone number, and with both
        // filled the success text.
        assertEquals("意见内容不能为空", error.getText().toString());
        ((EditText) page.findViewById(R.id.feedback_content)).setText("很好用");
        click(page.findViewById(R.id.feedback_commit));
        assertEquals("联系手机不能为空", error.getText().toString());
        ((EditText) page.findViewById(R.id.feedback_phone)).setText("13800000000");
        click(page.findViewById(R.id.feedback_commit));
        assertEquals("您的宝贵意见提交成功，我们已经接收到！", error.getText().toString());
        // With the active network cleared, the same filled form reports the no-network message
        // instead.
        shadowOf(ctx.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(page.findViewById(R.id.feedback_commit));
        assertEquals("无法连接网络，请检查网络。", error.getText().toString());
    }

    // Help links, the account row, the promotion card (ads on) and the version footer.
    @Test
    public void helpLinksAccountRowPromotionAndFooter() {
        start();
        click(R.id.bt_help);
        // The home help button, the unable-to-start row and the drawer's help row all open
        // HELP_URL_QA.
        assertHelp(Constant.HELP_URL_QA);
        click(R.id.unable_start_lockscreen);
        assertHelp(Constant.HELP_URL_QA);
        click(openDrawer().findViewById(R.id.bt_help));
        assertHelp(Constant.HELP_URL_QA);

        // With no account stored the row reads 未登录, and tapping it opens AccountCenter.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.main_account_vip)).getText().toString());
        click(R.id.main_account_rl);
        assertEquals(AccountCenter.class.getName(), started().getComponent().getClassName());

        click(R.id.bt_island);
        assertEquals("market://details?id=cn.com.jalrenia.island", started().getDataString());
        assertEquals("版本:V1.0  @default", ((TextView) main.findViewById(R.id.jalrenia)).getText().toString());
    }

    // A signed-in member opening home straight away (a restored task: no splash has set up Parse)
    // sees the membership fetched from the account store, which also unlocks the VIP switches.
    @Test
    public void accountRowShowsTheMembershipWithoutTheSplash() throws Exception {
        // Parse is torn down through its static destroy, so the activity has to set it up on its
        // own when it starts.
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
        // Creates an account object with vip 2 and status 0 on the server given by the
        // lockscreen.server property, through Parse's REST classes path and app id header; the
        // objectId in the reply is stored as ACCOUNT_ID.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("lockscreen.server")
                + "/parse/classes/" + Constant.PARSE_SERVER_DB).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("X-Parse-Application-Id", Constant.PARSE_SERVER_APPID);
        post.setDoOutput(true);
        post.getOutputStream().write("{\"vip\":2,\"status\":0}".getBytes(StandardCharsets.UTF_8));
        String id = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("objectId");
        T.putSP(ctx, "ACCOUNT_ID", "account_id", id);

        start();
        TextView vip = main.findViewById(R.id.main_account_vip);
        // The fetch is asynchronous, so the test waits for the label to read 永久, the text expected
        // for vip 2; IS_VIP is then the string "true".
        await(() -> "永久".contentEquals(vip.getText()));
        assertEquals("true", T.getSP(ctx, "IS_VIP", "is_vip", "false"));
    }

    // onStart fetches the config; a newer version on the server brings the update
    // prompt, which its thread serves with a looper of its own.
    @Test
    public void configFetchAndUpdatePrompt() throws Exception {
        // versionCode 0 makes any version on the server newer, so the fetch brings the update
        // prompt.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
        start();
        // The prompt arrives after the fetch, so the test waits until any dialog has been shown.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The fetched config is stored: PID under its key, and CHANNEL, a URL ending in
        // /lockscreen/update.html.
        assertEquals("1600000001", T.getSP(ctx, "PID", "pid", ""));
        String channel = T.getSP(ctx, "CHANNEL", "channel", "");
        assertTrue(channel, channel.endsWith("/lockscreen/update.html"));
        // withText finds the prompt's web update button; it opens the CHANNEL URL with
        // ACTION_VIEW.
        withText(prompt.getWindow().getDecorView(), "网页更新").performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(channel, web.getDataString());
        // that looper never quits by itself: end it with the test
        Looper worker = ReflectionHelpers.<Handler>getField(prompt, "mHandler").getLooper();
        worker.quitSafely();
        worker.getThread().join(10_000);
        assertFalse(worker.getThread().isAlive());
    }

    // First run: the activation dialog, then the guide over the switches, shown once.
    @Test
    public void firstRunShowsTheGuideOnce() {
        // Setting the flag back to "true" undoes setUp: start shows an AlertDialog, either the
        // platform or the AppCompat class, and writes "false" back.
        T.putSP(ctx, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "true");
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("false", T.getSP(ctx, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "true"));
        // 600 ms more lets the guide appear after the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Eight guide steps, each the topmost decor child: clicking one brings the next, and after
        // the eighth no GuideView is left on top.
        for (int step = 1; step <= 8; step++) {
            View guide = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue("step " + step, guide instanceof GuideView);
            click(guide);
        }
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
    }

    // Back closes the drawer, then the top page, then needs two presses to leave.
    @Test
    public void backClosesDrawerPageThenExitsOnSecondPress() {
        start();
        openDrawer();
        // Back with the drawer open only closes it.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(settleDrawer());
        click(R.id.bt_activation);
        // With a page open, back removes that page but leaves home running.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(top());
        assertFalse(main.isFinishing());

        // On bare home the first back only shows press_again_to_exit; the second finishes the
        // activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(ctx.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
