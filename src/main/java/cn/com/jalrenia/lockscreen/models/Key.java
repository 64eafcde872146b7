package cn.com.jalrenia.lockscreen.models;

/**
 * One key of the passcode keypad: the digit ("10" for an empty filler) and the letters under it.
 */
public class Key {
    private String number;
    private String tvNumber;

    public Key(String number, String tvNumber) {
        this.number = number;
        this.tvNumber = tvNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getTvNumber() {
        return tvNumber;
    }
}
