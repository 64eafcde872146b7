/*
 * Robolectric tests of LockScreenService driven the way the system drives it: enabled in the
 * accessibility settings, connected, then moved by display state changes. setUp stores the
 * built-in lock screens and connects the service. display changes the shadow display's state and
 * idles, and lock turns the display off and then on so an overlay exists and shows. Other helpers
 * drag the slide layout, tap the keypad grid, and check that an unlock removes both the
 * overlayView field and its window. Each test starts from the state setUp leaves and then adds its
 * own preferences.
 */
package cn.com.jalrenia.lockscreen.services;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static cn.com.jalrenia.lockscreen.Fixtures.drawPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Fixtures;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.helpers.Flash;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.views.StatusBar;

import com.andrognito.patternlockview.PatternLockView;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock as the system drives it: bound as an accessibility service, then the display goes off and on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Fixtures.NoNativeGif.class, instrumentedPackages = "pl.droidsonroids.gif")
public class LockScreenServiceTest {

    private Application app;
    private LockScreenService service;

    @Before
    public void setUp() {
        // The plain activity only gives initDefaultWidget an activity context; the lock screens it
        // stores are the ones the tests list and pick from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = App.get();
        App.get().initDefaultWidget(activity);
        // the user switched the service on in Settings > Accessibility, and the system binds it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, LockScreenService.class).flattenToString());
        // onServiceConnected is called by hand after create, the step the system takes once the
        // accessibility binding is up.
        service = Robolectric.buildService(LockScreenService.class).create().get();
        service.onServiceConnected();
    }

    private void display(int state) {
        // Setting the state on the default display's shadow notifies display listeners, and the
        // idle then runs what the service posts in response.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(state);
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next second, delayed ones included, not
        // only those already due.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The window manager shadow lists every view added and not yet removed, which is how the
        // tests catch a leaked overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View lock() {
        // The overlay is added at screen-off and must be showing after screen-on; the current
        // overlay is returned.
        display(Display.STATE_OFF);
        display(Display.STATE_ON);
        assertTrue(service.isShowLock());
        return service.overlayView;
    }

    private <V extends View> V view(int id) {
        return service.overlayView.findViewById(id);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void swipeUp() {
        // The default drag is five eighths of the slide height, enough to unlock; a part of 0.1
        // springs back.
        swipeUp(5 / 8f);
    }

    /** Drags the slide layout up by part of its height and lets go. */
    private void swipeUp(float part) {
        View slide = view(R.id.slideLayout);
        // The drag starts 10 px above the bottom edge, at the horizontal centre. For a height of
        // 810, y is 800, and a part of 5/8 ends the drag at 800 - 500 = 300.
        float x = slide.getWidth() / 2f;
        float y = slide.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five equal steps 10 ms apart give a steady upward drag; the up event at 60 ms lands on
        // the final point.
        for (int i = 1; i <= 5; i++) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y * part / 5, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - y * part, 0));
        idle();
    }

    private void type(String digits) {
        RecyclerView keys = view(R.id.rcvKeyInput);
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 sit at positions 0 to 8 and 0 sits at 10, so position 9 is never
            // tapped. For example, '3' taps position 2 and '0' taps position 10.
            int position = c == '0' ? 10 : c - '1';
            keys.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        idle();
    }

    private void assertUnlocked() {
        // The overlay is captured before idling, because the service clears its field on unlock
        // and the window check still needs the old view.
        View overlay = service.overlayView;
        idle();
        assertFalse(service.isShowLock());
        assertNull(service.overlayView);
        assertFalse(windows().contains(overlay));
    }

    @Test
    public void screenOffAddsTheLockOverlayAndScreenOnRefreshesIt() {
        // the phone's state as the system reports it: carrier, a charging battery, Wi-Fi
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("中国移动");
        // A sticky broadcast still reaches a receiver registered later. Level 85 on AC gives the
        // 85% text and the charging icon checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        display(Display.STATE_OFF);
        assertTrue(service.isScreenOff());
        View overlay = service.overlayView;
        assertTrue(windows().contains(overlay));
        // An accessibility overlay window is one the service may add without the
        // draw-over-other-apps permission.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        display(Display.STATE_ON);
        assertFalse(service.isScreenOff());

        // lock screen 100010: built-in image, digit clock, lunar date, four bubble widgets
        assertNotNull(((ImageView) view(R.id.bg)).getDrawable());
        assertEquals(View.VISIBLE, view(R.id.iv_time_rl).getVisibility());
        // Alpha 0 hides the text clock while the image clock is shown.
        assertEquals(0f, view(R.id.tv_time).getAlpha(), 0f);
        assertTrue(((TextClock) view(R.id.tv_date)).getFormat24Hour().toString().contains("年"));
        assertEquals(4, ((LinearLayout) view(R.id.frame_widget)).getChildCount());
        View bubble = view(R.id.gif_1);
        // A click sets the bubble's tag to down; after two seconds of looper time its animation
        // has ended and the tag reads over.
        bubble.performClick();
        assertEquals("down", bubble.getTag());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("over", bubble.getTag());
        StatusBar bar = view(R.id.layout_bar_status);
        assertEquals("中国移动", ((TextView) bar.findViewById(R.id.tvCellular)).getText().toString());
        assertEquals("85%", ((TextView) bar.findViewById(R.id.tvBattery)).getText().toString());
        assertEquals(R.drawable.ic_battery_charging_80, shadowOf(((ImageView) bar.findViewById(R.id.imgBattery)).getDrawable()).getCreatedFromResId());
        // The network-state broadcast makes the status bar read the Wi-Fi connection set earlier.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.imgWifi).getVisibility());
        // the signal keeps being followed while the lock shows (99: unknown, drawn as full)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());
        assertEquals(R.drawable.ic_signal_5, shadowOf(((ImageView) bar.findViewById(R.id.imgCellular)).getDrawable()).getCreatedFromResId());

        // the next screen-off replaces the overlay rather than adding a second one
        display(Display.STATE_OFF);
        assertNotSame(overlay, service.overlayView);
        // The old overlay's window is removed and only the new one remains.
        assertFalse(windows().contains(overlay));
        assertTrue(windows().contains(service.overlayView));
    }

    @Test
    public void everySavedLockScreenLoadsWithItsClockAndWidgets() {
        // One LockScreen object is reused for all saves: each pass changes only the id and the
        // four bottom widgets, so every saved screen has font 1, white, background 2, top widget 7
        // with the text hi, and style 1.
        LockScreen all = new LockScreen();
        all.setId(7L);
        all.setFont(1);
        all.setColor(Color.WHITE);
        all.setBackground(Background.newBackground(2));
        all.setTopWidget(7);
        all.setTopWidgetCustomText("hi");
        all.setStyle(1);
        int[] ids = {Constant.WIDGET_ID_CALENDAR_TODO, Constant.WIDGET_ID_CALENDAR_WEEK, Constant.WIDGET_ID_CALENDAR_YEAR,
                Constant.WIDGET_ID_CALENDAR_CLOCK, Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE, Constant.WIDGET_ID_CALENDAR_CLOCK_CIRCLE,
                Constant.WIDGET_ID_TEXT_SHORT, Constant.WIDGET_ID_GIF_XIANGLU, Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY,
                Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY, Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN, Constant.WIDGET_ID_WEATHER_3DAY_TEMP};
        // Twelve widget ids taken four at a time give three lock screens, with ids 7, 11 and 15.
        for (int i = 0; i < ids.length; i += 4) {
            ArrayList<Widget> widgets = new ArrayList<>();
            for (int j = i; j < i + 4; j++) widgets.add(new Widget(ids[j], "text"));
            all.setId(7L + i);
            all.setBottomWidget(widgets);
            LockScreenHelper.addLockScreen(all);
        }
        // the built-in live wallpapers, as the media framework would report them
        for (String video : new String[]{"livewallpaper_1", "livewallpaper_2"}) {
            // Registers each raw video with the media player shadow, with a duration of 1000 ms
            // and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + video)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        lock();
        // Each stored lock screen, built-in or saved, is made current and reloaded on the overlay
        // already showing.
        for (LockScreen lockScreen : LockScreenHelper.getLockScreens()) {
            LockScreenSetting.setLastLockScreen(lockScreen.getId());
            service.loadLockScreen();
            idle();
            // The widget row shows at most four widgets, so longer lists are capped at four.
            assertEquals(Math.min(4, lockScreen.getBottomWidget().size()),
                    ((LinearLayout) view(R.id.frame_widget)).getChildCount());
            // Font 0 shows the image clock; any other font hides it.
            assertEquals(lockScreen.getFont() == 0 ? View.VISIBLE : View.GONE, view(R.id.iv_time_rl).getVisibility());
            // Background type 1 is a video; it is checked for playing, which relies on the media
            // entries registered above.
            if (lockScreen.getBackground().getBgType() == 1) {
                // a looping video behind the lock
                ViewGroup video = view(R.id.vd_wallpaper);
                assertEquals(View.VISIBLE, video.getVisibility());
                assertTrue(((ScalableVideoView) video.getChildAt(0)).isPlaying());
            }
        }
        // the passcode panel gets a blurred copy of the built-in background (style ios18)
        LockScreenSetting.setLastLockScreen(15L);
        LockScreenSetting.enablePassCode(true);
        service.loadLockScreen();
        idle();
        swipeUp();
        ImageView passBackground = view(R.id.imgPass);
        // The blurred image is set some time after the swipe, so await waits for it rather than
        // checking at once.
        await(() -> passBackground.getDrawable() != null);
        // font 1 and the custom date text
        assertEquals(1f, view(R.id.tv_time).getAlpha(), 0f);
        assertTrue(((TextClock) view(R.id.tv_date)).getText().toString().endsWith(" · hi"));
    }

    // The weather widgets fill from the local server's page for the stored city, with WeatherUtil's
    // icons; the three-day one shows today's 多云转阵雨 as 多云, then 阵雨 and 晴.
    @Test
    public void weatherWidgetsShowTheServedForecast() {
        // City name and code are stored under the same file and key pairs that the weather preset
        // writes.
        T.putSP(app, "WEATHER_CITY_NAME", "weather_city_name", "深圳");
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101280601");
        LockScreen weather = new LockScreen();
        weather.setId(8L);
        weather.setBackground(Background.newBackground(3));
        weather.setBottomWidget(new ArrayList<>(Arrays.asList(new Widget(Constant.WIDGET_ID_WEATHER_WEATHER, ""),
                new Widget(Constant.WIDGET_ID_WEATHER_CITY, ""), new Widget(Constant.WIDGET_ID_WEATHER_3DAY_WEATHER, ""),
                new Widget(Constant.WIDGET_ID_WEATHER_TEMP, ""))));
        LockScreenHelper.addLockScreen(weather);
        LockScreenSetting.setLastLockScreen(8L);
        // The forecast arrives later than the lock, so the first check waits for the temperature
        // text.
        lock();
        TextView temp = view(R.id.tv_weather_temp);
        await(() -> temp.getText().length() > 0);
        assertEquals("23/28℃", temp.getText().toString());
        LinearLayout row = view(R.id.frame_widget);
        // the arc takes the high as a number, then shows it
        assertEquals("28℃", ((TextView) row.getChildAt(row.getChildCount() - 1).findViewById(R.id.tv_weather_temp)).getText().toString());
        assertEquals("深圳", ((TextView) view(R.id.tv_weather_city)).getText().toString());
        assertEquals(R.drawable.weather_duoyun, shadowOf(((ImageView) view(R.id.iv_weather_weather)).getDrawable()).getCreatedFromResId());
        assertEquals("多云", ((TextView) view(R.id.tv_weather_weather_1)).getText().toString());
        assertEquals("明天", ((TextView) view(R.id.tv_weather_date_2)).getText().toString());
        assertEquals("晴", ((TextView) view(R.id.tv_weather_weather_3)).getText().toString());
        // The second day, 阵雨, is drawn with weather_xiaoyu.
        assertEquals(R.drawable.weather_xiaoyu, shadowOf(((ImageView) view(R.id.iv_weather_weather_2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTrialShowsTheLockFiveTimesThenOpensTheAccountPage() {
        // Each lock() is one off and on cycle; the first five start no activity.
        for (int i = 0; i < 5; i++) {
            assertNotNull(lock());
            assertNull(nextActivity());
        }
        // The sixth screen-off starts AccountCenter instead.
        display(Display.STATE_OFF);
        Intent account = nextActivity();
        assertEquals(AccountCenter.class.getName(), account.getComponent().getClassName());
        display(Display.STATE_ON);

        // a paid user is shown the lock again
        service.hideLockScreen();
        // IS_VIP stored as the string true marks a paid user, and the next screen-off shows the
        // lock without starting any activity.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        display(Display.STATE_OFF);
        assertTrue(service.isShowLock());
        assertNull(nextActivity());
    }

    // A short swipe springs back; a full one unlocks with the unlock sound and vibration.
    @Test
    public void swipeUpUnlocksWithTheUnlockSoundAndVibration() {
        LockScreenSetting.setUnlockSound(true);
        LockScreenSetting.setUnlockVibrator(true);
        lock();
        // A tenth of the height is too short: the lock stays and viewHomeClick returns to a
        // translation of 0.
        swipeUp(0.1f);
        assertTrue(service.isShowLock());
        assertEquals(0f, view(R.id.viewHomeClick).getTranslationY(), 0.01f);
        swipeUp();
        assertUnlocked();
        // After the unlock the service's sound map holds unlock_sound, and the vibrator's last
        // duration was 50 ms.
        assertTrue(service.soundPoolMap.containsKey("unlock_sound"));
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void withAPasscodeTheSwipeOpensTheKeypadAndOnlyTheRightCodeUnlocks() {
        LockScreenSetting.enablePassCode(true);
        // A four-digit code; the dots imgIn1, imgIn2 and so on mark how many digits have been
        // entered.
        LockScreenSetting.putPassCode("1230");
        lock();
        // a tap on the home bar does not get past the passcode
        view(R.id.btnHomeCard).performClick();
        idle();
        assertTrue(service.isShowLock());
        swipeUp();
        assertEquals(View.VISIBLE, view(R.id.viewPass).getVisibility());
        assertEquals(View.GONE, view(R.id.viewLock).getVisibility());

        // Two digits select dots 1 and 2; with the 99 below they make 1299, a full but wrong code.
        type("12");
        assertTrue(view(R.id.imgIn2).isSelected());
        // Once a digit is in, the cancel button reads as delete.
        assertEquals(app.getString(R.string.delete), ((TextView) view(R.id.tvCancel)).getText().toString());
        // a miss clears the dots and keeps the lock
        type("99");
        assertFalse(view(R.id.imgIn1).isSelected());
        assertTrue(service.isShowLock());

        // The right code still unlocks after a miss.
        type("1230");
        assertUnlocked();
    }

    @Test
    public void aDrawnPatternIsCheckedAgainstThePasscode() {
        LockScreenSetting.enablePassCode(true);
        LockScreenSetting.putPassCodeType("pattern");
        // The pattern cells of the 3x3 grid are numbered 0 to 8 row by row, so 048 is the diagonal
        // from the top left to the bottom right.
        LockScreenSetting.putPassCode("048");
        lock();
        swipeUp();
        PatternLockView pattern = view(R.id.lockscreen_passcode_pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        // The top row, 012, does not match and keeps the lock.
        drawPattern(pattern, 0, 1, 2);
        idle();
        assertTrue(service.isShowLock());
        drawPattern(pattern, 0, 4, 8);
        idle();
        assertUnlocked();
    }

    @Test
    public void flashTogglesTheTorchAndCameraOpensTheCameraApp() {
        // A camera in the camera manager shadow gives the torch something to switch.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        lock();
        view(R.id.bt_flash).performClick();
        assertTrue(view(R.id.imgFlash).isSelected());
        // The torch state is read from the Flash singleton; the second click turns it off again.
        assertTrue(Flash.get().isFlashSystemOn());
        view(R.id.bt_flash).performClick();
        assertFalse(Flash.get().isFlashSystemOn());

        view(R.id.bt_camera).performClick();
        // The camera button starts the capture intent and also unlocks.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextActivity().getAction());
        assertUnlocked();
    }

    @Test
    public void longPressShowsTheSavedLockScreensAndACardSwitchesToIt() {
        lock();
        // A long press on the background opens the pager of saved lock screens, which starts at
        // the current one, 100010.
        view(R.id.bg).performLongClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.pager_lock_screen).getVisibility());
        ViewPager pager = view(R.id.pager_theme);
        assertEquals(LockScreenHelper.getLockScreens().size(), pager.getAdapter().getCount());
        assertEquals(100010L, LockScreenHelper.getLockScreens().get(pager.getCurrentItem()).getId());

        pager.setCurrentItem(0, false);
        idle();
        // The overlay is captured so the check can prove that clicking card 0's preview reloads
        // and builds a new one.
        View overlay = service.overlayView;
        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.img_preview).performClick();
        idle();
        long chosen = LockScreenSetting.getLastLockScreen();
        assertEquals(LockScreenHelper.getLockScreens().get(0).getId(), chosen);
        assertNotSame(overlay, service.overlayView);
        assertEquals(chosen, service.getCurrentLockScreen().getId());
    }

    @Test
    public void customiseOpensTheAppAndAddWaitsForThePasscode() {
        lock();
        // Without a passcode, customise opens MainActivity and unlocks at once.
        view(R.id.bt_customise).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertUnlocked();

        LockScreenSetting.enablePassCode(true);
        LockScreenSetting.putPassCode("0000");
        lock();
        // With a passcode, add starts nothing until the right code is typed; then MainActivity
        // opens and the lock goes away.
        view(R.id.bt_add_lock_screen).performClick();
        idle();
        assertNull(nextActivity());
        type("0000");
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertUnlocked();
    }

    @Test
    public void aRingingCallHidesTheLockUntilTheCallEnds() {
        View overlay = lock();
        // PhoneReceiver is called directly, not through a broadcast.
        PhoneReceiver receiver = new PhoneReceiver();
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // A ringing call hides the overlay, but the lock still counts as shown.
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(service.isShowLock());

        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        // Once the call is idle, the old window is replaced by a new overlay that is visible
        // again.
        assertFalse(windows().contains(overlay));
        assertTrue(windows().contains(service.overlayView));
        assertEquals(View.VISIBLE, service.overlayView.getVisibility());
        assertTrue(service.isShowLock());
    }
}
