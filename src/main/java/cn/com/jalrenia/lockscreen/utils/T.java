package cn.com.jalrenia.lockscreen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import cn.com.jalrenia.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Small static helpers: string preferences, parsing, dates, screen size.
 */
public class T {

    /**
     * One SharedPreferences file per name; values are strings.
     */
    public static String getSP(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putSP(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String stringValue(String s, String def) {
        return isBlank(s) ? def : s;
    }

    public static int intValue(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static Date getNow() {
        return new Date();
    }

    public static Date dateAdd(Date date, long amount, TimeUnit unit) {
        return new Date(date.getTime() + unit.toMillis(amount));
    }

    /**
     * to - from, counted in the Calendar field's unit (MILLISECOND, SECOND, MINUTE, HOUR or
     * DATE); negative when to lies before from.
     */
    public static long dateDiff(Date from, Date to, int calendarField) {
        long millis = to.getTime() - from.getTime();
        switch (calendarField) {
            case Calendar.SECOND:
                return TimeUnit.MILLISECONDS.toSeconds(millis);
            case Calendar.MINUTE:
                return TimeUnit.MILLISECONDS.toMinutes(millis);
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                return TimeUnit.MILLISECONDS.toHours(millis);
            case Calendar.DATE:
            case Calendar.DAY_OF_YEAR:
                return TimeUnit.MILLISECONDS.toDays(millis);
            default:
                return millis;
        }
    }

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Splits s at sep and drops empty pieces; null for a blank s.
     */
    public static List<String> string2List(String s, String sep) {
        if (isBlank(s)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String piece : s.split(java.util.regex.Pattern.quote(sep))) {
            if (!isBlank(piece)) {
                list.add(piece.trim());
            }
        }
        return list;
    }

    /**
     * n distinct random numbers from [min, max); null when the range holds fewer than n.
     */
    public static int[] randomCommon(int min, int max, int n) {
        if (n > max - min || max < min) {
            return null;
        }
        Random random = new Random();
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            int num = min + random.nextInt(max - min);
            boolean exists = false;
            for (int i = 0; i < count; i++) {
                if (result[i] == num) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                result[count++] = num;
            }
        }
        return result;
    }

    public static int dpTopx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the app when it is installed, else its page in an app store.
     */
    public static void installApp(Context context, String pkg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        Intent intent = launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
        }
    }
}
