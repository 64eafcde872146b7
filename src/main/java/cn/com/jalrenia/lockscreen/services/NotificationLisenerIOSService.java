/*
 * Keeps a map of other apps' current notifications and pushes it as a list of PostedNotification
 * in the app's own "updatelist" broadcast. The map is filled from getActiveNotifications when the
 * listener connects or a "getlist" start request arrives, then kept current by
 * onNotificationPosted and onNotificationRemoved. Entries are keyed by tag, id and package
 * concatenated, and callers pass that same string back in "opennotification" and
 * "deletenotification" requests to fire or cancel a notification. Notifications lacking a title or
 * text, and this app's own, are left out; creation and unbind also start the background lock
 * service when the lock setting is on.
 */
package cn.com.jalrenia.lockscreen.services;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import cn.com.jalrenia.lockscreen.PostedNotification;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationLisenerIOSService extends NotificationListenerService {
    private static final String TAG = "NotificationLisenerIOSS";
    /**
     * True from onListenerConnected until onListenerDisconnected or onUnbind; the "getlist"
     * request reloads active notifications only while it is set.
     */
    public static boolean isOnListenerConnected=false;
    /**
     * Keyed by tag + id + package as text; a null tag becomes "null", e.g. tag null, id 5, package
     * com.x gives "null5com.x". A repost with the same key replaces the entry.
     */
    Map notifMap = new HashMap();
    SharedPreferences mSharedPref;
    @Override
    public void onCreate() {
        super.onCreate();

        // Same preferences file the reboot receiver reads the lock setting from.
        mSharedPref = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        if (PreferencesUtils.getEnableLockScreen(mSharedPref)) {
            StartServiceUtil.startServiceBackground(NotificationLisenerIOSService.this);
        } else {
            Log.i(TAG, "off setting ");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Integer notifId = sbn.getId();
        String key = sbn.getTag();
        Long postTime = sbn.getPostTime();

        String title = "";
        String content = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The title extra may be absent; the resulting exception leaves title empty so the
                // notification is skipped below.
                title = sbn.getNotification().extras.getCharSequence("android.title").toString();
            } catch (Exception e) {
            }
            // getString returns null when the text was stored as a non-String CharSequence, which
            // also makes the notification be skipped.
            content = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
        }
        // Only notifications with a title and content are kept
        if (!T.isBlank(title) && !T.isBlank(content) && packageName != null) {
            Log.i(TAG, "通知变化时的悬浮窗通知：" + (key != null && key.contains("AlertWindowNotification")));
            // This app's own notifications are recognised by package, by a title starting with the
            // app name, or by a tag containing "AlertWindowNotification".
            if (packageName.equals(getPackageName()) || title.startsWith(getString(R.string.app_name)) ||
                    (key != null && key.contains("AlertWindowNotification"))      // the app's own alert window notification
            ) {          // notification of the current app
                Log.i(TAG, "onNotificationPosted current app notifiation");
                return;
            }

            Log.i(TAG, "onNotificationPosted title: " + title + " content:" + content);
            Log.i(TAG, "onNotificationPosted key:" + key + "-notifId:" + notifId + "-packageName:" + packageName);

            notifMap.put(key + notifId + packageName, new PostedNotification(key + notifId + packageName, packageName, title, content, postTime));
            Log.i(TAG, "onNotificationPosted notifMap.size: " + notifMap.size());
        }
        // Sent after every post, even a skipped one, so receivers always get the full current
        // list.
        updateNotifListBySendBroadcast();
    }


    @Override
    public void onListenerConnected() {
        //Update view again
        isOnListenerConnected = true;
        Log.i(TAG, "onListenerConnected");
        // Rebuild from scratch so entries removed while disconnected do not linger; nothing is
        // sent if the rebuilt map is empty.
        notifMap.clear();
        loadActiveNotifications();
        if (notifMap.size() > 0) {
            Log.i(TAG, "onListenerConnected notifMap.size : " + notifMap.size());
            updateNotifListBySendBroadcast();
        }
    }

    /**
     * Finds the active notification whose tag + id + package equals key, the same scheme as
     * notifMap, and cancels it when isCancel is set. Returns the match, or null when none matches
     * or getActiveNotifications throws; from Lollipop the key form of cancelNotification is used,
     * before it the package, tag and id form.
     */
    public StatusBarNotification controlActionNotificationOnCategories(String key, boolean isCancel) {
        StatusBarNotification selectedNotification = null;
        try {
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            for (StatusBarNotification sbn : activeNotifications) {
                String packageName = sbn.getPackageName();
                Integer notifId = sbn.getId();
                String ks = sbn.getTag();
                if ((ks + notifId + packageName).equals(key)) {


                    selectedNotification = sbn;
                    if (isCancel) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(sbn.getKey());
                        } else {
                            cancelNotification(packageName, ks, notifId);
                        }
                    }
                    break;
                }


            }

        } catch (Exception e) {
        }
        return selectedNotification;
    }

    /**
     * Adds entries, never removes them, using the same filters as onNotificationPosted; a null
     * title becomes empty text here rather than through an exception. Any failure is printed and
     * leaves the map partly filled.
     */
    public void loadActiveNotifications() {
        Log.i(TAG, "loadActiveNotifications");
        try {
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            for (StatusBarNotification sbn : activeNotifications) {
                String packageName = sbn.getPackageName();
                Integer notifId = sbn.getId();
                String key = sbn.getTag();
                String title = "";
                String content = "";
                Long postTime = sbn.getPostTime();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    CharSequence titleSeq = sbn.getNotification().extras.getCharSequence("android.title");
                    title = titleSeq != null ? titleSeq.toString() : "";
                    content = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
                }
                // Only notifications with a title and content are kept
                if (!T.isBlank(title) && !T.isBlank(content) && packageName != null) {
                    Log.i(TAG, "初始化时的悬浮窗通知：" + (key != null && key.contains("AlertWindowNotification")));
                    if (packageName.equals(getPackageName()) || title.startsWith(getString(R.string.app_name)) ||
                            (key != null && key.contains("AlertWindowNotification"))      // the app's own alert window notification
                    ) {          // notification of the current app
                        continue;
                    }

                    notifMap.put(key + notifId + packageName, new PostedNotification(key + notifId + packageName, packageName, title, content, postTime));
                }

            }

            Log.i(TAG, "end get ActiviveNotification size: " + notifMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins EXTRA_TEXT_LINES with newlines, skipping empty lines and trimming the ends, e.g. ["a",
     * "", "b"] gives "a\nb"; without lines it returns EXTRA_BIG_TEXT or empty text, and null if an
     * exception occurs.
     */
    public String extractText(Bundle bundle)
    {
        String msgText= null;
        try {
            CharSequence[] cs=bundle.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if(cs!=null&&cs.length>0)
            {
                StringBuilder sb = new StringBuilder();
                for (CharSequence temp : cs) {
                    if (temp.length() > 0) {
                        sb.append(temp.toString());
                        sb.append('\n');
                    }
                }
                String msg=sb.toString();
                return msg.trim();
            }
            else {
                CharSequence cs1=bundle.getCharSequence(Notification.EXTRA_BIG_TEXT);
                if(cs1.length()>0)
                    return cs1.toString();
                return "";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return msgText;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // The key is rebuilt the same way as on posting; a removal of a filtered-out notification
        // sends no broadcast.
        if (notifMap.containsKey(sbn.getTag() + sbn.getId() + sbn.getPackageName())) {
            String packageName = sbn.getPackageName();
            Integer notifId = sbn.getId();
            String ks = sbn.getTag();

            notifMap.remove(ks + notifId + packageName);
            Log.i(TAG, "onNotificationRemoved  : " + notifMap.size());
            updateNotifListBySendBroadcast();
        }


    }

    /**
     * Handles one request per intent, checked in this order: "getlist" reloads and sends the list,
     * "opennotification" fires the matching content intent, "deletenotification" cancels each
     * listed key, and "rebind" only logs when disconnected. A null intent, as on a sticky restart,
     * does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "devuser >> onStartCommand ......... lock notfication");

        if (intent != null) {
            boolean needGetList = intent.getBooleanExtra("getlist", false);

            if (needGetList) {
                Log.i(TAG, "onStartCommand  get List");
                // Reloading is skipped when disconnected, but the existing map is still sent if
                // non-empty.
                if (isOnListenerConnected)
                    loadActiveNotifications();
                if (notifMap.size() > 0) {
                    updateNotifListBySendBroadcast();
                }
            }
            else if (intent.getStringExtra("opennotification") != null) {
                // false looks the notification up without cancelling it.
                StatusBarNotification result = controlActionNotificationOnCategories(intent.getStringExtra("opennotification"), false);
                if (result != null) {
                    Log.i(TAG, "onStartCommand open sb");
                    sendContentIntent(result);
                }
            } else if (intent.getStringArrayListExtra("deletenotification") != null) {
                Log.e(TAG, "devuser onStartCommand: delete notification");
                ArrayList<String> list = intent.getStringArrayListExtra("deletenotification");
                for (String key : list) {
                    StatusBarNotification controlAction = controlActionNotificationOnCategories(key, true);
                    if (controlAction != null) {
                        Log.e(TAG, "devuser onStartCommand1: error " + key);
                    }
                }
            } else {
                boolean needRebind = intent.getBooleanExtra("rebind", false);
                if (needRebind) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (!isOnListenerConnected) {
                            Log.i(TAG, "onStartCommand request rebind");
                        }
                    }
                }

            }

        }

        return START_STICKY;
    }

    /**
     * Marks the listener disconnected, stops this service and, if the lock setting is on, starts
     * the background lock service again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        isOnListenerConnected = false;
        Log.i(TAG, "on Unbind  : ");
        stopSelf();
        if (PreferencesUtils.getEnableLockScreen(mSharedPref)) {
            StartServiceUtil.startServiceBackground(NotificationLisenerIOSService.this);
        } else {
            Log.i(TAG, "onUnbind off setting ");
        }
        return super.onUnbind(intent);
    }

    /**
     * Sends the whole map, not a diff, only to this package; the list sits under "list" inside a
     * Bundle stored as extra "bunder", so receivers must read those exact names.
     */
    public void updateNotifListBySendBroadcast() {
        Intent intent = new Intent("updatelist");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        ArrayList<PostedNotification> list = new ArrayList<PostedNotification>(notifMap.values());
        Log.i(TAG, "send BroadCast  : " + list.size());
        bundle.putParcelableArrayList("list", list);
        intent.putExtra("bunder", bundle);
        sendBroadcast(intent);
    }

    /**
     * Fires the notification's tap action; a missing contentIntent or a cancelled PendingIntent
     * lands in the catch and only prints a message.
     */
    public void sendContentIntent(StatusBarNotification sb) {
        try {
            Log.i(TAG, "sendIntent");
            sb.getNotification().contentIntent.send();

        } catch (Exception e) {
            System.out.println("Sending contentIntent failed: ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "service destroy");
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(TAG, "onListenerDisconnected");
        isOnListenerConnected = false;
        super.onListenerDisconnected();
    }

}
