/*
 * Stand-in for the GuideView library (smartdevelop.ir.eram.showcaseviewlib.GuideView), which no
 * reachable registry serves. Written from the app's calls: dims the activity around a target view,
 * shows a title and text beside it, and goes away on a tap anywhere, telling the GuideListener.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final GuideListener listener;
    private final LinearLayout messageBox;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();

    private GuideView(Builder b) {
        super(b.context);
        this.target = b.target;
        this.listener = b.listener;
        setWillNotDraw(false);
        dimPaint.setColor(0xB3000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(2));

        messageBox = new LinearLayout(b.context);
        messageBox.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        messageBox.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        messageBox.setBackground(bg);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleTextSize);
        messageBox.addView(title);
        TextView content = new TextView(b.context);
        content.setText(b.contentText);
        content.setTextColor(0xFF444444);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
        messageBox.addView(content);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = dp(16);
        lp.setMargins(margin, 0, margin, 0);
        addView(messageBox, lp);

        if (b.dismissType == DismissType.anywhere) {
            setOnClickListener(v -> dismiss());
        }
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) {
                listener.onDismiss(target);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        // The box goes below the target when it fits there, else above, centred on the target.
        int boxW = messageBox.getWidth(), boxH = messageBox.getHeight();
        int margin = dp(16);
        int x = targetRect.centerX() - boxW / 2;
        x = Math.max(margin, Math.min(x, getWidth() - boxW - margin));
        int y = targetRect.bottom + margin;
        if (y + boxH > getHeight() - margin) {
            y = Math.max(margin, targetRect.top - margin - boxH);
        }
        messageBox.setTranslationX(x - messageBox.getLeft());
        messageBox.setTranslationY(y - messageBox.getTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateTargetRect();
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, targetRect.top, dimPaint);
        canvas.drawRect(0, targetRect.bottom, w, h, dimPaint);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, dimPaint);
        canvas.drawRect(targetRect.right, targetRect.top, w, targetRect.bottom, dimPaint);
        canvas.drawRect(targetRect, framePaint);
    }

    private void updateTargetRect() {
        int[] own = new int[2], at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        int x = at[0] - own[0], y = at[1] - own[1];
        targetRect.set(x, y, x + target.getWidth(), y + target.getHeight());
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private DismissType dismissType;
        private View target;
        private int contentTextSize = 14;
        private int titleTextSize = 16;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            // center, the only gravity, is how the box always lines up with the target.
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
