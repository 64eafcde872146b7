/*
 * Stand-in for the PatternLockView library (com.andrognito.patternlockview.PatternLockView), which
 * no reachable registry serves. Written from the app's calls: a 3x3 grid of dots that the user
 * joins by dragging; listeners hear the start, each added dot, the finished pattern and clearing.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    private static final int DOT_COUNT = 3;

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawing;
    private float touchX, touchY;

    /**
     * Here attrs are passed only to View, while the library also reads its styled attributes from
     * them, such as sizes, colours and the dot count.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        setNormalStateColor(Color.GRAY);
    }

    public void setNormalStateColor(int color) {
        dotPaint.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        invalidate();
        for (PatternLockViewListener l : listeners) {
            l.onCleared();
        }
    }

    /**
     * This stub always returns 3, whereas the library returns the count set through its dotCount
     * attribute, which defaults to 3.
     */
    public int getDotCount() {
        return DOT_COUNT;
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        float grid = cellSize() * DOT_COUNT;
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        float grid = cellSize() * DOT_COUNT;
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2 + cellSize() * (row + 0.5f);
    }

    private boolean contains(int row, int column) {
        for (Dot d : pattern) {
            if (d.row == row && d.column == column) {
                return true;
            }
        }
        return false;
    }

    /** Adds the dot under (x, y), if any and not yet in the pattern. */
    private void hit(float x, float y) {
        float radius = cellSize() * 0.3f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius && !contains(row, column)) {
                    pattern.add(new Dot(row, column));
                    List<Dot> progress = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : listeners) {
                        l.onProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pattern.clear();
                drawing = true;
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                hit(touchX, touchY);
                drawing = false;
                if (pattern.isEmpty()) {
                    clearPattern();
                } else {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        linePaint.setStrokeWidth(cell * 0.06f);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float r = cell * (contains(row, column) ? 0.16f : 0.08f);
                canvas.drawCircle(centerX(column), centerY(row), r, dotPaint);
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        path.rewind();
        path.moveTo(centerX(pattern.get(0).column), centerY(pattern.get(0).row));
        for (Dot d : pattern) {
            path.lineTo(centerX(d.column), centerY(d.row));
        }
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
    }
}
