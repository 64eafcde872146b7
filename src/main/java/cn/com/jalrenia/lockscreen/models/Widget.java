package cn.com.jalrenia.lockscreen.models;

/**
 * One bottom widget of a lock screen: id is a Constant.WIDGET_ID_* value, text its content
 * (custom text, device name or image URI), "" when it has none. Stored as JSON {"id", "text"}.
 */
public class Widget {
    private int id;
    private String text;

    public Widget(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
