package cn.com.jalrenia.lockscreen.utils;

public class ColorTransparentUtils {

    /**
     * The color's RGB with percent (0-100) as its opacity.
     */
    public static int transparentColor(int color, int percent) {
        int alpha = Math.round(percent * 255 / 100f);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
