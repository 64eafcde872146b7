/*
 * Builds and drives one lock screen theme as a tree of Android views. The root FrameLayout holds
 * an inflated wallpaper layout whose inner frame stacks four children in this order: the clock
 * view from GetCalenderTimeh, a PassCodeView, a status bar and a bottom swipe strip. switchState
 * moves between HOME, PASSCODE and CONTROL_CENTER by hiding every mode-specific view and then
 * showing the ones for the new mode. Touch listeners, a looping hint animation and a broadcast
 * receiver all change those views, and they coordinate through the shared touchActive flag and
 * currentMode. Settings calls from the ScreenThemeInterface and SettingInterface side are stored
 * in flags or passed on to the clock helper and the passcode view.
 */
package cn.com.jalrenia.lockscreen.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.GetCalenderTimeh;
import cn.com.jalrenia.lockscreen.Interfaces.Interfacesm;
import cn.com.jalrenia.lockscreen.Interfaces.ScreenThemeInterface;
import cn.com.jalrenia.lockscreen.Interfaces.SettingInterface;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activity.TransparentActivity;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.NotificationLisenerIOSService;
import cn.com.jalrenia.lockscreen.util.IntParser;
import cn.com.jalrenia.lockscreen.utils_model.TelephoneManageri;
import cn.com.jalrenia.lockscreen.utils_model.TorchModeClassb;

import com.bumptech.glide.Glide;

/**
 * Most work happens in the constructor. It builds the views and finishes with switchState(HOME),
 * which creates the animators that the touch listeners cancel and restart later.
 */
public class LockHomeTheme16OSView implements ScreenThemeInterface, SettingInterface {
    /**
     * Action id of a notification waiting to be opened once the screen unlocks. An empty string
     * means nothing is pending. showNotificationAction sets it, and onEnterPasscodeDone consumes
     * it and clears it.
     */
    String stringsetvalv = "";
    /**
     * Holds the force flag from the most recent showNotificationAction call that passed its gate.
     */
    boolean boolsetvalw = false ;
    /**
     * Whether tapping a notification may open it. It starts true and is checked in
     * showNotificationAction unless the caller forces the action.
     */
    boolean boolsetvalx = true ;
    /**
     * Passcode-enabled flag. When true, an upward swipe on the bottom strip and a notification tap
     * both lead to PASSCODE mode. When false, bottom drags go to interfacem and notification taps
     * unlock directly.
     */
    boolean ifbollo = false ;
    ImageView Imageviewz;
    private TelephoneManageri telephonemanageK;
    private SharedPreferences shareprefJ;
    private TextView lockscreen_statusbar_textcarrier;
    private TorchModeClassb torchmodeH;
    private View viewG;
    private SharedPreferences checkpref;
    /**
     * Because enum constants are singletons, the fields set by bind are shared by every user of
     * each constant. A later bind on the same constant overwrites the earlier one.
     */
    public enum ScreenMode {
        HOME,
        PASSCODE,
        CONTROL_CENTER;

        Context context;
        Interfacesm interfaces;
        ScreenThemeInterface screenTheme;

        public void bind(Context context, Interfacesm interfaces, ScreenThemeInterface screenTheme) {
            this.context = context;
            this.interfaces = interfaces;
            this.screenTheme = screenTheme;
        }

        public void onSelected(boolean selected) {}
    }

    /**
     * Set by requestPasscode. On a successful passcode it makes onEnterPasscodeDone launch
     * TransparentActivity with ACTIVITY_CALL 8 and unlock, and it is cleared on success or
     * failure.
     */
    private boolean IfcheckF = false;
    Activity activity;

    TextView lock_screen_home_text;
    Context mContext;
    FrameLayout relimagemain;
    FrameLayout rootLayout;
    /**
     * The starting value is PASSCODE so that the constructor's switchState(HOME) sees a different
     * mode. Only then does it run the HOME branch that builds the animators.
     */
    public ScreenMode currentMode = ScreenMode.PASSCODE; // Start from passcode
    ImageView ImgeA;
    ImageView img_lockscreen;
    View viewk;
    Interfacesm interfacem;

    /**
     * Log tag for the receiver, equal to the simple class name.
     */
    final String actionpower = getClass().getSimpleName();
    /**
     * Animators for the looping hint on the bottom strip. They are created again each time
     * startHomeAnimations runs, and the bottom and status bar touch code reads them, so they must
     * exist before the first touch.
     */
    ObjectAnimator transanim , transobjects, transobjectp, transobjectq, transobjectr;
    AnimatorSet animsetu;
    TextView batteryText;
    /**
     * True while a finger is down on the bottom strip or the status bar. While it is set, the hint
     * loop does not restart itself and switchState leaves the clock alpha and status bar position
     * alone.
     */
    boolean touchActive = false;

    GetCalenderTimeh getcalendarg;
    int intvale = 120;
    View bottomView;
    PassCodeView passwordh;
    private View imagelockview;
    /**
     * Posted on the passcode view rather than called directly, so onShown runs on a later pass of
     * the view's message queue, after the view has been made visible. switchState removes any
     * pending copy first, so at most one is queued.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            passwordh.onShown();
        }
    };


    /**
     * Status bar top margin in pixels. A status bar release at or below 4 px on the screen
     * animates its translationY to this value.
     */
    int intvald ;
    /**
     * Raw screen Y of the top edge of the bottom strip, measured from the full display height. A
     * bottom release above this line counts as a completed drag.
     */
    int intvalf ;


    public LockHomeTheme16OSView(Context context, Interfacesm interfaces) {
        this.interfacem = interfaces;
        mContext = context;
        activity = new Activity();
        // Read in pixels from a dimension resource, so the value follows the device density.
        intvald = context.getResources().getDimensionPixelSize(R.dimen.lock_home_statusbar_margin_top);
        rootLayout = new FrameLayout(mContext);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        imagelockview = inflate.inflate(R.layout.imagelockview, null);
        img_lockscreen = (ImageView) imagelockview.findViewById(R.id.img_lockscreen);
        relimagemain = (FrameLayout) imagelockview.findViewById(R.id.relimagemain);
        // The torch helper is only created on Lollipop and newer, so torchmodeH stays null on
        // older releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            torchmodeH = new TorchModeClassb(context);
        }
        // The clock helper is created before addBottomButtons, which casts its view to
        // RelativeLayout and adds the two round buttons into it.
        getcalendarg = new GetCalenderTimeh(context, this);
        passwordh = new PassCodeView(context, interfaces, this);
        // Registers this object as the passcode view's callback, which is how onEnterPasscodeDone
        // and switchState can be reached from inside PassCodeView.
        passwordh.setCallback(this);

        viewG = inflate.inflate(R.layout.lockscreen_statusbar, null);
        batteryText = (TextView) viewG.findViewById(R.id.lockscreen_statusbar_textbattery);


        // Children of a FrameLayout draw in the order they are added. The clock therefore sits at
        // the bottom, with the passcode view, status bar and bottom strip drawn over it.
        relimagemain.addView(getcalendarg.setFindbyIDa());
        relimagemain.addView(passwordh.getView());
        // The passcode view starts fully hidden, both its content and its root. Only the PASSCODE
        // branch of switchState shows it again.
        passwordh.setContentVisibility(View.GONE);
        passwordh.getView().setVisibility(View.GONE);
        rootLayout.addView(imagelockview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The status bar spans the full width at its own height, and because it is added after the
        // passcode view it stays on top in every mode. switchState never hides it.
        relimagemain.addView(viewG, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Must run before anything reads shareprefJ or the carrier text view, because this call is
        // where they are assigned.
        registerStatusBarReceiver(viewG);
        Log.d("CCC", "LockHomeThemeXOSView: ");
        // Throws ClassCastException if the clock helper's view is not a RelativeLayout.
        this.addBottomButtons((RelativeLayout) getcalendarg.setFindbyIDa());

        bottomView = inflate.inflate(R.layout.lockscreen_bottom_view, null);
        viewk = bottomView.findViewById(R.id.lock_screen_home_bottom);
        lock_screen_home_text = (TextView) bottomView.findViewById(R.id.lock_screen_home_text);
        relimagemain.setClipChildren(false);

        intvalf = context.getResources().getDimensionPixelSize(R.dimen.lock_home_bottomtouch_height);
        // Example: on a display 1920 px tall with a 200 px strip, intvalf becomes -200 + 1920 =
        // 1720.
        intvalf = -intvalf + Resources.getSystem().getDisplayMetrics().heightPixels ;
        FrameLayout.LayoutParams lpCenter = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.lock_home_bottomtouch_height)
        );
        // Pins the strip to the bottom edge of the frame. Its height equals
        // lock_home_bottomtouch_height, the same value subtracted into intvalf above.
        lpCenter.gravity = Gravity.BOTTOM;
        relimagemain.addView(bottomView, lpCenter);
        setupBottomTouch(bottomView);

        // Last step of the constructor. It shows the clock and the strip, refreshes the flashlight
        // icon and starts the hint loop.
        switchState(ScreenMode.HOME);
    }

    @Override
    public void setPasscodeEnabled(boolean aboll){
        // Only stored. The new value takes effect on the next bottom-strip touch or notification
        // action.
        this.ifbollo = aboll ;
    }
    @Override
    public void setOpenNotificationEnabled(boolean aboll){
        this.boolsetvalx = aboll ;
    }

    @Override
    public void controlShowNotificationView(boolean enable) {
        getcalendarg.showNotificationView(enable);
    }

    @Override
    public void setWifiStatus(Boolean enable) {
        // No implementation needed
    }

    @Override
    public void setBluetoothStatus(Boolean enable) {
        // No implementation needed
    }

    @Override
    public void setMusicEnabled(boolean enable) {
        getcalendarg.musichandler(enable);
    }

    @Override
    public void setPasscodeVibrate(boolean enable) {
        passwordh.setVibrate(enable);
    }

    @Override
    public void setPasscodeSound(boolean enable) {
        passwordh.setSound(enable);
    }

    @Override
    public void updateWifiIcon(Boolean enable) {
        // A null argument means the state was not supplied, so it is read from WifiManager. A
        // non-null value is used as given.
        if(enable == null) enable = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        View img = rootLayout.findViewById(R.id.lockscreen_statusbar_wifiicon);
        if(enable){
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBluetoothIcon(Boolean enable) {

        // When null, the state is read from the default Bluetooth adapter. A device with no
        // adapter counts as disabled.
        if(enable == null) enable = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
        View img = rootLayout.findViewById(R.id.lockscreen_statusbar_bluetooth);
        if(enable){
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }


    @Override
    public void setSubtitle(String text) {

    }

    @Override
    public void setTimeFormat24Hour(boolean enable) {
        getcalendarg.setUse24HourFormat(enable);
    }

    @Override
    public void setBatteryPercentVisible(boolean enable) {
        // Looks up the view through rootLayout, which finds the status bar's battery text because
        // the status bar is nested inside it.
        TextView battery = (TextView) rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
        if(enable){
            battery.setVisibility(View.VISIBLE);
        } else {
            battery.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWallpaperLockScreen(String wallpapePath ,boolean  ifyucai) {
        // Raw wallpaper resource used as the fallback in every branch.
        Integer integer1=R.raw.wallpaper_16;
        if (!ifyucai) {
            try {
                // wallpapePath is turned into a resource id through IntParser, with the default
                // wallpaper id passed as its fallback argument. Any exception here or in the Glide
                // call drops to the default.
                int idint = IntParser.integerValue(wallpapePath, R.raw.wallpaper_16);
                Glide.with(mContext).load(idint).into(img_lockscreen);
               } catch (Exception e) {
                Glide.with(mContext).load(integer1).into(img_lockscreen);
             }

        } else {
            Glide.with(mContext).load(integer1).into(img_lockscreen);
         }
        // Asks the passcode view to rebuild its blurred background after the new wallpaper load
        // has been requested.
        if(passwordh != null) passwordh.blurredBackground();
    }

    @Override
    public void setPasscode(String s) {
        passwordh.setPasscode(s);
    }

    @Override
    public void setHomeText(String s) {
        lock_screen_home_text.setText(s);
    }


    /**
     * Adds two square buttons of control_center_group_1_item_size, each inset by the same padding:
     * a flashlight button at the bottom-left and a camera button at the bottom-right of the given
     * layout.
     */
    public void addBottomButtons(RelativeLayout l) {
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.control_center_group_1_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Imageviewz = new ImageView(mContext);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_image_padding);
        Imageviewz.setPadding(padding, padding, padding, padding);
        Imageviewz.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_off);
        Imageviewz.setBackgroundResource(R.drawable.lock_home_button_shape);
        l.addView(Imageviewz, layoutParams);
        // Devices without a camera flash never see the flashlight button. Its listener is still
        // attached but cannot be touched while it is GONE.
        if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Imageviewz.setVisibility(View.GONE);
        } else {
            // The first icon and background follow interfacem.isFlashlightOn(). switchState runs
            // the same check again on every entry into HOME.
            if (interfacem.isFlashlightOn()) {
                Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                Imageviewz.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
            } else {
                Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                Imageviewz.setBackgroundResource(R.drawable.lock_home_button_shape);
            }
        }
        // Press feedback is a scale from 1 to 1.5 on down and back to 1 on up, each over 200 ms.
        // The toggle happens only on ACTION_UP.
        Imageviewz.setOnTouchListener(new
                                              View.OnTouchListener() {
                                                  @Override
                                                  public boolean onTouch(View view, MotionEvent action) {
                                                      switch (action.getAction()) {
                                                          case MotionEvent.ACTION_DOWN: {
                                                              animateScale(Imageviewz, 1f, 1.5f, 1f, 1.5f);
                                                          }
                                                          // Returning true on ACTION_DOWN claims the gesture
                                                          // so that the later MOVE and UP events reach this
                                                          // listener.
                                                          return true;
                                                          case MotionEvent.ACTION_MOVE: {
                                                          }
                                                          break;
                                                          case MotionEvent.ACTION_UP: {
                                                              animateScale(Imageviewz, 1.5f, 1f, 1.5f, 1f);
                                                              // The toggle decision reads interfacem.isTorchOn(),
                                                              // while the initial icon above reads
                                                              // isFlashlightOn(). The icon is swapped before the
                                                              // torch call is made.
                                                              if (!interfacem.isTorchOn()) {
                                                                  Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                                                                  Imageviewz.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                                                                  interfacem.turnOnFlashlight();
                                                              } else {
                                                                  Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                                                                  Imageviewz.setBackgroundResource(R.drawable.lock_home_button_shape);
                                                                  interfacem.turnOffFlashlight();
                                                              }
                                                          }
                                                          break;
                                                      }
                                                      return true;
                                                  }
                                              });


        RelativeLayout.LayoutParams layoutParams1;

        layoutParams1 = new RelativeLayout.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.control_center_group_1_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        layoutParams1.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        layoutParams1.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImgeA = new ImageView(mContext);
        ImgeA.setPadding(padding, padding, padding, padding);
        ImgeA.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImgeA.setImageResource(R.drawable.ios11_control_center_camera);
        ImgeA.setBackgroundResource(R.drawable.lock_home_button_shape);
        l.addView(ImgeA, layoutParams1);
        // Same press animation as the flashlight button. On release it opens TransparentActivity
        // with ACTIVITY_CALL 2.
        ImgeA.setOnTouchListener(new
                                         View.OnTouchListener() {
                                             @Override
                                             public boolean onTouch(View view, MotionEvent action) {
                                                 switch (action.getAction()) {
                                                     case MotionEvent.ACTION_DOWN: {
                                                         animateScale(ImgeA, 1f, 1.5f, 1f, 1.5f);
                                                     }
                                                     return true;
                                                     case MotionEvent.ACTION_MOVE: {
                                                     }
                                                     break;
                                                     case MotionEvent.ACTION_UP: {
                                                         animateScale(ImgeA, 1.5f, 1f, 1.5f, 1f);
                                                         Intent intent = new Intent(mContext, TransparentActivity.class);
                                                         intent.putExtra("ACTIVITY_CALL", 2);
                                                         // FLAG_ACTIVITY_NEW_TASK is required because
                                                         // mContext is not necessarily an Activity. Starting
                                                         // an activity from a non-Activity context without it
                                                         // throws.
                                                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                         mContext.startActivity(intent);
                                                     }
                                                     break;
                                                 }
                                                 return true;
                                             }
                                         });
    }


    /**
     * Each call starts a fresh 200 ms animator on scaleX and scaleY and does not cancel one
     * already running on the same view. Callers pass (1, 1.5, 1, 1.5) to grow and (1.5, 1, 1.5, 1)
     * to shrink back.
     */
    public void animateScale(View target, float scaleX1, float scaleX2, float scaleY1, float scaleY2) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleX1, scaleX2);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleY1, scaleY2);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXHolder, scaleYHolder);
        scaleAnimator.setDuration(200);
        scaleAnimator.start();
    }

    @Override
    public void switchState(ScreenMode screenMode) {
        // The passcode view is reset on every call, even when the mode does not change. A repeated
        // call with the same mode does only this.
        passwordh.reset();
        if (currentMode != screenMode) {
            currentMode = screenMode;

            // Hides the clock, the strip and both layers of the passcode view before showing the
            // ones for the new mode. CONTROL_CENTER shows nothing further, which leaves only the
            // status bar and wallpaper visible.
            getcalendarg.setFindbyIDa().setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);

            passwordh.setContentVisibility(View.GONE);
            passwordh.getView().setVisibility(View.GONE);
            if (screenMode == ScreenMode.HOME) {
                // Refreshes the flashlight icon from interfacem on each return to HOME, so it
                // matches a torch state changed elsewhere.
                if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Imageviewz.setVisibility(View.GONE);
                } else {
                    if (interfacem.isFlashlightOn()) {
                        Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                        Imageviewz.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                    } else {
                        Imageviewz.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                        Imageviewz.setBackgroundResource(R.drawable.lock_home_button_shape);
                    }
                }

                // touchActive is true while a finger is down on the bottom bar or status bar. In
                // that case the clock alpha and status bar position are left to the drag code
                // instead of being reset here.
                if (!touchActive) {
                    getcalendarg.setFindbyIDa().setAlpha(1f);
                    // If a status bar drag left the bar moved, this puts it back at y 0 and
                    // collapses both spacer views to width 0.
                    if (viewG.getY() != 0f) {
                        viewG.setY(0f);
                        final View sapceleft = viewG.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                        params1.width = 0;
                        sapceleft.setLayoutParams(params1);
                        final View spaceright = viewG.findViewById(R.id.lockscreen_statusbar_spacerightview);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                        params2.width = 0;
                        spaceright.setLayoutParams(params2);
                    }
                }

                // Builds a new set of hint animators and starts the loop. The clock and strip are
                // made visible right after, so the loop's first frames already apply to visible
                // views.
                startHomeAnimations();
                getcalendarg.setFindbyIDa().setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);

            } else if (screenMode.equals(ScreenMode.PASSCODE)) {
                // Performs the same status bar reset as HOME, but with no touchActive check.
                if (viewG.getY() != 0f) {
                    viewG.setY(0f);
                    final View sapceleft = viewG.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                    params1.width = 0;
                    sapceleft.setLayoutParams(params1);
                    final View spaceright = viewG.findViewById(R.id.lockscreen_statusbar_spacerightview);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                    params2.width = 0;
                    spaceright.setLayoutParams(params2);
                }
                passwordh.getView().setVisibility(View.VISIBLE);
                passwordh.getView().removeCallbacks(runnable);
                // Shows the passcode root and queues onShown through runnable instead of calling
                // it synchronously.
                passwordh.getView().post(runnable);

            } else if(screenMode.equals(ScreenMode.CONTROL_CENTER)) {

            }
        }
    }




    @Override
    public void requestPasscode() {
        // Sets the flag before switching, so a successful entry in PASSCODE mode leads to the
        // ACTIVITY_CALL 8 launch in onEnterPasscodeDone.
        IfcheckF = true;
        switchState(ScreenMode.PASSCODE);
    }




    @Override
    public void showNotificationAction(String actionId , boolean forcehidepaa ) {
        // A forced action skips the open-notification setting. Otherwise nothing happens when
        // boolsetvalx is false.
        if(forcehidepaa || boolsetvalx) {
            boolsetvalw = forcehidepaa ;
            stringsetvalv = actionId;
            // With a passcode, the stored action id waits for onEnterPasscodeDone. Without one,
            // the screen unlocks and the same completion path runs at once with a success result.
            if (ifbollo) {
                switchState(ScreenMode.PASSCODE);
            } else {
                interfacem.unlock();
                Log.d("lockdev01", "enterPassWorkDone call 2");
                onEnterPasscodeDone(true);
            }
        }
    }


    @Override
    public void onEnterPasscodeDone(boolean result) {
        Log.d("lockdev01", "enterPassWorkDone");
        // A failed or cancelled entry discards the pending notification and the requestPasscode
        // flag, so a later success does not act on them.
        if (!result) {
            stringsetvalv = "";
            IfcheckF = false;
            return;
        }
        if(IfcheckF) {
            IfcheckF = false;
            Intent intent;
            intent = new Intent(mContext, TransparentActivity.class);
            intent.putExtra("ACTIVITY_CALL", 8);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            interfacem.unlock();
        }
        // Hands the stored action id to NotificationLisenerIOSService under the "opennotification"
        // extra, then clears it so the notification is opened only once.
        if (!("".equals(stringsetvalv))) {
            Intent accessibilityIntent = new Intent(mContext, NotificationLisenerIOSService.class);
            accessibilityIntent.putExtra("opennotification", stringsetvalv);
            mContext.startService(accessibilityIntent);
            stringsetvalv = "";
        }
    }


    /**
     * Timing of one loop, traced from the values below: the set raises the strip by 70 px over
     * 1500 ms. Meanwhile the home text shows and slides from -10 to -55 between 500 ms and 1300
     * ms. The strip drops back over 500 ms, so the set ends at 2000 ms. Then a 7000 ms timer runs
     * before the set restarts, making each cycle 9000 ms long.
     */
    private void startHomeAnimations() {
        int duration = 1000;
        // Fades the home text from 1 to 0 over 1000 ms. On end or cancel it hides the text and
        // restores alpha to 1, ready for the next loop.
        transanim = ObjectAnimator.ofFloat(lock_screen_home_text, "alpha", new float[]{1f,0f});
        transanim.setDuration((long)duration);
        transanim.addListener(new Animator.AnimatorListener() {
                                  @Override
                                  public void onAnimationStart(Animator animator) {
                                  }

                                  @Override
                                  public void onAnimationEnd(Animator animator) {
                                      lock_screen_home_text.setVisibility(View.GONE);
                                      lock_screen_home_text.setAlpha(1f);
                                  }

                                  @Override
                                  public void onAnimationCancel(Animator animator) {
                                      lock_screen_home_text.setVisibility(View.GONE);
                                      lock_screen_home_text.setAlpha(1f);
                                  }

                                  @Override
                                  public void onAnimationRepeat(Animator animator) {
                                  }
                              }
        );
        int delay = 500;
        transobjects = ObjectAnimator.ofFloat(lock_screen_home_text, "translationY", new float[]{-10f, -55f});
        transobjects.setStartDelay((long)delay);
        transobjects.setDuration((long)800);
        transobjects.addListener(new Animator.AnimatorListener() {
                                     @Override
                                     public void onAnimationStart(Animator animator) {
                                         lock_screen_home_text.setVisibility(View.VISIBLE);
                                     }

                                     @Override
                                     public void onAnimationEnd(Animator animator) {
                                         // A Handler on the current thread's looper delays the
                                         // fade by 1000 ms after the slide ends. In the first loop
                                         // the fade therefore runs from 2300 ms to 3300 ms, inside
                                         // the 7000 ms pause.
                                         final Handler handler = new Handler();
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 transanim.start();
                                             }
                                         }, 1000);
                                     }

                                     @Override
                                     public void onAnimationCancel(Animator animator) {
                                         lock_screen_home_text.setVisibility(View.GONE);
                                         lock_screen_home_text.setAlpha(1f);
                                     }

                                     @Override
                                     public void onAnimationRepeat(Animator animator) {

                                     }
                                 }
        );
        // Drop of the strip back to rest. The set plays it after transobjectp.
        transobjectq = ObjectAnimator.ofFloat(viewk, "translationY", new float[]{-70f,0f});
        transobjectq.setDuration((long)500);

        // Animates alpha from 1 to 1, so nothing changes on screen. It serves only as a 7000 ms
        // pause between loops.
        transobjectr = ObjectAnimator.ofFloat(viewk, "alpha", new float[]{1f,1f});
        transobjectr.setDuration((long)7000);
        transobjectr.addListener(new Animator.AnimatorListener() {
                                     @Override
                                     public void onAnimationStart(Animator animator) {
                                     }

                                     @Override
                                     public void onAnimationEnd(Animator animator) {
                                         // The set is restarted only if no finger is down.
                                         // Otherwise the loop stops, and the touch release code
                                         // starts this timer again.
                                         if (!touchActive) {
                                             animsetu.start();
                                         }
                                     }

                                     @Override
                                     public void onAnimationCancel(Animator animator) {
                                         lock_screen_home_text.setVisibility(View.GONE);
                                         lock_screen_home_text.setAlpha(1f);
                                     }

                                     @Override
                                     public void onAnimationRepeat(Animator animator) {
                                     }
                                 }
        );
        transobjectp = ObjectAnimator.ofFloat(viewk, "translationY", new float[]{0f,-70f});
        transobjectp.setDuration((long)1500);
        transobjectp.addListener(new Animator.AnimatorListener() {
                                     @Override
                                     public void onAnimationStart(Animator animator) {
                                     }

                                     @Override
                                     public void onAnimationEnd(Animator animator) {
                                     }

                                     @Override
                                     public void onAnimationCancel(Animator animator) {
                                         lock_screen_home_text.setVisibility(View.GONE);
                                         lock_screen_home_text.setAlpha(1f);
                                     }

                                     @Override
                                     public void onAnimationRepeat(Animator animator) {
                                     }
                                 }
        );

        // transobjectp and transobjects start together, and transobjectq starts when transobjectp
        // ends.
        animsetu = new AnimatorSet();
        animsetu.play(transobjectp).with(transobjects);
        animsetu.play(transobjectq).after(transobjectp);

        animsetu.start();
        // The listener is attached right after start. It still receives onAnimationEnd because the
        // set finishes on later frames, and on end it begins the 7000 ms pause unless a touch is
        // active.
        animsetu.addListener(new Animator.AnimatorListener() {
                                 @Override
                                 public void onAnimationStart(Animator animator) {

                                 }

                                 @Override
                                 public void onAnimationEnd(Animator animator) {
                                     if (!touchActive) {
                                         transobjectr.start();
                                     }
                                 }

                                 @Override
                                 public void onAnimationCancel(Animator animator) {
                                     lock_screen_home_text.setVisibility(View.GONE);
                                     lock_screen_home_text.setAlpha(1f);
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animator animator) {
                                 }
                             }
        );
    }


    /**
     * Each touch on the strip overwrites the gesture state kept in the listener's fields: startY
     * and lastY in raw screen coordinates, and initialY as the strip's Y when the finger went
     * down.
     */
    private void setupBottomTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            float startY;
            float lastY;
            float currentY;
            float initialY;
            {
                // Takes the strip's Y when the listener is created. ACTION_DOWN reads it again
                // before any use, so this first value is overwritten before it matters.
                initialY = view.getY();
            }
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Store start position when touched
                        touchActive = true ;
                        // Cancelling each hint animator stops the strip and text from moving under
                        // the finger. Their cancel listeners hide the home text and reset its
                        // alpha.
                        if(transobjectq.isRunning()) {
                            transobjectq.cancel();
                        }
                        if(transobjectp.isRunning()) {
                            transobjectp.cancel();
                        }
                        if(transobjects.isRunning()) {
                            transobjects.cancel();
                        }
                        if(transanim.isRunning()) {
                            transanim.cancel();
                        }

                        if(transobjectr.isRunning()) {
                            transobjectr.cancel();
                        }

                        if(animsetu.isRunning()) {
                            animsetu.cancel();
                        }

                        initialY = view.getY();
                        currentY  = lastY  = startY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Update view's position as finger moves
                        currentY = event.getRawY();
                        // With a passcode, only upward motion counts, measured from the down
                        // point. Below 4 px the clock and strip fade and the strip follows the
                        // finger. For example, deltaY 2 gives alpha 1 - 2/4 = 0.5 and lifts the
                        // strip by 2 px.
                        if(ifbollo) {
                            Log.d("lockdev01", "passCodeEnable !");
                            float deltaY = (startY - currentY);
                            if (deltaY > 0) { // Only when swiping up
                                float alpha = 0f;
                                if (deltaY < 4f) {
                                    alpha = 1 - (deltaY / 4f);
                                    getcalendarg.setFindbyIDa().setAlpha(alpha);
                                    view.setY(initialY - deltaY);
                                    view.setAlpha(alpha);
                                } else {
                                    // At 4 px or more the mode changes to PASSCODE and the strip
                                    // and clock snap back to full opacity at their start position.
                                    // Later MOVE events past the threshold call switchState again,
                                    // which then only resets the passcode view.
                                    switchState(ScreenMode.PASSCODE);
                                    getcalendarg.setFindbyIDa().setAlpha(1f);
                                    view.setY(initialY);
                                    view.setAlpha(1f);
                                }
                            }
                        } else{
                            // Without a passcode, each move passes interfacem the step since the
                            // previous event, positive when the finger moves down. The host
                            // decides what the drag does.
                            interfacem.onBottomDrag((currentY - lastY));
                        }
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Handle action when finger is released
                    case MotionEvent.ACTION_CANCEL:
                        // Get final destination (current touch position)
                        touchActive = false ;
                        // Lifting the finger resumes the hint loop through the 7000 ms timer,
                        // unless a set or timer is already running.
                        if (!animsetu.isRunning() && !transobjectr.isRunning()) {
                            transobjectr.start();
                        }
                        currentY = event.getRawY();
                        if(ifbollo) {
                            // Only a swipe that stayed below the threshold is still in HOME here.
                            // The strip is put at the released offset and then animated back to
                            // translationY 0 and alpha 1, and the clock back to alpha 1, over 400
                            // ms.
                            if (currentMode.equals(ScreenMode.HOME)) {
                                float deltaY = (startY - currentY);
                                if (deltaY > 0) { // Only when swiping up
                                    view.setY(initialY  - deltaY);
                                    PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0f);
                                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
                                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationY, alpha);
                                    animator.setDuration(400);
                                    animator.start();
                                    ObjectAnimator animatorh = ObjectAnimator.ofFloat(getcalendarg.setFindbyIDa(), "alpha", new float[]{1f});
                                    animatorh.setDuration((long) 400);
                                    animatorh.start();
                                }
                            }
                        } else{
                            // Example with intvalf 1720: a release at raw Y 1500 is above the
                            // strip top and reports true, while a release at 1800 reports false.
                            if (currentY < intvalf) {
                                interfacem.onBottomRelease(true);
                            } else {
                                interfacem.onBottomRelease(false);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Drag handling for the status bar. The bar follows the raw finger Y, and two spacer views
     * whose widths track that Y narrow its content near the top edge.
     */
    private void setupStatusBarTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            float lastRawY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true ;
                        lastRawY = event.getRawY();
                        // A press within the top 100 px sets both spacers to the press Y in pixels
                        // before the bar is moved there.
                        if(lastRawY < 100) {
                            final View sapceleft = view.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                            params.width = (int) lastRawY;
                            sapceleft.setLayoutParams(params);
                            final View spaceright = view.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            params = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                            params.width = (int) lastRawY;
                            spaceright.setLayoutParams(params);
                        }
                        view.setY(lastRawY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getRawY();
                        Log.i("ypos"," Y "  + currentY);
                        float deltaY = currentY - lastRawY;
                        // Below 4 px the drag stays in HOME: spacers track the finger and the
                        // clock fades, for example Y 2 gives alpha 0.5. At 4 px or more the mode
                        // changes to CONTROL_CENTER, which hides the clock and the strip.
                        if (currentY < 4f) {
                            final View sapceleft = view.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                            params.width = (int) currentY;
                            sapceleft.setLayoutParams(params);
                            final View spaceright = view.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            params = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                            params.width = (int) (currentY );
                            getcalendarg.setFindbyIDa().setAlpha(1  -(currentY/4f));
                            spaceright.setLayoutParams(params);
                            if (currentMode != ScreenMode.HOME) {
                                switchState(ScreenMode.HOME);
                            }
                        }else {
                            if (currentMode != ScreenMode.CONTROL_CENTER) {
                                switchState(ScreenMode.CONTROL_CENTER);
                            }
                        }
                        view.setY(currentY);
                        lastRawY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchActive = false ;
                        if (!animsetu.isRunning() && !transobjectr.isRunning()) {
                            transobjectr.start();
                        }
                        lastRawY = event.getRawY();
                        Log.i("end ypos"," Y "  + lastRawY);
                        // A release above 4 px shrinks back to 0 over 200 ms. Otherwise the bar
                        // animates its translationY to intvald over 400 ms and stays there.
                        if (lastRawY < 4f) {
                            new CountDownTimer(200l, 4) {
                                // The release Y is copied when the timer is created, so later
                                // touches that change lastRawY do not affect this timer.
                                float rawY2 = lastRawY;
                                public void onTick(long millisUntilFinished) {
                                    // Linear shrink by remaining time. For example, a release at Y
                                    // 3 with 100 ms left gives 3 * 100 / 200 = 1.5.
                                    float newy = ((rawY2 * millisUntilFinished) / 200f);
                                    Log.i("myscrollview","scrollend 2 scrollTO");
                                    final View sapceleft = view.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                                    params.width = (int)newy;
                                    sapceleft.setLayoutParams(params);
                                    final View spaceright = view.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    params = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                                    params.width = (int)newy;
                                    spaceright.setLayoutParams(params);
                                    view.setY(newy);
                                    getcalendarg.setFindbyIDa().setAlpha(1  -(newy/4f));
                                }

                                // Ticks may skip the last interval, so the end state of spacers at
                                // 0, bar at y 0 and clock alpha 1 is set here explicitly.
                                public void onFinish() {
                                    final View sapceleft = view.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sapceleft.getLayoutParams();
                                    params.width = 0;
                                    sapceleft.setLayoutParams(params);
                                    final View spaceright = view.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    params = (RelativeLayout.LayoutParams) spaceright.getLayoutParams();
                                    params.width = 0;
                                    spaceright.setLayoutParams(params);
                                    view.setY(0f);
                                    getcalendarg.setFindbyIDa().setAlpha(1);
                                }
                            }.start();
                        } else {
                            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("translationY", intvald);
                            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleY);
                            animator.setDuration(400);
                            animator.start();
                        }
                        break;
                }
                return true;
            }
        });
    }



    /**
     * Being an inner class, it reaches the enclosing view's rootLayout. Its findViewById calls
     * search the whole tree, including the status bar nested under relimagemain.
     */
    public class StatusBarReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Power connect and disconnect only toggle the charging icon. The other actions
            // besides the battery-changed broadcast are only logged.
            if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Log.i(actionpower, "ACTION_POWER_CONNECTED");
                final View chargingh = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                chargingh.setVisibility(View.VISIBLE);

                ImageView img2 = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                int level   = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale   = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } else if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Log.i(actionpower,"ACTION_POWER_DISCONNECTED");

                final View chargingh = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                chargingh.setVisibility(View.GONE);

                ImageView img2 = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                int level   = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale   = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } else if(Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Log.i(actionpower,"BATTERY_LOW");
            } else if(Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Log.i(actionpower,"BATTERY_OKAY");
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                Log.i(actionpower,"android.net.ConnectivityManager.CONNECTIVITY_ACTION");
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
                Log.i(actionpower,"android.ACTION_BATTERY_CHANGED");
                int level   = intent.getIntExtra("level", -1);
                int scale   =  intent.getIntExtra("scale", -1);
                // Percent is level scaled to 100 and truncated for display. For example, level 45
                // with scale 50 gives 90.0 and shows "90%".
                float batteryPct = level * 100 / (float)scale;
                final TextView textView = (TextView) rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
                textView.setText(((int)batteryPct) + "%");
                ImageView img2 = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
            }

        }
    }

    @Override
    public void switchXOSState(LockHomeThemeXOSView.LockMode lockMode) {

    }

    @Override
    public void setLockTitle(String title) {

    }

    /**
     * Root view for the host to attach. Everything this class builds hangs under it.
     */
    public View getFrameLayout ()
    {
        return rootLayout;
    }
    /* Status bar's register */
    private void registerStatusBarReceiver(View view) {
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast delivers the current battery
        // state to the receiver right away, which fills the percent text. The same receiver and
        // filter are also passed, as register and unregister actions, to
        // LockScreenService.bindRegistrationToWindow for the status bar view.
        BroadcastReceiver br = new StatusBarReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(br, filter);
        LockScreenService.bindRegistrationToWindow(view, () -> mContext.registerReceiver(br, filter), () -> mContext.unregisterReceiver(br));
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operName = telephonyManager.getNetworkOperatorName();
        // shareprefJ and checkpref both open the same "lockscreen_setting" preferences file.
        shareprefJ = 	mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        checkpref = 	mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);


        // updateCarrierName reads shareprefJ, telephonemanageK and the carrier text view, so all
        // three are assigned before it is called.
        telephonemanageK = new TelephoneManageri();
        lockscreen_statusbar_textcarrier = (TextView) view.findViewById(R.id.lockscreen_statusbar_textcarrier);
        updateCarrierName();
    }

    /**
     * The saved name defaults to the live carrier name. An empty live name always shows the no-SIM
     * string, even if a name was saved. If the saved name is empty but the live one is not, the
     * live name is shown. In every other case the saved name is shown.
     */
    private void updateCarrierName() {
        String name_mobiphone = shareprefJ.getString("name_mobiphone", telephonemanageK.getCarrierName(mContext));
        if (name_mobiphone.equalsIgnoreCase("") && !telephonemanageK.getCarrierName(mContext).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(telephonemanageK.getCarrierName(mContext));
        } else if (telephonemanageK.getCarrierName(mContext).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(mContext.getResources().getString(R.string.no_sim));
        } else {
            lockscreen_statusbar_textcarrier.setText(name_mobiphone);
        }
    }


    @Override
    public void setMusicEnabledPlaceholderGuard() {
    }
}
