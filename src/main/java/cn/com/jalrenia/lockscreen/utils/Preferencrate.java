package cn.com.jalrenia.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencrate {
    /**
     * Static and reassigned by every constructor call. The static getInt throws a
     * NullPointerException if no instance has been created yet.
     */
    private static SharedPreferences preferences;
    private String DEFAULT_APP_IMAGEDATA_DIRECTORY;
    private String lastImagePath= "";

    public Preferencrate(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int def) {
        preferences.edit().putInt(key, def).apply();
    }
    /**
     * Register a callback to be invoked when a change happens to a preference.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener){
        // SharedPreferences keeps no strong reference to the listener, so the caller must hold one
        // or callbacks can stop.
        preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * Unregister a callback to be invoked when a change happens to a preference.
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener){
        preferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

}
