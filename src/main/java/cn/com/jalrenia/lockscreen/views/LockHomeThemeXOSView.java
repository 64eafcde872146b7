/*
 * Builds a lock-screen view tree and switches it between a home view and a passcode view. The tree
 * stacks a wallpaper image, a clock panel from GetCalenderTimeh with flashlight and camera
 * buttons, a PassCodeView, a status bar and a bottom swipe strip inside one FrameLayout, which
 * getFrameLayout returns. setMode hides every panel and then shows the ones the new mode needs;
 * entering HOME also rebuilds and starts a looping hint animation on the bottom strip. Touches on
 * the bottom strip either open the passcode after a short upward drag or, with the passcode off,
 * pass drag steps and the release to Interfacesm. The touchActive flag, shared by the touch and
 * animation listeners, stops the hint loop while a finger is down, and a broadcast receiver keeps
 * the battery text and charging icon current.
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
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import cn.com.jalrenia.lockscreen.util.T;
import cn.com.jalrenia.lockscreen.utils_model.TelephoneManageri;
import cn.com.jalrenia.lockscreen.utils_model.TorchModeClassb;

import com.bumptech.glide.Glide;

/**
 * Implements both callback interfaces so that PassCodeView and GetCalenderTimeh, which receive
 * this object in the constructor, can call back into the mode and passcode logic.
 */
public class LockHomeThemeXOSView implements ScreenThemeInterface, SettingInterface {

    /**
     * Starts as PASSCODE so that the constructor's setMode(LockMode.HOME) sees a change and runs
     * the HOME branch. That branch builds the animators that the bottom-strip touch listener
     * cancels and restarts; starting at HOME would leave them null.
     */
    public LockMode currentMode = LockMode.PASSCODE;
    Context mContext;
    PassCodeView passCode;
    TextView batteryText;
    /**
     * setMode(PASSCODE) posts this to the passcode view's queue after making that view visible, so
     * onShown runs on a later pass of the message loop rather than inside the mode switch. The
     * same instance is removed before each post, so at most one call is pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            passCode.onShown();

        }
    };
    View bottomView;
    View bottomHomeButton;
    TextView lock_screen_home_text;
    Activity activity;
    ObjectAnimator textAnim;
    ObjectAnimator textTranslateAnim;
    ObjectAnimator bottomInAnim;
    ObjectAnimator bottomAlphaAnim;
    ObjectAnimator bottomOutAnim;
    AnimatorSet animatorSet;
    ImageView flashlightButton, cameraButton;
    ImageView img_lockscreen;
    Interfacesm screenInterface;
    /**
     * Title of a notification that is waiting for the unlock to finish. The empty string means
     * nothing is pending, and onEnterPassWorkDone clears it whether or not the entry succeeded.
     */
    String pendingNotification = "";
    private TextView lockscreen_statusbar_textcarrier;
    private TelephoneManageri telephoneManager;
    private View statusBarView;
    private View imageLockView;
    private TorchModeClassb torchMode;
    private SharedPreferences sharedPref;
    /**
     * Set by showPasscode and consumed by onEnterPassWorkDone, which opens TransparentActivity
     * with ACTIVITY_CALL 8 only while this is true; a failed entry also resets it.
     */
    private boolean checkFlag = false;
    private SharedPreferences checkPref;
    final String logTag = getClass().getSimpleName();
    FrameLayout rootLayout;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on either touch listener. While it is
     * true the hint loop does not restart itself, and setMode(HOME) leaves the clock alpha and the
     * status-bar position to the gesture.
     */
    boolean touchActive = false;
    /**
     * Target translationY, in pixels, that the status bar animates to when a status-bar drag is
     * released 4 px or more below the top of the screen.
     */
    int statusBarMarginTop;
    boolean notifyFlag = false;
    /**
     * When false, showNotificationAction drops single notifications, but calls flagged as bulk
     * still go through.
     */
    boolean allowNotifications = true;
    /**
     * Chooses the bottom-strip gesture: true turns a short upward drag into the passcode screen,
     * and false hands drag steps and the release to Interfacesm. showNotificationAction also reads
     * it to decide whether a notification must wait for the passcode.
     */
    boolean passcodeEnabled = false;
    int defaultHeight = 120;
    /**
     * Raw screen Y of the bottom strip's top edge, computed as the display height minus the strip
     * height. For a 1920 px display and a 120 px strip it is 1800, and a release above that point
     * counts as a completed drag.
     */
    int bottomTouchY;
    FrameLayout mainLayout;

    @Override
    public void setPasscodeEnabled(boolean passcodeEnabled) {
        this.passcodeEnabled = passcodeEnabled;

    }

    @Override
    public void setAllowNotifications(boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    /**
     * This method and the passcode setters below delegate straight to calendarTime or passCode,
     * which the constructor creates before anything else can call them.
     */
    @Override
    public void controlShowNotificationView(boolean show) {
        calendarTime.showNotificationView(show);
    }

    @Override
    public void setMusicEnabled(boolean show) {
        calendarTime.musichandler(show);
    }

    @Override
    public void setPasscodeVisible(boolean visible) {
        passCode.setPasscodeVisible(visible);
    }

    @Override
    public void setPasscodeFlag(boolean flag) {
        passCode.setPasscodeFlag(flag);
    }

    /**
     * The ScreenMode overload ignores its argument; every mode change in this class goes through
     * setMode(LockMode).
     */
    @Override
    public void setMode(LockHomeTheme16OSView.ScreenMode extend) {
        //Do nothing
    }

    @Override
    public void setStatusBarVisible(Boolean visible) {

    }

    @Override
    public void setWallpaperName(String wallpaperName) {
        //Do nothing
    }

    /**
     * A null argument means "read the current state", so WifiManager is asked whether Wi‑Fi is on;
     * a non-null value is used as given. GONE rather than INVISIBLE frees the icon's space in the
     * status bar row.
     */
    @Override
    public void setWifiIconVisible(Boolean b) {

        View wifiIconView = rootLayout.findViewById(R.id.lockscreen_statusbar_wifiicon);
        boolean wifiEnabled;
        if (b == null) {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifiEnabled = wifi.isWifiEnabled();
        } else {
            wifiEnabled = b;
        }

        if (wifiEnabled) {
            wifiIconView.setVisibility(View.VISIBLE);
        } else {
            wifiIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same null rule as the Wi‑Fi icon. With null, a device without a Bluetooth
     * adapter, where getDefaultAdapter returns null, is treated as Bluetooth off.
     */
    @Override
    public void setBluetoothIconVisible(Boolean b) {
        View bluetoothIconView = rootLayout.findViewById(R.id.lockscreen_statusbar_bluetooth);
        boolean isBluetooth = true;
        if (b == null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            isBluetooth = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } else {
            isBluetooth = b;
        }

        if (isBluetooth) {
            bluetoothIconView.setVisibility(View.VISIBLE);
        } else {
            bluetoothIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCarrierVisible(Boolean visible) {

    }

    @Override
    public void setTimeFormat24Hour(boolean enable) {
        calendarTime.setUse24HourFormat(enable);
    }

    @Override
    public void setLabelText(String labelText) {
        //Do nothing
    }

    /**
     * Finds the battery text through rootLayout, which holds the inflated status bar once the
     * constructor has run.
     */
    @Override
    public void setBatteryTextVisible(boolean visible) {
        TextView batteryTextView = (TextView) rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
        if (visible) {
            batteryTextView.setVisibility(View.VISIBLE);
        } else {
            batteryTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the wallpaper into img_lockscreen with Glide. Without blur, txt goes through
     * T.integerValue with R.raw.wallpaper_x as the fallback, and any exception on that path also
     * loads the fallback; with blur, the fallback is loaded directly. In both cases the passcode
     * view's blurred background is refreshed afterward, if that view exists.
     */
    @Override
    public void setWallpaperLockScreen(String txt, boolean doBlur) {
        if (doBlur == false) {
            try {
                int resId = T.integerValue(txt, R.raw.wallpaper_x);
                Glide.with(mContext).load(resId).into(img_lockscreen);
            } catch (Exception ex) {
                Glide.with(mContext).load(R.raw.wallpaper_x).into(img_lockscreen);

            }
        } else {
            Glide.with(mContext).load(R.raw.wallpaper_x).into(img_lockscreen);

        }
        if (passCode != null) {
            passCode.blurredBackground();
        }
    }

    @Override
    public void setPasscode(String pCode) {
        passCode.setPasscode(pCode);
    }

    /**
     * This text is the hint that setupAnimations slides up and fades out on each pass of the loop.
     */
    @Override
    public void setHomeText(String text) {
        lock_screen_home_text.setText(text);
    }

    GetCalenderTimeh calendarTime;

    /**
     * Builds the tree in a fixed order: passCode, calendarTime, the control buttons and bottomView
     * must all exist before setMode(LockMode.HOME) at the end. That call touches the passcode, the
     * clock panel, the flashlight icon and the bottom strip.
     */
    public LockHomeThemeXOSView(Context context, Interfacesm screenInterface) {

        this.screenInterface = screenInterface;
        this.mContext = context;
        activity = new Activity();
        statusBarMarginTop = context.getResources().getDimensionPixelSize(R.dimen.lock_home_statusbar_margin_top);
        rootLayout = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        imageLockView = inflater.inflate(R.layout.imagelockview, null);
        img_lockscreen = imageLockView.findViewById(R.id.img_lockscreen);
        mainLayout = imageLockView.findViewById(R.id.relimagemain);


        // TorchModeClassb is created only on API 21 and above; on older versions torchMode stays
        // null.
        if (Build.VERSION.SDK_INT >= 21) {
            torchMode = new TorchModeClassb(mContext);

        }

        calendarTime = new GetCalenderTimeh(mContext, this);
        passCode = new PassCodeView(context, screenInterface, this);
        passCode.setCallback(this);
        statusBarView = inflater.inflate(R.layout.lockscreen_statusbar, null);
        batteryText = (TextView) statusBarView.findViewById(R.id.lockscreen_statusbar_textbattery);

        // A FrameLayout draws later children on top, so the clock panel is lowest, followed by the
        // passcode view and the status bar, with the bottom strip added last on top.
        mainLayout.addView(calendarTime.setFindbyIDa());
        mainLayout.addView(passCode.getView());
        // Both the passcode content and its container start hidden; the container is shown again
        // only by a switch to PASSCODE.
        passCode.setContentVisibility(View.GONE);
        ((View) passCode.getView()).setVisibility(View.GONE);

        rootLayout.addView(imageLockView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(statusBarView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        registerStatusBarReceiver(statusBarView);
        Log.d("CCC","LockHomeThemeXOSView: ");
        // The clock panel is cast to RelativeLayout because the buttons are placed with
        // RelativeLayout alignment rules.
        addControlButtons((RelativeLayout) calendarTime.setFindbyIDa());

        bottomView = inflater.inflate(R.layout.lockscreen_bottom_view, null);
        bottomHomeButton = (View) bottomView.findViewById(R.id.lock_screen_home_bottom);
        lock_screen_home_text = (TextView) bottomView.findViewById(R.id.lock_screen_home_text);

        // Lets mainLayout's children draw outside their bounds while they are shifted by
        // translation or setY during the hint loop and drags.
        mainLayout.setClipChildren(false);
        int bottomTouchHeight = context.getResources().getDimensionPixelSize(R.dimen.lock_home_bottomtouch_height);
        // Uses the display height from system metrics, in the same raw pixel units that getRawY
        // reports in the release test.
        bottomTouchY = Resources.getSystem().getDisplayMetrics().heightPixels - bottomTouchHeight;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, bottomTouchHeight);
        // Pins the strip, whose height is bottomTouchHeight, to the bottom edge of mainLayout.
        layoutParams1.gravity = Gravity.BOTTOM;
        mainLayout.addView(bottomView, layoutParams1);
        setupBottomTouch(bottomView);

        // Because currentMode starts as PASSCODE, this call runs the HOME branch, shows the clock
        // and strip, and starts the hint loop.
        setMode(LockMode.HOME);


    }

    /**
     * Adds a square flashlight button at the bottom left and a camera button at the bottom right
     * of the given layout. The parameter shadows the rootLayout field, so the buttons go into the
     * clock panel, not the outer FrameLayout. The flashlight is hidden on devices without a camera
     * flash; otherwise its icon and background follow screenInterface.isFlashlightEnabled.
     */
    public void addControlButtons(RelativeLayout rootLayout) {

        RelativeLayout.LayoutParams flashButtonParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size),
                mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        flashButtonParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        flashButtonParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        flashButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flashlightButton = new ImageView(mContext);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_image_padding);
        flashlightButton.setPadding(padding, padding, padding, padding);
        flashlightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
        flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        rootLayout.addView(flashlightButton, flashButtonParams);
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightButton.setVisibility(View.GONE);
        } else {
            if (screenInterface.isFlashlightEnabled()) {
                flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
            } else {
                flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
            }

        }
        // The button grows to 1.5× on ACTION_DOWN and shrinks back on ACTION_UP. The toggle fires
        // only on ACTION_UP: it reads isFlashlightOn to pick the direction and swaps the icon
        // before calling the interface. Returning true for every event keeps the rest of the
        // gesture coming to this listener.
        flashlightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animateScale(flashlightButton, 1f, 1.5f, 1f, 1.5f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        animateScale(flashlightButton, 1.5f, 1f, 1.5f, 1f);
                        if (!screenInterface.isFlashlightOn()) {
                            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                            flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                            screenInterface.turnOnFlashlight();

                        } else {
                            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                            flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                            screenInterface.turnOffFlashlight();
                        }
                        return true;
                }
                return true;
            }
        });


        RelativeLayout.LayoutParams cameraButtonParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size),
                mContext.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        cameraButtonParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        cameraButtonParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        cameraButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cameraButton = new ImageView(mContext);
        cameraButton.setPadding(padding, padding, padding, padding);
        cameraButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cameraButton.setImageResource(R.drawable.ios11_control_center_camera);
        cameraButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        rootLayout.addView(cameraButton, cameraButtonParams);

        // Uses the same press-and-release scaling as the flashlight. The release starts
        // TransparentActivity with ACTIVITY_CALL 2; FLAG_ACTIVITY_NEW_TASK is required when
        // starting an activity from a Context that may not be an Activity.
        cameraButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animateScale(cameraButton, 1f, 1.5f, 1f, 1.5f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        animateScale(cameraButton, 1.5f, 1f, 1.5f, 1f);

                        Intent intent = new Intent(mContext, TransparentActivity.class);
                        intent.putExtra("ACTIVITY_CALL", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        mContext.startActivity(intent);

                        return true;
                }
                return true;
            }
        });
    }

    /**
     * passCode.reset() runs on every call, even when the mode is unchanged, while the rest runs
     * only on a real change. The method first hides the clock panel, bottom strip and passcode
     * view, then shows what the new mode needs, so no panel from the old mode stays on screen.
     * CONTROL_CENTER leaves all three hidden.
     */
    @Override
    public void setMode(LockMode mode) {
        passCode.reset();
        if (currentMode != mode) {
            currentMode = mode;

            calendarTime.setFindbyIDa().setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            passCode.setContentVisibility(View.GONE);
            ((View) passCode.getView()).setVisibility(View.GONE);

            if (mode == LockMode.HOME) {
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    flashlightButton.setVisibility(View.GONE);
                } else {
                    if (screenInterface.isFlashlightEnabled()) {
                        flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                        flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                    } else {
                        flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                        flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                    }

                }
                // While a finger is down, the gesture owns the clock alpha and the status-bar
                // offset, so they are reset only when no touch is active.
                if (!touchActive) {
                    calendarTime.setFindbyIDa().setAlpha(1);
                    // A dragged status bar has a non-zero Y and widened side spacers; both return
                    // to zero so the bar sits flush at the top.
                    if (statusBarView.getY() != 0) {
                        statusBarView.setY(0);

                        View spaceLeftView = statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                        RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                        indentLeftParams.width = 0;
                        spaceLeftView.setLayoutParams(indentLeftParams);
                        View spaceRightView = statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                        RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                        indentRightParams.width = 0;
                        spaceRightView.setLayoutParams(indentRightParams);


                    }
                }
                // Creates fresh animators and starts the hint loop each time HOME is entered.
                // Every animator field is replaced, so later isRunning and cancel calls act on the
                // newest set.
                setupAnimations();
                calendarTime.setFindbyIDa().setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);

            } else if (mode.equals(LockMode.PASSCODE)) {

                // Applies the same status-bar reset as HOME, but here it does not depend on
                // touchActive.
                if (statusBarView.getY() != 0) {
                    statusBarView.setY(0);

                    View spaceLeftView = statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                    RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                    indentLeftParams.width = 0;
                    spaceLeftView.setLayoutParams(indentLeftParams);
                    View spaceRightView = statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                    RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                    indentRightParams.width = 0;
                    spaceRightView.setLayoutParams(indentRightParams);


                }

                // The container becomes visible first, and then onShown is queued through runnable
                // so it runs after this switch returns.
                this.passCode.getView().setVisibility(View.VISIBLE);
                passCode.getView().removeCallbacks(runnable);
                passCode.getView().post(runnable);

            } else if (mode.equals(LockMode.CONTROL_CENTER)) {


            }
        }

    }

    /**
     * Marks the request so that a later successful entry opens TransparentActivity with
     * ACTIVITY_CALL 8, then switches to PASSCODE. If the mode is already PASSCODE, only
     * passCode.reset() runs.
     */
    @Override
    public void showPasscode() {
        checkFlag = true;
        setMode(LockMode.PASSCODE);
    }

    /**
     * Calls flagged as bulk skip the allowNotifications check. With a passcode, the title waits in
     * pendingNotification until onEnterPassWorkDone(true). Without one, the screen unlocks and
     * onEnterPassWorkDone(true) is called directly, which hands the title to the service at once.
     * An empty title leaves nothing pending, so no service is started.
     */
    @Override
    public void showNotificationAction(String messageTitle, boolean viaBulk) {
        if (!viaBulk && !allowNotifications)
            return;
        notifyFlag = viaBulk;
        pendingNotification = messageTitle;
        if (passcodeEnabled) {
            setMode(LockMode.PASSCODE);
        } else {
            screenInterface.unlock();
            Log.d("hanv9488", "enterPassWorkDone call 2");
            onEnterPassWorkDone(true);

        }
    }

    /**
     * On false, the pending title and checkFlag are dropped, so a later success acts on neither.
     * On true, the checkFlag activity is started first, then a non-empty title goes to
     * NotificationLisenerIOSService under "opennotification" and is cleared, so each title is
     * delivered once. For example, showNotificationAction("Mail", false) with the passcode on
     * switches to PASSCODE; a later onEnterPassWorkDone(true) starts the service with "Mail" and
     * resets the field to "".
     */
    @Override
    public void onEnterPassWorkDone(boolean turnOn) {
        Log.d("hanv9488", "enterPassWorkDone");
        if (!turnOn) {
            pendingNotification = "";
            checkFlag = false;
        } else {
            if (checkFlag) {
                checkFlag = false;
                Intent newIntent = new Intent(mContext, TransparentActivity.class);
                newIntent.putExtra("ACTIVITY_CALL", 8);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mContext.startActivity(newIntent);
                screenInterface.unlock();
            }
            if (!"".equals(pendingNotification)) {

                Intent localIntent = new Intent(mContext, NotificationLisenerIOSService.class);
                localIntent.putExtra("opennotification", pendingNotification);
                mContext.startService(localIntent);
                pendingNotification = "";
            }
        }
    }

    /**
     * One pass of the set lasts 2000 ms. It runs bottomOutAnim (button 0 to -70 over 1500 ms)
     * together with textTranslateAnim (text -10 to -55, from 500 ms to 1300 ms), then bottomInAnim
     * returns the button over 500 ms. The set's end starts the 7000 ms bottomAlphaAnim hold, whose
     * end starts the set again, and the text fades over 1000 ms starting 1000 ms after its slide
     * ends. Each restart is skipped while touchActive is true.
     */
    private void setupAnimations() {

        // The end and cancel handlers both hide the text and restore its alpha to 1, so the next
        // slide starts fully opaque.
        textAnim = ObjectAnimator.ofFloat(lock_screen_home_text, "alpha", 1, 0);
        textAnim.setDuration(1000);
        textAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // onAnimationStart makes the text visible again because textAnim's end handler hid it
        // after the previous pass.
        textTranslateAnim = ObjectAnimator.ofFloat(lock_screen_home_text, "translationY", -10, -55);
        textTranslateAnim.setStartDelay(500);
        textTranslateAnim.setDuration(800);
        textTranslateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lock_screen_home_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so this guard stops a
                // cancel from ACTION_DOWN from queuing the fade in the middle of a drag.
                if (touchActive) return;
                // The fade is queued with a 1000 ms delay on a Handler bound to the current
                // thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textAnim.start();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        bottomInAnim = ObjectAnimator.ofFloat(bottomHomeButton, "translationY", -70, 0);
        bottomInAnim.setDuration(500);

        // Holds the bottom button still for a while before the set repeats
        bottomAlphaAnim = ObjectAnimator.ofFloat(bottomHomeButton, "alpha", 1, 1);
        bottomAlphaAnim.setDuration(7000);
        // The end of this hold starts animatorSet again, and the set's own end listener starts the
        // hold, which forms the loop. Cancel also ends the animator, so the touchActive check
        // keeps ACTION_DOWN from restarting the set.
        bottomAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!touchActive) animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        bottomOutAnim = ObjectAnimator.ofFloat(bottomHomeButton, "translationY", 0, -70);
        bottomOutAnim.setDuration(1500);
        bottomOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // with() starts the button's rise and the text slide together, and after() starts the
        // button's return once the rise ends.
        animatorSet = new AnimatorSet();

        animatorSet.play(bottomOutAnim).with(textTranslateAnim);
        animatorSet.play(bottomInAnim).after(bottomOutAnim);

        // The set starts before its listener is added. Its end comes later through the animation
        // loop, so the first pass still hands over to bottomAlphaAnim.
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!touchActive) bottomAlphaAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Drives the bottom strip. downY, prevY and currentY live in the anonymous listener, so they
     * persist across the events of one gesture and are reset at each ACTION_DOWN.
     */
    private void setupBottomTouch(View lockScreenIndent) {
        lockScreenIndent.setOnTouchListener(new View.OnTouchListener() {
            float downY;
            float prevY;
            float currentY;
            // Re-read at every ACTION_DOWN, so the value captured when the listener is created is
            // only a starting default.
            float startViewY = lockScreenIndent.getY();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Set before the cancels so the end callbacks that cancel triggers see it
                        // and neither restart the loop nor queue the fade; the cancel handlers
                        // also hide the hint text.
                        touchActive = true;
                        if (bottomInAnim.isRunning()) {
                            bottomInAnim.cancel();
                        }
                        if (bottomOutAnim.isRunning()) {
                            bottomOutAnim.cancel();
                        }
                        if (textTranslateAnim.isRunning()) {
                            textTranslateAnim.cancel();
                        }
                        if (textAnim.isRunning()) {
                            textAnim.cancel();
                        }
                        if (bottomAlphaAnim.isRunning()) {
                            bottomAlphaAnim.cancel();
                        }
                        if (animatorSet.isRunning()) {
                            animatorSet.cancel();
                        }
                        startViewY = lockScreenIndent.getY();
                        // getRawY is in screen coordinates and does not change when the strip
                        // moves under the finger, which matters because the strip itself is
                        // shifted with setY.
                        downY = prevY = currentY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        currentY = event.getRawY();
                        if (passcodeEnabled) {
                            Log.d("hanv9488", "passCodeEnable !");
                            // diff is how far the finger has risen since ACTION_DOWN; downward
                            // moves give zero or less and are ignored. Below 4 px the clock and
                            // strip fade linearly: diff 1 gives alpha 0.75 with the strip 1 px
                            // higher, and diff 3 gives 0.25. At 4 px or more the passcode screen
                            // opens and the clock and strip are restored; further moves call
                            // setMode(PASSCODE) again, which then only runs passCode.reset().
                            float diff = downY - currentY;
                            if (diff > 0) {
                                if (diff < 4) {
                                    float percentY = 1 - diff / 4;
                                    calendarTime.setFindbyIDa().setAlpha(percentY);
                                    lockScreenIndent.setY(startViewY - diff);
                                    lockScreenIndent.setAlpha(percentY);

                                } else {
                                    setMode(LockMode.PASSCODE);
                                    calendarTime.setFindbyIDa().setAlpha(1);
                                    lockScreenIndent.setY(startViewY);
                                    lockScreenIndent.setAlpha(1);
                                }
                            }
                        } else {
                            // Sends the step since the previous event, not the total, and an
                            // upward move is negative: prevY 900 and currentY 880 send -20.
                            screenInterface.onDrag(currentY - prevY);
                        }
                        prevY = currentY;

                        return true;
                    // Handled the same way as ACTION_UP. The hint loop restarts only in HOME;
                    // after a switch to PASSCODE it stays stopped until HOME is entered again.
                    case MotionEvent.ACTION_CANCEL:
                        touchActive = false;
                        if (currentMode == LockMode.HOME && !animatorSet.isRunning()) {
                            animatorSet.start();
                        }
                        currentY = event.getRawY();
                        if (passcodeEnabled) {
                            if (currentMode.equals(LockMode.HOME)) {
                                // When the finger ended above its start in HOME, the strip is
                                // placed at the release offset and then animated back to
                                // translationY 0 and alpha 1 over 400 ms while the clock fades
                                // back to full alpha.
                                float finalDiff = downY - currentY;
                                if (finalDiff > 0) {
                                    lockScreenIndent.setY(startViewY - finalDiff);
                                    ObjectAnimator slideBackAnimation = ObjectAnimator.ofPropertyValuesHolder(lockScreenIndent,
                                            PropertyValuesHolder.ofFloat("translationY", 0f),
                                            PropertyValuesHolder.ofFloat("alpha", 1f));
                                    slideBackAnimation.setDuration(400);
                                    slideBackAnimation.start();

                                    ObjectAnimator showClockAnimation = ObjectAnimator.ofFloat(calendarTime.setFindbyIDa(), "alpha", 1);
                                    showClockAnimation.setDuration(400);
                                    showClockAnimation.start();
                                }
                            }
                        } else {
                            // A release above bottomTouchY reports true, and a release on the
                            // strip reports false. With bottomTouchY at 1800, a release at 1500
                            // gives true and one at 1850 gives false.
                            if (currentY < bottomTouchY) {
                                screenInterface.onRelease(true);
                            } else {
                                screenInterface.onRelease(false);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        touchActive = false;
                        if (currentMode == LockMode.HOME && !animatorSet.isRunning()) {
                            animatorSet.start();
                        }
                        currentY = event.getRawY();
                        if (passcodeEnabled) {
                            if (currentMode.equals(LockMode.HOME)) {
                                float finalDiff = downY - currentY;
                                if (finalDiff > 0) {
                                    lockScreenIndent.setY(startViewY - finalDiff);
                                    ObjectAnimator slideBackAnimation = ObjectAnimator.ofPropertyValuesHolder(lockScreenIndent,
                                            PropertyValuesHolder.ofFloat("translationY", 0f),
                                            PropertyValuesHolder.ofFloat("alpha", 1f));
                                    slideBackAnimation.setDuration(400);
                                    slideBackAnimation.start();

                                    ObjectAnimator showClockAnimation = ObjectAnimator.ofFloat(calendarTime.setFindbyIDa(), "alpha", 1);
                                    showClockAnimation.setDuration(400);
                                    showClockAnimation.start();
                                }
                            }
                        } else {
                            if (currentY < bottomTouchY) {
                                screenInterface.onRelease(true);
                            } else {
                                screenInterface.onRelease(false);
                            }
                        }
                        return true;
                }

                return true;
            }
        });
    }

    /**
     * Drags a status bar with the finger: the bar's Y follows the raw touch Y, and two side
     * spacers widen to the same value to indent its content. Releasing near the top slides it back
     * to 0, and releasing lower settles it at statusBarMarginTop.
     */
    private void setupStatusBarTouch(View lockScreenIndent) {
        lockScreenIndent.setOnTouchListener(new View.OnTouchListener() {
            float lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true;
                        float currentY = event.getRawY();
                        lastRawY = currentY;
                        // Touching down with a raw Y under 100 sets both spacers to that width, so
                        // a touch at 60 gives 60 px on each side; the bar moves to the touch Y
                        // either way.
                        if (currentY < 100) {
                            View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                            indentLeftParams.width = (int) currentY;
                            spaceLeftView.setLayoutParams(indentLeftParams);
                            View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                            indentRightParams.width = (int) currentY;
                            spaceRightView.setLayoutParams(indentRightParams);
                        }
                        v.setY(currentY);

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float currentYMove = event.getRawY();
                        Log.i("ypos", " Y " + currentYMove);

                        float prevY = lastRawY;
                        lastRawY = currentYMove;
                        // Under 4 px the bar counts as not pulled: the spacers follow Y, the clock
                        // alpha is 1 - Y/4 (Y 2 gives 0.5), and the mode returns to HOME. Further
                        // down, the mode switches to CONTROL_CENTER, which hides the clock, strip
                        // and passcode.
                        if (currentYMove < 4) {
                            View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                            indentLeftParams.width = (int) currentYMove;
                            spaceLeftView.setLayoutParams(indentLeftParams);
                            View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                            indentRightParams.width = (int) currentYMove;

                            calendarTime.setFindbyIDa().setAlpha(1 - currentYMove / 4);
                            spaceRightView.setLayoutParams(indentRightParams);
                            if (currentMode != LockMode.HOME) {
                                setMode(LockMode.HOME);
                            }
                        } else if (currentMode != LockMode.CONTROL_CENTER) {
                            setMode(LockMode.CONTROL_CENTER);
                        }


                        v.setY(currentYMove);

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        touchActive = false;
                        // Also waits for the 7000 ms hold to finish, so a release during the pause
                        // does not start an extra pass early.
                        if (currentMode == LockMode.HOME && !animatorSet.isRunning() && !bottomAlphaAnim.isRunning()) {
                            animatorSet.start();
                        }
                        float currentY2 = event.getRawY();
                        Log.i("end ypos", " Y " + currentY2);
                        if (currentY2 < 4) {
                            // Slides the status bar back to the top over 200 ms
                            CountDownTimer scrollTO = new CountDownTimer(200, 4) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // The timer ticks every 4 ms for 200 ms, and percent falls
                                    // from 1 toward 0, shrinking the offset linearly. For a
                                    // release at 3 px with 100 ms left: percent 0.5, toHeight 1.5,
                                    // spacers 1 px, Y 1.5, clock alpha 0.625.
                                    float percent = ((float) millisUntilFinished / 200);
                                    float toHeight = currentY2 * percent;
                                    Log.i("myscrollview", "scrollend 2 scrollTO");

                                    View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                                    indentLeftParams.width = (int) toHeight;
                                    spaceLeftView.setLayoutParams(indentLeftParams);
                                    View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                                    indentRightParams.width = (int) toHeight;
                                    spaceRightView.setLayoutParams(indentRightParams);


                                    v.setY(toHeight);
                                    calendarTime.setFindbyIDa().setAlpha(1 - toHeight / 4);
                                }

                                @Override
                                public void onFinish() {
                                    // Writes the exact end state (spacers 0, Y 0, alpha 1) because
                                    // the last tick need not land on zero.
                                    View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                                    indentLeftParams.width = 0;
                                    spaceLeftView.setLayoutParams(indentLeftParams);
                                    View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                                    indentRightParams.width = 0;
                                    spaceRightView.setLayoutParams(indentRightParams);

                                    v.setY(0);

                                    calendarTime.setFindbyIDa().setAlpha(1);

                                }
                            };
                            scrollTO.start();

                        } else {


                            // A release 4 px or more down animates the bar's translationY to
                            // statusBarMarginTop over 400 ms, and the spacers keep their current
                            // width.
                            ObjectAnimator animation = ObjectAnimator.ofFloat(v, "translationY", statusBarMarginTop);
                            animation.setDuration(400);
                            animation.start();

                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        touchActive = false;
                        if (currentMode == LockMode.HOME && !animatorSet.isRunning() && !bottomAlphaAnim.isRunning()) {
                            animatorSet.start();
                        }
                        float currentY3 = event.getRawY();
                        Log.i("end ypos", " Y " + currentY3);
                        // Same release logic as ACTION_CANCEL, measured from this event's raw Y.
                        if (currentY3 < 4) {
                            CountDownTimer scrollTO = new CountDownTimer(200, 4) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    float percent = ((float) millisUntilFinished / 200);
                                    float toHeight = currentY3 * percent;
                                    Log.i("myscrollview", "scrollend 2 scrollTO");

                                    View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                                    indentLeftParams.width = (int) toHeight;
                                    spaceLeftView.setLayoutParams(indentLeftParams);
                                    View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                                    indentRightParams.width = (int) toHeight;
                                    spaceRightView.setLayoutParams(indentRightParams);


                                    v.setY(toHeight);
                                    calendarTime.setFindbyIDa().setAlpha(1 - toHeight / 4);
                                }

                                @Override
                                public void onFinish() {
                                    View spaceLeftView = v.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams indentLeftParams = (RelativeLayout.LayoutParams) spaceLeftView.getLayoutParams();
                                    indentLeftParams.width = 0;
                                    spaceLeftView.setLayoutParams(indentLeftParams);
                                    View spaceRightView = v.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams indentRightParams = (RelativeLayout.LayoutParams) spaceRightView.getLayoutParams();
                                    indentRightParams.width = 0;
                                    spaceRightView.setLayoutParams(indentRightParams);

                                    v.setY(0);

                                    calendarTime.setFindbyIDa().setAlpha(1);

                                }
                            };
                            scrollTO.start();

                        } else {

                            ObjectAnimator animation = ObjectAnimator.ofFloat(v, "translationY", statusBarMarginTop);
                            animation.setDuration(400);
                            animation.start();

                        }
                        return true;

                }

                return true;
            }
        });
    }

    /**
     * Returns the outer container filled by the constructor; this accessor is the only way out of
     * the class to that view tree.
     */
    public View getFrameLayout() {
        return rootLayout;
    }

    /**
     * Registers one receiver for power, battery and connectivity broadcasts right away. It also
     * passes the same receiver and filter to LockScreenService.bindRegistrationToWindow as
     * register and unregister actions, so an unregister targets the instance that was registered.
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery intent at once.
     * The method then loads the preferences and carrier view that updateCarrierName needs.
     */
    private void registerStatusBarReceiver(View statusBarView) {

        StatusBarReceiver statusBarReceiver = new StatusBarReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(statusBarReceiver, intentFilter);
        LockScreenService.bindRegistrationToWindow(statusBarView, () -> mContext.registerReceiver(statusBarReceiver, intentFilter), () -> mContext.unregisterReceiver(statusBarReceiver));
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.getNetworkOperatorName();

        // Both preference fields open the same "lockscreen_setting" file.
        sharedPref = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        checkPref = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        telephoneManager = new TelephoneManageri();
        lockscreen_statusbar_textcarrier = (TextView) statusBarView.findViewById(R.id.lockscreen_statusbar_textcarrier);
        updateCarrierName();

    }

    /**
     * Reads "name_mobiphone" and falls back to the live name from getCarrierName. A stored empty
     * name with a live one shows the live name; an empty live name shows no_sim; otherwise the
     * stored name is shown. For example, stored "" with live "Net" shows "Net", and stored
     * "Custom" with live "" shows no_sim.
     */
    private void updateCarrierName() {

        String name_mobiphone = sharedPref.getString("name_mobiphone", telephoneManager.getCarrierName(mContext));

        if (name_mobiphone.equalsIgnoreCase("") && !telephoneManager.getCarrierName(mContext).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(telephoneManager.getCarrierName(mContext));
        } else {
            if (telephoneManager.getCarrierName(mContext).equalsIgnoreCase("")) {
                lockscreen_statusbar_textcarrier.setText(mContext.getResources().getString(R.string.no_sim));
            } else {
                lockscreen_statusbar_textcarrier.setText(name_mobiphone);
            }
        }

    }


    /**
     * Enum constants are single shared instances, so bindListeners stores its arguments on the
     * constant for every user of that mode, not per view.
     */
    public enum LockMode {
        HOME, PASSCODE, CONTROL_CENTER;

        Context context;
        Interfacesm screenInterface;
        ScreenThemeInterface screenTheme;

        public void bindListeners(Context context,
                                  Interfacesm se,
                                  ScreenThemeInterface ste) {
            this.context = context;
            this.screenInterface = se;
            this.screenTheme = ste;
        }

        public void onToggle(boolean turningOn) {

        }

    }

    /**
     * Scales both axes together over 200 ms about the view's pivot. The animation starts from the
     * given values, so a second call made while one is running jumps to its own start scale.
     */
    public void animateScale(final View view, float xFrom, float xTo, float yFrom, float yTo) {
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", xFrom, xTo),
                PropertyValuesHolder.ofFloat("scaleY", yFrom, yTo));

        scaleAnim.setDuration(200);
        scaleAnim.start();
    }

    /**
     * A non-static inner class, so it can reach rootLayout and logTag of the enclosing view. Power
     * connect and disconnect show or hide the charging icon, and only ACTION_BATTERY_CHANGED
     * writes the percentage text.
     */
    public class StatusBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Log.i(logTag, "ACTION_POWER_CONNECTED");
                rootLayout.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);

                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);


            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Log.i(logTag, "ACTION_POWER_DISCONNECTED");
                rootLayout.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.GONE);
                ImageView imageView = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);

                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
            } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Log.i(logTag, "BATTERY_LOW");


            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Log.i(logTag, "BATTERY_OKAY");


            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.i(logTag, "android.net.ConnectivityManager.CONNECTIVITY_ACTION");


            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Log.i(logTag, "android.ACTION_BATTERY_CHANGED");

                int level = intent.getIntExtra("level", -1);

                int scale = intent.getIntExtra("scale", -1);

                // Scales level to 0–100 with float division and then truncates: level 45 with
                // scale 100 gives 45, and level 1 with scale 3 gives 33.
                int percent = (int) (level * 100 / (float) scale);
                TextView batteryTextView = (TextView) rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
                batteryTextView.setText(percent + "%");

                ImageView imageView = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);

            }
        }
    }

}
