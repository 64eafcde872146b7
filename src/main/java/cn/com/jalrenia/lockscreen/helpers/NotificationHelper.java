/*
 * Turns raw status bar notifications into per-app groups for the lock screen and reports them
 * through an NLCallback. getNotification answers null or empty input at once on the calling
 * thread. Otherwise it hands the list to processNotifications on a background AsyncTask executor.
 * That method filters, reports the newest item and count, groups by package with putMap, and
 * orders items and groups by priority then time, calling onPost, onSize, then onGetNL.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.os.AsyncTask;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.NLCallback;
import cn.com.jalrenia.lockscreen.models.Notification;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    private static NotificationHelper nt;
    public NotificationHelper(){}
    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static NotificationHelper get(){
        if (nt == null) {
            nt = new NotificationHelper();
        }
        return nt;
    }
    public void  getNotification(ArrayList<StatusBarNotification> sbns, NLCallback callback) {
        // Null and empty input give the same result, with -1 rather than 0 as the size, before any
        // background work starts.
        if (sbns == null) {
            callback.onPost(null);
            callback.onGetNL(null);
            callback.onSize(-1);
            return;
        }
        if (sbns.size() == 0) {
            callback.onPost(null);
            callback.onGetNL(null);
            callback.onSize(-1);
            return;
        }
        // Because processing runs on an AsyncTask executor, callbacks for non-empty input arrive
        // on a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                processNotifications(sbns,callback);
            }
        });
    }
    public void  processNotifications(ArrayList<StatusBarNotification>  sbns, NLCallback callback){
        ArrayList<StatusBarNotification> Notification2 = new ArrayList<>();
        for(StatusBarNotification item : sbns){
            CharSequence notificationTitle = item.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            CharSequence notificationText = item.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            // Items with neither title nor text are dropped; with the clearable-only setting on,
            // non-clearable items are dropped too.
            if(TextUtils.isEmpty(notificationTitle) && TextUtils.isEmpty(notificationText)) {
                continue;
            }else{
                if(LockScreenSetting.isShowOnlyNotificationClearable()) {
                    if(item.isClearable()) {
                        Notification2.add(item);
                    }else {
                        continue;
                    }
                }else {
                    Notification2.add(item);
                }
            }


        }
        // Ascending time puts the newest item last, which is what onPost receives; if filtering
        // removed everything, size is reported as -1.
        Notification2.sort(Comparator.comparingLong(StatusBarNotification::getPostTime));
        if(Notification2.size()>0){
            callback.onPost(Notification2.get(Notification2.size() - 1));
            callback.onSize(Notification2.size() );
        }else{
            callback.onPost(null);
            callback.onSize(-1);
        }
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        Notification nt;
        HashMap<String, ArrayList<StatusBarNotification>> hash = new HashMap<String, ArrayList<StatusBarNotification>>();
        // HashMap iteration order is arbitrary, so only the sorts below fix the final order.
        for(StatusBarNotification item : Notification2){
            putMap(hash, item);
        }
        for(String key : hash.keySet()){
            ArrayList<StatusBarNotification> list = hash.get(key);
            if(list==null){
                continue;
            }
            if(list.size()>0) {
                nt = new Notification();
                // Two passes: newest first, then priority descending; List.sort is stable, so
                // equal priorities stay newest first. A(priority 0, time 100), B(1, 50), C(0, 200)
                // becomes C, A, B, then B, C, A.
                list.sort(new Comparator<StatusBarNotification>() {
                    @Override
                    public int compare(StatusBarNotification s1, StatusBarNotification s2) {
                        if ((long) s1.getPostTime() > (long) s2.getPostTime()) {
                            return -1;
                        } else if ((long) s1.getPostTime() < (long) s2.getPostTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                list.sort(new Comparator<StatusBarNotification>() {
                    @Override
                    public int compare(StatusBarNotification s1, StatusBarNotification s2) {
                        if ((long) s1.getNotification().priority > (long) s2.getNotification().priority) {
                            return -1;
                        } else if ((long) s1.getNotification().priority < (long) s2.getNotification().priority) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Name, icon and time come from the first, highest-priority item, so a group's
                // time can be older than its newest item (50, not 200, above).
                nt.setAppName(UiUtils.getAppNameFromPkgName(App.get(), list.get(0).getPackageName()));
                nt.setIcon(UiUtils.getIconFromPkgName(App.get(), list.get(0).getPackageName()));
                nt.setPkName(list.get(0).getPackageName());
                nt.setNotifications(list);
                nt.setPostTime(list.get(0).getPostTime());
                notifications.add(nt);
            }
        }
        if(notifications.size()>0){
            // Groups get the same two passes: newest group time first, then stably by the priority
            // of each group's first item.
            notifications.sort(new Comparator<Notification>() {
                @Override
                public int compare(Notification s1, Notification s2) {
                    if((long)s1.getPostTime() > (long)s2.getPostTime()){
                        return -1;
                    }else if((long)s1.getPostTime() < (long)s2.getPostTime()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });
            notifications.sort(new Comparator<Notification>() {
                @Override
                public int compare(Notification s1, Notification s2) {
                    if((long)s1.getNotifications().get(0).getNotification().priority > (long)s2.getNotifications().get(0).getNotification().priority){
                        return -1;
                    }else if((long)s1.getNotifications().get(0).getNotification().priority < (long)s2.getNotifications().get(0).getNotification().priority){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });
            callback.onGetNL(notifications);
        }else {
            callback.onGetNL(null);
        }
    }
    /**
     * A package's list is stored only when an item passes the title/text check, so no package maps
     * to an empty list.
     */
    private void  putMap(Map<String, ArrayList<StatusBarNotification>> hash, StatusBarNotification item){
        ArrayList<StatusBarNotification> list= hash.get(item.getPackageName());
        if(list==null){
            list = new ArrayList<>();
        }
        CharSequence notificationTitle = item.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        CharSequence notificationText = item.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        if(TextUtils.isEmpty(notificationTitle) && TextUtils.isEmpty(notificationText)) {
            return;
        }
        list.add(item);
        hash.put(item.getPackageName(), list);
    }
}
