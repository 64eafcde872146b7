/*
 * Sorts the device into a vendor family by matching Build.MANUFACTURER or Build.BRAND, ignoring
 * case, against fixed names; each check groups related brands.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.os.Build;

/**
 * Which vendor system the phone runs, by its manufacturer.
 */
public class RomUtil {

    public static boolean isOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isEmui() {
        return is("huawei") || is("honor");
    }

    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    private static boolean is(String name) {
        // The fixed name is the receiver of equalsIgnoreCase, so a null MANUFACTURER or BRAND
        // simply fails the match.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
