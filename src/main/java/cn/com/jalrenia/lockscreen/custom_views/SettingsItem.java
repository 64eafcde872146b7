/*
 * A settings row that inflates settings_item into itself and applies an optional icon, title and
 * hidden divider from SettingsItem attributes. It then makes itself clickable and focusable with a
 * pressed-state background, so parent views can simply attach click listeners to it.
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.jalrenia.lockscreen.R;

public class SettingsItem extends ConstraintLayout {
    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.settings_item, this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);
            // Indices 3, 4 and 1 are positions in R.styleable.SettingsItem; the -1 default
            // together with the >0 test leaves the layout's icon when none is given.
            int imgRes = a.getResourceId(3, -1);
            if (imgRes > 0)((AppCompatImageView)findViewById(R.id.settings_icon)).setImageResource(imgRes);
            String title = a.getString(4);
            if (title != null)((TextViewCustomFont)findViewById(R.id.settings_text)).setText(title);
            boolean hideDivider = a.getBoolean(1, false);
            if (hideDivider)findViewById(R.id.divider_line).setVisibility(GONE);
            a.recycle();
        }

        // Without these calls the row would not be clickable or focusable, so listeners and the
        // pressed drawable would not respond.
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_press_state);
    }
}
