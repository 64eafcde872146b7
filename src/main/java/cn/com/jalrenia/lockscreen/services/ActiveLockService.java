/*
 * Keeps the lock screen feature running as a foreground service. On creation it turns off the
 * system keyguard and, when the lock screen is enabled in preferences, registers
 * ActiveLockReceiver for screen-on and screen-off broadcasts. Each start command puts the service
 * in the foreground, on API 26 and later through the notification built by createNotification, and
 * asks the system to restart it if it is killed. onDestroy unregisters the receiver only if
 * onCreate registered it.
 */
package cn.com.jalrenia.lockscreen.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

public class ActiveLockService extends Service {

    /**
     * Stays null when the lock screen was disabled at creation; onDestroy relies on that to skip
     * unregistering.
     */
    private BroadcastReceiver mActiveLockReceiver;

    private Context mContext;

    private SharedPreferences mSharedPrefs;

    /**
     * Rebuilt on each createNotification call, while notifManager is fetched once and reused.
     */
    NotificationCompat.Builder builder;
    NotificationManager notifManager;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Log.d("lockdev ", "ActiveLockService");
        mSharedPrefs = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("IN").disableKeyguard();
        // The enable flag is read once here, so changing it later has no effect until the service
        // is created again.
        if (PreferencesUtils.getEnableLockScreen(mSharedPrefs)) {

            // Screen on and off broadcasts reach only receivers registered at runtime, so this
            // registration is what drives ActiveLockReceiver.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.setPriority(9999);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mActiveLockReceiver = new ActiveLockReceiver();

            registerReceiver(mActiveLockReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and later the foreground notification comes from createNotification with id 2;
        // older versions use id 1 with an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createNotification(getString(R.string.app_name) + " 正在运行中", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startForeground(1, new Notification());
        }

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Ticker is used as both title and ticker text. onStartCommand calls this only on API 26 and
     * later, so the pre-O branch applies to other callers.
     */
    public void createNotification(String Ticker, Context context) {
        if (notifManager == null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager = notificationManager;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

            String CHANNEL_ID = "com.android.lockscreen";// The id of the channel.
            // The channel is created only if absent; an existing channel keeps the name and
            // importance it was first created with.
            NotificationChannel mChannel = notifManager.getNotificationChannel(CHANNEL_ID);
            if (mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name) + " 正在运行中", importance);
                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top instead of stacking a
            // new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentTitle(Ticker)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText("向左滑动打开通知设置永久关闭该通知")
                    .setDefaults(Notification.DEFAULT_ALL) // let phone to select proper alert
                    .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                    .setTicker(Ticker);
        } else {
            builder = new NotificationCompat.Builder(context, "com.android.lockscreen");

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            builder.setContentTitle(Ticker)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(context.getString(R.string.app_name))
                    .setDefaults(Notification.DEFAULT_ALL) // let phone to select proper alert
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0))
                    .setTicker(Ticker)
                    .setPriority(Notification.PRIORITY_HIGH);

        }
        // The same id is used on every call, so repeated start commands replace the one
        // notification instead of adding more.
        startForeground(2, builder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when the lock screen is enabled
        if (mActiveLockReceiver != null) {
            unregisterReceiver(mActiveLockReceiver);
        }
    }
}
