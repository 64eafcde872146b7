package cn.com.jalrenia.lockscreen.utils.permission;

/**
 * Callback run once the requested permissions are granted.
 */
public interface Func {
    void call();
}
