/*
 * Static holder for one shared list of status bar notifications; the getter returns whatever
 * reference was last set, or null before any set.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

public class NotificationContain {
    private static ArrayList<StatusBarNotification>  statusBarNotifications;

    public static ArrayList<StatusBarNotification> getStatusBarNotifications() {
        return statusBarNotifications;
    }

    public static void setStatusBarNotifications(ArrayList<StatusBarNotification> statusBarNotifications) {
        NotificationContain.statusBarNotifications = statusBarNotifications;
    }
}
