/*
 * Starts ActiveLockService as a foreground service from Android O on and as a plain started
 * service before, so callers need one call on every version.
 */
package cn.com.jalrenia.lockscreen.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class StartServiceUtil{


    public static void startServiceBackground(Context mContext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(new Intent(mContext, ActiveLockService.class));
        } else {
            mContext.startService(new Intent(mContext, ActiveLockService.class));
        }    }

}
