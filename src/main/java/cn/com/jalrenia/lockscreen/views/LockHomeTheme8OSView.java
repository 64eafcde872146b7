/*
 * Builds a three-page lock screen inside one FrameLayout: a wallpaper image with a ViewPager over
 * it, a status bar along the top and page indicators along the bottom. Page 0 holds the passcode
 * view or a blank view, page 1 the calendar and time view, and page 2 a blank view. Reaching page
 * 0 with no passcode unlocks through the callback, and reaching page 2 opens TransparentActivity.
 * The passCodeEnabled, passcodeRequested and pendingNotification fields link the passcode flow to
 * opening notifications: showNotificationAction stores a notification, and
 * handlePendingNotification later either drops it or hands it to NotificationLisenerIOSService.
 */
package cn.com.jalrenia.lockscreen.views;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import cn.com.jalrenia.lockscreen.views.LockHomeTheme16OSView.LockMode4X4View;
import cn.com.jalrenia.lockscreen.views.LockHomeThemeXOSView.LockMode;

import com.bumptech.glide.Glide;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class LockHomeTheme8OSView implements ScreenThemeInterface, SettingInterface {
    /**
     * Decides what page 0 contains and whether arriving there unlocks. Only setPassCodeEnabled
     * changes it, and that method also rebuilds the adapter so page 0 matches the new value.
     */
    boolean passCodeEnabled = false;
    final String logTag = getClass().getSimpleName();
    private TextView lockscreen_statusbar_textcarrier;
    Context mContext;
    FrameLayout rootFrame;
    /**
     * Mirrors the pager's current page index (0 to 2). It is kept in step by the page listener,
     * showSecondPage, setScreenState and showNotificationAction.
     */
    public int intvalq = 0;
    Interfacesm callback;
    /**
     * An empty string means no notification is waiting. showNotificationAction sets it, and
     * handlePendingNotification clears it after use or on failure.
     */
    String pendingNotification = "";
    boolean pendingNotifyFlag = false;
    /**
     * Gates showNotificationAction unless its caller passes true to force the action.
     */
    boolean allowNotify = true;
    /**
     * Set by requestPassCode and cleared by handlePendingNotification. While it is set, a
     * successful unlock also starts TransparentActivity with ACTIVITY_CALL 8.
     */
    boolean passcodeRequested = false;
    FrameLayout relimagemain;
    /**
     * The swipe listener reacts only while this equals HOME.
     */
    public LockMode rintersystem = LockMode.HOME;
    /**
     * Upward finger travel, in raw pixels, needed to switch to control-center mode. At 110 px of
     * travel the home views are at alpha 0.5.
     */
    int swipeDistance = 220;
    ImageView img_lockscreen;
    private SharedPreferences prefs;
    private TelephoneManageri telephoneManager;
    ViewPager pager;
    View lockImageView;
    View statusBarView;
    View indicatorsView;
    GetCalenderTimeh calendarTimeHelper;
    Shimmer shimmer;

    PassCodeView passCodeView;

    /**
     * Keeps the status bar current from system broadcasts. Power connect and disconnect show or
     * hide the charging icon, and battery-changed writes the percentage text. The low, okay and
     * connectivity actions are only logged.
     */
    public class StatusBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "ACTION_POWER_CONNECTED");
                LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.VISIBLE);
                ImageView battery = LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_battery);
            } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "ACTION_POWER_DISCONNECTED");
                LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.GONE);
                ImageView battery2 = LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_battery);
                int l = intent.getIntExtra("level", -1);
                int s = intent.getIntExtra("scale", -1);
            } else if ("android.intent.action.BATTERY_LOW".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "BATTERY_LOW");
            } else if ("android.intent.action.BATTERY_OKAY".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "BATTERY_OKAY");
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "android.net.ConnectivityManager.CONNECTIVITY_ACTION");
            } else if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                Log.i(LockHomeTheme8OSView.this.logTag, "android.ACTION_BATTERY_CHANGED");
                int l2 = intent.getIntExtra("level", -1);
                int s2 = intent.getIntExtra("scale", -1);
                // The level is scaled in float so scales other than 100 still work. For example,
                // level 45 with scale 50 gives 4500 / 50 = 90, shown as "90%".
                int percentage = (int) ((((float) (l2 * 100)) / ((float) s2)));
                TextView battery_textview = LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_textbattery);
                battery_textview.setText(percentage + "%");
                ImageView img_battery = LockHomeTheme8OSView.this.rootFrame.findViewById(R.id.lockscreen_statusbar_battery);
            }
        }
    }

    /**
     * Children are added to relimagemain in this order: pager, then status bar, then indicators.
     * Later children draw on top, so the status bar and indicators stay above the pages.
     */
    public LockHomeTheme8OSView(Context ctx, Interfacesm callback) {
        this.callback = callback;
        this.mContext = ctx;
        Activity activity = new Activity();

        this.rootFrame = new FrameLayout(ctx);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        lockImageView = inflater.inflate(R.layout.imagelockview, null);
        this.img_lockscreen = (ImageView) lockImageView.findViewById(R.id.img_lockscreen);
        this.relimagemain = lockImageView.findViewById(R.id.relimagemain);
        // The values -1 and -2 here and below are MATCH_PARENT and WRAP_CONTENT.
        this.rootFrame.addView(lockImageView, new FrameLayout.LayoutParams(-1, -1));

        pager = new ViewPager(mContext);
        relimagemain.addView(pager, new FrameLayout.LayoutParams(-1, -1));

        statusBarView = inflater.inflate(R.layout.lockscreen_statusbar, null);
        this.relimagemain.addView(statusBarView, new FrameLayout.LayoutParams(-1, -2));

        // Must run after statusBarView is inflated, because it looks up the carrier text view
        // inside it.
        registerStatusBarReceiver(statusBarView);

        indicatorsView = inflater.inflate(R.layout.lockscreen_oldtheme_indicators, null);
        FrameLayout.LayoutParams indicatorParam = new FrameLayout.LayoutParams(-1, -2);
        indicatorParam.gravity = Gravity.BOTTOM;
        indicatorsView.setPadding(0, 0, 0, 30);
        relimagemain.addView(indicatorsView, indicatorParam);
        // The listener is attached to the indicators view, which is the same view the release fade
        // later animates as indicatorsView.
        setUpSwipeListener(indicatorsView);
        calendarTimeHelper = new GetCalenderTimeh(mContext, this);
        View CalenderTimer = calendarTimeHelper.setFindbyIDa();

        RelativeLayout.LayoutParams slideUnlockTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        slideUnlockTextParams.setMargins(0, 0, 0, 100);
        slideUnlockTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Added to the view returned by setFindbyIDa, aligned to its bottom with a 100 px margin.
        // The cast on the next line needs that view to be a RelativeLayout.
        final ShimmerTextView slideText = (ShimmerTextView) inflater.inflate(R.layout.lockscreen_oldtheme_slideunlock_text, null);
        ((RelativeLayout) CalenderTimer).addView(slideText, slideUnlockTextParams);
        shimmer = new Shimmer();
        shimmer.start(slideText);
        // Created before setupPagerAdapter, because instantiateItem for page 0 calls
        // passCodeView.getView() when a passcode is enabled.
        passCodeView = new PassCodeView(mContext, callback, this);
        passCodeView.getView();
        setInteractionEnabled(false);

        setupPagerAdapter();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int page) {
                // The passcode view is told about every page change before the index and
                // indicators are updated.
                passCodeView.onPageChanged();
                intvalq = page;
                updateIndicators(page);
                // With no passcode, arriving on page 0 acts as the unlock gesture. The callback
                // runs 300 ms after the page is selected, posted through the pager. With a
                // passcode, page 0 shows the passcode view instead and nothing unlocks here.
                if (page == 0) {
                    if (!passCodeEnabled) {
                        Log.i(logTag, "onPageSelect unlock");
                        pager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.unlockScreen();
                            }
                        }, 300);
                    }

                } else if (page == 2) {
                    Intent myintent = new Intent(LockHomeTheme8OSView.this.mContext, TransparentActivity.class);
                    myintent.putExtra("ACTIVITY_CALL", 2);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Context that need not be an Activity.
                    myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LockHomeTheme8OSView.this.mContext.startActivity(myintent);
                }
            }
        });

        // With only three pages, a limit of 3 keeps every page instantiated, so swiping does not
        // destroy and rebuild page views.
        this.pager.setOffscreenPageLimit(3);
    }

    // Swiping up on the indicators fades the home views and opens the control center
    private void setUpSwipeListener(final View view) {
        // startY holds the raw Y of ACTION_DOWN and is the reference for every later MOVE. Raw
        // coordinates are used so the result does not depend on the view's own position.
        view.setOnTouchListener(new View.OnTouchListener() {
            float y;
            float startY;
            float appY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rintersystem != LockMode.HOME) {
                    // Returning false leaves the touch unconsumed while the screen is not in HOME
                    // mode.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        appY = event.getRawY();
                        y = appY;
                        startY = appY;
                        // Returning true on DOWN is what lets this view receive the MOVE and UP
                        // events of the same gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        appY = event.getRawY();
                        // Raw Y grows downward, so a positive value means the finger moved up.
                        float relY = startY - appY;
                        if (relY > 0) {
                            if (relY < swipeDistance) {
                                // Alpha falls linearly with the distance. For example, relY 55
                                // gives 55 / 220 = 0.25, so alpha is 0.75.
                                float percentageFloat = relY / (float) swipeDistance;
                                float alphaFloat = 1f - percentageFloat;
                                pager.setAlpha(alphaFloat);
                                statusBarView.setAlpha(alphaFloat);
                                view.setAlpha(alphaFloat);
                            } else {
                                // Every MOVE event at or past the threshold calls setScreenState
                                // again.
                                setScreenState(LockMode.CONTROL_CENTER);
                            }
                        }
                        y = appY;
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!rintersystem.equals(LockMode.HOME)) {
                            return true;
                        }
                        // The fade starts from the pager's alpha, even for the status bar and
                        // indicators, because all three were dimmed to the same value during the
                        // swipe.
                        final float startAlpha = pager.getAlpha();
                        CountDownTimer alphaDownTimer = new CountDownTimer(400, 10) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // A 400 ms timer ticking every 10 ms. Starting at 0.5, after 200
                                // ms the alpha is 0.5 + 0.5 × 200 / 400 = 0.75.
                                long timePassed = 400 - millisUntilFinished;
                                pager.setAlpha(startAlpha + ((1f - startAlpha) * timePassed) / 400);
                                indicatorsView.setAlpha(startAlpha + ((1f - startAlpha) * timePassed) / 400);
                                statusBarView.setAlpha(startAlpha + ((1f - startAlpha) * timePassed) / 400);
                            }

                            @Override
                            public void onFinish() {
                                // Ticks need not land exactly at 400 ms, so onFinish sets alpha to
                                // exactly 1.
                                pager.setAlpha(1f);
                                statusBarView.setAlpha(1f);
                                indicatorsView.setAlpha(1f);
                            }
                        };
                        alphaDownTimer.start();
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Shows or hides the Wi-Fi icon. Passing null reads the live state from WifiManager, and any
     * other value is used as given. GONE also removes the icon's layout space.
     */
    @Override
    public void ignoreBooleanEvent(Boolean isEnabled) {
        Boolean wifiEnabled = false;
        if (isEnabled == null) {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifiEnabled = wifi.isWifiEnabled();
        } else {
            wifiEnabled = isEnabled.booleanValue();
        }
        View wifiIcon = rootFrame.findViewById(R.id.lockscreen_statusbar_wifiicon);
        if (wifiEnabled.booleanValue()) {
            wifiIcon.setVisibility(View.VISIBLE);
        } else {
            wifiIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBluetoothIconVisible(Boolean isEnabled) {
        Boolean savedCheckBlue = false;
        if (isEnabled == null) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            savedCheckBlue = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        } else {
            savedCheckBlue = isEnabled.booleanValue();
        }
        View blueIcon = rootFrame.findViewById(R.id.lockscreen_statusbar_bluetooth);
        if (savedCheckBlue.booleanValue()) {
            blueIcon.setVisibility(View.VISIBLE);
        } else {
            blueIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Each page view serves as its own key: instantiateItem returns the view it added, and
     * isViewFromObject compares by identity. Page 0's content is chosen from passCodeEnabled when
     * the page is created, which is why a change to that flag needs a new adapter.
     */
    public void setupPagerAdapter() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                if (position == 0) {
                    View view;
                    if (passCodeEnabled) {
                        view = passCodeView.getView();
                    } else {
                        view = new View(mContext);
                    }
                    container.addView(view, 0);
                    return view;
                } else if (position == 1) {
                    View view = calendarTimeHelper.setFindbyIDa();
                    container.addView(view, 0);
                    return view;
                } else if (position == 2) {
                    View view;
                    view = new View(mContext);
                    container.addView(view, 0);
                    return view;
                }
                // Only reached for positions outside 0 to 2, which getCount keeps the pager from
                // asking for.
                return null;
            }
        });
    }

    /**
     * When setCurrentItem changes the page, it fires onPageSelected, which updates all three
     * indicators. The delayed call then marks the second indicator selected again 100 ms later.
     */
    public void showSecondPage() {
        intvalq = 1;
        pager.setCurrentItem(1);
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                View second = relimagemain.findViewById(R.id.lockscreen_oldtheme_second_indicator);
                second.getBackground().setState(new int[]{android.R.attr.state_selected});
            }
        }, 100);
    }

    /**
     * Sets each indicator's background drawable state, selected for the current page and empty for
     * the others. For page 2, only the third indicator is selected. Values outside 0 to 2 leave
     * all three unchanged.
     */
    public void updateIndicators(int page) {
        final int[] enabledState = {android.R.attr.state_selected};
        final int[] disabledState = {android.R.attr.state_empty};
        View first = relimagemain.findViewById(R.id.lockscreen_oldtheme_first_indicator);
        View second = relimagemain.findViewById(R.id.lockscreen_oldtheme_second_indicator);
        View third = relimagemain.findViewById(R.id.lockscreen_oldtheme_third_indicator);
        switch (page) {
            case 1:
                first.getBackground().setState(disabledState);
                second.getBackground().setState(enabledState);
                third.getBackground().setState(disabledState);
                break;
            case 2:
                first.getBackground().setState(disabledState);
                second.getBackground().setState(disabledState);
                third.getBackground().setState(enabledState);
                break;
            case 0:
                first.getBackground().setState(enabledState);
                second.getBackground().setState(disabledState);
                third.getBackground().setState(disabledState);
                break;
            default:
                break;
        }
    }

    public View getFrameLayout() {
        return rootFrame;
    }

    @Override
    public void setPassCodeEnabled(boolean enabled) {
        // Repeating the current value does nothing. A real change rebuilds the pages, so page 0
        // gains or loses the passcode view, and then returns to page 1.
        if (passCodeEnabled != enabled) {
            passCodeEnabled = enabled;
            setupPagerAdapter();
            showSecondPage();
        }
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        allowNotify = enabled;
    }

    @Override
    public void controlShowNotificationView(boolean enabled) {
        calendarTimeHelper.showNotificationView(enabled);
    }

    @Override
    public void setMusicHandlerEnabled(boolean isMusicEnabled) {
        calendarTimeHelper.musichandler(isMusicEnabled);
    }

    @Override
    public void setPassCodeLocked(boolean enabled) {
        passCodeView.setPassCodeLocked(enabled);
    }

    @Override
    public void setPassCodeVisible(boolean visible) {
        passCodeView.setPassCodeVisible(visible);
    }

    @Override
    public void setTimeFormat24Hour(boolean enable) {
        calendarTimeHelper.setUse24HourFormat(enable);
    }

    @Override
    public void setBatteryTextVisible(boolean visible) {
        TextView battery_textview = ((TextView) relimagemain.findViewById(R.id.lockscreen_statusbar_textbattery));
        if (visible) {
            battery_textview.setVisibility(View.VISIBLE);
        } else {
            battery_textview.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWallpaperLockScreen(String wallpaper, boolean isCustomWallpaper) {
        // The default wallpaper resource is the fallback for both branches.
        Integer imgID = R.raw.wallpaper_8;
        if (!isCustomWallpaper) {
            try {
                // The string is turned into a resource id by T.integerValue, with the default as
                // its second argument. Any exception while loading falls back to the default
                // image.
                int wallpaperId = T.integerValue(wallpaper, R.raw.wallpaper_8);
                Glide.with(mContext).load(wallpaperId).into(img_lockscreen);
            } catch (Exception e) {
                Glide.with(mContext).load(imgID).into(img_lockscreen);
            }
        } else {
            //设置默认壁纸
            Glide.with(mContext).load(imgID).into(img_lockscreen);
        }
        // Refreshes the passcode view's blurred background after the wallpaper changes; the null
        // check covers the case where it has not been created yet.
        if (passCodeView != null) passCodeView.blurredBackground();
    }

    @Override
    public void setPassCodeText(String str) {
        passCodeView.setPassCodeText(str);
    }

    @Override
    public void setSlideUnlockText(String str) {
        // Looks up lockscreen_oldtheme_text inside the view from setFindbyIDa. If that id is not
        // found, the call does nothing.
        View slideText = calendarTimeHelper.setFindbyIDa();
        TextView slideTextView = (TextView) slideText.findViewById(R.id.lockscreen_oldtheme_text);
        if (slideTextView != null) slideTextView.setText(str);
    }

    private void registerStatusBarReceiver(View statusbarView) {
        BroadcastReceiver statusBarReceiver = new StatusBarReceiver();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away and the percentage fills in without waiting for a change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(statusBarReceiver, filter);
        // Passes the status bar view to LockScreenService.bindRegistrationToWindow, together with
        // register and unregister actions for this same receiver and filter.
        LockScreenService.bindRegistrationToWindow(statusbarView, () -> mContext.registerReceiver(statusBarReceiver, filter), () -> mContext.unregisterReceiver(statusBarReceiver));

        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String nameNetwork = manager.getNetworkOperatorName();
        // prefs and telephoneManager must be set before CheckIfsimisthereornot, which reads both.
        prefs = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        telephoneManager = new TelephoneManageri();
        lockscreen_statusbar_textcarrier = statusbarView.findViewById(R.id.lockscreen_statusbar_textcarrier);
        CheckIfsimisthereornot();
    }

    /**
     * Picks the carrier label. The saved "name_mobiphone" value defaults to the live operator
     * name. If the saved value is empty and the operator is "Op", the label shows "Op". If the
     * operator name is empty, the label shows no_sim. Otherwise it shows the saved name, for
     * example "Custom".
     */
    private void CheckIfsimisthereornot() {
        String namemobile = prefs.getString("name_mobiphone", telephoneManager.getOperatorName(mContext));
        if (namemobile.equalsIgnoreCase("") && !telephoneManager.getOperatorName(mContext).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(telephoneManager.getOperatorName(mContext));
        } else if (telephoneManager.getOperatorName(mContext).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(mContext.getResources().getString(R.string.no_sim));
        } else {
            lockscreen_statusbar_textcarrier.setText(namemobile);
        }
    }

    @Override
    public void ignoreBooleanValue(Boolean isEnabled) {
        // nothing in this theme
    }

    @Override
    public void ignoreBooleanState(Boolean isEnabled) {
        // nothing in this theme
    }

    @Override
    public void ignoreStringValue(String value) {
        // nothing in this theme
    }

    @Override
    public void ignoreStringEvent(String value) {
        // nothing in this theme
    }

    /**
     * Has no body in this theme, so the calls from the constructor and setScreenState change
     * nothing.
     */
    public void setInteractionEnabled(boolean enabled) {
    }

    /**
     * HOME and PASSCODE both restore full visibility and alpha; they differ only in the page shown
     * (1 or 0). CONTROL_CENTER uses INVISIBLE, which hides the views but keeps their layout. Any
     * other mode is ignored.
     */
    @Override
    public void setScreenState(LockMode screenMode) {
        if (screenMode == LockMode.HOME) {
            setInteractionEnabled(false);
            pager.setVisibility(View.VISIBLE);
            indicatorsView.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
            pager.setAlpha(1f);
            indicatorsView.setAlpha(1f);
            statusBarView.setAlpha(1f);
            pager.setCurrentItem(1);
            updateIndicators(1);
            intvalq = 1;
        } else if (screenMode == LockMode.CONTROL_CENTER) {
            pager.setVisibility(View.INVISIBLE);
            indicatorsView.setVisibility(View.INVISIBLE);
            statusBarView.setVisibility(View.INVISIBLE);
            setInteractionEnabled(true);
        } else if (screenMode == LockMode.PASSCODE) {
            setInteractionEnabled(false);
            pager.setVisibility(View.VISIBLE);
            indicatorsView.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
            pager.setAlpha(1f);
            indicatorsView.setAlpha(1f);
            statusBarView.setAlpha(1f);
            // Moving to page 0 fires onPageSelected. If no passcode is enabled, that listener then
            // unlocks after 300 ms.
            pager.setCurrentItem(0);
            updateIndicators(0);
            intvalq = 0;
        }
    }

    @Override
    public void setScreenState(LockMode4X4View screenMode) {
        // nothing in this theme
    }

    @Override
    public void requestPassCode() {
        // The flag is set before the switch, so a later handlePendingNotification(true) knows to
        // start TransparentActivity and unlock.
        passcodeRequested = true;
        setScreenState(LockMode.PASSCODE);
    }

    @Override
    public void showNotificationAction(String jstrval, boolean ksetval) {
        // Passing true forces the action even when notifications are disabled. With a passcode,
        // the pager moves to page 0 and the notification stays pending. Without one, the screen
        // unlocks and the pending notification is handled right away.
        if (ksetval || allowNotify) {
            pendingNotification = jstrval;
            pendingNotifyFlag = ksetval;
            if (passCodeEnabled) {
                pager.setCurrentItem(0);
                intvalq = 0;
            } else {
                callback.unlockScreen();
                Log.d("lock_debug", "enterPassWorkDone call 1");
                handlePendingNotification(true);
            }
        }
    }

    @Override
    public void handlePendingNotification(boolean success) {
        // Failure drops the pending notification and the passcode request. Success first completes
        // a requested passcode unlock, then starts the notification service if a notification is
        // waiting.
        if (!success) {
            pendingNotification = "";
            passcodeRequested = false;
        } else {
            if (passcodeRequested) {
                // Cleared before the activity starts, so a repeated success call does not launch
                // TransparentActivity a second time.
                passcodeRequested = false;
                Intent mhitintent = new Intent(mContext, TransparentActivity.class);
                mhitintent.putExtra("ACTIVITY_CALL", 8);
                mhitintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mhitintent);
                setScreenState(LockMode.HOME);
                callback.unlockScreen();
            }
            if (!"".equals(pendingNotification)) {
                Intent viewintent = new Intent(mContext, NotificationLisenerIOSService.class);
                viewintent.putExtra("opennotification", pendingNotification);
                mContext.startService(viewintent);
                // Reset after the service is started, so the same notification is not opened
                // twice.
                pendingNotification = "";
            }
        }
    }

}
