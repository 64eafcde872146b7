package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Callback;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.adapters.KeyInputAdapterAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.StatusBar;
import cn.com.jalrenia.lockscreen.views.notifications.NotificationViews;
import com.andrognito.patternlockview.PatternLockView;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;
import java.util.HashMap;
import java.util.Map;

public class LockScreenService extends AccessibilityService {

    SoundPool soundPool;
    Map<String, Integer> soundPoolMap;

    private TextClock tv_time;
    private TextClock tv_date;
    private ImageView iv_time_hour_1;
    private ImageView iv_time_hour_2;

    private ImageView iv_time_min_1;
    private ImageView iv_time_min_2;

    private ImageView iv_time_maohao;
    private RelativeLayout iv_time_rl;

    private ImageView iv_time_hour_1_header;
    private ImageView iv_time_hour_2_header;

    private ImageView iv_time_min_1_header;
    private ImageView iv_time_min_2_header;

    private ImageView iv_time_maohao_header;
    private RelativeLayout iv_time_rl_header;
    private TextClock tv_time_header;
    private TextClock tv_date_header;

    private ImageView imgIn1;
    private ImageView imgIn2;
    private ImageView imgIn3;
    private ImageView imgIn4;
    private View viewIn;
    private View viewLock;
    private View viewPass;
    private ImageView viewPassBg;
    private KeyInputAdapterAdapter keyInputAdapter;
    private PatternLockView lockscreen_passcode_pattern_view;
    private TextView tvCancel;
    private TextView icText;
    private StringBuffer passCode;
    private ScalableVideoView videoView;

    public NotificationViews notificationViews;
    private StatusBarNotification currentNotification;
    private PendingIntent intentOpen;
    public View overlayView;
    private WindowManager mWindowManager;
    private StatusBar statusBar;

    // DisplayManager管理
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    // 上一次的显示状态
    private int lastDisplayState = -1;
    private boolean isShowLock = false;
    
    // 待处理的背景设置
    private String pendingVideoUri;
    private String pendingBlurStyle;
    private int pendingBgPosition = -1;
    /** 防止快速锁屏/解锁时，旧的延迟主线程任务把刚 loadLockScreen 出来的 overlay 移除。 */
    private Runnable pendingHideLockRunnable;
    private volatile boolean delayedUiRevealed = false;
    
    // 时间更新定时器（每分钟更新一次时间显示）
    private Runnable timeUpdateRunnable;
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    
    // 屏幕关闭状态标志
    private volatile boolean isScreenOff = false;

    // 取消输入密码，返回锁屏界面
    private final View.OnClickListener onCancelListen = new View.OnClickListener() {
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
            // Clears the highest selected dot. Removing the last one turns the delete key back
            // into the cancel key.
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
            // Guards against deleting from an empty passcode.
            if (passCode.length() > 0) {
                passCode.replace(passCode.length() - 1, passCode.length(), "");
            }
            viewIn.requestLayout();
        }
    };

    public boolean isShowLock() {
        return isShowLock;
    }

    public boolean isScreenOff() {
        return isScreenOff;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered with App here and cleared in onDestroy, so others can tell whether the
        // service is running.
        App.get().setLockScreenService(this);

        // Up to 4 sounds can play at once. The pool is released in onDestroy.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<>();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayChanged(int displayId) {
                    // Only the built-in display drives locking. lastDisplayState starts at -1 so
                    // the first callback always acts, and repeated callbacks with the same state
                    // are ignored.
                    if (displayId != Display.DEFAULT_DISPLAY || displayManager == null) return;
                    
                    // 只获取受影响的显示
                    Display display = displayManager.getDisplay(displayId);
                    if (display != null) {
                        int currentState = display.getState();
                        if (currentState != lastDisplayState) {
                            lastDisplayState = currentState;
                            // Every state other than STATE_ON, such as dozing, counts as off and
                            // may load the lock screen.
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
            
            // Registered on the main looper, so ScreenON and ScreenOFF run on the same thread as
            // the mainHandler tasks and the overlay views.
            displayManager.registerDisplayListener(displayListener, new android.os.Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.get().setLockScreenService(null);
        
        // 停止时间定时器
        stopTimeUpdateLoop();
        
        if (displayManager != null) {
            try {
                // Failures while unregistering are caught so the sound pool below is still
                // released.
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
        // Stopping first keeps a single loop alive when the lock screen is loaded again.
        stopTimeUpdateLoop();
        
        // 立即更新一次
        updateTime();
        
        timeUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends itself once the lock screen is no longer shown, without a
                // removeCallbacks call.
                if (isShowLock) {
                    updateTime();
                    // 每分钟更新一次
                    mainHandler.postDelayed(this, 60 * 1000);
                }
            }
        };
        
        // The display is updated immediately above. The first scheduled refresh comes 60 s later.
        mainHandler.postDelayed(timeUpdateRunnable, 60 * 1000);
    }
    
    /**
     * 停止时间更新定时器
     */
    private void stopTimeUpdateLoop() {
        if (timeUpdateRunnable != null) {
            mainHandler.removeCallbacks(timeUpdateRunnable);
            timeUpdateRunnable = null;
        }
    }

    public void ScreenOFF() {
        // isScreenOff is set before the enable check, so a later ScreenON still clears it even
        // when no lock screen was shown.
        if (isScreenOff) return;
        isScreenOff = true;
        if (!LockScreenSetting.isEnable() || !UiUtils.isAccessibilityEnabled(this)) return;
        String is_ad = T.getSP(this, "AD", "ad", "true");
        if (is_ad.equals("true")) {
            String is_vip = T.getSP(this, "IS_VIP", "is_vip", "false");
            int ls_time = T.intValue(T.getSP(this, "LOCKSCREEN_TIME", "lockscreen_time", "0"), 0);
            // The count is checked before it is incremented. A stored 4 still locks and becomes 5;
            // a stored 5 opens the account screen and shows no lock. Counting happens only while
            // "AD" is "true".
            if (is_vip.equals("false") && ls_time >= 5) {
                Toast.makeText(this, "灵动锁屏试用5次使用完毕\n继续使用需充值成为会员", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(new Intent(this, AccountCenter.class));
                // NEW_TASK is required because the activity is started from a service context, not
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            T.putSP(this, "LOCKSCREEN_TIME", "lockscreen_time", (ls_time + 1) + "");
        }
        loadLockScreen();
    }

    public void ScreenON() {
        // Runs only after a matching ScreenOFF, so repeated on-events do not restart video or time
        // updates.
        if (!isScreenOff) return;
        isScreenOff = false;
        updateTime();
        playVideoVideo();
        if (overlayView != null) {
            // Liquid glass effects are suspended when the overlay is added while the screen is
            // off. This resumes them.
            LiquidGlassUtils.resumeAllLiquidGlassViews(overlayView);
        }
    }

    public void loadLockScreen() {
        // With no lock screens configured, nothing is shown and isShowLock stays unchanged.
        if (LockScreenHelper.getLockScreens().size() == 0) return;
        if (pendingHideLockRunnable != null) {
            mainHandler.removeCallbacks(pendingHideLockRunnable);
            pendingHideLockRunnable = null;
        }
        // Any attached overlay is removed first, so at most one overlay is added to the window
        // manager.
        if (isShowLock()) hideLockScreen();
        isShowLock = true;
        delayedUiRevealed = false;

        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(this, R.style.AppTheme));
        overlayView = inflater.inflate(R.layout.layout_lock_screen, null, false);

        statusBar = overlayView.findViewById(R.id.layout_bar_status);
        LockScreen currentLockScreen = getCurrentLockScreen();
        Background background = currentLockScreen.getBackground();
        ImageView bgPaper = overlayView.findViewById(R.id.bg);
        int bgType = background.getBgType();
        String bgUri = background.getBgUri();

        FrameLayout vd_wallpaper = overlayView.findViewById(R.id.vd_wallpaper);
        View bt_flash = overlayView.findViewById(R.id.bt_flash);
        View bt_camera = overlayView.findViewById(R.id.bt_camera);
        if (bt_flash != null) bt_flash.setVisibility(View.INVISIBLE);
        if (bt_camera != null) bt_camera.setVisibility(View.INVISIBLE);

        // 根据类型设置背景
        if (bgType == 0) {
            int bgPosition = background.getBgPosition();
            int bgId = UiUtils.getBackgroundInt(bgPosition);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgId);
            if (bitmap != null) {
                bgPaper.setImageBitmap(bitmap);
            }
            // The ios26 style needs no blur, and a null pendingBlurStyle marks that nothing is
            // pending.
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
            // The same URI is kept as the pending video and decoded as a still image. If decoding
            // fails, the layout's default background stays.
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
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Accessibility overlay windows need no separate overlay permission, but only an
        // accessibility service can add them.
        mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // NOT_FOCUSABLE keeps key and input focus with the window behind. NOT_TOUCH_MODAL sends
        // touches outside this window's bounds to the windows below.
        mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                ;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // No window animation, so the lock appears at once.
        mParams.windowAnimations = 0;
        // 挖孔区域布局模式：Android 11 起使用 ALWAYS
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }else {
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        
        mWindowManager.addView(overlayView, mParams);

        // addView 后下一帧再完成其余初始化
        final LockScreen lockScreenForSetup = currentLockScreen;
        // Setup that needs the attached view runs on a later frame. The lock screen is captured
        // because overlayView may change before then.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                setupAfterAddView(lockScreenForSetup);
            }
        });
    }

    private void setupAfterAddView(LockScreen currentLockScreen) {
        // The overlay may have been cleared before this posted task ran.
        if (overlayView == null) return;
        statusBar = (StatusBar) overlayView.findViewById(R.id.layout_bar_status);
        notificationViews = (NotificationViews) overlayView.findViewById(R.id.notification_view);
        statusBar.init();
        statusBar.start();
        // 1. 恢复通知监听
        try {
            NotificationContainService service = App.get().getNotificationService();
            if (service != null) {
                service.resumeListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is toggled only when notifications are enabled and permitted but no service
        // instance has registered. It is not used in this pass; the UI below is hidden until a
        // later load.
        if (LockScreenSetting.getNotiType() != 0 && UiUtils.isNotificationPermission(this) &&
                App.get().getNotificationService() == null) {
            // 2. 重启通知服务
            UiUtils.toggleNotificationListenerService(this);
        }
        if (UiUtils.isNotificationPermission(this) && App.get().getNotificationService() != null) {
            notificationViews.init(App.get().getNotificationService(), this);
            try {
                notificationViews.start();
            } catch (Exception ex) {
            }
        } else {
            // Without permission or a live service, every notification control is hidden instead
            // of left empty.
            overlayView.findViewById(R.id.btn_notification).setVisibility(View.GONE);
            overlayView.findViewById(R.id.notification_all_view).setVisibility(View.GONE);
            overlayView.findViewById(R.id.notification_one_view).setVisibility(View.GONE);
            overlayView.findViewById(R.id.pb_notification).setVisibility(View.GONE);
        }
        setupSync(currentLockScreen, overlayView);
        StyleHelper.genOneViewStyle(this, null);
        // The slower setup is deferred one more frame so the synchronous part is drawn first.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                setupAsync(currentLockScreen, overlayView);
            }
        });

        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The current display state is read because the overlay may be added while the screen is
        // off. ScreenON resumes effects suspended here.
        int displayState = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).getState();
        if (displayState == Display.STATE_ON) {
            LiquidGlassUtils.resumeAllLiquidGlassViews(overlayView);
        } else {
            LiquidGlassUtils.suspendAllLiquidGlassViews(overlayView);
        }

    }

}
