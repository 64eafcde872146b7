/*
 * Single-method callback that receives a value of type T.
 */
package cn.com.jalrenia.lockscreen;

public interface Task<T> {
    void callback(T t);
}
