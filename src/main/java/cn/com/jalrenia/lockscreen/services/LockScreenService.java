/*
 * Accessibility service that shows a full-screen lock overlay whenever the default display leaves
 * the on state. A DisplayManager listener calls ScreenOFF, which after an optional use count calls
 * loadLockScreen: it inflates the layout, sets the wallpaper, builds clock, widgets and buttons in
 * setupBeforeAddView, adds the window, then posts setupAfterAddView, which binds status bar and
 * notifications, runs setupSync and posts setupAsync for video and blurred backdrops. overlayView,
 * isShowLock, the pending fields and mainHandler carry state between these main-thread steps.
 * Unlocking runs closeLock's slide and then hideLockScreenImmediate; with a passcode set, launches
 * wait in intentOpen until check accepts the code.
 */
package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Callback;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.adapters.CardPagerAdapter;
import cn.com.jalrenia.lockscreen.adapters.KeyInputAdapterAdapter;
import cn.com.jalrenia.lockscreen.helpers.EventUtils;
import cn.com.jalrenia.lockscreen.helpers.Flash;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.QuoteData;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.DailyQuote;
import cn.com.jalrenia.lockscreen.models.Key;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.BitmapUtil;
import cn.com.jalrenia.lockscreen.utils.BlurBuilder;
import cn.com.jalrenia.lockscreen.utils.ColorTransparentUtils;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.Lunar;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.views.BackgroundWidgetImageView;
import cn.com.jalrenia.lockscreen.views.FlippingCardView;
import cn.com.jalrenia.lockscreen.views.StatusBar;
import cn.com.jalrenia.lockscreen.views.cardviews.ShadowTransformer;
import cn.com.jalrenia.lockscreen.views.notifications.NotificationViews;
import cn.com.jalrenia.lockscreen.views.slideLayout.Direction;
import cn.com.jalrenia.lockscreen.views.slideLayout.ISlideChangeListener;
import cn.com.jalrenia.lockscreen.views.slideLayout.SlideLayout;
import cn.com.jalrenia.lockscreen.views.slideLayout.TranslateRenderer;
import cn.com.jalrenia.lockscreen.views.slideLayout.VerticalSlider;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import pl.droidsonroids.gif.GifImageView;

/**
 * Accessibility service that hosts the lock screen overlay. It keeps two parallel clock sets: the
 * overlay clock and a copy in the status header view.
 *
 * 锁屏系统级Wiidow服务
 *
 *  锁屏服务
 *
 * Lock Screen Service
 *
 * This accessibility service builds weather widgets into a caller's LinearLayout row. Each builder
 * adds one child view and fills it when weather results arrive.
 *
 * Accessibility service that builds the lock screen's weather widgets. Each method inflates one
 * widget, adds it to the given row, and gives it its own WeatherService.
 */
public class LockScreenService extends AccessibilityService {

    /**
     * The pool plays up to four sounds at once on the music stream; it and soundPoolMap are handed
     * together to every Constant.playSound call (the unlock sound and the tap widgets) and are
     * released together through Constant.destroySound in onDestroy, so both must stay alive for
     * the whole life of the service.
     */
    SoundPool soundPool;
    Map<String, Integer> soundPoolMap;

    // 时钟控件
    private TextClock tv_time;
    /**
     * tv_time and tv_date are looked up again by initTime and initDate for every new overlay, so
     * they always point into the latest inflated tree; updateTime null-checks them because a
     * refresh can arrive before any overlay has been built.
     */
    private TextClock tv_date;
    // 大时钟
    //数字时间图片
    private ImageView iv_time_hour_1;
    /**
     * Four digit images plus the colon image form the picture clock used when the lock screen's
     * font is 0; each digit shows the drawable named "lockscreen_no_" followed by its character,
     * and setGlassFontSize sizes all of them from the screen width.
     */
    private ImageView iv_time_hour_2;

    private ImageView iv_time_min_1;
    private ImageView iv_time_min_2;

    private ImageView iv_time_maohao;
    /**
     * The container is made visible only for font 0; for every other font it is GONE and the
     * TextClock text is shown instead.
     */
    private RelativeLayout iv_time_rl;

    //状态栏数字时间图片
    private ImageView iv_time_hour_1_header;
    /**
     * The _header copies live in the view passed to attachHeaderViews rather than in the overlay;
     * updateTime and setGlassFontSize null-check each of them, so the overlay clock works whether
     * or not that view was ever attached.
     */
    private ImageView iv_time_hour_2_header;

    private ImageView iv_time_min_1_header;
    private ImageView iv_time_min_2_header;

    private ImageView iv_time_maohao_header;
    private RelativeLayout iv_time_rl_header;
    //系统状态栏时间日期配置
    private TextClock tv_time_header;
    /**
     * updateTime copies text size, colour, typeface and alpha from tv_time into tv_time_header,
     * and the colour from tv_date into tv_date_header, so the two clock sets look alike after each
     * refresh.
     */
    private TextClock tv_date_header;

    /**
     * The four dots show how many digits have been typed, one selected dot per digit; input,
     * clearIndicator and the delete listener reach the same dots through overlayView.findViewById
     * with these ids.
     */
    private ImageView imgIn1;
    private ImageView imgIn2;
    private ImageView imgIn3;
    private ImageView imgIn4;
    /**
     * viewIn is the row holding the four dots; it is shaken after a wrong numeric code and laid
     * out again after each change of the selected dots.
     */
    private View viewIn;
    /**
     * viewLock (the normal lock content) and viewPass (the passcode panel) are shown alternately:
     * startPending and a finished slide show the panel, while cancel and a second slide bring the
     * lock content back.
     */
    private View viewLock;
    private View viewPass;
    /**
     * viewPassBg is the image behind the passcode panel; its visibility doubles as the "panel is
     * open" flag read by showCustomizeViewPager and the slide listener, and it is GONE whenever
     * the panel is closed.
     */
    private ImageView viewPassBg;
    /**
     * Created in initPassCodeView; its animations start in viewPassCodeStart and stop in
     * viewPassCodeStop and viewPassSetup, so those calls need initPassCodeView to have run for the
     * current overlay.
     */
    private KeyInputAdapterAdapter keyInputAdapter;
    private PatternLockView lockscreen_passcode_pattern_view;
    private TextView tvCancel;
    private TextView icText;
    /**
     * Holds the digits or the pattern string entered so far; check compares its whole text with
     * LockScreenSetting.getPassCode, and initPassCodeView and clearIndicator replace it with a new
     * empty buffer.
     */
    private StringBuffer passCode;
    /**
     * Set only while a live-wallpaper video is loaded; clearVideoVideo and the teardown paths set
     * it to null, which turns later play and start calls into no-ops.
     */
    private ScalableVideoView videoView;

    /**
     * Bound to the overlay's notification view in setupAfterAddView, then stopped and set to null
     * when the overlay is torn down.
     */
    public NotificationViews notificationViews;
    /**
     * Recorded by the two-argument startPending; after a correct code, check broadcasts a request
     * to clear this notification.
     */
    private StatusBarNotification currentNotification;
    /**
     * The action waiting for a correct passcode: check sends it once the code matches, while
     * viewPassCodeStop and viewPassSetup set it to null, so cancelling the panel also drops the
     * queued launch.
     */
    private PendingIntent intentOpen;
    /**
     * Root view of the current overlay window, or null when no lock screen is on screen;
     * hideLockScreenImmediate sets it to null, and callbacks such as setupAfterAddView and
     * updateWidget return early on null.
     */
    public View overlayView;
    /**
     * Kept from loadLockScreen so the hide paths remove the same window through the same manager
     * that added it.
     */
    private WindowManager mWindowManager;
    private StatusBar statusBar;

    // DisplayManager管理
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    // 上一次的显示状态
    private int lastDisplayState = -1;
    /**
     * True from loadLockScreen until closeLock's teardown or hideLockScreen; the minute timer
     * reposts itself only while it is true.
     */
    private boolean isShowLock = false;
    
    // 待处理的背景设置
    // ========== 动态壁纸异步解码相关 ==========
    private String pendingVideoUri;
    /**
     * pendingVideoUri (declared just above) and these two fields carry background work from
     * loadLockScreen to the posted setupAsync; setupAsync reads each one once and resets it,
     * pendingBlurStyle to null and pendingBgPosition to -1, so the same background is never
     * processed twice.
     */
    private String pendingBlurStyle;
    private int pendingBgPosition = -1;
    /** 防止快速锁屏/解锁时，旧的延迟主线程任务把刚 loadLockScreen 出来的 overlay 移除。 */
    private Runnable pendingHideLockRunnable;
    /**
     * Reset to false by loadLockScreen and set by the first setupBeforeAddView call, so widgets,
     * buttons and the clock are built once per overlay even if that setup is requested again.
     */
    private volatile boolean delayedUiRevealed = false;
    
    // 时间更新定时器（每分钟更新一次时间显示）
    private Runnable timeUpdateRunnable;
    /**
     * Main-looper handler for the minute timer and for handing blurred bitmaps back to the UI;
     * hideLockScreenImmediate removes every callback queued on it, which also ends the timer
     * chain.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    
    // 屏幕关闭状态标志
    private volatile boolean isScreenOff = false;

    // 取消输入密码，返回锁屏界面
    private final View.OnClickListener onCancelListen = new View.OnClickListener() {
        // The panels are swapped only in the callback, after viewPassCodeStop's 666 ms fade has
        // finished, so the lock content never reappears under a half-faded pad.
        @Override
        public void onClick(View v) {
            viewPassCodeStop(new Callback() {
                @Override
                public void callback(Object o, int i) {
                    viewPass.setVisibility(View.GONE);
                    viewLock.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    // 删除最后一位已输入的密码
    private final View.OnClickListener onDeleteListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unselects the highest selected dot, checking dot 4, then 3, then 2; if none of those
            // is selected only the first can be left, so the button is also turned back into
            // Cancel. Example: after typing 1, 2, 3 the buffer is "123"; dot 3 goes off and the
            // buffer becomes "12".
            if (overlayView.findViewById(R.id.imgIn4).isSelected()) {
                overlayView.findViewById(R.id.imgIn4).setSelected(false);
            } else if (overlayView.findViewById(R.id.imgIn3).isSelected()) {
                overlayView.findViewById(R.id.imgIn3).setSelected(false);
            } else if (overlayView.findViewById(R.id.imgIn2).isSelected()) {
                overlayView.findViewById(R.id.imgIn2).setSelected(false);
            } else {
                // 只剩第一位时，删除键变回取消键
                tvCancel.setText(getString(R.string.cancel));
                tvCancel.setOnClickListener(onCancelListen);
                overlayView.findViewById(R.id.imgIn1).setSelected(false);
            }
            // The length check keeps an empty buffer from reaching replace(-1, 0, ""), which
            // StringBuffer rejects with an exception.
            if (passCode.length() > 0) {
                passCode.replace(passCode.length() - 1, passCode.length(), "");
            }
            viewIn.requestLayout();
        }
    };

    /**
     * Tells other components whether an overlay was built and not yet torn down; hideLockOnCall
     * leaves it true while the overlay is merely hidden.
     */
    public boolean isShowLock() {
        return isShowLock;
    }

    public boolean isScreenOff() {
        return isScreenOff;
    }

    /**
     * Publishing the service through App lets other components reach the lock screen; the sound
     * pool is made here, before any overlay exists, because closeLock and the widgets play their
     * sounds through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        App.get().setLockScreenService(this);

        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<>();
    }

    /**
     * The service reacts to screen power changes rather than to accessibility events: a
     * DisplayManager listener maps state changes of the default display to ScreenON and ScreenOFF.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayChanged(int displayId) {
                    // Only the built-in display matters; events from external or virtual displays
                    // are ignored.
                    if (displayId != Display.DEFAULT_DISPLAY || displayManager == null) return;
                    
                    // 只获取受影响的显示
                    Display display = displayManager.getDisplay(displayId);
                    if (display != null) {
                        int currentState = display.getState();
                        // Repeated reports of the same state are dropped. Any state other than
                        // STATE_ON counts as off, so ON to DOZE calls ScreenOFF and a later DOZE
                        // to OFF calls it again, where its own isScreenOff guard makes the second
                        // call do nothing.
                        if (currentState != lastDisplayState) {
                            lastDisplayState = currentState;
                            if (currentState == Display.STATE_ON) {
                                ScreenON();
                            } else {
                                ScreenOFF();
                            }
                        }
                    }
                }

                @Override
                public void onDisplayAdded(int displayId) {
                    // 对于简单的锁屏服务，显示屏添加和移除事件可以忽略
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    // 对于简单的锁屏服务，显示屏添加和移除事件可以忽略
                }
            };
            
            // Delivering the callbacks on the main looper lets ScreenON and ScreenOFF build and
            // change views directly.
            displayManager.registerDisplayListener(displayListener, new android.os.Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Teardown mirrors setup: the App reference is cleared first so nothing reaches a dying
     * service, then the timer, the display listener and the sounds are released; the overlay
     * window itself is not removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        App.get().setLockScreenService(null);
        
        // 停止时间定时器
        stopTimeUpdateLoop();
        
        // Unregistering is wrapped so that a failure there still lets the sounds be freed below.
        if (displayManager != null) {
            try {
                displayManager.unregisterDisplayListener(displayListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Constant.destroySound(soundPool, soundPoolMap);
    }

    /**
     * 每分钟更新一次时间
     */
    private void startTimeUpdateLoop() {
        // Stopping first means a second start never leaves two self-reposting runnables on the
        // handler.
        stopTimeUpdateLoop();
        
        // 立即更新一次
        updateTime();
        
        // Each run refreshes the clocks and schedules itself 60 s later, but only while a lock is
        // shown; after a hide the next run ends the chain. Ticks count from the start, not from
        // the minute: started at 10:15:40 they fall at 10:16:40, 10:17:40 and so on, while the
        // TextWatchers on the clocks redraw the digit images whenever the TextClock text changes
        // in between.
        timeUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isShowLock) {
                    updateTime();
                    // 每分钟更新一次
                    mainHandler.postDelayed(this, 60 * 1000);
                }
            }
        };
        
        // The first delayed run is a full 60 s away because updateTime has just run directly
        // above.
        mainHandler.postDelayed(timeUpdateRunnable, 60 * 1000);
    }
    
    /**
     * 停止时间更新定时器
     */
    private void stopTimeUpdateLoop() {
        // Clearing the field after removing the callbacks lets the next start see that no loop is
        // running.
        if (timeUpdateRunnable != null) {
            mainHandler.removeCallbacks(timeUpdateRunnable);
            timeUpdateRunnable = null;
        }
    }

    public void ScreenOFF() {
        // The guard makes repeated off reports do nothing, and setting the flag before the enable
        // checks keeps ScreenON's guard working even when the lock screen is turned off.
        if (isScreenOff) return;
        isScreenOff = true;
        // Nothing is shown when the lock screen is disabled or this accessibility service is not
        // enabled in the system settings.
        if (!LockScreenSetting.isEnable() || !UiUtils.isAccessibilityEnabled(this)) return;
        // Use counting applies only while the "AD" preference reads "true"; the count is kept as a
        // string under LOCKSCREEN_TIME.
        String is_ad = T.getSP(this, "AD", "ad", "true");
        if (is_ad.equals("true")) {
            String is_vip = T.getSP(this, "IS_VIP", "is_vip", "false");
            int ls_time = T.intValue(T.getSP(this, "LOCKSCREEN_TIME", "lockscreen_time", "0"), 0);
            // Non-VIP users are stopped once the stored count reaches 5. Example: a count of 4
            // passes, is saved as 5 and the lock loads; at the next screen-off 5 >= 5, so the
            // toast shows, the account screen opens and no lock screen is built.
            if (is_vip.equals("false") && ls_time >= 5) {
                Toast.makeText(this, "灵动锁屏试用5次使用完毕\n继续使用需充值成为会员", Toast.LENGTH_LONG).show();
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service
                // context.
                Intent intent = new Intent(new Intent(this, AccountCenter.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            T.putSP(this, "LOCKSCREEN_TIME", "lockscreen_time", (ls_time + 1) + "");
        }
        loadLockScreen();
    }

    public void ScreenON() {
        // Acts only after a matching ScreenOFF; it refreshes the clocks, restarts a paused live
        // wallpaper and resumes the glass views that setupAfterAddView suspended while the display
        // was off.
        if (!isScreenOff) return;
        isScreenOff = false;
        updateTime();
        playVideoVideo();
        if (overlayView != null) {
            LiquidGlassUtils.resumeAllLiquidGlassViews(overlayView);
        }
    }

    public void loadLockScreen() {
        // With no lock screens configured there is nothing to show, and getCurrentLockScreen would
        // have no first entry to fall back on.
        if (LockScreenHelper.getLockScreens().size() == 0) return;
        // A hide queued earlier must not remove the overlay that is about to be created.
        if (pendingHideLockRunnable != null) {
            mainHandler.removeCallbacks(pendingHideLockRunnable);
            pendingHideLockRunnable = null;
        }
        // Tearing the old overlay down first keeps two lock windows from stacking when the screen
        // goes off again or a new theme is picked; isShowLock is raised only afterwards, because
        // hideLockScreen clears it.
        if (isShowLock()) hideLockScreen();
        isShowLock = true;
        // Re-arms setupBeforeAddView for the new overlay.
        delayedUiRevealed = false;

        // A service context carries no activity theme, so the wrapper supplies the AppTheme
        // attributes the layout needs.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(this, R.style.AppTheme));
        // Inflated with no parent; the window manager supplies the root layout params at addView.
        overlayView = inflater.inflate(R.layout.layout_lock_screen, null, false);

        // Found before addView because setupBeforeAddView's device widgets read the battery level
        // through statusBar.
        statusBar = overlayView.findViewById(R.id.layout_bar_status);
        LockScreen currentLockScreen = getCurrentLockScreen();
        Background background = currentLockScreen.getBackground();
        ImageView bgPaper = overlayView.findViewById(R.id.bg);
        // bgType 0 is a built-in resource chosen by position and 1 a file path; any other value
        // keeps the layout's own background and goes straight to setup.
        int bgType = background.getBgType();
        String bgUri = background.getBgUri();

        FrameLayout vd_wallpaper = overlayView.findViewById(R.id.vd_wallpaper);
        View bt_flash = overlayView.findViewById(R.id.bt_flash);
        View bt_camera = overlayView.findViewById(R.id.bt_camera);
        // The flash and camera buttons stay invisible until setupBeforeAddView has wired their
        // listeners and shows them again.
        if (bt_flash != null) bt_flash.setVisibility(View.INVISIBLE);
        if (bt_camera != null) bt_camera.setVisibility(View.INVISIBLE);

        // 根据类型设置背景
        if (bgType == 0) {
            int bgPosition = background.getBgPosition();
            int bgId = UiUtils.getBackgroundInt(bgPosition);
            // The resource is decoded on the main thread so the wallpaper is in place before the
            // window appears; its blurred copy for the passcode backdrop is deferred to
            // setupAsync.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgId);
            if (bitmap != null) {
                bgPaper.setImageBitmap(bitmap);
            }
            // For the "ios26" style no blur is queued; setupSync puts the unblurred resource
            // behind the passcode panel instead.
            boolean skipBlurTask = UiUtils.styles[getCurrentLockScreen().getStyle()].equals("ios26");
            if (!skipBlurTask) {
                pendingBlurStyle = "color";
                pendingBgPosition = bgPosition;
            } else {
                pendingBlurStyle = null;
            }
            vd_wallpaper.setVisibility(View.GONE);
            setupBeforeAddView(currentLockScreen);
        } else if (bgType == 1) {
            // The path is kept for setupAsync, which decides between video and still image.
            // Decoding it here shows a still file at once; when the file is a video, decodeFile
            // returns null and the layout background stays.
            pendingVideoUri = bgUri;
            // 直接设置背景图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(bgUri, options);
            if (bitmap != null) {
                bgPaper.setImageBitmap(bitmap);
            }
            vd_wallpaper.setVisibility(View.GONE);
            setupBeforeAddView(currentLockScreen);
        } else {
            setupBeforeAddView(currentLockScreen);
        }
        // The window is a full-screen accessibility overlay, a type an accessibility service may
        // add without the overlay permission. NO_LIMITS and IN_SCREEN let it cover the status bar
        // area; NOT_FOCUSABLE keeps key input with the window underneath, while the full-size
        // bounds still put every touch on the overlay.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                ;
        // A translucent pixel format lets the glass and fade effects blend with what lies behind
        // the window.
        mParams.format = PixelFormat.RGBA_8888;
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mParams.windowAnimations = 0;
        // 挖孔区域布局模式：Android 11 起使用 ALWAYS
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }else {
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        
        // From here on the overlay is attached and visible; the remaining setup needs an attached
        // view and runs on a later frame.
        mWindowManager.addView(overlayView, mParams);

        // addView 后下一帧再完成其余初始化
        final LockScreen lockScreenForSetup = currentLockScreen;
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                setupAfterAddView(lockScreenForSetup);
            }
        });
    }

    private void setupAfterAddView(LockScreen currentLockScreen) {
        // The overlay may already be gone when this posted runnable runs, for example after a very
        // quick unlock.
        if (overlayView == null) return;
        statusBar = overlayView.findViewById(R.id.layout_bar_status);
        notificationViews = overlayView.findViewById(R.id.notification_view);
        statusBar.init();
        statusBar.start();
        // 1. 恢复通知监听
        try {
            // Listening was paused by hideLockScreenImmediate when the previous overlay closed; it
            // is resumed before the notification views bind to the service.
            NotificationContainService service = App.get().getNotificationService();
            if (service != null) {
                service.resumeListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When notifications are wanted and permitted but the listener service is not bound,
        // toggling the service asks the system to bind it again. It is not ready for this overlay,
        // so the else branch below hides the notification UI until a later load.
        if (LockScreenSetting.getNotiType() != 0 && UiUtils.isNotificationPermission(this) &&
                App.get().getNotificationService() == null) {
            // 2. 重启通知服务
            UiUtils.toggleNotificationListenerService(this);
        }
        // Notification views are bound only to a live service; any exception from start is
        // swallowed so a notification problem cannot stop the rest of the setup.
        if (UiUtils.isNotificationPermission(this) && App.get().getNotificationService() != null) {
            notificationViews.init(App.get().getNotificationService(), this);
            try {
                notificationViews.start();
            } catch (Exception ex) {
            }
        } else {
            overlayView.findViewById(R.id.btn_notification).setVisibility(View.GONE);
            overlayView.findViewById(R.id.notification_all_view).setVisibility(View.GONE);
            overlayView.findViewById(R.id.notification_one_view).setVisibility(View.GONE);
            overlayView.findViewById(R.id.pb_notification).setVisibility(View.GONE);
        }
        // setupSync must run before setupAsync: initPassCodeView, called from setupSync, assigns
        // viewPassBg, which setupAsync's background results are written into.
        setupSync(currentLockScreen, overlayView);
        StyleHelper.genOneViewStyle(this, null);
        // Posting moves wallpaper decoding and video preparation to a later frame, after the
        // overlay has drawn once.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                setupAsync(currentLockScreen, overlayView);
            }
        });

        // Overlays are usually built while the screen is off, so the glass views start suspended
        // in that case and ScreenON resumes them later.
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        int displayState = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).getState();
        if (displayState == Display.STATE_ON) {
            LiquidGlassUtils.resumeAllLiquidGlassViews(overlayView);
        } else {
            LiquidGlassUtils.suspendAllLiquidGlassViews(overlayView);
        }

    }

    /**
     * Runs at most once per overlay: loadLockScreen clears delayedUiRevealed, the first call sets
     * it, and synchronized makes the check and set one step. It is called before addView, so every
     * lookup here works on the detached tree.
     */
    private synchronized void setupBeforeAddView(LockScreen lockScreen) {
        if (delayedUiRevealed) return;
        delayedUiRevealed = true;

        if (overlayView == null) return;

        // The slide layout moves its content vertically with a translate renderer; the listener
        // fades the home card during a slide and, when the slide ends, unlocks or toggles the
        // passcode panel.
        final SlideLayout slideLayout = overlayView.findViewById(R.id.slideLayout);

        slideLayout.setRenderer(new TranslateRenderer());
        slideLayout.setSlider(new VerticalSlider(Direction.INVERSE));
        final CardView btnHomeCard = overlayView.findViewById(R.id.btnHomeCard);
        slideLayout.setChildId(R.id.viewHomeClick);
        slideLayout.addSlideChangeListener(new SlideLayoutChangeListener(btnHomeCard));
        btnHomeCard.setCardBackgroundColor(lockScreen.getColor());
        btnHomeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a passcode set only the right code unlocks, as after a swipe.
                if (!LockScreenSetting.isPassCodeEnable()) closeLock();
            }
        });

        // Widgets are built here, before the window is added, so the bottom row is already filled
        // when the overlay first appears.
        addWidget(lockScreen);
        initFlashAndCamera();
        View bt_flash = overlayView.findViewById(R.id.bt_flash);
        View bt_camera = overlayView.findViewById(R.id.bt_camera);
        // Shown again only now that their click listeners are set, undoing the INVISIBLE applied
        // in loadLockScreen.
        if (bt_flash != null) bt_flash.setVisibility(View.VISIBLE);
        if (bt_camera != null) bt_camera.setVisibility(View.VISIBLE);

        View frame_date = overlayView.findViewById(R.id.frame_date);
        View frame_time = overlayView.findViewById(R.id.frame_time);
        if (frame_date != null) frame_date.setVisibility(View.VISIBLE);
        if (frame_time != null) frame_time.setVisibility(View.VISIBLE);

        // Date and time are configured before the loop starts, because the loop's first updateTime
        // sets the digit images of the views found here.
        initDate(lockScreen);
        initTime(lockScreen);
        startTimeUpdateLoop();
    }

    /**
     * The image's selected state is the torch's on/off flag: selected means on, so a tap turns it
     * off, and otherwise on; initFlashAndCamera seeds that state from the system torch.
     */
    public static void bt_flash(ImageView bt_flash, View lock_home) {
        if (bt_flash.isSelected()) {
            Flash.get().stop();
            bt_flash.setSelected(false);
        } else {
            Flash.get().play();
            bt_flash.setSelected(true);
        }
    }

    public LockScreen getCurrentLockScreen() {
        // Picks the lock screen whose id matches the last saved id, else the first one. Example:
        // saved id 9 with lock screens 3 and 7 gives the one with id 3. The list must not be
        // empty; loadLockScreen checks that before anything calls this.
        long lastId = LockScreenSetting.getLastLockScreen();
        List<LockScreen> lockScreens = LockScreenHelper.getLockScreens();
        for (LockScreen lockScreen : lockScreens) if (lockScreen.getId() == lastId) return lockScreen;
        return LockScreenHelper.getLockScreens().get(0);
    }

    public void initDate(final LockScreen lockScreen) {
        // Returns quietly when the layout has no date clock.
        tv_date = overlayView.findViewById(R.id.tv_date);
        if (tv_date == null) return;
        tv_date.setTextColor(lockScreen.getColor());
        // Widget 6 adds lunar text to a month-and-day pattern; that text is computed once, when
        // the overlay is built.
        if(lockScreen.getTopWidget()==6)
        {
            Calendar calendar = Calendar.getInstance();
            Lunar lunar = new Lunar(calendar);
            String s = "" + lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
            tv_date.setFormat12Hour("MMMdd日 · "+s);
            tv_date.setFormat24Hour("MMMdd日 · "+s);
        } else if (lockScreen.getTopWidget() == 7) {
            // The custom text is quoted in the TextClock pattern, so its letters are not read as
            // date fields.
            String s = "'" + String.valueOf(lockScreen.getTopWidgetCustomText()).replace("'", "''") + "'";
            // Example: the custom text It's becomes 'It''s', which TextClock shows as It's; a null
            // text becomes the word null through String.valueOf. The pattern letters before it
            // give the weekday and the AM/PM marker.
            tv_date.setFormat12Hour("EEaa · "+s);
            tv_date.setFormat24Hour("EEaa · "+s);
        }else {
            // Other values index UiUtils.formatDate; the 12- and 24-hour patterns are set the
            // same, so the date looks alike whatever the system hour setting.
            tv_date.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            tv_date.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
        }
    }

    public void initTime(final LockScreen lockScreen) {
        // The TextClock is kept in both modes because it drives the digit images: with font 0 it
        // is made fully transparent but still ticks and fires the watcher below.
        tv_time = overlayView.findViewById(R.id.tv_time);
        iv_time_rl = overlayView.findViewById(R.id.iv_time_rl);
        iv_time_maohao = overlayView.findViewById(R.id.iv_time_maohao);
        iv_time_hour_2 = overlayView.findViewById(R.id.iv_time_hour_2);
        iv_time_hour_1 = overlayView.findViewById(R.id.iv_time_hour_1);
        iv_time_min_1 = overlayView.findViewById(R.id.iv_time_min_1);
        iv_time_min_2 = overlayView.findViewById(R.id.iv_time_min_2);
        // Layouts without these views leave the clock unconfigured.
        if (tv_time == null || iv_time_rl == null) return;
        final int font = lockScreen.getFont();
        if(font==0) {
            iv_time_rl.setVisibility(View.VISIBLE);
            iv_time_maohao.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            tv_time.setAlpha(0);
            // The lock screen's font size is passed as correctionHeight and 160 as
            // correctionWidth; setGlassFontSize shows the arithmetic.
            setGlassFontSize(160,lockScreen.getFontSize());
        }else {
            iv_time_rl.setVisibility(View.GONE);
            tv_time.setAlpha(1);
            tv_time.setTextColor(lockScreen.getColor());
            // UiUtils.fonts is indexed by the font number, and the size is given in scaled pixels.
            tv_time.setTypeface(ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]));
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, lockScreen.getFontSize());
        }
        // The watcher reads characters 0, 1, 3 and 4 and skips position 2, so it expects text
        // shaped like "09:45", which maps to lockscreen_no_0, _9, _4 and _5. getIdentifier returns
        // 0 for a missing drawable, and setBackgroundResource(0) clears the image.
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
                int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(0), "drawable", getPackageName());
                iv_time_hour_1.setBackgroundResource(ivTimeHour1Fid);
                int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(1), "drawable", getPackageName());
                iv_time_hour_2.setBackgroundResource(ivTimeHour2Fid);
                int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(3), "drawable", getPackageName());
                iv_time_min_1.setBackgroundResource(ivTimeMin1Fid);
                int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(4), "drawable", getPackageName());
                iv_time_min_2.setBackgroundResource(ivTimeMin2Fid);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Repeats initDate and initTime for the view passed in, storing the _header fields; updateTime
     * then keeps that copy in step with the overlay clock.
     */
    public void attachHeaderViews(View statusView) {
        LockScreen lockScreen = getCurrentLockScreen();
        if (lockScreen == null) return;

        tv_date_header = statusView.findViewById(R.id.tv_date_header);
        if (tv_date_header != null) {
            tv_date_header.setTextColor(lockScreen.getColor());
            if (lockScreen.getTopWidget() == 6) {
                Calendar calendar = Calendar.getInstance();
                Lunar lunar = new Lunar(calendar);
                String s = "" + lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
                tv_date_header.setFormat12Hour("MMMdd日 · " + s);
                tv_date_header.setFormat24Hour("MMMdd日 · " + s);
            } else if (lockScreen.getTopWidget() == 7) {
                String topWidgetCustomText = "'" + String.valueOf(lockScreen.getTopWidgetCustomText()).replace("'", "''") + "'";
                tv_date_header.setFormat12Hour("EEaa · " + topWidgetCustomText);
                tv_date_header.setFormat24Hour("EEaa · " + topWidgetCustomText);
            } else {
                tv_date_header.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
                tv_date_header.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            }
        }

        tv_time_header = statusView.findViewById(R.id.tv_time_header);
        iv_time_rl_header = statusView.findViewById(R.id.iv_time_rl_header);
        iv_time_maohao_header = statusView.findViewById(R.id.iv_time_maohao_header);
        iv_time_hour_2_header = statusView.findViewById(R.id.iv_time_hour_2_header);
        iv_time_hour_1_header = statusView.findViewById(R.id.iv_time_hour_1_header);
        iv_time_min_1_header = statusView.findViewById(R.id.iv_time_min_1_header);
        iv_time_min_2_header = statusView.findViewById(R.id.iv_time_min_2_header);

        // Without a time clock or digit container in the given view, only the date copy is
        // configured.
        if (tv_time_header == null || iv_time_rl_header == null) return;
        int font = lockScreen.getFont();
        if (font == 0) {
            iv_time_rl_header.setVisibility(View.VISIBLE);
            iv_time_maohao_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_2_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_1_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_1_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_2_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            tv_time_header.setAlpha(0);
            // The shared sizing also resizes the overlay digit images, which it uses without null
            // checks, so initTime must have found them before this runs.
            setGlassFontSize(160, lockScreen.getFontSize());
        } else {
            iv_time_rl_header.setVisibility(View.GONE);
            tv_time_header.setAlpha(1);
            tv_time_header.setTextColor(lockScreen.getColor());
            tv_time_header.setTypeface(ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]));
            tv_time_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, lockScreen.getFontSize());
        }

        // Final locals pin the watcher to these views, so a later call that reassigns the header
        // fields leaves this watcher's targets unchanged.
        final ImageView h1 = iv_time_hour_1_header;
        final ImageView h2 = iv_time_hour_2_header;
        final ImageView m1 = iv_time_min_1_header;
        final ImageView m2 = iv_time_min_2_header;

        tv_time_header.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(0), "drawable", getPackageName());
                h1.setBackgroundResource(ivTimeHour1Fid);
                int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(1), "drawable", getPackageName());
                h2.setBackgroundResource(ivTimeHour2Fid);
                int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(3), "drawable", getPackageName());
                m1.setBackgroundResource(ivTimeMin1Fid);
                int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(4), "drawable", getPackageName());
                m2.setBackgroundResource(ivTimeMin2Fid);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // An immediate refresh copies the overlay clock's styling and the current digits into the
        // header set.
        updateTime();
    }

    public void updateTime() {
        //添加刷新时钟数据方法，确保时间时钟显示正常
        if (tv_time != null) {
            // TextClock.refreshTime exists from API 30; older versions only get a relayout.
            tv_time.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_time.refreshTime();
        }
        if (tv_date != null) {
            tv_date.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_date.refreshTime();
        }
        if (tv_time_header != null) {
            tv_time_header.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_time_header.refreshTime();
            if (tv_time != null) {
                // getTextSize returns pixels, so the header size is set in pixels to match
                // exactly.
                tv_time_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_time.getTextSize());
                tv_time_header.setTextColor(tv_time.getCurrentTextColor());
                tv_time_header.setTypeface(tv_time.getTypeface());
                tv_time_header.setAlpha(tv_time.getAlpha());
            }
        }
        if (tv_date_header != null) {
            tv_date_header.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_date_header.refreshTime();
            if (tv_date != null) tv_date_header.setTextColor(tv_date.getCurrentTextColor());
        }
        // The digits come from a 24-hour "HH:mm" string whatever the system setting, so 21:07
        // gives 2, 1, 0 and 7; overlay and header images receive the same drawables.
        String string = T.format(new Date(), "HH:mm");
        int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(0), "drawable", getPackageName());
        int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(1), "drawable", getPackageName());
        int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(3), "drawable", getPackageName());
        int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(4), "drawable", getPackageName());
        if(iv_time_hour_1 != null) iv_time_hour_1.setBackgroundResource(ivTimeHour1Fid);
        if(iv_time_hour_2 != null) iv_time_hour_2.setBackgroundResource(ivTimeHour2Fid);
        if(iv_time_min_1 != null) iv_time_min_1.setBackgroundResource(ivTimeMin1Fid);
        if(iv_time_min_2 != null) iv_time_min_2.setBackgroundResource(ivTimeMin2Fid);
        if(iv_time_hour_1_header != null) iv_time_hour_1_header.setBackgroundResource(ivTimeHour1Fid);
        if(iv_time_hour_2_header != null) iv_time_hour_2_header.setBackgroundResource(ivTimeHour2Fid);
        if(iv_time_min_1_header != null) iv_time_min_1_header.setBackgroundResource(ivTimeMin1Fid);
        if(iv_time_min_2_header != null) iv_time_min_2_header.setBackgroundResource(ivTimeMin2Fid);
    }

    /**
     * 适配水晶时钟控件的控件大小
     */
    public void setGlassFontSize(int correctionWidth, int correctionHeight) {
        // 单个数字的宽度
        int theoryWidth = T.getScreenWidth(this) / 5 - correctionWidth + correctionHeight;
        // 单个数字的高度
        int theoryHeight = theoryWidth * 250 / 70;

        // 小时第一位
        RelativeLayout.LayoutParams layoutParamsHour1 = (RelativeLayout.LayoutParams) iv_time_hour_1.getLayoutParams();
        // Each digit is screen width / 5 minus correctionWidth plus correctionHeight pixels wide
        // and 250/70 of that high, in integer arithmetic. Example: a 1080-pixel screen with font
        // size 60 gives 1080/5 - 160 + 60 = 116 wide and 116 * 250 / 70 = 414 high.
        layoutParamsHour1.width = theoryWidth;
        layoutParamsHour1.height = theoryHeight;
        iv_time_hour_1.setLayoutParams(layoutParamsHour1);

        // 小时第二位
        RelativeLayout.LayoutParams layoutParamsHour2 = (RelativeLayout.LayoutParams) iv_time_hour_2.getLayoutParams();
        layoutParamsHour2.width = theoryWidth;
        layoutParamsHour2.height = theoryHeight;
        iv_time_hour_2.setLayoutParams(layoutParamsHour2);

        // 分钟第一位
        RelativeLayout.LayoutParams layoutParamsMin1 = (RelativeLayout.LayoutParams) iv_time_min_1.getLayoutParams();
        layoutParamsMin1.width = theoryWidth;
        layoutParamsMin1.height = theoryHeight;
        iv_time_min_1.setLayoutParams(layoutParamsMin1);

        // 分钟第二位
        RelativeLayout.LayoutParams layoutParamsMin2 = (RelativeLayout.LayoutParams) iv_time_min_2.getLayoutParams();
        layoutParamsMin2.width = theoryWidth;
        layoutParamsMin2.height = theoryHeight;
        iv_time_min_2.setLayoutParams(layoutParamsMin2);

        // 冒号
        RelativeLayout.LayoutParams layoutParamsMaohao = (RelativeLayout.LayoutParams) iv_time_maohao.getLayoutParams();
        // The colon keeps the digits' height and takes 40/250 of it as width; for a height of 414
        // that is 16560 / 250 = 66 pixels after integer division.
        layoutParamsMaohao.height = theoryHeight;
        layoutParamsMaohao.width = layoutParamsMaohao.height * 40/250;
        iv_time_maohao.setLayoutParams(layoutParamsMaohao);

        // The header copies get identical sizes, each only if attachHeaderViews found it.
        if (iv_time_hour_1_header != null) {
            RelativeLayout.LayoutParams layoutParamsHour1Header = (RelativeLayout.LayoutParams) iv_time_hour_1_header.getLayoutParams();
            layoutParamsHour1Header.width = theoryWidth;
            layoutParamsHour1Header.height = theoryHeight;
            iv_time_hour_1_header.setLayoutParams(layoutParamsHour1Header);
        }
        if (iv_time_hour_2_header != null) {
            RelativeLayout.LayoutParams layoutParamsHour2Header = (RelativeLayout.LayoutParams) iv_time_hour_2_header.getLayoutParams();
            layoutParamsHour2Header.width = theoryWidth;
            layoutParamsHour2Header.height = theoryHeight;
            iv_time_hour_2_header.setLayoutParams(layoutParamsHour2Header);
        }
        if (iv_time_min_1_header != null) {
            RelativeLayout.LayoutParams layoutParamsMin1Header = (RelativeLayout.LayoutParams) iv_time_min_1_header.getLayoutParams();
            layoutParamsMin1Header.width = theoryWidth;
            layoutParamsMin1Header.height = theoryHeight;
            iv_time_min_1_header.setLayoutParams(layoutParamsMin1Header);
        }
        if (iv_time_min_2_header != null) {
            RelativeLayout.LayoutParams layoutParamsMin2Header = (RelativeLayout.LayoutParams) iv_time_min_2_header.getLayoutParams();
            layoutParamsMin2Header.width = theoryWidth;
            layoutParamsMin2Header.height = theoryHeight;
            iv_time_min_2_header.setLayoutParams(layoutParamsMin2Header);
        }
        if (iv_time_maohao_header != null) {
            RelativeLayout.LayoutParams layoutParamsMaohaoHeader = (RelativeLayout.LayoutParams) iv_time_maohao_header.getLayoutParams();
            layoutParamsMaohaoHeader.height = theoryHeight;
            layoutParamsMaohaoHeader.width = layoutParamsMaohaoHeader.height * 40/250;
            iv_time_maohao_header.setLayoutParams(layoutParamsMaohaoHeader);
        }
    }
    /**
     * 直播壁纸播放
     */
    private void playVideoVideo() {
        // Any exception from the player is printed and dropped so the rest of the screen-on
        // handling still runs.
        try {
            if (videoView != null) {
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 直播壁纸清理
     */
    private void clearVideoVideo() {
        try {
            // Stopping only a playing video, then releasing and nulling it, leaves no player
            // behind and makes later play calls no-ops.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stop();
                }
                videoView.release();
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 快速设置
     */
    public void setupSync(LockScreen lockScreen, View view) {
        // 重置直播壁纸
        clearVideoVideo();
        // The previous overlay's player was released just above, so setupAsync can create a fresh
        // one for this overlay.
        viewLock = view.findViewById(R.id.viewLock);

        // 密码界面初始化
        initPassCodeView(view);

        // With the ios26 style and a built-in background, the passcode backdrop shows the
        // unblurred resource; for other styles loadLockScreen queued a blurred copy for setupAsync
        // instead.
        Background background = lockScreen.getBackground();
        String style = UiUtils.styles[getCurrentLockScreen().getStyle()];
        // 静态背景图片
        if (background.getBgType() == 0 && style.equals("ios26")) {
            int bgPosition = background.getBgPosition();
            int bgResId = UiUtils.getBackgroundInt(bgPosition);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgResId);
            if(bitmap!=null) {
                viewPassBg.setImageBitmap(bitmap);
            }
        }

        // setColor walks the whole widget row below, so every widget addWidget built is recoloured
        // along with the notification button.
        ImageView bgImageView = view.findViewById(R.id.bg);
        // 设置组件颜色
        setColor(lockScreen, view.findViewById(R.id.frame_widget));
        // 设置通知按钮
        view.findViewById(R.id.btn_notification).getBackground().setColorFilter(lockScreen.getColor(), PorterDuff.Mode.SRC_IN);

        //========== 自定义锁屏界面 ==========
        // 锁屏主题选择
        View pager_lock_screen = view.findViewById(R.id.pager_lock_screen);
        // The theme pager lists every saved lock screen; the adapter gets the overlay and the
        // pager container so picking a page can rebuild the overlay and hide the pager.
        ArrayList<LockScreen> dataList = LockScreenHelper.getLockScreens();
        final ViewPager viewPager = view.findViewById(R.id.pager_theme);
        final CustomizeViewPagerAdapter customizeViewPagerAdapter = new CustomizeViewPagerAdapter(dataList, view, pager_lock_screen);
        viewPager.setAdapter(customizeViewPagerAdapter);
        viewPager.setPageTransformer(false, new ShadowTransformer(viewPager, customizeViewPagerAdapter));
        // A long press on the wallpaper opens the theme pager unless the passcode panel is open;
        // the handler returns false, so the press is not consumed.
        bgImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return showCustomizeViewPager(viewPager, lockScreen, customizeViewPagerAdapter, pager_lock_screen, view);
            }
        });

        // 自定义锁屏
        view.findViewById(R.id.bt_customise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeLockScreen(pager_lock_screen, view);
            }
        });
        // 添加锁屏
        view.findViewById(R.id.bt_add_lock_screen).setOnClickListener(new View.OnClickListener() {
            // Both menu buttons pass the pager container as menu and the clicked view as image.
            @Override
            public void onClick(View view) {
                addLockScreen(pager_lock_screen, view);
            }
        });


        // 电池充电事件对象回调（不做处理）
        statusBar.setBatteryCallback(new Task() {
            @Override
            public void callback(Object object) {
            }
        });

    }
    /**
     * 设置壁纸背景
     */
    public void setupAsync(final LockScreen lockScreen, final View view) {
        // 静态图片
        Background background = lockScreen.getBackground();
        // 直播壁纸
        final FrameLayout liveVideoWallpaper = view.findViewById(R.id.vd_wallpaper);
        ImageView bgImageView = view.findViewById(R.id.bg);

        // 直播壁纸
        if (background.getBgType() == 1 && pendingVideoUri != null) {
            // The path is taken and cleared at once, so a second setupAsync for the same load does
            // nothing more with it.
            final String videoUrl = pendingVideoUri;
            pendingVideoUri = null;
            // Files recognised as video become a looping live wallpaper; anything else is treated
            // as a still image for the passcode backdrop.
            if (FileUtils.isVideoFile(this, Uri.parse(videoUrl))) {
                liveVideoWallpaper.setVisibility(View.VISIBLE);
                try {
                    // The player view starts transparent; liveWallpaperStart fades it in over 800
                    // ms once the video is prepared.
                    videoView = new ScalableVideoView(this);
                    videoView.setAlpha(0f);
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Emptying the container keeps exactly one player view in it.
                    liveVideoWallpaper.removeAllViews();
                    liveVideoWallpaper.addView(videoView);
                    videoView.setDataSource(this, Uri.parse(videoUrl));
                    // Sound follows the live-wallpaper setting: full volume when enabled, silent
                    // otherwise.
                    boolean liveWallpaperSound = LockScreenSetting.isLiveWallpaperSound();
                    if (liveWallpaperSound) {
                        videoView.setVolume(1.0f, 1.0f);
                    } else {
                        videoView.setVolume(0, 0);
                    }
                    // Looping repeats the video; preparation runs asynchronously and its callback
                    // hands over to liveWallpaperStart.
                    videoView.setLooping(true);
                    //start:开启异步
                    videoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            liveWallpaperStart(mp);
                        }
                    });
                    videoView.setScalableType(ScalableType.CENTER_CROP);
                } catch (final Exception e) {

                    e.printStackTrace();
                }
            } else {
                // 隐藏直播壁纸，将文件作为图片背景处理
                liveVideoWallpaper.setVisibility(View.GONE);
                try {

                    // Still images get a blurred copy behind the passcode panel except in the
                    // ios26 style, which uses the original. setupAsync runs on the main thread, so
                    // decoding and blurring happen there and the posts only defer the image
                    // assignment to a later message.
                    final String style = UiUtils.styles[getCurrentLockScreen().getStyle()];
                    if (!style.equals("ios26")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        final Bitmap bgBitmap = BitmapFactory.decodeFile(videoUrl, options);
                        if (bgBitmap != null) {
                            // 模糊处理后在主线程设置
                            final Bitmap blurred = BlurBuilder.blur(LockScreenService.this, bgBitmap);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // viewPassBg is read when the message runs, so it is checked
                                    // for null at that point.
                                    if (viewPassBg != null) {
                                        viewPassBg.setImageBitmap(blurred);
                                    }
                                }
                            });
                        }
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        final Bitmap bgBitmap = BitmapFactory.decodeFile(videoUrl, options);
                        if (bgBitmap != null) {
                            // 原图直接在主线程设置
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewPassBg != null) {
                                        viewPassBg.setImageBitmap(bgBitmap);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        // 模糊背景异步任务
        if ("color".equals(pendingBlurStyle)) {
            // The position is copied and the pending values reset before the thread starts, so a
            // later setupAsync does not start a second blur.
            final int bgPos = pendingBgPosition;
            pendingBlurStyle = null;
            pendingBgPosition = -1;

            // 独立线程执行耗时模糊操作，避免阻塞主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding and blurring run on the worker thread; only the Glide load into
                    // viewPassBg is posted back to the main looper. An error is printed and the
                    // backdrop is then left without an image.
                    try {
                        int bgResId = UiUtils.getBackgroundInt(bgPos);
                        Bitmap src = BitmapFactory.decodeResource(getResources(), bgResId);
                        final Bitmap blurred = BlurBuilder.blur(LockScreenService.this, src);

                        // 切回主线程更新UI并设置背景
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(LockScreenService.this).load(blurred).into(viewPassBg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "BlurWorker").start();
        }

    }
    /**
     * 监听手电筒和Camera按钮
     */
    public void initFlashAndCamera() {
        // The buttons are wired here, before the overlay is attached; loadLockScreen keeps them
        // invisible until then.
        final CardView bt_flash = overlayView.findViewById(R.id.bt_flash);
        final CardView bt_camera = overlayView.findViewById(R.id.bt_camera);

        // 初始化手电筒和相机按钮样式
        StyleHelper.genFlashCameraStyle(LockScreenService.this);

        final ImageView imgFlash = overlayView.findViewById(R.id.imgFlash);
        final ImageView imgCamera = overlayView.findViewById(R.id.imgCamera);
        // Seeding the selected state from the system torch keeps bt_flash's toggle correct when
        // the torch was already on.
        imgFlash.setSelected(Flash.get().isFlashSystemOn());
        imgFlash.setImageTintList(ColorStateList.valueOf(getCurrentLockScreen().getColor()));
        imgCamera.setImageTintList(ColorStateList.valueOf(getCurrentLockScreen().getColor()));
        bt_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_flash(imgFlash, view);
            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The capture intent gets a new MediaStore row named IMG_ plus the current
                    // milliseconds as its output; if the insert returns null the extra is left out
                    // and the camera app chooses where to save.
                    Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 预先在媒体库中创建照片的保存位置
                    ContentValues values = new ContentValues();
                    values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                    values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    Uri uri = getContentResolver().insert(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        myIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // With a passcode, the capture waits in a one-shot immutable PendingIntent
                    // until check accepts the code; without one the lock closes first and the
                    // camera starts straight away.
                    boolean isPassCodeEnable = LockScreenSetting.isPassCodeEnable();
                    if (isPassCodeEnable) {
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                LockScreenService.this, 0, myIntent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        startPending(pendingIntent);
                    } else {
                        // 关闭锁屏，打开这个图片拍照APP
                        closeLock();
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 直播壁纸开始
     */
    public void liveWallpaperStart(MediaPlayer mp) {
        // 检查容错性
        if (videoView == null) return;
        // 仅在亮屏时播放
        if (UiUtils.isScreenON()) {
            // Playback starts only on a lit screen; otherwise ScreenON's playVideoVideo starts it
            // later. The fade-in runs either way.
            videoView.start();
        }
        // 直播壁纸动画
        videoView.animate().alpha(1f).setDuration(800).start();
    }
    // 自定义锁屏主题
    public boolean showCustomizeViewPager(final ViewPager viewPager, final LockScreen lockScreen, final CardPagerAdapter customizeViewPagerAdapter, final View pager_lock_screen, View view) {
        // The pager opens only while the passcode panel is closed, which is exactly when
        // viewPassBg is GONE. It jumps without animation to the current theme's page, or page 0 if
        // that id is not in the list, and fades in over 300 ms.
        if (viewPassBg.getVisibility() == View.GONE) {
            // 解锁震动
            if (LockScreenSetting.isUnlockVibrator()) {
                UiUtils.vibrator(LockScreenService.this);
            }
            int currentItem = getCurrentItem(lockScreen, customizeViewPagerAdapter.getmData());
            viewPager.setCurrentItem(currentItem, false);
            // 显示自定义锁屏界面
            pager_lock_screen.setVisibility(View.VISIBLE);
            pager_lock_screen.animate().alpha(1f).setDuration(300).start();
        }
        return false;
    }

    /**
     * 菜单点击事件
     *
     * @param menu  小锁点击事件
     * @param image 大锁点击事件
     */
    public void customizeLockScreen(View menu, View image) {
        // With a passcode, the app launch waits for the code and the pager is hidden at once
        // through a zero-length fade that sets it GONE at its end. Without one the app opens in a
        // new task, clearing activities above it, and then the lock closes.
        if (LockScreenSetting.isPassCodeEnable()) {
            Intent intent = new Intent(this, MainActivity.class);
            startPending(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            menu.animate().alpha(0).setDuration(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    menu.setVisibility(View.GONE);
                }
            }).start();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            closeLock();
        }
    }

    /**
     * 大锁点击事件
     *
     * @param menu  小锁点击事件
     * @param image 大锁点击事件
     */
    public void addLockScreen(View menu, View image) {
        // Behaves exactly like customizeLockScreen: the same intent, the same passcode handling
        // and the same hiding of the pager.
        if (LockScreenSetting.isPassCodeEnable()) {
            Intent intent = new Intent(this, MainActivity.class);
            startPending(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            menu.animate().alpha(0).setDuration(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    menu.setVisibility(View.GONE);
                }
            }).start();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            closeLock();
        }
    }

    /**
     * 刷新widget
     */
    public void updateWidget(Integer widget) {

        updateWidget();
    }

    /**
     * 刷新widget
     */
    public void updateWidget() {
        // The row is rebuilt only while an overlay exists; addWidget empties it before adding the
        // current lock screen's widgets.
        if (null != overlayView) {
            addWidget(getCurrentLockScreen());
        }
    }

    /**
     * 密码输入提示数字
     */
    private void initPassCodeView(View v) {
        // A fresh buffer drops anything typed on a previous overlay.
        this.passCode = new StringBuffer();
        viewPass = v.findViewById(R.id.viewPass);
        viewPassBg = v.findViewById(R.id.imgPass);
        // The backdrop starts GONE, which marks the panel as closed for the long-press and slide
        // handlers.
        viewPassBg.setVisibility(View.GONE);
        icText = v.findViewById(R.id.icText);
        icText.setTextColor(getCurrentLockScreen().getColor());
        tvCancel = v.findViewById(R.id.tvCancel);
        tvCancel.setTextColor(getCurrentLockScreen().getColor());
        tvCancel.setOnClickListener(onCancelListen);
        viewIn = v.findViewById(R.id.viewIn);
        imgIn1 = v.findViewById(R.id.imgIn1);
        imgIn2 = v.findViewById(R.id.imgIn2);
        imgIn3 = v.findViewById(R.id.imgIn3);
        imgIn4 = v.findViewById(R.id.imgIn4);
        int color = getCurrentLockScreen().getColor();
        imgIn1.setBackgroundTintList(ColorStateList.valueOf(color));
        imgIn2.setBackgroundTintList(ColorStateList.valueOf(color));
        imgIn3.setBackgroundTintList(ColorStateList.valueOf(color));
        imgIn4.setBackgroundTintList(ColorStateList.valueOf(color));

        // The key grid is looked up through overlayView; setupSync passes that same view as v, so
        // both lookups search one tree.
        RecyclerView rcvKeyInput = overlayView.findViewById(R.id.rcvKeyInput);

        lockscreen_passcode_pattern_view = v.findViewById(R.id.lockscreen_passcode_pattern_view);
        lockscreen_passcode_pattern_view.setNormalStateColor(color);
        // Type "number" shows the dots and keypad and hides the pattern view; any other type shows
        // only the pattern view. INVISIBLE keeps the hidden views' space in the layout.
        boolean isPattern = LockScreenSetting.getPassCodeType().equals("number");
        if (isPattern) {
            viewIn.setVisibility(View.VISIBLE);
            rcvKeyInput.setVisibility(View.VISIBLE);
            lockscreen_passcode_pattern_view.setVisibility(View.INVISIBLE);
        } else {
            viewIn.setVisibility(View.INVISIBLE);
            rcvKeyInput.setVisibility(View.INVISIBLE);
            lockscreen_passcode_pattern_view.setVisibility(View.VISIBLE);
        }
        // RecyclerView setup
        ArrayList<Key> keys = new ArrayList<>();
        // Twelve keys in a three-column grid make four rows; each key holds a text and a letter
        // string. A tap passes the key's text through Integer.parseInt to input.
        keys.add(new Key("1", ""));
        keys.add(new Key("2", "ABC"));
        keys.add(new Key("3", "DEF"));
        keys.add(new Key("4", "GHI"));
        keys.add(new Key("5", "JKL"));
        keys.add(new Key("6", "MNO"));
        keys.add(new Key("7", "PQRS"));
        keys.add(new Key("8", "TUV"));
        keys.add(new Key("9", "WXYZ"));
        keys.add(new Key("10", ""));
        keys.add(new Key("0", ""));
        keys.add(new Key("10", ""));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rcvKeyInput.setLayoutManager(gridLayoutManager);
        rcvKeyInput.setNestedScrollingEnabled(true);
        // Every scroll of the key grid refreshes the glass views so their effect follows the moved
        // keys.
        rcvKeyInput.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LiquidGlassUtils.forceRefreshAllLiquidGlassViews(viewPass);
            }
        });
        keyInputAdapter = new KeyInputAdapterAdapter(this, keys) {
            @Override
            public void OnItemClick(String item) {
                input(Integer.parseInt(item));
            }

            @Override
            public void ViewPassSetup() {
            }

            @Override
            public void batchInitKeyInputStyles() {
                // Key styles are generated in batches of three, 30 ms apart, rather than all at
                // once. Example: 12 holders give batches starting at 0, 3, 6 and 9 that run at 0,
                // 30, 60 and 90 ms; only keys whose blur view is visible are styled, and a failure
                // on one key is ignored.
                ArrayList<ViewHolder> holders = getHolders();
                if (holders == null || holders.isEmpty()) {
                    return;
                }
                // 每批三个按键，间隔30ms依次生成样式
                int batchNum = 0;
                for (int i = 0; i < holders.size(); i += 3) {
                    LockScreenService service = LockScreenService.this;
                    // A fresh local per batch lets each delayed runnable keep its own start index.
                    int start = i;
                    viewPass.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int index = start; index < Math.min(start + 3, holders.size()); index++) {
                                ViewHolder holder = holders.get(index);
                                if (holder.blurview_item_key_input.getVisibility() == View.VISIBLE) {
                                    try {
                                        StyleHelper.genKeyInputStyle(service, holder);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }, batchNum * 30L);
                    batchNum += 1;
                }
            }
        };
        // The adapter must be set before viewPassSetup below, which calls
        // keyInputAdapter.stopAnimationNow.
        rcvKeyInput.setAdapter(keyInputAdapter);

        // 默认
        viewPassSetup();

        lockscreen_passcode_pattern_view.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The pattern is turned into a string and appended after a zero delay, so clearing
                // the pattern and checking run in a later message, outside the listener callback.
                String pw = PatternLockUtils.patternToString(lockscreen_passcode_pattern_view, pattern);
                lockscreen_passcode_pattern_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passCode.append(pw);
                        lockscreen_passcode_pattern_view.clearPattern();
                        check();
                    }
                }, 0);
            }

            @Override
            public void onCleared() {
            }
        });
    }

    /**
     * 输入密码动画
     */
    public void viewPassCodeStart() {
        // Glass rendering runs only on the panel in front: the pad resumes and the lock content
        // behind it is suspended.
        LiquidGlassUtils.resumeAllLiquidGlassViews(viewPass);
        LiquidGlassUtils.suspendAllLiquidGlassViews(viewLock);
        viewPassBg.setVisibility(View.VISIBLE);
        viewPassBg.animate().alpha(1).setDuration(500).start();
        // The panel appears at once, then slides from the -250 offset left by viewPassSetup or
        // viewPassCodeStop down to 0 over 666 ms.
        viewPass.animate().alpha(1).setDuration(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPass.animate().translationY(0).setDuration(666).start();
            }
        }).start();

        // Key animations start and key styles are built in delayed batches; the post forces a
        // glass refresh once the panel has been laid out.
        keyInputAdapter.startAnimation();
        keyInputAdapter.batchInitKeyInputStyles();
        viewPass.post(new Runnable() {
            @Override
            public void run() {
                LiquidGlassUtils.forceRefreshAllLiquidGlassViews(viewPass);
            }
        });

        // The notification hide button is removed while the pad is up; viewPassCodeStop brings it
        // back.
        overlayView.findViewById(R.id.bt_notification_check_hide).setVisibility(View.GONE);
    }

    public void viewPassCodeStop(Callback callback) {
        // Clearing the queued action here means a cancelled pad never launches it later.
        intentOpen = null;

        keyInputAdapter.stopAnimation();
        LiquidGlassUtils.suspendAllLiquidGlassViews(viewPass);

        viewPassBg.animate().alpha(0).setDuration(666).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPassBg.setVisibility(View.GONE);
            }
        }).start();

        // After a 666 ms fade to 0.1 the panel jumps back to -250, so the next viewPassCodeStart
        // slides in from the same place; the lock's glass views resume and the callback runs with
        // (0, 0).
        viewPass.animate().alpha(0.1f).setDuration(666).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPass.animate().translationY(-250).setDuration(0).start();
                LiquidGlassUtils.resumeAllLiquidGlassViews(viewLock);
                if (null != callback) {
                    callback.callback(0, 0);
                }
            }
        }).start();
        overlayView.findViewById(R.id.bt_notification_check_hide).setVisibility(View.VISIBLE);
    }

    public void viewPassSetup() {
        // Puts the panel into the same resting state as viewPassCodeStop, but with zero-length
        // animations and the panel GONE, ready for a fresh overlay.
        intentOpen = null;

        viewPassBg.animate().alpha(0).setDuration(0).start();

        viewPass.animate().alpha(0.1f).setDuration(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPass.animate().translationY(-250).setDuration(0).start();
            }
        }).start();
        keyInputAdapter.stopAnimationNow();
        viewPass.setVisibility(View.GONE);
    }

    /**
     * 输入密码
     *
     * @param num 点击的数字
     */
    public void input(int num) {
        // At most four digits are taken and later taps are ignored. Example: tapping 1, 2, 3, 4
        // selects dots 1 to 4 in turn and the fourth tap calls check. After a wrong code check
        // leaves an empty buffer, so the button keeps reading Delete until it is pressed, which
        // sends the delete listener to its last branch and restores Cancel.
        if (passCode.length() < 4) {
            passCode.append(num);
            if (passCode.length() == 1) {
                overlayView.findViewById(R.id.imgIn1).setSelected(true);
            } else if (passCode.length() == 2) {
                overlayView.findViewById(R.id.imgIn2).setSelected(true);
            } else if (passCode.length() == 3) {
                overlayView.findViewById(R.id.imgIn3).setSelected(true);
            } else {
                overlayView.findViewById(R.id.imgIn4).setSelected(true);
                overlayView.findViewById(R.id.imgIn4).requestLayout();
                check();
            }
            if (passCode.length() > 0) {
                tvCancel.setText(getString(R.string.delete));
                tvCancel.setOnClickListener(onDeleteListen);
            }
            viewIn.requestLayout();
        }
    }

    /**
     * 密码校验
     */
    private void check() {
        // The whole buffer must equal the stored code, so for a pattern the string from
        // PatternLockUtils must match too. On success the queued action and the notification
        // clearing run before closeLock starts its slide.
        if (passCode.toString().equals(LockScreenSetting.getPassCode())) {
            if (null != intentOpen) {
                // A cancelled PendingIntent is printed and the unlock still goes ahead.
                try {
                    intentOpen.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            if (null != currentNotification) {
                clearNotification(currentNotification);
            }
            closeLock();
        } else {
            // A wrong code gives optional vibration, a one-second shake of the dots or the
            // pattern, and an empty buffer.
            if (LockScreenSetting.isUnlockVibrator()) {
                UiUtils.vibrator(this);
            }
            // Animation
            startAnimationError();
        }
    }

    /**
     * 清除通知
     */
    private void clearNotification(StatusBarNotification item) {
        // The broadcast carries the notification's key under "tag", together with its package and
        // id, and is sent through the App context.
        Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION");
        String key = item.getKey();
        String pkg = item.getPackageName();
        int id = item.getId();

        intent.putExtra("tag", key);
        intent.putExtra("pkg", pkg);
        intent.putExtra("id", id);

        App.get().sendBroadcast(intent);
    }

    /**
     * 密码校验不通过动画
     */
    private void startAnimationError() {
        // The shake targets whichever input is on screen, following initPassCodeView's choice by
        // type.
        if (LockScreenSetting.getPassCodeType().equals("number")) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(viewIn);
        } else {
            YoYo.with(Techniques.Shake).duration(1000).playOn(lockscreen_passcode_pattern_view);
        }
        clearIndicator();
    }

    /**
     * 清除输入密码指示器
     */
    public void clearIndicator() {
        // Replacing the buffer and unselecting every dot leaves the pad as initPassCodeView set it
        // up.
        this.passCode = new StringBuffer();
        overlayView.findViewById(R.id.imgIn1).setSelected(false);
        overlayView.findViewById(R.id.imgIn2).setSelected(false);
        overlayView.findViewById(R.id.imgIn3).setSelected(false);
        overlayView.findViewById(R.id.imgIn4).setSelected(false);
        viewIn.requestLayout();
    }

    /**
     * 打开程序
     */
    public void startPending(PendingIntent intent) {
        // Stores the action, swaps the lock content for the pad and animates it in; check later
        // sends the action after a correct code.
        this.intentOpen = intent;
        viewPass.setVisibility(View.VISIBLE);
        viewLock.setVisibility(View.GONE);
        viewPassCodeStart();
    }

    /**
     * 打开程序
     */
    public void startPending(PendingIntent intent, StatusBarNotification item) {
        // Same as the one-argument form, but the notification is also recorded so check can ask
        // for it to be cleared after unlocking.
        this.intentOpen = intent;
        this.currentNotification = item;
        viewPass.setVisibility(View.VISIBLE);
        viewLock.setVisibility(View.GONE);
        viewPassCodeStart();
    }

    /**
     * 添加widget
     */
    private void addWidget(LockScreen lockScreen) {
        // Only the first four widgets are used; the first gets no left margin and the others 10
        // dp, so gaps appear only between widgets. Example: five widgets still give four views.
        // setColor then tints the whole rebuilt row.
        ArrayList<Widget> widgets = lockScreen.getBottomWidget();
        LinearLayout layout = overlayView.findViewById(R.id.frame_widget);
        layout.removeAllViews();
        if (widgets.size() > 0) {
            addLayout(layout, widgets.get(0), false);
        }
        if (widgets.size() > 1) {
            addLayout(layout, widgets.get(1), true);
        }
        if (widgets.size() > 2) {
            addLayout(layout, widgets.get(2), true);
        }
        if (widgets.size() > 3) {
            addLayout(layout, widgets.get(3), true);
        }
        setColor(lockScreen, layout);
    }

    /**
     * Each branch inflates one widget, adds it to the row and sets width 0 with a weight, so the
     * row is shared by weight: a 1.05 widget beside two 0.5 widgets takes 1.05 / 2.05, about 51 %,
     * of the space left after margins.
     */
    private void addLayout(LinearLayout line, Widget widget, boolean leftMargin) {
        if (widget.getId() == Constant.WIDGET_ID_CALENDAR_TODO) { // Calendar Widget 1
            // The view is added before its params are read: inflating with no parent gives none,
            // and addView supplies the LinearLayout params the cast relies on. The left margin is
            // set on that same params object after setLayoutParams and applies at the next layout.
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar1_text1);
            // Full weekday name and two-digit day in the default locale, plus the day's event text
            // from EventUtils.
            text1.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar1_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            TextView text3 = view.findViewById(R.id.tv_calendar1_text3);
            text3.setText(EventUtils.getTodayEvent());
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE) { // Calendar Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar2_text1);
            text1.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar2_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE) { // Calendar Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar3_text1);
            // DAY_OF_YEAR starts at 1, so day 100 of a 365-day year shows 265 and its last day 0.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            text1.setText(String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - day));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK_CIRCLE) { // Calendar Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar4_text1);
            // Alarm text has the form "EE HH:mm". Example: "Mon 07:30" gets a line break five
            // characters from the end, giving "Mon \n07:30", and then every space becomes a line
            // break, so the widget shows Mon, a blank line and 07:30. Null or blank means no alarm
            // is set.
            String alarm = getNextAlarmText();
            if (alarm == null || T.isBlank(alarm)) {
                text1.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder sb = new StringBuilder(alarm);
                sb.insert(alarm.length() - 5, '\n');
                text1.setText(sb.toString().replace(" ", "\n"));
            }
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK) { // Calendar Widget 5
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar5, null);
            line.addView(view);
            LinearLayout.LayoutParams v5Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v5Params.weight = 0.5f;
            v5Params.width = 0;
            view.setLayoutParams(v5Params);
            if (leftMargin) {
                v5Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar5_text1);
            text1.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar5_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR) { // Calendar Widget 6
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar6, null);
            line.addView(view);
            LinearLayout.LayoutParams v6Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v6Params.weight = 0.5f;
            v6Params.width = 0;
            view.setLayoutParams(v6Params);
            if (leftMargin) {
                v6Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar6_text1);
            // This uses the same countdown as the year-circle widget: day 100 of a 365-day year
            // shows 265.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            text1.setText(String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - day));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK) { // Calendar Widget 7
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar7, null);
            line.addView(view);
            LinearLayout.LayoutParams v7Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v7Params.weight = 0.5f;
            v7Params.width = 0;
            view.setLayoutParams(v7Params);
            if (leftMargin) {
                v7Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar7_text1);
            // Same formatting as the clock-circle widget above: a break before the last five
            // characters, then every space turned into a break.
            String alarm = getNextAlarmText();
            if (alarm == null || T.isBlank(alarm)) {
                text1.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder sb = new StringBuilder(alarm);
                sb.insert(alarm.length() - 5, '\n');
                text1.setText(sb.toString().replace(" ", "\n"));
            }
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_MODEL) { // Device Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            // A level of 0 from the status bar is treated as not yet known and replaced by
            // UiUtils.getBatteryLevel, so a real reading of 0 % also takes that path.
            int battery = statusBar.getBatteryLevel();
            if (battery == 0) {
                battery = UiUtils.getBatteryLevel();
            }
            TextView tvDevice = view.findViewById(R.id.tv_phone_name);
            tvDevice.setText(T.stringValue(widget.getText(), Build.MODEL));
            TextView tvBattery = view.findViewById(R.id.tv_battery);
            tvBattery.setText(battery + "%");
            RoundCornerProgressBar pbBattery = view.findViewById(R.id.pb_battery);
            pbBattery.setProgress(battery);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_RAM) { // Device Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            // The RAM and storage widgets show the percentage from UiUtils both as text and as the
            // arc's progress.
            int ram = UiUtils.getRamLevel();
            TextView tvRam = view.findViewById(R.id.tv_ram);
            tvRam.setText(ram + "%");
            ArcProgress pbRam = view.findViewById(R.id.pb_ram);
            pbRam.setProgress(ram);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_STORAGE) { // Device Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            int storage = UiUtils.getStorageLevel();
            TextView tvStorage = view.findViewById(R.id.tv_storage);
            tvStorage.setText(storage + "%");
            ArcProgress pbStorage = view.findViewById(R.id.pb_storage);
            pbStorage.setProgress(storage);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_OUO) {  // Device Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 1.05f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView lineCharging = view.findViewById(R.id.widget_ouo_line_charging);
            ImageView progressCharging = view.findViewById(R.id.widget_ouo_progress_charging);
            GifImageView gif = view.findViewById(R.id.widget_ouo_gif);
            // deviceWidgetOuo picks images by battery level and charging state; it reads
            // statusBar, which loadLockScreen set before this runs.
            deviceWidgetOuo(lineCharging, progressCharging, gif);
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_LONG) { // Text Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            // Appending "" turns a null text into the word null.
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SHORT) { // Text Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_QUOTE) { // Text Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 1.05f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
            // A random entry from QuoteData replaces the text just set; nextInt needs a non-empty
            // list, so QuoteData must hold at least one entry.
            int random = new Random().nextInt(QuoteData.get().gets().size());
            DailyQuote quote = QuoteData.get().gets().get(random);
            text.setText(quote.getQuote());
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SINGLEWORD) { // Text Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_PAOPAO) { // GIF & Interactive Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif = view.findViewById(R.id.gif_1);
            // The tap handler casts the clicked view back to ImageView and hands it to
            // gifWidgetPaoPao, whose tag blocks taps until the current cycle ends.
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView gif = (ImageView) v;
                    gifWidgetPaoPao(gif);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_WOODFISH) { // GIF & Interactive Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif = view.findViewById(R.id.gif_2);
            final TextView gif_txt = view.findViewById(R.id.gif_2_txt);
            // Each tap runs gifWidgetWoodFish on the image and floats up the text view found
            // above.
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView gif = (ImageView) v;
                    gifWidgetWoodFish(gif, gif_txt);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_XIANGLU) { // GIF & Interactive Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            final ImageView gif3 = view.findViewById(R.id.gif_3);
            final ImageView gif31 = view.findViewById(R.id.gif_3_1);
            final ImageView gif32 = view.findViewById(R.id.gif_3_2);
            gif31.setVisibility(View.INVISIBLE);
            // gifWidgetXiangLu starts 500 ms later, by which time the view has normally been laid
            // out, so the heights it reads are not 0. Handler() binds to the current thread's
            // looper, the main one here.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gifWidgetXiangLu(gif3, gif31, gif32);
                }
            }, 500);
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FENGSHAN) { // GIF & Interactive Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif4 = view.findViewById(R.id.gif_4_2);
            // gifWidgetFengShan starts rotating the image at once, and it keeps turning while the
            // view is attached.
            gifWidgetFengShan(gif4);
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FISH) { // GIF & Interactive Widget 5
            // Widgets 5 and 6 get only their layout and row placement; there is no further setup
            // here.
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif5, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_ZHANGLANG) { // GIF & Interactive Widget 6
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif6, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WEATHER) {
            // Weather widgets receive the row and the margin flag and build themselves below.
            weatherWidgetWeather(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_CITY) {
            weatherWidgetCity(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_BIGICON) {
            weatherWidgetBigIcon(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_VALUE) {
            weatherWidgetValue(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_TEMP) {
            weatherWidgetTemp(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_HUMIDITY) {
            weatherWidgetHumidity(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WIND) {
            weatherWidgetWind(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_POSITION) {
            weatherWidgetPosition(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_TEMP) {
            weatherWidget3DayTemp(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_WEATHER) {
            weatherWidget3DayWeather(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN) {
            // Quick-launch widgets and, after them, the two flip-card widgets, whose image source
            // is the widget's text.
            faststartWidgetShaoWeixin(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN) {
            faststartWidgetQcodeWeixin(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY) {
            faststartWidgetShaoAlipay(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY) {
            faststartWidgetQcodeAlipay(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_YUAN) { // Gumei Widget (Circle)
            gumeiWidgetYuan(line, leftMargin, widget.getText());
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_FANG) { // Gumei Widget (Square)
            gumeiWidgetFang(line, leftMargin, widget.getText());
        }
    }

    public void closeLock() {
        // Feedback comes first, so vibration and sound happen even when no overlay is shown.
        if (LockScreenSetting.isUnlockVibrator()) {
            UiUtils.vibrator(this);
        }
        if (LockScreenSetting.isUnlockSound()) {
            Constant.playSound(App.get(), soundPool, soundPoolMap, "unlock_sound");
        }
        if (overlayView != null) {
            LiquidGlassUtils.suspendAllLiquidGlassViews(overlayView);
            // The overlay slides up by the screen height plus the status bar height, taken as 200
            // px when reported as 0, so it leaves the screen completely. Example: a 2340 px screen
            // with an 80 px status bar moves to -2420 over 400 ms before the immediate teardown.
            int height = StatusBarUtils.getStatusBarHeight(this);
            if (height == 0) {
                height = 200;
            }
            int screenHeight = height + T.getScreenHeight(this);
            overlayView.animate()
                    .translationY(-screenHeight)
                    .setDuration(400)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideLockScreenImmediate();
                        }
                    })
                    .start();
        }
    }

    private void hideLockScreenImmediate() {
        // isShowLock is cleared and every message on mainHandler is removed first, which also ends
        // the minute timer and drops blur results not yet applied.
        isShowLock = false;
        mainHandler.removeCallbacksAndMessages(null);
        //释放内存，防止内存泄露
        final View overlay = overlayView;
        final NotificationViews nv = notificationViews;
        final StatusBar sb = statusBar;
        final ScalableVideoView video = videoView;

        // The window is removed synchronously and the fields are nulled right after, so later
        // callbacks see no overlay; the views themselves are released off the main thread through
        // the local copies taken above.
        if (overlay != null) {
            try {
                if (mWindowManager != null) {
                    mWindowManager.removeViewImmediate(overlay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        overlayView = null;
        videoView = null;
        statusBar = null;
        notificationViews = null;
        // Notification listening is paused until the next overlay resumes it in setupAfterAddView.
        try {
            NotificationContainService mNotificationService = App.get().getNotificationService();
            if (mNotificationService != null) {
                mNotificationService.pauseListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping the status bar and notification views and releasing the glass views and the
        // video run on a "LockScreenCleanup" thread; each step has its own try, so one failure
        // does not skip the rest.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sb != null) {
                        sb.stop();
                    }
                } catch (Exception e) {
                }
                try {
                    if (nv != null) {
                        nv.stop();
                    }
                } catch (Exception e) {
                }
                try {
                    if (overlay != null) {
                        LiquidGlassUtils.releaseAllLiquidGlassViews(overlay);
                    }
                } catch (Exception e) {
                }
                try {
                    if (video != null) {
                        if (video.isPlaying()) {
                            video.stop();
                        }
                        video.release();
                    }
                } catch (Exception e) {
                }
            }
        }, "LockScreenCleanup").start();
    }

    private String getNextAlarmText() {
        // Returns null when there is no AlarmManager or no alarm clock set; otherwise the trigger
        // time as weekday plus 24-hour time in the default locale.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo info = alarmManager != null ? alarmManager.getNextAlarmClock() : null;
        if (info == null) return null;
        return new SimpleDateFormat("EE HH:mm", Locale.getDefault()).format(new Date(info.getTriggerTime()));
    }

    private int getCurrentItem(LockScreen item, ArrayList<LockScreen> lockScreens) {
        // Returns the first index whose id matches, or 0 when none does, so the pager then opens
        // on its first page.
        int current = 0;
        for (int i = 0; i < lockScreens.size(); i++) {
            if (item.getId() == lockScreens.get(i).getId()) {
                return i;
            }
        }
        return current;
    }

    private void setColor(LockScreen item, View v) {
        // Tints a view tree recursively; the type checks run in order and the first match wins, so
        // a ViewGroup is only descended into and never tinted itself unless it is a
        // RoundCornerProgressBar. Each recursive call has its own try, so a failure on one child
        // does not stop its siblings.
        try {
            // Progress bars and arcs use the colour for the filled part and
            // ColorTransparentUtils.transparentColor(color, 30) for the track.
            if (v instanceof RoundCornerProgressBar) {
                ((RoundCornerProgressBar) v).setProgressBackgroundColor(ColorTransparentUtils.transparentColor(item.getColor(), 30));
                ((RoundCornerProgressBar) v).setProgressColor(item.getColor());
            } else if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int j = 0; j < g.getChildCount(); j++) {
                    View _v = g.getChildAt(j);
                    this.setColor(item, _v);
                }
            } else if (v instanceof BackgroundWidgetImageView) {
                v.getBackground().setColorFilter(item.getColor(), PorterDuff.Mode.SRC_IN);
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(item.getColor());
            } else if (v instanceof ImageView) {
                int id = ((ImageView) v).getId();
                // ImageViews without an id are always tinted. With an id the resource entry name
                // decides: names containing gif, ouo_progress, gumei or flipview keep their own
                // colours, so gif_1 is skipped while iv_weather_weather is tinted. An id without a
                // resource entry makes getResourceEntryName throw; that is printed and the view
                // stays untinted.
                if (id <= 0) {
                    ((ImageView) v).setColorFilter(item.getColor());
                } else {
                    String name = App.get().getResources().getResourceEntryName(id);
                    if (T.isBlank(name) || !name.contains("gif") && !name.contains("ouo_progress") && !name.contains("gumei") && !name.contains("flipview")) {
                        ((ImageView) v).setColorFilter(item.getColor());
                    }
                }
            } else if (v instanceof ArcProgress) {
                ((ArcProgress) v).setFinishedStrokeColor(item.getColor());
                ((ArcProgress) v).setUnfinishedStrokeColor(ColorTransparentUtils.transparentColor(item.getColor(), 30));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay while a call rings. The window stays added and isShowLock stays true, so
     * PhoneReceiver shows the lock again once the call ends; the live wallpaper stops meanwhile.
     */
    public void hideLockOnCall() {
        if (overlayView == null) return;
        overlayView.setVisibility(View.GONE);
        clearVideoVideo();
    }

    /**
     * Shows the lock screen again, as after a call. Unlike ScreenOFF, no trial use is counted.
     */
    public void showLockScreen() {
        // isShowLock is still true after hideLockOnCall, so loadLockScreen first tears the hidden
        // overlay down and then builds a new one.
        loadLockScreen();
    }

    public void hideLockScreen() {
        // Unlike closeLock this acts at once, without animation. The clock loop, status bar and
        // notification views stop and the video is released on the calling thread; only the glass
        // release goes to a "LockScreenRelease" thread. With no overlay or no window manager the
        // method returns before that thread starts, and overlayView is not set to null here.
        this.isShowLock = false;
        this.stopTimeUpdateLoop();
        if (statusBar != null) {
            statusBar.stop();
        }
        if (notificationViews != null) {
            notificationViews.stop();
        }
        final View overlayToRelease = overlayView;
        this.clearVideoVideo();
        try {
            View removeView = overlayView;
            if (removeView == null) return;
            if (mWindowManager == null) return;
            mWindowManager.removeViewImmediate(removeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (overlayToRelease != null) {
                        LiquidGlassUtils.releaseAllLiquidGlassViews(overlayToRelease);
                    }
                } catch (Exception e) {
                }
            }
        }, "LockScreenRelease").start();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // A one-shot PendingIntent for this same service class is scheduled one second ahead on
        // the elapsed-realtime clock; ELAPSED_REALTIME does not wake a sleeping device, so the
        // alarm is delivered at the next wake after that time.
        Intent localIntent = new Intent(getApplicationContext(), getClass());
        localIntent.setPackage(getPackageName());
        PendingIntent restart_intent = PendingIntent.getService(getApplicationContext(), 1, localIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restart_intent);
        }
        super.onTaskRemoved(rootIntent);
    }


    public void gifWidgetPaoPao(final ImageView iv) {
        // The tag acts as a lock: while it reads "down" taps are ignored, and the delayed runnable
        // sets "over" with the second sound and image, which lets the next tap through.
        if (String.valueOf(iv.getTag()).equals("down")) {
            return;
        }
        Constant.playSound(App.get(), soundPool, soundPoolMap, "paopao_down");
        iv.setImageResource(R.drawable.widget_gif_1_down);
        iv.setTag("down");
        int time = T.randomCommon(500, 2000, 1)[0];
        iv.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.playSound(App.get(), soundPool, soundPoolMap, "paopao_over");
                iv.setImageResource(R.drawable.widget_gif_1_over);
                iv.setTag("over");
            }
        }, time);
    }

    /**
     * Each tap runs a 500 ms Tada on the image; at its start the sound plays and the text view is
     * made visible and slid up and out, also over 500 ms.
     */
    public void gifWidgetWoodFish(final ImageView oo, final TextView dongdong) {
        //实例化yoyo.YoYoString对象
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        Constant.playSound(App.get(), soundPool, soundPoolMap, "woodfish");
                        dongdong.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideOutUp)
                                .duration(500)
                                .repeat(0)
                                .playOn(dongdong);
                    }
                })
                .playOn(oo);

    }

    public void gifWidgetXiangLu(final ImageView gif, final ImageView bg, final ImageView xiang15) {
        // The "isStarting" tag allows one animation per view. The image fades 0 to 1 to 0 while
        // moving from a quarter of its height below to a quarter above, repeating without end (-1
        // is ValueAnimator.INFINITE) at 5 s per cycle; a 200 px view moves from 50 through 0 to
        // -50.
        String state = String.valueOf(bg.getTag());
        if (!T.isBlank(state) && state.equals("isStarting")) {
            return;
        }
        bg.setVisibility(View.VISIBLE);
        final AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator ao = ObjectAnimator.ofFloat(bg, "alpha", 0, 1, 0);
        ao.setRepeatCount(-1);
        ObjectAnimator tx = ObjectAnimator.ofFloat(bg, "translationY", bg.getHeight() / 4, 0, -(bg.getHeight() / 4));
        tx.setRepeatCount(-1);
        animSetXY.setDuration(5000);
        animSetXY.playTogether(ao, tx);
        animSetXY.start();
        bindAnimatorToWindow(bg, animSetXY);
        bg.setTag("isStarting");
    }

    /**
     * Restarts the animator when the view is attached again and cancels it when detached, so
     * endless animations stop once the overlay window is removed. The animator is usually already
     * started when bound, so the attach callback leaves it alone then.
     */
    public static void bindAnimatorToWindow(View view, final Animator animator) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!animator.isStarted()) animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
    }

    /**
     * For a receiver or observer that is registered already: unregister runs when the view leaves
     * its window, so a discarded view is not kept alive, and register runs when it comes back.
     */
    public static void bindRegistrationToWindow(View view, final Runnable register, final Runnable unregister) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Starts true because the caller has already registered; attaching calls register only
            // after a detach has unregistered, so one registration is never doubled.
            boolean registered = true;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!registered) register.run();
                registered = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregister.run();
                registered = false;
            }
        });
    }

    public void gifWidgetFengShan(final ImageView bg) {
        // One full turn every 500 ms; the linear interpolator keeps the speed constant across each
        // restart, so the spin does not pulse.
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator bfc = ObjectAnimator.ofFloat(bg, "rotation", 0, 360);
        bfc.setRepeatCount(-1);
        bfc.setInterpolator(new LinearInterpolator());
        animSetXY.setDuration(500);
        animSetXY.playTogether(bfc);
        animSetXY.start();
        bindAnimatorToWindow(bg, animSetXY);
    }


    public void deviceWidgetOuo(final ImageView widget_ouo_line, final ImageView widget_ouo_progress, final GifImageView widget_ouo_gif) {
        // The battery level falls back to UiUtils when the status bar reports 0, as in the
        // device-model widget.
        int level = this.statusBar.getBatteryLevel();
        if (level == 0) {
            level = UiUtils.getBatteryLevel();
        }
        boolean isPlugged = this.statusBar.getBatteryPlugged();
        // Charging widens both images to 124 dp and uses the charging line; otherwise both are 85
        // dp with the battery line.
        if (isPlugged) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widget_ouo_line.getLayoutParams();
            layoutParams.width = (int) UiUtils.dpToPx(124);
            widget_ouo_line.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) widget_ouo_progress.getLayoutParams();
            layoutParams2.width = (int) UiUtils.dpToPx(124);
            widget_ouo_progress.setLayoutParams(layoutParams2);
            widget_ouo_line.setImageResource(R.drawable.widget_ouo_line_charging);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widget_ouo_line.getLayoutParams();
            layoutParams.width = (int) UiUtils.dpToPx(85);
            widget_ouo_line.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) widget_ouo_progress.getLayoutParams();
            layoutParams2.width = (int) UiUtils.dpToPx(85);
            widget_ouo_progress.setLayoutParams(layoutParams2);
            widget_ouo_line.setImageResource(R.drawable.widget_ouo_line_battery);
        }

        // The progress image steps by tens while the animated image uses coarser steps. Example:
        // 45 % unplugged gives progress_battery_40 and gif_50, and exactly 100 gives the _100
        // images. Values below 20, negatives included, use the lowest images, while values above
        // 100 match no branch and keep the layout's images.
        if (level < 20) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_10);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_10);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_20);
        } else if (level < 30) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_20);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_20);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_20);
        } else if (level < 40) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_30);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_30);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_30);
        } else if (level < 50) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_40);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_40);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_50);
        } else if (level < 60) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_50);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_50);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_50);
        } else if (level < 70) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_60);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_60);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_60);
        } else if (level < 80) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_70);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_70);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_80);
        } else if (level < 90) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_80);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_80);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_80);
        } else if (level < 100) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_90);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_90);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_100);
        } else if (level == 100) {
            if (isPlugged) {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_charging_100);
            } else {
                widget_ouo_progress.setImageResource(R.drawable.widget_ouo_progress_battery_100);
            }
            widget_ouo_gif.setImageResource(R.drawable.widget_ouo_gif_100);
        }
    }

    /**
     * 天气widget(天气)
     */
    public void weatherWidgetWeather(LinearLayout view, boolean isMargin){
        // Every weather widget is built the same way: inflate, add to the row, share the width by
        // weight, add an optional 10 dp left margin, then give it a WeatherService of its own.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_weather, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        // The first listener fills the views quietly and ignores an empty result. A tap only swaps
        // in a second listener that fills the same views and shows an error toast when the list is
        // null or empty. Both post to a widget view, so the update runs on the main thread
        // whatever thread onFinish arrives on.
        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        // Only the first entry is used; temperatures show as min/max, so min 12
                        // and max 20 give "12/20℃", and wind shows as direction and power
                        // separated by a space.
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindDirection() + " " + weather.getWindPower());
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindDirection() + " " + weather.getWindPower());
                                }else{
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气widget(城市)
     */
    public void weatherWidgetCity(LinearLayout view, boolean isMargin){
        // Same pattern as the widget above, showing icon, weather text, city and separate minimum
        // and maximum temperatures.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_city, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_city)).setText(weather.getCity());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_city)).setText(weather.getCity());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                                }else{
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气widget(大图标)
     */
    public void weatherWidgetBigIcon(LinearLayout view, boolean isMargin){
        // Same pattern, showing only the icon and the min/max pair.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_bigicon, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                                }else{
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气widget(风速+气温)
     */
    public void weatherWidgetValue(LinearLayout view, boolean isMargin){
        // Same pattern; results are posted to the minimum-temperature view, and wind power appears
        // without direction.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_value, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).post(new Runnable() {
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindPower());
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).post(new Runnable() {
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindPower());
                                }else{
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气widget(气温)
     */
    public void weatherWidgetTemp(LinearLayout view, boolean isMargin){
        // Narrow variant: weight 0.5 instead of 1.05.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_temp, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 0.5f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            // The maximum temperature must parse as a float, otherwise parseFloat
                            // throws; the parsed value goes to the arc as its progress, so "20"
                            // gives progress 20.
                            float maxTemp = Float.parseFloat(weather.getMaxTemp());
                            ((ArcProgress)widgetView.findViewById(R.id.pb_weather_temp)).setProgress(maxTemp);   // 进度条
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    float maxTemp = Float.parseFloat(weather.getMaxTemp());
                                    ((ArcProgress)widgetView.findViewById(R.id.pb_weather_temp)).setProgress(maxTemp);   // 进度条
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMaxTemp() + "℃");
                                }else{
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 风向风力
     */
    public void weatherWidgetWind(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Narrow wind widget in the same pattern, showing direction and power.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_wind, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            Weather weather1 = weather.get(0);
                            ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).setText(weather1.getWindDirection());
                            ((TextView) inflate.findViewById(R.id.tv_weather_wind_power)).setText(weather1.getWindPower());

                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).setText(weather1.getWindDirection());
                                    ((TextView) inflate.findViewById(R.id.tv_weather_wind_power)).setText(weather1.getWindPower());
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 湿度
     */
    public void weatherWidgetHumidity(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Narrow humidity widget in the same pattern; a tap whose result is null or empty shows
        // the error toast.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_humidity, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((TextView) inflate.findViewById(R.id.tv_weather_humidity)).post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            Weather weather1 = weather.get(0);
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((TextView) inflate.findViewById(R.id.tv_weather_humidity)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 定位
     */
    public void weatherWidgetPosition(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Narrow widget showing icon, city and maximum temperature.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_position, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            Weather weather1 = weather.get(0);
                            ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                            ((TextView) inflate.findViewById(R.id.tv_weather_city)).setText(weather1.getCity());
                            ((TextView) inflate.findViewById(R.id.tv_weather_temp)).setText(weather1.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                                    ((TextView) inflate.findViewById(R.id.tv_weather_city)).setText(weather1.getCity());
                                    ((TextView) inflate.findViewById(R.id.tv_weather_temp)).setText(weather1.getMaxTemp() + "℃");
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气时钟——未来3天温度
     */
    public void weatherWidget3DayTemp(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Wide widget showing the dates and min/max pairs of the first three entries.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_temp, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 1.05f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final TextView tv_weather_date_1 = inflate.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = inflate.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = inflate.findViewById(R.id.tv_weather_date_3);
        final TextView tv_weather_temp_1 = inflate.findViewById(R.id.tv_weather_temp_1);
        final TextView tv_weather_temp_2 = inflate.findViewById(R.id.tv_weather_temp_2);
        final TextView tv_weather_temp_3 = inflate.findViewById(R.id.tv_weather_temp_3);

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        // At least three entries are needed; with fewer the views keep their
                        // layout text, and only a result after a tap shows the toast.
                        if (weather != null && weather.size() > 2){
                            Weather weather1 = weather.get(0);
                            tv_weather_date_1.setText(weather1.getWeatherDate());
                            tv_weather_temp_1.setText(weather1.getMinTemp() + "/" + weather1.getMaxTemp() + "℃");
                            Weather weather2 = weather.get(1);
                            tv_weather_date_2.setText(weather2.getWeatherDate());
                            tv_weather_temp_2.setText(weather2.getMinTemp() + "/" + weather2.getMaxTemp() + "℃");
                            Weather weather3 = weather.get(2);
                            tv_weather_date_3.setText(weather3.getWeatherDate());
                            tv_weather_temp_3.setText(weather3.getMinTemp() + "/" + weather3.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        tv_weather_date_1.post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 2){
                                    Weather weather1 = weather.get(0);
                                    tv_weather_date_1.setText(weather1.getWeatherDate());
                                    tv_weather_temp_1.setText(weather1.getMinTemp() + "/" + weather1.getMaxTemp() + "℃");
                                    Weather weather2 = weather.get(1);
                                    tv_weather_date_2.setText(weather2.getWeatherDate());
                                    tv_weather_temp_2.setText(weather2.getMinTemp() + "/" + weather2.getMaxTemp() + "℃");
                                    Weather weather3 = weather.get(2);
                                    tv_weather_date_3.setText(weather3.getWeatherDate());
                                    tv_weather_temp_3.setText(weather3.getMinTemp() + "/" + weather3.getMaxTemp() + "℃");
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气时钟——未来3天天气
     */
    public void weatherWidget3DayWeather(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Wide widget showing icon, weather text and weekday for the first three entries; the same
        // three-entry minimum applies.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_weather, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 1.05f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final ImageView iv_weather_weather_1 = inflate.findViewById(R.id.iv_weather_weather_1);
        final ImageView iv_weather_weather_2 = inflate.findViewById(R.id.iv_weather_weather_2);
        final ImageView iv_weather_weather_3 = inflate.findViewById(R.id.iv_weather_weather_3);
        final TextView tv_weather_weather_1 = inflate.findViewById(R.id.tv_weather_weather_1);
        final TextView tv_weather_weather_2 = inflate.findViewById(R.id.tv_weather_weather_2);
        final TextView tv_weather_weather_3 = inflate.findViewById(R.id.tv_weather_weather_3);
        final TextView tv_weather_date_1 = inflate.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = inflate.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = inflate.findViewById(R.id.tv_weather_date_3);

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 2){
                            Weather weather1 = weather.get(0);
                            iv_weather_weather_1.setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                            tv_weather_weather_1.setText(weather1.getWeather());
                            tv_weather_date_1.setText(weather1.getWeatherWeek());
                            Weather weather2 = weather.get(1);
                            iv_weather_weather_2.setImageResource(WeatherUtil.getWeatherIconByName(weather2.getWeather()));
                            tv_weather_weather_2.setText(weather2.getWeather());
                            tv_weather_date_2.setText(weather2.getWeatherWeek());
                            Weather weather3 = weather.get(2);
                            iv_weather_weather_3.setImageResource(WeatherUtil.getWeatherIconByName(weather3.getWeather()));
                            tv_weather_weather_3.setText(weather3.getWeather());
                            tv_weather_date_3.setText(weather3.getWeatherWeek());
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        tv_weather_date_1.post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 2){
                                    Weather weather1 = weather.get(0);
                                    iv_weather_weather_1.setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                                    tv_weather_weather_1.setText(weather1.getWeather());
                                    tv_weather_date_1.setText(weather1.getWeatherWeek());
                                    Weather weather2 = weather.get(1);
                                    iv_weather_weather_2.setImageResource(WeatherUtil.getWeatherIconByName(weather2.getWeather()));
                                    tv_weather_weather_2.setText(weather2.getWeather());
                                    tv_weather_date_2.setText(weather2.getWeatherWeek());
                                    Weather weather3 = weather.get(2);
                                    iv_weather_weather_3.setImageResource(WeatherUtil.getWeatherIconByName(weather3.getWeather()));
                                    tv_weather_weather_3.setText(weather3.getWeather());
                                    tv_weather_date_3.setText(weather3.getWeatherWeek());
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Quick-launch widgets share one shape: half weight, and a 10 dp left margin when rightMargin
     * is true. Each launches a hard-coded package or URI.
     */
    public void faststartWidgetShaoWeixin(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_shao_weixin, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_shao_weixin);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing launch intent, or one that resolves to no activity, gives the error
                // toast instead of a launch.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null || getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The extra, the VIEW action and the NEW_TASK | CLEAR_TOP flags are set before the
                // intent is either queued or started.
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);//从扫一扫跳转
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    if (LockScreenSetting.isPassCodeEnable()) {
                        // The widget id serves as the PendingIntent request code, so each
                        // quick-launch widget keeps its own PendingIntent; any exception on the
                        // way ends in the error toast.
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetQcodeWeixin(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_qcode_weixin, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_qcode_weixin);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null || getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same launch checks as the widget above, with a different pair of extras.
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", false);
                intent.putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet");
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetShaoAlipay(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_shao_alipay, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_shao_alipay);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URI intent goes to whichever app handles it; startActivity throws
                    // ActivityNotFoundException when none does, which the catch turns into the
                    // error toast.
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                    final Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetQcodeAlipay(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_qcode_alipay, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_qcode_alipay);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same handling as the widget above, with a different URI.
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
                    final Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Flip-card widget: the text passed as imageUrl is loaded by Glide as a bitmap, combined with
     * the front drawable through BitmapUtil.twoBmpMix and set as the card's front; a tap flips the
     * card in 200 ms.
     */
    public void gumeiWidgetYuan(LinearLayout linearLayout, boolean rightMargin, String imageUrl) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_gumei_yuan, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        FlippingCardView gumei_yuan = view.findViewById(R.id.gumei_yuan);

        Glide.with(LockScreenService.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = BitmapUtil.twoBmpMix(LockScreenService.this, resource, R.drawable.widget_gumei_yuan_front);
                ((FlippingCardView) gumei_yuan).setFrontImage(bitmap);
            }
        });

        gumei_yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FlippingCardView) gumei_yuan).setFlipDuration(200);
                ((FlippingCardView) gumei_yuan).flipCard();
            }
        });
    }

    /**
     * Square variant of the flip card, identical apart from its layout and front drawable.
     */
    public void gumeiWidgetFang(LinearLayout linearLayout, boolean rightMargin, String imageUrl) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_gumei_fang, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }
        FlippingCardView gumei_fang = view.findViewById(R.id.gumei_fang);

        Glide.with(LockScreenService.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = BitmapUtil.twoBmpMix(LockScreenService.this, resource, R.drawable.widget_gumei_fang_front);
                ((FlippingCardView) gumei_fang).setFrontImage(bitmap);
            }
        });

        gumei_fang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FlippingCardView) gumei_fang).setFlipDuration(200);
                ((FlippingCardView) gumei_fang).flipCard();
            }
        });
    }

    /**
     * Fades the home card while a slide is in progress and, once a slide completes, either unlocks
     * or toggles the passcode pad.
     */
    public class SlideLayoutChangeListener implements ISlideChangeListener {
        final CardView btnHomeCard;

        SlideLayoutChangeListener(CardView btnHomeCard) {
            this.btnHomeCard = btnHomeCard;
        }

        @Override
        public void onSlideChanged(SlideLayout slideLayout, float percent) {
            // Alpha falls linearly with progress: 25 % slid leaves the card at 0.75, a full slide
            // at 0.
            btnHomeCard.setAlpha(1.0f - percent);
        }

        @Override
        public void onSlideStart(SlideLayout slideLayout) {

        }

        @Override
        public void onSlideFinished(SlideLayout slideLayout, boolean isSlide) {

            // Only completed slides act. Without a passcode the lock closes; with one, a slide
            // closes the pad if its backdrop is showing and otherwise opens it with optional
            // vibration, and the slide layout is reset either way so the lock content stays in
            // place.
            if (isSlide) {
                if (LockScreenSetting.isPassCodeEnable()) {
                    if (viewPassBg.getVisibility() == View.VISIBLE) {
                        viewPassCodeStop(new Callback() {
                            @Override
                            public void callback(Object data, int code) {
                                viewPass.setVisibility(View.GONE);
                                viewLock.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        viewPass.setVisibility(View.VISIBLE);
                        viewLock.setVisibility(View.GONE);
                        viewPassCodeStart();
                        // 震动
                        if (LockScreenSetting.isUnlockVibrator()) {
                            UiUtils.vibrator(LockScreenService.this);
                        }
                    }

                    slideLayout.reset();
                } else {
                    closeLock();
                }
            }
        }
    }

    /**
     * Theme pager adapter; its overlayView and viewPager fields shadow the service's names inside
     * this class and hold the overlay and pager container passed in.
     */
    public class CustomizeViewPagerAdapter extends CardPagerAdapter {

        final View overlayView;
        final View viewPager;

        CustomizeViewPagerAdapter(ArrayList<LockScreen> lockScreenList, View overlayView, View viewPager) {
            super(lockScreenList);
            this.overlayView = overlayView;
            this.viewPager = viewPager;
        }

        @Override
        public void OnItemClick(LockScreen lockScreen) {
            // The chosen id becomes the current lock screen. hideLockScreen clears isShowLock, so
            // loadLockScreen skips its own hide and builds the new overlay, after which the old
            // overlay's pager container is faded to GONE.
            LockScreenSetting.setLastLockScreen(lockScreen.getId());
            hideLockScreen();
            loadLockScreen();
            viewPager.animate().alpha(0f).setDuration(0).withEndAction(() -> viewPager.setVisibility(View.GONE)).start();
        }
    }

    /**
     * No accessibility events are handled; the service works only through its window and the
     * display listener.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

}
