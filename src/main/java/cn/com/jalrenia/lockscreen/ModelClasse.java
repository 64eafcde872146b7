package cn.com.jalrenia.lockscreen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification as NotificationLisenerIOSService broadcasts it: key, package, title, text and
 * post time.
 */
public class ModelClasse implements Parcelable {
    public String f4036a;
    public String f4037b;
    public String f4038c;
    public String strvald;
    public long longsetvale;

    public ModelClasse(String key, String packageName, String title, String content, Long postTime) {
        f4036a = key;
        f4037b = packageName;
        f4038c = title;
        strvald = content;
        longsetvale = postTime;
    }

    protected ModelClasse(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(f4036a);
        dest.writeString(f4037b);
        dest.writeString(f4038c);
        dest.writeString(strvald);
        dest.writeLong(longsetvale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelClasse> CREATOR = new Creator<ModelClasse>() {
        @Override
        public ModelClasse createFromParcel(Parcel in) {
            return new ModelClasse(in);
        }

        @Override
        public ModelClasse[] newArray(int size) {
            return new ModelClasse[size];
        }
    };
}
