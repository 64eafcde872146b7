/*
 * Holds one row of the lock-screen notification list: either a notification with its icon, package
 * name, time text, title, content and token, or a category header marked by isCategory with a
 * title.
 */
package cn.com.jalrenia.lockscreen.adapter;

import android.graphics.drawable.Drawable;

public class NotificationModel {
    Drawable iconNotification;
    String packageName;
    String timeSlap;
    String titleNotification;
    String contentNotification;
    /**
     * Defaults to an empty string, so header rows built by the second constructor still have a
     * non-null token.
     */
    String tokenNotification = "";
    String categoryTitle;
    boolean isCategory =false;
    public NotificationModel(String tokenNotification,
    Drawable iconNotification,String packageName,
    String timeSlap,String titleNotification,String contentNotification)
    {
        this.iconNotification = iconNotification;
        this.packageName = packageName;
        this.timeSlap= timeSlap;
        this.titleNotification = titleNotification;
        this.contentNotification = contentNotification;
        this.tokenNotification = tokenNotification;
    }
    public NotificationModel(boolean isCategory, String categoryTitle)
    {
        this.isCategory = isCategory;
        this.categoryTitle = categoryTitle;
    }

}
