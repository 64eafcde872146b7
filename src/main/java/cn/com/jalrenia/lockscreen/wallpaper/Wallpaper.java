/*
 * Immutable pair of a numeric id and an image URI string, both fixed by the constructor.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

public class Wallpaper {
    private String imageUri;
    private int id;

    public Wallpaper(int i, String uri){
        id = i;
        imageUri = uri;
    }

    public int getId(){ return id; }
    public String getImageUri() {
        return imageUri;
    }
}
