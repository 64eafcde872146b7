/*
 * Turns a standard SeekBar into a vertical slider with 0 at the bottom and the maximum at the top.
 * Width and height are swapped when measuring and sizing, so the base class lays out a horizontal
 * bar along the view's height. Drawing then rotates the canvas back into place. Touch handling
 * computes progress from the vertical position itself and reports to a listener kept here rather
 * than in the base class.
 */
package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Passes swapped dimensions so that the base class sizes its track along the view's
        // height.
        super.onSizeChanged(h, w, oh, ow);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onDraw(Canvas c) {
        // Rotating by −90° stands the bar upright, and translating by −height in the rotated frame
        // brings it back into view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    private OnSeekBarChangeListener mListener;

    /**
     * Kept privately so that the base class never reports its own x-based progress. It must be set
     * before any touch or setProgressAndThumb call, since both call it directly.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
        mListener = onChangeListener;
    }

    private int mLastProgress = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onStartTrackingTouch(this);
                break;
            // The base call keeps its drag state, and progress is then recomputed from y. For
            // example, max 100, height 200 and y 50 give 100 − 25 = 75. A finger above or below
            // the view gives values outside 0..max, which are clamped.
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);

                // Reverse the progress
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                // Ensure progress stays within boundaries
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > getMax()) {
                    progress = getMax();
                }
                // Draw progress
                setProgress(progress);

                // Only enact listener if the progress has actually changed
                if (progress != mLastProgress) {
                    mLastProgress = progress;
                    mListener.onProgressChanged(this, progress, true);
                }

                // Re-runs the swapped size handling so that the base class places the thumb for
                // the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                // The base class ends its drag on a cancel without moving the progress along x.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                mListener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                break;
            default:
                break;
        }
        // Every event is consumed while the view is enabled.
        return true;
    }

    /**
     * Sets the progress from code and moves the thumb. The listener is notified, flagged as from
     * the user, only when the value differs from the last one reported.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (progress != mLastProgress) {
            mLastProgress = progress;
            mListener.onProgressChanged(this, progress, true);
        }
    }
}
