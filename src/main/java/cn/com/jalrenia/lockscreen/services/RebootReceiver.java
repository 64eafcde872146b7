/*
 * Reacts to any broadcast it receives: when the lock screen setting is on it starts the background
 * lock service and, if no lock is active yet, also starts LockScreenService asking it to rebuild
 * its layout. The action is not checked, so every action this receiver is registered for behaves
 * the same.
 */
package cn.com.jalrenia.lockscreen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

public class RebootReceiver extends BroadcastReceiver {
    SharedPreferences mSharedPref;
    final String TAG = "RebootReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("devuser","RebootReceiver action"+intent.getAction());

        mSharedPref = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        if (PreferencesUtils.getEnableLockScreen(mSharedPref)) {
            StartServiceUtil.startServiceBackground(context);
            // start the lock screen service only when the lock is not active yet
            if(!ActiveLockReceiver.isActiveLock){
                startServiceReboot(context,true);
            }
            Log.i(TAG, " action start lock service");
        }
    }

    /**
     * Passes needRecreate as the "needInitLayout" extra; only on Marshmallow or later is the
     * service started, below that nothing happens.
     */
    private void startServiceReboot(Context mContext,boolean needRecreate) {
        Intent serviceIntent = new Intent(mContext, LockScreenService.class);
        serviceIntent.putExtra("needInitLayout",needRecreate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, " need permission to show lock screen");
            mContext.startService(serviceIntent);
        }
    }


}
