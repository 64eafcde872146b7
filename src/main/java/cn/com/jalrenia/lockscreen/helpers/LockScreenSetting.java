/*
 * Reads and writes the app's lock screen options in the private "lock_screen_setting" preferences,
 * one key per option. Each getter supplies its own default for a key that was never set. Each
 * setter uses apply, which updates the in-memory values at once and writes to disk in the
 * background. A getter called right after a setter therefore already sees the new value.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.jalrenia.lockscreen.App;

public class LockScreenSetting {

	private static final SharedPreferences setting = App.get().getSharedPreferences("lock_screen_setting", Context.MODE_PRIVATE);

	public static boolean isEnable() {
		// This counts as enabled until setEnable(false) has been stored.
		return setting.getBoolean("enable", true);
	}

	public static void setEnable(boolean enable) {
		setting.edit().putBoolean("enable", enable).apply();
	}
	public static boolean isC() {
		return setting.getBoolean("is_c", true);
	}

	public static void setC(boolean c) {
		setting.edit().putBoolean("is_c", c).apply();
	}
	public static boolean isOuo() {
		return setting.getBoolean("is_ouo", false);
	}

	public static void setOuo(boolean c) {
		setting.edit().putBoolean("is_ouo", c).apply();
	}

	public static boolean isG() {
		return setting.getBoolean("is_g", false);
	}

	public static void setG(boolean g) {
		setting.edit().putBoolean("is_g", g).apply();
	}

	/**
	 * The value is kept as a string, not a number, and reads "5" until it is set.
	 */
	public static String getGText() {
		return setting.getString("g_text", "5");
	}

	public static void setGText(String g) {
		setting.edit().putString("g_text", g).apply();
	}

	public static boolean isUnlockSound() {
		return setting.getBoolean("is_unlock_sound", false);
	}

	public static void setUnlockSound(boolean unlockSound) {
		setting.edit().putBoolean("is_unlock_sound", unlockSound).apply();
	}

	public static boolean isUnlockVibrator() {
		return setting.getBoolean("is_unlock_vibrator", false);
	}

	public static void setUnlockVibrator(boolean unlockVib) {
		setting.edit().putBoolean("is_unlock_vibrator", unlockVib).apply();
	}

	public static boolean isLiveWallpaperSound() {
		return setting.getBoolean("is_livewallpaper_sound", false);
	}

	public static void setLiveWallpaperSound(boolean lwSound) {
		setting.edit().putBoolean("is_livewallpaper_sound", lwSound).apply();
	}

	public static boolean isShowOnlyNotificationClearable() {
		return setting.getBoolean("is_show_only_notification_clearable", false);
	}

	public static void setShowOnlyNotificationClearable(boolean isSon) {
		setting.edit().putBoolean("is_show_only_notification_clearable", isSon).apply();
	}

	public static boolean isHideOnCall() {
		// On until changed: the lock screen steps aside while a call rings.
		return setting.getBoolean("is_hide_on_call", true);
	}

	/**
	 * This returns 2 when no type has been stored.
	 */
	public static int getNotiType() {
		return setting.getInt("noti_type", 2);
	}

	public static void setNotiType(int type) {
		setting.edit().putInt("noti_type", type).apply();
	}

	public static void setLastLockScreen(long id) {
		setting.edit().putLong("last_lock_screen", id).apply();
	}

	public static long getLastLockScreen() {
		// With no stored id, this returns the fixed value 100010.
		return setting.getLong("last_lock_screen", 100010);
	}

	public static boolean isPassCodeEnable() {
		return setting.getBoolean("enable_pass_code", false);
	}

	/**
	 * The Boolean argument is unboxed for putBoolean, so passing null throws a
	 * NullPointerException.
	 */
	public static void enablePassCode(Boolean set) {
		setting.edit().putBoolean("enable_pass_code", set).apply();
	}

	public static void putPassCode(String code) {
		setting.edit().putString("string_pass_code", code).apply();
	}

	public static String getPassCode() {
		// With no stored code this returns "0000", and getPassCodeType likewise returns "number".
		// Neither default is written to the preferences until putPassCode or putPassCodeType runs.
		return setting.getString("string_pass_code", "0000");
	}

	public static void putPassCodeType(String code) {
		setting.edit().putString("string_pass_code_type",code).apply();
	}

	public static String getPassCodeType() {
		return setting.getString("string_pass_code_type", "number");
	}

}
