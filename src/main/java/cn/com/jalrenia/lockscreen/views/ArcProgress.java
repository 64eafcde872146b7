/*
 * Draws a gauge from styled attributes read once in the constructor. After that, the arc angle,
 * max and stroke width stay fixed, while progress and the two colors change through setters that
 * each call invalidate to redraw. onDraw fits a square into the padded area, draws the full
 * unfinished arc, then draws the finished sweep from getFinishedSweepAngle over it with the same
 * paint.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.jalrenia.lockscreen.R;

/**
 * An open ring gauge: arc_angle degrees of arc with the gap at the bottom, the finished part
 * (progress of arc_max) over the unfinished part. The progress is kept within 0..arc_max, so a
 * temperature below zero shows an empty arc. The widgets show the value in a TextView of their
 * own.
 */
public class ArcProgress extends View {

    /**
     * Reused by every onDraw, which sets the stroke width and color before each arc.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private final float arcAngle;
    private final float max;
    private float progress;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private final float strokeWidth;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        arcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 288f);
        max = a.getInt(R.styleable.ArcProgress_arc_max, 100);
        finishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
        unfinishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, 0x4DFFFFFF);
        strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, 4 * dp);
        // Must come after max is read, since setProgress clamps against it.
        setProgress(a.getFloat(R.styleable.ArcProgress_arc_progress, 0f));
        a.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress) {
        // With max 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    /** Degrees of the finished arc. */
    float getFinishedSweepAngle() {
        // With progress 50, max 100 and arcAngle 288 this is 144 degrees; a max of 0 or less gives
        // 0 instead of dividing by it.
        return max > 0 ? progress / max * arcAngle : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Insetting by half the stroke keeps the whole stroke inside the square.
        float half = strokeWidth / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        // Angles run clockwise from three o'clock, so 270 is the top; with 288 degrees the arc
        // starts at 126 and ends at 414, i.e. 54, leaving a 72-degree gap centered at the bottom.
        float startAngle = 270 - arcAngle / 2;

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcRect, startAngle, arcAngle, false, paint);
        float sweep = getFinishedSweepAngle();
        if (sweep > 0) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(arcRect, startAngle, sweep, false, paint);
        }
    }
}
