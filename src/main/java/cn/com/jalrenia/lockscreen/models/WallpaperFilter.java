package cn.com.jalrenia.lockscreen.models;

import java.util.ArrayList;

/**
 * Wallpaper list filter, stored as JSON: type 0 shows all, 1 and 2 hide one kind; tags are the
 * chosen categories.
 */
public class WallpaperFilter {
    private int type;
    private ArrayList<String> tags;

    public WallpaperFilter(int type, ArrayList<String> tags) {
        this.type = type;
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
