package cn.com.jalrenia.lockscreen.utils;

import android.app.Activity;

/**
 * Stand-in for the ad SDK, which is not part of this build: the full-screen video ad hooks do
 * nothing.
 */
public class AD {

    public static void loadFullVideoAd(Activity activity) {
    }

    public static void showFullVideoAd(Activity activity) {
    }
}
