/*
 * Callback that receives the Wallpaper a user tapped.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

public interface WallpaperSelectListener {
    void onWallpaperSelect(Wallpaper wallpaper);
}
