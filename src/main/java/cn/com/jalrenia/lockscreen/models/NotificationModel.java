/*
 * Subclass of StatusBarNotification marked Serializable. It only forwards its two constructors,
 * one taking field values and one taking a Parcel, to the superclass and adds no state or
 * behaviour of its own.
 */
package cn.com.jalrenia.lockscreen.models;

import android.app.Notification;
import android.os.Parcel;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import java.io.Serializable;

public class NotificationModel extends StatusBarNotification implements Serializable {

    public NotificationModel(String pkg, String opPkg, int id, String tag, int uid, int initialPid, int score,
            Notification notification, UserHandle user, long postTime) {
        super(pkg, opPkg, id, tag, uid, initialPid, score, notification, user, postTime);
    }

    public NotificationModel(Parcel in) {
        super(in);
    }
}
