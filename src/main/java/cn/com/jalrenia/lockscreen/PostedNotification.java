/*
 * Carries one notification's key, package, title, text and post time across a Parcel, so it can
 * travel inside an Intent or Bundle. writeToParcel writes the four strings and then the long. The
 * Parcel constructor reads them back in that same order through the main constructor. CREATOR is
 * the hook the platform uses to rebuild instances from a Parcel.
 */
package cn.com.jalrenia.lockscreen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification as NotificationLisenerIOSService broadcasts it: key, package, title, text and
 * post time.
 */
public class PostedNotification implements Parcelable {
    public String key;
    public String packageName;
    public String title;
    public String content;
    public long postTime;

    public PostedNotification(String key, String packageName, String title, String content, Long postTime) {
        this.key = key;
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        // postTime is unboxed here, so a null Long throws; the Parcel path always passes a value.
        this.postTime = postTime;
    }

    protected PostedNotification(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(postTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostedNotification> CREATOR = new Creator<PostedNotification>() {
        @Override
        public PostedNotification createFromParcel(Parcel in) {
            return new PostedNotification(in);
        }

        @Override
        public PostedNotification[] newArray(int size) {
            return new PostedNotification[size];
        }
    };
}
