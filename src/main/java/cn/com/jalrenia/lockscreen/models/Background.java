/*
 * Holds one background choice as a type code plus either a position or a URI string. The two
 * static factories set the type to match, so type 0 carries a position and a null URI, and type 1
 * carries a URI.
 */
package cn.com.jalrenia.lockscreen.models;

public class Background {
    private int bgType;
    private int bgPosition;
    private String bgUri;


    public Background(int bgType, int bgPosition, String bgUri) {
        this.bgType = bgType;
        this.bgPosition = bgPosition;
        this.bgUri = bgUri;
    }

    public static Background newBackground(int bgPosition) {
        return new Background(0, bgPosition, null);
    }

    /**
     * Type 1 backgrounds get position -1 alongside the URI, the reverse of the other factory's
     * null URI.
     */
    public static Background newBackground(String bgUri) {
        return new Background(1, -1, bgUri);
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getBgPosition() {
        return bgPosition;
    }

    public void setBgPosition(int bgPosition) {
        this.bgPosition = bgPosition;
    }

    public String getBgUri() {
        return bgUri;
    }

    public void setBgUri(String bgUri) {
        this.bgUri = bgUri;
    }
}
