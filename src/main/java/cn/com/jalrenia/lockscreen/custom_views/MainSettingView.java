/*
 * A settings card that inflates pp_card_main_setting and turns taps on its five SettingsItem rows
 * into launches of the passcode, notification, appearance, theme and wallpaper screens. Every row
 * shares this view's onClick, which picks the target by view id. The context must be a
 * MainActivity because init casts it.
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activity.AppearanceActivity;
import cn.com.jalrenia.lockscreen.activity.MainActivity;
import cn.com.jalrenia.lockscreen.activity.NotificationActivity;
import cn.com.jalrenia.lockscreen.activity.SimplePassCodeActivity;
import cn.com.jalrenia.lockscreen.activity.ThemeActivity;
import cn.com.jalrenia.lockscreen.wallpaper.WallpaperActivity;

public class MainSettingView extends FrameLayout implements View.OnClickListener {
    private MainActivity mActivity;

    private Context mContext;
    private PackageManager mPackageManager;
    private SharedPreferences mSharedPrefs;

    private SettingsItem mPasscodeItem;
    private SettingsItem mNotificationItem;
    private SettingsItem mAppearanceItem;
    private SettingsItem mThemeItem;
    private SettingsItem mWallpaperItem;

    public MainSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Throws ClassCastException if the host context is not a MainActivity.
        mActivity = (MainActivity) context;
        mPackageManager = context.getPackageManager();

        mSharedPrefs = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        LayoutInflater.from(mContext).inflate(R.layout.pp_card_main_setting, this, true);
        mPasscodeItem = findViewById(R.id.pass_code);
        mNotificationItem = findViewById(R.id.notifications);
        mAppearanceItem = findViewById(R.id.appearances);
        mThemeItem = findViewById(R.id.themes);
        mWallpaperItem = findViewById(R.id.wallpaper);

        // All five rows share one listener, so adding a row means adding both a field here and a
        // case in onClick.
        mPasscodeItem.setOnClickListener(this);
        mNotificationItem.setOnClickListener(this);
        mAppearanceItem.setOnClickListener(this);
        mThemeItem.setOnClickListener(this);
        mWallpaperItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case has its own block so that every branch can declare a local named intent; an id
        // with no case launches nothing.
        switch (v.getId()) {
            case R.id.pass_code: {
                Intent intent = new Intent(mContext, SimplePassCodeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from any Context, not only from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
            case R.id.notifications: {
                Intent intent = new Intent(mContext, NotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
            case R.id.appearances: {
                Intent intent = new Intent(mContext, AppearanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
            case R.id.themes: {
                Intent intent = new Intent(mContext, ThemeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
            case R.id.wallpaper: {
                Intent intent = new Intent(mContext, WallpaperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
        }
    }
}
