package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import cn.com.jalrenia.lockscreen.R;

/**
 * An open ring gauge: arc_angle degrees of arc with the gap at the bottom, the finished part
 * (progress of arc_max) over the unfinished part. The progress is kept within 0..arc_max, so a
 * temperature below zero shows an empty arc. The number (with arc_suffix_text) is drawn only when
 * arc_text_size is set, since the widgets show their value in a TextView of their own; the
 * arc_bottom_text, when given, sits in the gap.
 */
public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private final float arcAngle;
    private final float max;
    private float progress;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private final float strokeWidth;
    private final int textColor;
    private final float textSize;
    private final String suffixText;
    private final float suffixTextSize;
    private final float suffixTextPadding;
    private Typeface suffixTypeface;
    private final String bottomText;
    private final float bottomTextSize;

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
        textColor = a.getColor(R.styleable.ArcProgress_arc_text_color, Color.WHITE);
        textSize = a.getDimension(R.styleable.ArcProgress_arc_text_size, 0f);
        String suffix = a.getString(R.styleable.ArcProgress_arc_suffix_text);
        suffixText = suffix != null ? suffix : "%";
        suffixTextSize = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, textSize / 2);
        suffixTextPadding = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, 2 * dp);
        int font = a.getResourceId(R.styleable.ArcProgress_arc_suffix_text_font, 0);
        if (font != 0 && !isInEditMode()) {
            suffixTypeface = ResourcesCompat.getFont(context, font);
        }
        bottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
        bottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, 10 * dp);
        setProgress(a.getFloat(R.styleable.ArcProgress_arc_progress, 0f));
        a.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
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
        return max > 0 ? progress / max * arcAngle : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        float half = strokeWidth / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        float startAngle = 270 - arcAngle / 2;

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcRect, startAngle, arcAngle, false, paint);
        float sweep = getFinishedSweepAngle();
        if (sweep > 0) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(arcRect, startAngle, sweep, false, paint);
        }

        textPaint.setColor(textColor);
        if (textSize > 0) {
            String text = String.valueOf((int) progress);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(textSize);
            float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, arcRect.centerX(), baseline, textPaint);
            textPaint.setTypeface(suffixTypeface);
            textPaint.setTextSize(suffixTextSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(suffixText, arcRect.centerX() + textWidth / 2 + suffixTextPadding, baseline, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (bottomText != null && !bottomText.isEmpty()) {
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(bottomTextSize);
            canvas.drawText(bottomText, arcRect.centerX(), arcRect.bottom - textPaint.descent(), textPaint);
        }
    }
}
