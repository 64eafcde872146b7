/*
 * A status bar view that shows the network operator name, an optional generation label, a cellular
 * signal icon, a Wi-Fi icon and a battery icon with its percentage. init() looks up the child
 * views, then start() attaches three inner listeners: PhoneState for signal strength, BatteryState
 * for ACTION_BATTERY_CHANGED and WifiState for Wi-Fi network state changes. Each listener writes
 * straight into the shared view fields. BatteryState also stores the level and plugged flag that
 * the getters return and passes the level to an optional callback. The expected order is init(),
 * then start(), and stop() once the view should stop updating.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

public class StatusBar extends RelativeLayout {
    /**
     * These listener and receiver instances are created once per view, so stop() unregisters the
     * very objects that start() registered.
     */
    private PhoneState phoneState = new PhoneState();
    private BatteryState batteryState = new BatteryState();
    private WifiState wifiState = new WifiState();
    private TextView tv5g;
    private TextView tvCellular;
    private ImageView imgCellular;
    private ImageView imgWifi;
    private ImageView imgBattery;
    private TextView tvBattery;
    /**
     * Both stay at 0 and false until the first battery broadcast arrives; BatteryState is their
     * only writer.
     */
    private int batteryLevel = 0;
    private boolean batteryPlugged = false;
    /**
     * Optional; when set, it receives each new battery level before the icon is updated, and null
     * means no callback.
     */
    private Task<Integer> batteryCallback;

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean getBatteryPlugged() {
        return batteryPlugged;
    }

    public void setBatteryCallback(Task<Integer> batteryCallback) {
        this.batteryCallback = batteryCallback;
    }

    public StatusBar(Context context) {
        super(context);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This must run after the children are inflated and before start(), because start() and the
     * listeners write to these fields; start() uses tvCellular and tv5g without a null check.
     */
    public void init() {
        tv5g = findViewById(R.id.tv5g);
        tvCellular = findViewById(R.id.tvCellular);
        imgCellular = findViewById(R.id.imgCellular);
        imgWifi = findViewById(R.id.imgWifi);
        imgBattery = findViewById(R.id.imgBattery);
        tvBattery = findViewById(R.id.tvBattery);
    }

    public void start() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Runs before the listener and the receivers are registered, so a repeated start() leaves
        // each one registered once. Unregistering a receiver that was never registered throws, and
        // stop() catches it.
        stop();
        // A failure to listen is only printed, so the rest of start() still runs, just without
        // signal updates.
        try {
            manager.listen(phoneState, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the name of the registered network operator as reported by TelephonyManager.
        tvCellular.setText(manager.getNetworkOperatorName());

        // With the setting on, the label is the configured text plus "G", so a text of "5" shows
        // "5G"; otherwise the label is removed from the layout.
        if (LockScreenSetting.isG()) {
            tv5g.setVisibility(VISIBLE);
            tv5g.setText(LockScreenSetting.getGText()+"G");
        } else {
            tv5g.setVisibility(GONE);
        }


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery receiver gets the current
        // state right after registering and the percentage fills in at start. Both registrations
        // share one try, so if the first one throws, the second is skipped.
        try {
            getContext().registerReceiver(this.batteryState, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            getContext().registerReceiver(this.wifiState, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the phone listener by listening again with LISTEN_NONE, then unregisters both
     * receivers. Each step's exceptions are caught and printed, and a throw from the battery
     * receiver skips the Wi-Fi one.
     */
    public void stop() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneState, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getContext().unregisterReceiver(this.batteryState);
            getContext().unregisterReceiver(this.wifiState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the battery drawable for the stored batteryLevel in bands of ten: below 20 uses the 10
     * image, 20 to 29 the 20 image, and so on up to 90 to 99 for the 90 image, with exactly 100
     * for the 100 image. Any other value, such as one above 100, leaves the current image in
     * place. For example, level 47 while charging gives ic_battery_charging_40.
     */
    public void genBatteryIcon(boolean batteryPlugged) {
        // The width is fixed at 23 dp; the cast requires imgBattery to sit in a LinearLayout, or
        // it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgBattery.getLayoutParams();
        layoutParams.width = (int) UiUtils.dpToPx(23);
        imgBattery.setLayoutParams(layoutParams);
        // The plugged flag comes from the parameter, not the field; BatteryState passes the same
        // value it just stored.
        if (batteryLevel < 20) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_10);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_10);
            }
        } else if (batteryLevel < 30) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_20);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_20);
            }
        } else if (batteryLevel < 40) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_30);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_30);
            }
        } else if (batteryLevel < 50) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_40);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_40);
            }
        } else if (batteryLevel < 60) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_50);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_50);
            }
        } else if (batteryLevel < 70) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_60);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_60);
            }
        } else if (batteryLevel < 80) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_70);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_70);
            }
        } else if (batteryLevel < 90) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_80);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_80);
            }
        } else if (batteryLevel < 100) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_90);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_90);
            }
        } else if (batteryLevel == 100) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_100);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_100);
            }
        }
    }

    /**
     * Uses the same bands as genBatteryIcon but with the _ouo drawables, and resets the width to
     * wrap content so the image keeps its own width. For example, a level of 100 while unplugged
     * gives ic_battery_100_ouo.
     */
    public void genBatteryIconOuo(boolean batteryPlugged) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgBattery.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        imgBattery.setLayoutParams(layoutParams);
        if (batteryLevel < 20) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_10_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_10_ouo);
            }
        } else if (batteryLevel < 30) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_20_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_20_ouo);
            }
        } else if (batteryLevel < 40) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_30_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_30_ouo);
            }
        } else if (batteryLevel < 50) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_40_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_40_ouo);
            }
        } else if (batteryLevel < 60) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_50_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_50_ouo);
            }
        } else if (batteryLevel < 70) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_60_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_60_ouo);
            }
        } else if (batteryLevel < 80) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_70_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_70_ouo);
            }
        } else if (batteryLevel < 90) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_80_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_80_ouo);
            }
        } else if (batteryLevel < 100) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_90_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_90_ouo);
            }
        } else if (batteryLevel == 100) {
            if (!batteryPlugged) {
                imgBattery.setImageResource(R.drawable.ic_battery_100_ouo);
            } else {
                imgBattery.setImageResource(R.drawable.ic_battery_charging_100_ouo);
            }
        }
    }

    /**
     * Maps the GSM signal strength to one of the cellular icons, and only touches imgCellular once
     * init() has set it.
     */
    public class PhoneState extends PhoneStateListener {
        private int signalSupport = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            signalSupport = signalStrength.getGsmSignalStrength();
            if (imgCellular != null) {
                // Above 30 shows ic_signal_5, 20 to 30 ic_signal_4, 3 to 19 ic_signal_3 and below
                // 3 ic_signal_2, so a reading of 25 gives ic_signal_4.
                if (signalSupport > 30) {
                    imgCellular.setImageResource(R.drawable.ic_signal_5);
                } else if (signalSupport >= 20 && signalSupport <= 30) {
                    imgCellular.setImageResource(R.drawable.ic_signal_4);
                } else if (signalSupport < 20 && signalSupport >= 3) {
                    imgCellular.setImageResource(R.drawable.ic_signal_3);
                } else if (signalSupport < 3) {
                    imgCellular.setImageResource(R.drawable.ic_signal_2);
                } else {
                    imgCellular.setImageResource(R.drawable.ic_signal_1);
                }
            }
        }
    }

    /**
     * Reacts to battery broadcasts, but reads the state from the sticky intent returned by
     * registerReceiver(null, ...) rather than from the intent it was given.
     */
    public class BatteryState extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Until init() has found imgBattery, nothing is updated, not even the stored level.
            if (imgBattery != null) {
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    // Only AC and USB count as plugged; any other EXTRA_PLUGGED value, including
                    // the -1 default when the extra is missing, counts as unplugged.
                    boolean batteryPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
                    StatusBar.this.batteryPlugged = batteryPlugged;
                    // The level defaults to 0 when the extra is missing and is shown as a
                    // percentage, so 47 becomes "47%".
                    batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    tvBattery.setText(batteryLevel + "%");

                    if (batteryCallback != null) {
                        batteryCallback.callback(batteryLevel);
                    }
                    // The icon style is checked on each broadcast, so a change to the setting
                    // takes effect with the next battery update.
                    if (LockScreenSetting.isOuo()) {
                        genBatteryIconOuo(batteryPlugged);
                    } else {
                        genBatteryIcon(batteryPlugged);
                    }
                }
            }
        }
    }

    /**
     * Shows the Wi-Fi icon only while the active network is connected and is Wi-Fi, and hides it
     * otherwise.
     */
    public class WifiState extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or disconnected active network hides the icon and ends the update early.
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo == null || !networkInfo.isConnected()) {
                StatusBar.this.imgWifi.setVisibility(GONE);
                return;
            }

            StatusBar.this.imgWifi.setVisibility(VISIBLE);
            if (imgWifi != null) {
                if (isConnectedWifi(context)) {
                    imgWifi.setVisibility(VISIBLE);
                    if (getLevelWifi(context) == 1) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_1);
                    } else if (getLevelWifi(context) == 2) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_2);
                    } else if (getLevelWifi(context) == 3) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_3);
                    }
                } else {
                    imgWifi.setVisibility(GONE);
                }

                if (!isConnectedWifi(context)) {
                    imgWifi.setVisibility(GONE);
                } else {
                    // Level 0 or 1 maps to ic_wifi_0, 2 to ic_wifi_1, 3 to ic_wifi_2, and 4 or 5 to
                    // ic_wifi_3.
                    imgWifi.setVisibility(VISIBLE);
                    if (getLevelWifi(context) <= 1) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_0);
                    } else if (getLevelWifi(context) == 2) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_1);
                    } else if (getLevelWifi(context) == 3) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_2);
                    } else if (getLevelWifi(context) == 4) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_3);
                    } else if (getLevelWifi(context) == 5) {
                        imgWifi.setImageResource(R.drawable.ic_wifi_3);
                    }
                }
            }
        }
    }

    /**
     * True only when the active network exists, is connected and is of type Wi-Fi; a connected
     * mobile network returns false.
     */
    public boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns the active network's info, which is null when no network is active; callers check
     * for that.
     */
    public NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Reads the current connection's RSSI and sorts it into five levels, 0 to 4, with
     * calculateSignalLevel; each call queries WifiManager afresh.
     */
    public int getLevelWifi(Context context) {
        return WifiManager.calculateSignalLevel(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi(), 5);
    }
}
