/*
 * Stand-in for the colorpicker library's ColorPickerView (com.flask.colorpicker), which no
 * reachable registry serves. A colour wheel of dots on rings (hue by angle, saturation by radius,
 * the ring count set by the density); touching it picks the nearest dot's colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only FLOWER exists here; the library's wheel-type enum also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedRing;
    private int selectedIndex;
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    /**
     * Only this constructor exists, so this view cannot be inflated from an XML layout as the
     * library's can.
     */
    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.DKGRAY);
        markPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float dotRadius() {
        return radius() / (density - 1) / 2.6f;
    }

    private int dotsOnRing(int ring) {
        return ring == 0 ? 1 : Math.max(1, (int) (2 * Math.PI * ring * 1.1f));
    }

    private double angle(int ring, int index) {
        return 2 * Math.PI * index / dotsOnRing(ring);
    }

    private int color(int ring, int index) {
        float hue = (float) Math.toDegrees(angle(ring, index));
        // Brightness is always 1 and there is no alpha here, whereas the library's view also
        // applies the lightness and alpha values set on it.
        return Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1f});
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float ringRadius(int ring) {
        return (radius() - dotRadius()) * ring / (density - 1);
    }

    private float dotX(int ring, int index) {
        return centerX() + ringRadius(ring) * (float) Math.cos(angle(ring, index));
    }

    private float dotY(int ring, int index) {
        return centerY() + ringRadius(ring) * (float) Math.sin(angle(ring, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (280 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = dotRadius();
        for (int ring = 0; ring < density; ring++) {
            for (int i = 0; i < dotsOnRing(ring); i++) {
                dotPaint.setColor(color(ring, i));
                canvas.drawCircle(dotX(ring, i), dotY(ring, i), dot, dotPaint);
            }
        }
        canvas.drawCircle(dotX(selectedRing, selectedIndex), dotY(selectedRing, selectedIndex), dot * 1.3f, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - centerX();
        float dy = event.getY() - centerY();
        float fraction = Math.min(1f, (float) Math.hypot(dx, dy) / (radius() - dotRadius()));
        int ring = Math.round(fraction * (density - 1));
        double a = Math.atan2(dy, dx);
        if (a < 0) {
            a += 2 * Math.PI;
        }
        int index = (int) Math.round(a / (2 * Math.PI) * dotsOnRing(ring)) % dotsOnRing(ring);
        if (ring != selectedRing || index != selectedIndex) {
            selectedRing = ring;
            selectedIndex = index;
            selectedColor = color(ring, index);
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
