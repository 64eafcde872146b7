/*
 * Pairs two integers, an id and a res value, in a mutable holder; nothing here checks or links the
 * two values.
 */
package cn.com.jalrenia.lockscreen.models;

public class BackgroundDevice {
    private int idBg;
    private int res;

    public BackgroundDevice(int idBg, int res) {
        this.idBg = idBg;
        this.res = res;
    }

    public int getIdBg() {
        return idBg;
    }

    public void setIdBg(int idBg) {
        this.idBg = idBg;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
