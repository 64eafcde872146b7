/*
 * Reacts to screen broadcasts by starting LockScreenService, passing in the "needInitLayout" extra
 * whether the screen has just turned off. onReceive also sets the static isActiveLock flag.
 */
package cn.com.jalrenia.lockscreen.services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class ActiveLockReceiver extends BroadcastReceiver {
    /**
     * Static and shared across the process; set on every received broadcast and never reset here.
     */
    public static boolean isActiveLock = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ActiveLockReceiver", " actionxxx " + intent.getAction());
        // True only for ACTION_SCREEN_OFF; ACTION_SCREEN_ON and any other action pass false.
        startServiceLockScreen(context, Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
        isActiveLock = true;
    }

    private void startServiceLockScreen(Context context, boolean isForceStartActiv) {
        Intent startServiceIntent = new Intent(context, LockScreenService.class);
        startServiceIntent.putExtra("needInitLayout", isForceStartActiv);
        // Settings.System.canWrite and Settings.canDrawOverlays exist from API 23, hence the
        // version check before calling them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.startService(startServiceIntent);
        } else {
            if (Settings.System.canWrite(context) && Settings.canDrawOverlays(context)
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                context.startService(startServiceIntent);
            } else {
                // The service is started whether or not the permissions are held; only this log
                // line differs.
                context.startService(startServiceIntent);
                Log.i("ActiveLockReceiver", " need permission to show lock screen");
            }
        }
    }
}
