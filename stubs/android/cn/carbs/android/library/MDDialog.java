/*
 * Stand-in for the MDDialog library (cn.carbs.android.library.MDDialog), which no reachable
 * registry serves. Written from the app's calls: a Dialog with a title row, a content view (or a
 * list of messages) and a positive/negative button row, its views built in code.
 */
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MDDialog extends Dialog {

    public interface ContentViewOperator {
        void operate(Dialog dialog, View contentView);
    }

    public interface OnMultiClickListener {
        void onClick(Dialog dialog, View clickedView, View contentView);
    }

    private final int widthMaxPx;

    private MDDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = b.context;
        widthMaxPx = b.widthMaxDp > 0 ? dp(context, b.widthMaxDp) : 0;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, dp(context, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, b.cornerRadiusDp));
        root.setBackground(bg);

        if (b.showTitle) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(0, 0, 0, dp(context, 12));
            if (b.iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(b.iconRes);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
                lp.rightMargin = dp(context, 10);
                titleRow.addView(icon, lp);
            }
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setTextColor(0xDE000000);
            titleRow.addView(title);
            root.addView(titleRow);
        }

        // Messages, when given, take the place of the content layout.
        View contentView;
        if (b.messages != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (CharSequence message : b.messages) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextColor(0xDE000000);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, b.contentTextSizeDp);
                list.addView(text);
            }
            contentView = list;
        } else {
            contentView = LayoutInflater.from(context).inflate(b.contentLayout, root, false);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(contentView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (b.showButtons) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            buttons.setPadding(0, dp(context, 8), 0, 0);
            if (b.showNegativeButton) {
                buttons.addView(button(b.negativeText, b.primaryTextColor, b.negativeListener, b.negativeMultiListener, contentView));
            }
            buttons.addView(button(b.positiveText, b.primaryTextColor, b.positiveListener, b.positiveMultiListener, contentView));
            root.addView(buttons);
        }

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(b.cancelable);
        if (b.dismissListener != null) {
            setOnDismissListener(b.dismissListener);
        }
        if (b.operator != null) {
            b.operator.operate(this, contentView);
        }
    }

    private TextView button(CharSequence text, int color, View.OnClickListener listener,
                            OnMultiClickListener multiListener, View contentView) {
        Context context = getContext();
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int h = dp(context, 14), v = dp(context, 10);
        button.setPadding(h, v, h, v);
        button.setOnClickListener(clicked -> {
            if (listener != null) {
                listener.onClick(clicked);
            }
            if (multiListener != null) {
                multiListener.onClick(MDDialog.this, clicked, contentView);
            }
        });
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
        if (widthMaxPx > 0 && width > widthMaxPx) {
            width = widthMaxPx;
        }
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int iconRes;
        private int contentLayout;
        private ContentViewOperator operator;
        private CharSequence[] messages;
        private int contentTextSizeDp = 14;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private OnMultiClickListener positiveMultiListener;
        private OnMultiClickListener negativeMultiListener;
        private DialogInterface.OnDismissListener dismissListener;
        private int widthMaxDp;
        private boolean showTitle = true;
        private boolean showButtons = true;
        private boolean showNegativeButton = true;
        private boolean cancelable = true;
        private int primaryTextColor = 0xFF2196F3;
        private int cornerRadiusDp = 8;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getText(titleRes));
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setContentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            this.operator = operator;
            return this;
        }

        public Builder setMessages(CharSequence[] messages) {
            this.messages = messages;
            return this;
        }

        public Builder setContentTextSizeDp(int sizeDp) {
            this.contentTextSizeDp = sizeDp;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            this.positiveMultiListener = listener;
            return this;
        }

        public Builder setNegativeButtonMultiListener(OnMultiClickListener listener) {
            this.negativeMultiListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setWidthMaxDp(int widthMaxDp) {
            this.widthMaxDp = widthMaxDp;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public Builder setShowButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public Builder setShowNegativeButton(boolean show) {
            this.showNegativeButton = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPrimaryTextColor(int color) {
            this.primaryTextColor = color;
            return this;
        }

        public Builder setBackgroundCornerRadius(int radiusDp) {
            this.cornerRadiusDp = radiusDp;
            return this;
        }

        public MDDialog create() {
            return new MDDialog(this);
        }
    }
}
