/*
 * Generic callback taking a result object and an integer code.
 */
package cn.com.jalrenia.lockscreen;

public interface Callback {
    void callback(Object obj, int i);
}
