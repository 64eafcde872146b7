package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.ColorTransparentUtils;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.views.BackgroundWidgetImageView;
import cn.com.jalrenia.lockscreen.views.StatusBar;
import cn.com.jalrenia.lockscreen.views.notifications.NotificationViews;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;
import java.util.ArrayList;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class LockScreenService extends AccessibilityService {
    private WindowManager mWindowManager;
    public NotificationViews notificationViews;
    public View overlayView;
    private StatusBar statusBar;
    private ScalableVideoView videoView;
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * The unlock vibration and sound always play. The slide and hide happen only when an overlay
     * exists.
     */
    public void closeLock() {
        if (LockScreenSetting.isUnlockVibrator()) {
            UiUtils.vibrator(this);
        }
        if (LockScreenSetting.isUnlockSound()) {
            Constant.playSound(App.get(), soundPool, soundPoolMap, "unlock_sound");
        }
        if (overlayView != null) {
            LiquidGlassUtils.suspendAllLiquidGlassViews(overlayView);
            int height = StatusBarUtils.getStatusBarHeight(this);
            // Fallback of 200 px when the status bar height reads 0, so the slide still clears the
            // top. Example: 80 + 2340 moves the overlay up by 2420 px.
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

    /**
     * Both hide paths clear isShowLock. This one first detaches the overlay and nulls the fields
     * on the calling thread, then does the slow stop and release work on a "LockScreenCleanup"
     * thread so the caller is not held up.
     */
    private void hideLockScreenImmediate() {
        isShowLock = false;
        // A null token drops every pending runnable and message on mainHandler, so nothing already
        // queued runs against views that are being torn down.
        mainHandler.removeCallbacksAndMessages(null);
        //释放内存，防止内存泄露
        final View overlay = overlayView;
        final NotificationViews nv = notificationViews;
        final StatusBar sb = statusBar;
        final ScalableVideoView video = videoView;

        if (overlay != null) {
            try {
                if (mWindowManager != null) {
                    // removeViewImmediate detaches the view before it returns. If the view is not
                    // attached it throws, and the catch lets the fields still be cleared.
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
        try {
            NotificationContainService mNotificationService = App.get().getNotificationService();
            if (mNotificationService != null) {
                mNotificationService.pauseListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each step has its own try, so if one stop or release throws, the rest still run. Those
        // exceptions are dropped.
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
                        // stop() is called only while the video is playing, but release() is
                        // always called.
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

    /**
     * Returns the index of the first entry with the same id. If nothing matches it returns 0,
     * which looks the same as a match at index 0.
     */
    private int getCurrentItem(LockScreen item, ArrayList<LockScreen> lockScreens) {
        int current = 0;
        for (int i = 0; i < lockScreens.size(); i++) {
            if (item.getId() == lockScreens.get(i).getId()) {
                return i;
            }
        }
        return current;
    }

    /**
     * Tints a view tree with the item colour. Only the first matching type branch applies, so
     * moving a branch changes how a subclass is tinted. Each recursive call has its own try, so
     * one failing child does not stop its siblings.
     */
    private void setColor(LockScreen item, View v) {
        try {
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
                // A view with no id is always tinted. A view with an id is left alone when its
                // entry name contains gif, ouo_progress, gumei or flipview.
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

    private boolean isShowLock = false;

    /**
     * Unlike hideLockScreenImmediate, this stops the status bar and notification views on the
     * calling thread and leaves the fields set. Only the liquid glass release runs in the
     * background. If overlayView or mWindowManager is null, it returns before that thread starts.
     */
    public void hideLockScreen() {
        this.isShowLock = false;
        this.stopTimeUpdateLoop();
        if (statusBar != null) {
            statusBar.stop();
        }
        if (notificationViews != null) {
            notificationViews.stop();
        }
        // Captured before clearVideoVideo and the removal, so the release thread gets the same
        // overlay that was detached.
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

    /**
     * After the task is swiped away, this schedules a one-shot restart of this service 1 s later.
     * ELAPSED_REALTIME does not wake the device. FLAG_IMMUTABLE is required on Android 12 and
     * later.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent localIntent = new Intent(getApplicationContext(), getClass());
        localIntent.setPackage(getPackageName());
        PendingIntent restart_intent = PendingIntent.getService(getApplicationContext(), 1, localIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restart_intent);
        }
        super.onTaskRemoved(rootIntent);
    }


    /**
     * The tag holds the state. "down" ignores taps until the delayed runnable sets "over". A
     * missing tag becomes the string "null", so the first tap goes through.
     */
    public void gifWidgetPaoPao(final ImageView iv) {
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
        String state = String.valueOf(bg.getTag());
        // The "isStarting" tag stops a second endless set from starting. Nothing shown here resets
        // it, so this runs once per view.
        if (!T.isBlank(state) && state.equals("isStarting")) {
            return;
        }
        bg.setVisibility(View.VISIBLE);
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator ao = ObjectAnimator.ofFloat(bg, "alpha", 0, 1, 0);
        ao.setRepeatCount(-1);
        // The drift uses the height at call time. At 200 px, the view moves from 50 to -50 while
        // fading 0 to 1 to 0 over 5000 ms. A view not yet laid out has height 0 and does not
        // drift.
        ObjectAnimator tx = ObjectAnimator.ofFloat(bg, "translationY", bg.getHeight() / 4, 0, -(bg.getHeight() / 4));
        tx.setRepeatCount(-1);
        animSetXY.setDuration(5000);
        animSetXY.playTogether(ao, tx);
        animSetXY.start();
        bg.setTag("isStarting");
    }

    /**
     * There is no tag guard here, so each call adds another endless rotation to the same view. The
     * linear interpolator keeps the speed even across the 0 to 360 wrap, at one turn per 500 ms.
     */
    public void gifWidgetFengShan(final ImageView bg) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator bfc = ObjectAnimator.ofFloat(bg, "rotation", 0, 360);
        bfc.setRepeatCount(-1);
        bfc.setInterpolator(new LinearInterpolator());
        animSetXY.setDuration(500);
        animSetXY.playTogether(bfc);
        animSetXY.start();
    }


    /**
     * statusBar is dereferenced here, so this must be called only while the lock screen views
     * exist. hideLockScreenImmediate sets it to null. A level of 0 is read as unknown, and UiUtils
     * gives the level instead. Both casts require the widgets to sit in a RelativeLayout.
     */
    public void deviceWidgetOuo(final ImageView widget_ouo_line, final ImageView widget_ouo_progress, final GifImageView widget_ouo_gif) {
        int level = this.statusBar.getBatteryLevel();
        if (level == 0) {
            level = UiUtils.getBatteryLevel();
        }
        boolean isPlugged = this.statusBar.getBatteryPlugged();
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

        // The progress image uses the lower tens band, while the gif uses its own rounding. For
        // example, a level of 45 gives progress _40 with gif _50, and 95 gives progress _90 with
        // gif _100. A level below 0 falls into the first band. A level above 100 matches no
        // branch, and both images stay unchanged.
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
}
