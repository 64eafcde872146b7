/*
 * Listener for notification events: a full list, one posted notification, and a count.
 */
package cn.com.jalrenia.lockscreen;

import android.service.notification.StatusBarNotification;

import cn.com.jalrenia.lockscreen.models.Notification;

import java.util.List;

public interface NLCallback {
    void onGetNL(List<Notification> list);

    void onPost(StatusBarNotification statusBarNotification);

    void onSize(int i);
}
