/*
 * Wraps typed reads and writes of lock-screen settings around a SharedPreferences instance that
 * each method receives from the caller, so the class holds no state of its own and never chooses
 * which preferences file is used. Each setting pairs a public key constant with a getter and a
 * setter. The getter supplies a default when the key is absent, and the setter saves through
 * apply(). Each getter and its setter use the same key, so a value a setter writes is what the
 * matching getter reads back.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String TAG = PreferencesUtils.class.getSimpleName();

    /**
     * This file name is exposed for callers; no method in this class opens a file by it, since
     * each one receives its SharedPreferences ready-made.
     */
    public static final String PREFNAME = "lockscreen_setting";

    public static final String CHANGE_GALLERY = "is_change_gallery";

    /**
     * This key is declared apart from its accessors: getWallpaperUrl and setWallpaperUrl at the
     * end of the class read and write it.
     */
    public static final String WALLPAPER_KEY = "wall_name";

    public static boolean getChangeGallery(SharedPreferences pref) {
        // Returns false when the key was never written, and throws ClassCastException if a
        // non-boolean value is stored under the key, as SharedPreferences.getBoolean does.
        return pref.getBoolean(CHANGE_GALLERY, false);
    }

    public static void setChangeGallery(SharedPreferences pref, boolean isChange) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(CHANGE_GALLERY, isChange);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after sees the new value, but no write failure is reported
        // here.
        editor.apply();
    }

    /**
     * 启用锁屏
     */
    public static final String LOCKSCREEN_ENABLE_KEY = "sb_enable_screen_lock";

    public static boolean getEnableLockScreen(SharedPreferences pref) {
        return pref.getBoolean(LOCKSCREEN_ENABLE_KEY, false);
    }

    public static void setEnableLockScreen(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(LOCKSCREEN_ENABLE_KEY, enable);
        editor.apply();
    }

    /**
     * 简单密码
     **/
    public static final String SIMPLE_PASS_CODE_KEY = "sb_simple_passcode";

    public static boolean getSimplePasscode(SharedPreferences pref) {
        return pref.getBoolean(SIMPLE_PASS_CODE_KEY, false);
    }

    public static void setSimplePasscode(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SIMPLE_PASS_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 密码
     **/
    public static final String PASS_CODE_KEY = "pass_code";

    public static String getPassCode(SharedPreferences pref) {
        return pref.getString(PASS_CODE_KEY, "");
    }

    public static void setPassCode(SharedPreferences pref, String passcode) {
        SharedPreferences.Editor editor = pref.edit();
        // With Editor.putString, a null passcode removes the key, after which getPassCode returns
        // its default again.
        editor.putString(PASS_CODE_KEY, passcode);
        editor.apply();
    }

    /**
     * 允许在锁屏界面显示通知内容信息
     */
    public static final String NOTIFICATION_ENABLE_CODE_KEY = "sb_unlock_notification";

    public static boolean getNotificationEnable(SharedPreferences pref) {
        return pref.getBoolean(NOTIFICATION_ENABLE_CODE_KEY, false);
    }

    public static void setNotificationEnable(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICATION_ENABLE_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 隐藏通知栏内容
     */
    public static final String SHOW_NOTIFICATION_CONTENT_CODE_KEY = "sb_hide_content";

    public static boolean getShowNotificationContentEnable(SharedPreferences pref) {
        // The stored boolean is returned as is, with no inversion, and it defaults to true when
        // absent, so callers read back exactly what setShowNotificationContentEnable wrote.
        return pref.getBoolean(SHOW_NOTIFICATION_CONTENT_CODE_KEY, true);
    }

    public static void setShowNotificationContentEnable(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_NOTIFICATION_CONTENT_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 显示音乐控制
     */
    public static final String SHOW_MUSIC_CONTROL_CODE_KEY = "sb_music_control";

    public static boolean getMusicControlEnable(SharedPreferences pref) {
        return pref.getBoolean(SHOW_MUSIC_CONTROL_CODE_KEY, true);
    }

    public static void setMusicControlEnable(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_MUSIC_CONTROL_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 16宫格解锁
     */
    public static final String THEMES_16_CODE_KEY = "sb_theme16";

    public static boolean getTheme16(SharedPreferences pref) {
        // This defaults to true while getThemeX and getTheme8 default to false, so with nothing
        // saved only the 16-grid flag reads as on. The three flags are stored under separate keys,
        // and setting one does not clear the others.
        return pref.getBoolean(THEMES_16_CODE_KEY, true);
    }

    public static void setTheme16(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(THEMES_16_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 升级的X风格
     */
    public static final String THEMES_X_CODE_KEY = "sb_themeX";

    public static boolean getThemeX(SharedPreferences pref) {
        return pref.getBoolean(THEMES_X_CODE_KEY, false);
    }

    public static void setThemeX(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(THEMES_X_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 8宫格解锁
     */
    public static final String THEMES_8_CODE_KEY = "sb_theme8";

    public static boolean getTheme8(SharedPreferences pref) {
        return pref.getBoolean(THEMES_8_CODE_KEY, false);
    }

    public static void setTheme8(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(THEMES_8_CODE_KEY, enable);
        editor.apply();
    }

    /**
     * 8宫格解锁 滑动解锁文字
     */
    public static final String SWIPE_UNLOCK_8_TEXT_KEY = "slide_unlock_text";

    public static String getSwipeUnlockTheme8(SharedPreferences pref) {
        // The default label applies only when no text was saved. The 8-grid and X styles keep
        // their labels under different keys, so changing one leaves the other intact.
        return pref.getString(SWIPE_UNLOCK_8_TEXT_KEY, "> 滑动以解锁");
    }

    public static void setSwipeUnlockTheme8(SharedPreferences pref, String text) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SWIPE_UNLOCK_8_TEXT_KEY, text);
        editor.apply();
    }

    /**
     * X风格 滑动解锁文字
     */
    public static final String SWIPE_UNLOCK_X_TEXT_KEY = "swipe_unlock_text";

    public static String getSwipeUnlockThemeX(SharedPreferences pref) {
        return pref.getString(SWIPE_UNLOCK_X_TEXT_KEY, "向上轻扫以解锁");
    }

    public static void setSwipeUnlockThemeX(SharedPreferences pref, String text) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SWIPE_UNLOCK_X_TEXT_KEY, text);
        editor.apply();
    }

    /**
     * 震动
     */
    public static final String VIBRATE_KEY = "sb_vibration";

    public static boolean getVibrate(SharedPreferences pref) {
        // Vibration, unlock sound and 24-hour time all default to true, so each stays on until its
        // setter stores false.
        return pref.getBoolean(VIBRATE_KEY, true);
    }

    public static void setVibrate(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(VIBRATE_KEY, enable);
        editor.apply();
    }

    /**
     * 解锁声音
     */
    public static final String UNLOCK_SOUND_KEY = "sb_unlock_sound";

    public static boolean getUnlockSound(SharedPreferences pref) {
        return pref.getBoolean(UNLOCK_SOUND_KEY, true);
    }

    public static void setUnlockSound(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UNLOCK_SOUND_KEY, enable);
        editor.apply();
    }

    public static final String UNLOCK_PASS_CODE_KEY = "sb_unlock_passcode";


    /**
     * 24小时制
     */
    public static final String UNLOCK_TIME24_KEY = "sb_time_24h";

    public static boolean getTime24(SharedPreferences pref) {
        return pref.getBoolean(UNLOCK_TIME24_KEY, true);
    }

    public static void setTime24(SharedPreferences pref, boolean enable) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(UNLOCK_TIME24_KEY, enable);
        editor.apply();
    }

    /**
     * 解锁面名称
     */
    public static String getWallpaperUrl(SharedPreferences pref) {
        // Reads the same WALLPAPER_KEY declared near the top, and returns the stored string
        // without checking that it names an existing image. The default applies only when the key
        // is absent.
        return pref.getString(WALLPAPER_KEY, "");
    }

    public static void setWallpaperUrl(SharedPreferences pref, String url) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(WALLPAPER_KEY, url);
        // As with setPassCode, passing a null url removes the key, so getWallpaperUrl falls back
        // to its default.
        editor.apply();
    }
}
