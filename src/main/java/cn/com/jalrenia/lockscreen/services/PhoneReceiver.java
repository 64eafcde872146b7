/*
 * Reacts to phone-state broadcasts. It hides the lock screen when a call rings and rebuilds it
 * when the line goes idle. Both happen only while the hide-on-call setting is on and the lock
 * service exists.
 */
package cn.com.jalrenia.lockscreen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;

public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Concatenation maps a missing extra to "null", which matches neither state and is
        // ignored.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE) + "";
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            if (!LockScreenSetting.isHideOnCall())
                return;
            if (App.get().getLockService() != null)
                App.get().getLockService().hideLockOnCall();
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            if (!LockScreenSetting.isHideOnCall())
                return;
            if (App.get().getLockService() != null) {
                if (App.get().getLockService().isShowLock()) {
                    // Hiding and then showing rebuilds the lock screen after the call, but only if
                    // it was showing.
                    App.get().getLockService().hideLockScreen();
                    App.get().getLockService().showLockScreen();
                }
            }
        }
    }
}
