/*
 * A settings row whose switch keeps a boolean in the "lockscreen_setting" preferences, keyed by
 * the row's title attribute, with attribute index 0 as the default. The constructor loads the
 * stored value into the switch, taps on the row are passed on to the switch, and each change of
 * the switch's state saves the new value under the title.
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.jalrenia.lockscreen.R;

import com.suke.widget.SwitchButton;

public class SettingsItemSwitchView extends ConstraintLayout implements SwitchButton.OnCheckedChangeListener, View.OnClickListener {

    public boolean mIsEnable;
    public String mTitle;
    public SwitchButton mSwitchButton;

    public SharedPreferences mSharedPref;
    /**
     * Package-private copy; the constructor points both this and mSharedPref at the same
     * preferences object.
     */
    SharedPreferences mSharedPrefs;

    public SettingsItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSharedPrefs = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        mSharedPref = mSharedPrefs;
        LayoutInflater.from(context).inflate(R.layout.settings_item_switch_view, this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);
            // Unlike SettingsItem, a row with no icon attribute falls back to ic_launcher.
            int imgRes = a.getResourceId(3, R.drawable.ic_launcher);
            if (imgRes > 0)((AppCompatImageView)findViewById(R.id.settings_icon)).setImageResource(imgRes);
            String title = a.getString(4);
            if (title != null)((TextViewCustomFont)findViewById(R.id.settings_text)).setText(title);
            boolean hideDivider = a.getBoolean(1, false);
            if (hideDivider)findViewById(R.id.divider_line).setVisibility(GONE);
            // The title text is also the preference key: two rows with the same title share one
            // value, and renaming a title leaves the old value behind.
            mTitle = a.getString(4);
            // Used as the checked state when nothing has been stored under the title yet.
            mIsEnable = a.getBoolean(0, false);
            a.recycle();
        }

        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_press_state);

        mSwitchButton = findViewById(R.id.switch_view);
        setOnClickListener(this);
        mSwitchButton.setOnCheckedChangeListener(this);
        mSwitchButton.setChecked(getBoolPreferences());
    }

    private boolean getBoolPreferences() {
        boolean result = false;
        try {
            // If the key holds a non-boolean value, getBoolean throws ClassCastException; the
            // exception is caught and the result falls back to false, not to mIsEnable.
            result = mSharedPref.getBoolean(mTitle, mIsEnable);
        }
        catch (Exception ignored) {
        }
        return result;
    }

    private void setBooleanPreferences(boolean isEnable) {
        try {
            SharedPreferences.Editor editor = mSharedPref.edit();
            // Without a title nothing is saved, so the switch state lasts only as long as the
            // view.
            if (mTitle != null) {
                editor.putBoolean(mTitle, isEnable).apply();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (mSwitchButton != null) {
            // Passing row taps to the switch lets the whole row toggle it, and the switch's change
            // listener then saves the result.
            mSwitchButton.performClick();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        setBooleanPreferences(isChecked);
    }
}
