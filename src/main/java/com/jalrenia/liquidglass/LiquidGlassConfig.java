package com.jalrenia.liquidglass;

import android.content.Context;

/**
 * The look of one LiquidGlassView, in pixels. WIDTH and HEIGHT are the layout size the config was
 * made for (-1 = match parent). The refraction bends the backdrop within REFRACTION_HEIGHT_PX of
 * the rounded edge by up to REFRACTION_AMOUNT_PX (negative pulls it inwards); SIGMA is the blur.
 * The fallback pipeline captures at CAPTURE_SCALE of the size; PIXEL_COPY stays off, so it always
 * draws the target.
 */
public class LiquidGlassConfig {

    private float WIDTH = -1;
    private float HEIGHT = -1;
    private float CORNER_RADIUS_PX;
    private float REFRACTION_HEIGHT_PX;
    private float REFRACTION_AMOUNT_PX;
    private float SIGMA = 8f;
    private float CAPTURE_SCALE = 0.25f;
    private boolean PIXEL_COPY = false;

    public LiquidGlassConfig(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        CORNER_RADIUS_PX = 20 * density;
        REFRACTION_HEIGHT_PX = 10 * density;
        REFRACTION_AMOUNT_PX = -30 * density;
    }

    public float getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(float WIDTH) {
        this.WIDTH = WIDTH;
    }

    public float getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(float HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getCORNER_RADIUS_PX() {
        return CORNER_RADIUS_PX;
    }

    public void setCORNER_RADIUS_PX(float CORNER_RADIUS_PX) {
        this.CORNER_RADIUS_PX = CORNER_RADIUS_PX;
    }

    public float getREFRACTION_HEIGHT_PX() {
        return REFRACTION_HEIGHT_PX;
    }

    public void setREFRACTION_HEIGHT_PX(float REFRACTION_HEIGHT_PX) {
        this.REFRACTION_HEIGHT_PX = REFRACTION_HEIGHT_PX;
    }

    public float getREFRACTION_AMOUNT_PX() {
        return REFRACTION_AMOUNT_PX;
    }

    public void setREFRACTION_AMOUNT_PX(float REFRACTION_AMOUNT_PX) {
        this.REFRACTION_AMOUNT_PX = REFRACTION_AMOUNT_PX;
    }

    public float getSIGMA() {
        return SIGMA;
    }

    public void setSIGMA(float SIGMA) {
        this.SIGMA = SIGMA;
    }

    public float getCAPTURE_SCALE() {
        return CAPTURE_SCALE;
    }

    public boolean isPIXEL_COPY() {
        return PIXEL_COPY;
    }
}
