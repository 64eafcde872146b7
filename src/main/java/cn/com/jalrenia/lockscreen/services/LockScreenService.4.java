package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Callback;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.adapters.KeyInputAdapterAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Key;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  锁屏服务
 */
public class LockScreenService extends AccessibilityService {

    private PatternLockView lockscreen_passcode_pattern_view;
    private StringBuffer passCode;
    private TextView icText;
    private ImageView viewPassBg;
    private View viewPass;
    private View viewIn;
    private View viewLock;
    private StatusBarNotification currentNotification;
    private TextView tvCancel;
    private ImageView imgIn1, imgIn2, imgIn3, imgIn4;

    public View overlayView;
    private PendingIntent intentOpen;

    private KeyInputAdapterAdapter keyInputAdapter;

    /**
     * 菜单点击事件
     *
     * @param menu  小锁点击事件
     * @param image 大锁点击事件
     */
    public void customizeLockScreen(View menu, View image) {
        if (LockScreenSetting.isPassCodeEnable()) {
            Intent intent = new Intent(this, MainActivity.class);
            // The intent can be sent only once and cannot be altered. It is fired from check()
            // only after the passcode matches.
            startPending(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            menu.animate().alpha(0).setDuration(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    menu.setVisibility(View.GONE);
                }
            }).start();
        } else {
            // With no passcode the settings screen opens directly and the lock closes at once.
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not from an activity.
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
        // addWidget looks its views up in overlayView, so nothing is rebuilt before the overlay
        // exists.
        if (null != overlayView) {
            addWidget(getCurrentLockScreen());
        }
    }

    /**
     * 密码输入提示数字
     */
    private void initPassCodeView(View v) {
        this.passCode = new StringBuffer();
        viewPass = v.findViewById(R.id.viewPass);
        viewPassBg = v.findViewById(R.id.imgPass);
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

        // This is looked up in overlayView, not in v, so overlayView must be set before this
        // method runs.
        RecyclerView rcvKeyInput = overlayView.findViewById(R.id.rcvKeyInput);

        lockscreen_passcode_pattern_view = v.findViewById(R.id.lockscreen_passcode_pattern_view);
        lockscreen_passcode_pattern_view.setNormalStateColor(color);
        // A type of "number" shows the digit keypad and dot indicators and hides the pattern grid;
        // any other type shows only the pattern grid.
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
        keys.add(new Key("1", ""));
        keys.add(new Key("2", "ABC"));
        keys.add(new Key("3", "DEF"));
        keys.add(new Key("4", "GHI"));
        keys.add(new Key("5", "JKL"));
        keys.add(new Key("6", "MNO"));
        keys.add(new Key("7", "PQRS"));
        keys.add(new Key("8", "TUV"));
        keys.add(new Key("9", "WXYZ"));
        // The twelve keys fill the three-column grid as four rows, with "0" in the middle of the
        // last row.
        keys.add(new Key("10", ""));
        keys.add(new Key("0", ""));
        keys.add(new Key("10", ""));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rcvKeyInput.setLayoutManager(gridLayoutManager);
        rcvKeyInput.setNestedScrollingEnabled(true);
        rcvKeyInput.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling moves the content behind the glass views, so they are redrawn on every
                // scroll step.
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
                ArrayList<ViewHolder> holders = getHolders();
                if (holders == null || holders.isEmpty()) {
                    return;
                }
                // 每批三个按键，间隔30ms依次生成样式
                int batchNum = 0;
                // Styles are built three keys at a time, one grid row per batch. For example, 12
                // holders give batches at 0, 30, 60 and 90 ms.
                for (int i = 0; i < holders.size(); i += 3) {
                    LockScreenService service = LockScreenService.this;
                    int start = i;
                    viewPass.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Math.min keeps a short last batch inside the list, for example
                            // holders 9 to 10 when there are 11.
                            for (int index = start; index < Math.min(start + 3, holders.size()); index++) {
                                ViewHolder holder = holders.get(index);
                                // Only keys whose blur view is shown get a style. A failure on one
                                // key is swallowed so the rest of the batch is still styled.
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
                String pw = PatternLockUtils.patternToString(lockscreen_passcode_pattern_view, pattern);
                // Posting defers the append, clear and check until after the view has finished
                // dispatching onComplete.
                lockscreen_passcode_pattern_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pattern string takes the place of typed digits and is compared with
                        // the same stored passcode in check().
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
        // Only the glass views of the visible panel keep rendering, and the lock view's are
        // paused.
        LiquidGlassUtils.resumeAllLiquidGlassViews(viewPass);
        LiquidGlassUtils.suspendAllLiquidGlassViews(viewLock);
        viewPassBg.setVisibility(View.VISIBLE);
        viewPassBg.animate().alpha(1).setDuration(500).start();
        // The alpha is set at once, then the panel slides down from its -250 offset to 0 over 666
        // ms.
        viewPass.animate().alpha(1).setDuration(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPass.animate().translationY(0).setDuration(666).start();
            }
        }).start();

        keyInputAdapter.startAnimation();
        keyInputAdapter.batchInitKeyInputStyles();
        // Posting waits for the next layout pass so the glass views sample the panel at its new
        // position.
        viewPass.post(new Runnable() {
            @Override
            public void run() {
                LiquidGlassUtils.forceRefreshAllLiquidGlassViews(viewPass);
            }
        });

        overlayView.findViewById(R.id.bt_notification_check_hide).setVisibility(View.GONE);
    }

    public void viewPassCodeStop(Callback callback) {
        // Dropping the pending intent means a later match cannot open an app chosen before the
        // panel was closed.
        intentOpen = null;

        keyInputAdapter.stopAnimation();
        LiquidGlassUtils.suspendAllLiquidGlassViews(viewPass);

        viewPassBg.animate().alpha(0).setDuration(666).withEndAction(new Runnable() {
            @Override
            public void run() {
                viewPassBg.setVisibility(View.GONE);
            }
        }).start();

        // Once faded, the panel is moved back to -250, the same start position viewPassSetup uses,
        // so the next slide-in starts from there. The callback runs only after this.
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
        // At most four digits are taken and further taps are ignored. The fourth digit triggers
        // check(), and a failed check resets the buffer through clearIndicator().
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
            // This is always true after an append, so from the first digit on the cancel button
            // acts as delete.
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
        // On a match, the pending intent is sent if one is set, the remembered notification is
        // cleared if any, and then the lock closes.
        if (passCode.toString().equals(LockScreenSetting.getPassCode())) {
            if (null != intentOpen) {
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
        Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION");
        String key = item.getKey();
        String pkg = item.getPackageName();
        int id = item.getId();

        // The notification key is sent under the extra name "tag", alongside the package and id.
        intent.putExtra("tag", key);
        intent.putExtra("pkg", pkg);
        intent.putExtra("id", id);

        App.get().sendBroadcast(intent);
    }

    /**
     * 密码校验不通过动画
     */
    private void startAnimationError() {
        // The shake goes to whichever input is shown, as chosen by the same "number" test used at
        // setup.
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
        // A new buffer replaces the old one, so the next input starts empty.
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
        this.intentOpen = intent;
        viewPass.setVisibility(View.VISIBLE);
        viewLock.setVisibility(View.GONE);
        viewPassCodeStart();
    }

    /**
     * 打开程序
     */
    public void startPending(PendingIntent intent, StatusBarNotification item) {
        this.intentOpen = intent;
        // The notification is kept so that check() can clear it after a successful unlock.
        this.currentNotification = item;
        viewPass.setVisibility(View.VISIBLE);
        viewLock.setVisibility(View.GONE);
        viewPassCodeStart();
    }

    /**
     * 添加widget
     */
    private void addWidget(LockScreen lockScreen) {
        ArrayList<Widget> widgets = lockScreen.getBottomWidget();
        LinearLayout layout = overlayView.findViewById(R.id.frame_widget);
        // Old widget views are removed first so that repeated refreshes do not stack duplicates.
        layout.removeAllViews();
        // Only the first four bottom widgets are shown. Only the first one is added with false,
        // and an empty list leaves the frame empty.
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
}
