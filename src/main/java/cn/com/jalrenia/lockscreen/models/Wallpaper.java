/*
 * Holds one wallpaper entry (file name, type, tags and two int flags) and builds its download,
 * view and preview addresses from the file name. The type string decides the kind. Only "dynamic"
 * counts as live, and a live entry switches the view and preview paths to the video locations.
 * Every address is a fixed base with the file name appended, passed through Constant.server.
 */
package cn.com.jalrenia.lockscreen.models;

import cn.com.jalrenia.lockscreen.utils.Constant;

public class Wallpaper {
    public String filename;
    public String type;
    public String[] tag;
    public int reward_ads;
    public int from_internet;

    public Wallpaper(String filename, String type, String[] tag, int reward_ads, int from_internet) {
        this.filename = filename;
        this.type = type;
        this.tag = tag;
        this.reward_ads = reward_ads;
        this.from_internet = from_internet;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public int getReward_ads() {
        return reward_ads;
    }

    public void setReward_ads(int reward_ads) {
        this.reward_ads = reward_ads;
    }

    public int getFrom_internet() {
        return from_internet;
    }

    public void setFrom_internet(int from_internet) {
        this.from_internet = from_internet;
    }

    public String getPathDownloadImage() {
        return Constant.server("https://wallpapers.example/cwp/wallpaper/" + filename);
    }

    public String getPathDownloadVideo() {
        return Constant.server("https://wallpapers.example/cwp/livewallpaper/" + filename);
    }

    public String getPathView() {
        if (isLive())
            return getPathDownloadVideo();
        return getPathDownloadImage();
    }

    public boolean isLive() {
        // The match is case-sensitive. A null type throws NullPointerException, so each instance
        // needs a type before any path method is called.
        return type.equals("dynamic");
    }

    public String getPreview() {
        // Live previews are still images, so the extension is swapped: clip.m4v becomes clip.webp.
        // Static previews use the file name unchanged.
        if (isLive())
            return Constant.server("https://wallpapers.example/cwp/preview_livewl/" + filename.replace(".m4v", ".webp"));
        return Constant.server("https://wallpapers.example/cwp/preview_wl/" + filename);
    }
}
