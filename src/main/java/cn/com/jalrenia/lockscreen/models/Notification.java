/*
 * Holds one app's group of status-bar notifications together with its name, icon, package and a
 * post time, all filled in by the caller through setters. getSize reports how many notifications
 * the group holds.
 */
package cn.com.jalrenia.lockscreen.models;

import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;

import java.util.List;

/**
 * The notifications of one app, shown as one group on the lock screen.
 */
public class Notification {
    private String appName;
    private Drawable icon;
    private String pkName;
    private List<StatusBarNotification> notifications;
    /**
     * postTime is whatever the caller sets; nothing here ties it to the notifications in the list.
     */
    private long postTime;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public List<StatusBarNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<StatusBarNotification> notifications) {
        this.notifications = notifications;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    /**
     * A group whose list was never set reports 0 instead of throwing.
     */
    public int getSize() {
        return notifications == null ? 0 : notifications.size();
    }
}
