/*
 * Describes one lock-screen configuration: id and name, font, colour and style settings, a top
 * widget code with optional custom text, a Background, a list of bottom widgets, and refraction
 * height, refraction amount and sigma values. It is a mutable holder in which every accessor but
 * getSigma only reads or writes a field. getSigma replaces a non-positive sigma with the default
 * before returning it.
 */
package cn.com.jalrenia.lockscreen.models;

import android.graphics.Color;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.utils.T;

import java.util.ArrayList;

public class LockScreen {

    private int font;
    private long id;
    private String name;
    private int style;
    private int color;
    /**
     * Fields with initializers start at these values (fontSize 80, styleColor white, an empty
     * bottom widget list, sigma 0.1). The other numeric fields start at zero, and name, custom
     * text and background start at null.
     */
    private int fontSize = 80;
    private int styleColor = Color.WHITE;
    private String topWidgetCustomText;
    /**
     * alpha has no initializer, so it reads 0 until setAlpha is called.
     */
    private float alpha;
    private int topWidget;
    private Background background;
    private ArrayList<Widget> bottomWidget = new ArrayList<>();
    /**
     * Both refraction defaults are computed by T.dpTopx from the application context, using 20f
     * and 60f, while the object is built. App.get() must therefore already return the application
     * whenever a LockScreen is created.
     */
    public int refractionHeight = T.dpTopx(App.get().getApplicationContext() , 20f);
    public int refractionAmount = T.dpTopx(App.get().getApplicationContext(),60f);
    public float sigma = 0.1f;



    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }


    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getTopWidget() {
        return topWidget;
    }

    public void setTopWidget(int topWidget) {
        this.topWidget = topWidget;
    }

    public String getTopWidgetCustomText() {
        return topWidgetCustomText;
    }

    public void setTopWidgetCustomText(String topWidgetCustomText) {
        this.topWidgetCustomText = topWidgetCustomText;
    }

    public ArrayList<Widget> getBottomWidget() {
        return bottomWidget;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getBottomWidget; passing null replaces the empty default.
     */
    public void setBottomWidget(ArrayList<Widget> bottomWidget) {
        this.bottomWidget = bottomWidget;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyleColor() {
        return styleColor;
    }

    public void setStyleColor(int styleColor) {
        this.styleColor = styleColor;
    }

    public int getRefractionAmount() {
        return refractionAmount;
    }

    public void setRefractionAmount(int refractionAmount) {
        this.refractionAmount = refractionAmount;
    }

    public int getRefractionHeight() {
        return refractionHeight;
    }

    public void setRefractionHeight(int refractionHeight) {
        this.refractionHeight = refractionHeight;
    }

    /**
     * A sigma of zero or below is overwritten with 0.1 in the field before returning, so the
     * public field also reads 0.1 afterwards. For example, setSigma(-2) followed by getSigma()
     * returns 0.1.
     */
    public float getSigma() {
        if (sigma <=0){
            sigma=0.1f;
        }
        return sigma;
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
    }
}
