/*
 * Wraps a list of LockScreen objects in one holder; the constructor and setter keep the given list
 * reference itself rather than a copy.
 */
package cn.com.jalrenia.lockscreen.models;

import java.util.ArrayList;

public class LockScreenSave {
    private ArrayList<LockScreen> screens;

    public LockScreenSave(ArrayList<LockScreen> screens) {
        this.screens = screens;
    }

    public void setScreens(ArrayList<LockScreen> screens) {
        this.screens = screens;
    }

    public ArrayList<LockScreen> getScreens() {
        return screens;
    }
}
