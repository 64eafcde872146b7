/*
 * A settings card that inflates pp_card_enable_app and ties its lock-screen switch to whether
 * LockScreenService is running, writing that state back to the "lockscreen_setting" preferences.
 * Turning the switch on asks the host MainActivity for two permission checks in turn, and only
 * when both pass and the stored flag is off does it start ActiveLockService and store true.
 * Turning it off stops ActiveLockService, re-enables the system keyguard and stores false. The two
 * rows open the Activation screen, or a dialog whose button tries three intents for developer
 * settings. The host context must be a MainActivity, since init casts it.
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import cn.com.jalrenia.lockscreen.Activation;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activity.MainActivity;
import cn.com.jalrenia.lockscreen.services.ActiveLockService;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;
import cn.com.jalrenia.lockscreen.utils.Utils;

import com.suke.widget.SwitchButton;

public class GeneralSettingView extends FrameLayout implements View.OnClickListener {
    private MainActivity mActivity;

    private Context mContext;
    private PackageManager mPackageManager;
    private SharedPreferences mSharedPrefs;

    private SettingsItem activationItem;
    private SettingsItem disableItem;
    private SwitchButton mLockScreenSwb;

    /**
     * Public and set only once, inside init, from the service check; nothing in this class
     * refreshes it later.
     */
    public boolean isRunning = false;

    public GeneralSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Throws ClassCastException if the view is inflated under any context that is not a
        // MainActivity.
        mActivity = (MainActivity) context;
        mPackageManager = context.getPackageManager();

        mSharedPrefs = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        LayoutInflater.from(mContext).inflate(R.layout.pp_card_enable_app, this, true);
        activationItem = findViewById(R.id.pp_card_enable_app_activation);
        disableItem = findViewById(R.id.pp_card_enable_app_disable);
        activationItem.setOnClickListener(this);
        disableItem.setOnClickListener(this);

        boolean isEnableLockScreen = PreferencesUtils.getEnableLockScreen(mSharedPrefs);
        mLockScreenSwb = findViewById(R.id.sb_enable_screen_lock);
        // The stored value is shown first, but the service check below overrides both the switch
        // and the preference.
        mLockScreenSwb.setChecked(isEnableLockScreen);

        isRunning = Utils.isMyServiceRunning(LockScreenService.class, mContext);

        // The running service wins over the stored flag, and the flag is rewritten to match, so
        // the guard in the listener starts from the real state.
        if (!isRunning) {
            mLockScreenSwb.setChecked(false);
            PreferencesUtils.setEnableLockScreen(mSharedPrefs, false);
        } else {
            mLockScreenSwb.setChecked(true);
            PreferencesUtils.setEnableLockScreen(mSharedPrefs, true);
        }

        // The listener is registered after the initial setChecked calls, so loading the view never
        // starts or stops a service.
        mLockScreenSwb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.d("TAG", "nvtamcntt >>> " + isChecked);
                if (isChecked) {
                    // A missing permission takes priority: the matching prompt is shown, but no
                    // service starts and the flag stays false even though the switch shows on.
                    if (!mActivity.isDrawAppPermissionGranted()) {
                        mActivity.showPermissionNotificationAccess();
                    }
                    else if (!mActivity.isPermissionGranted()) {
                        mActivity.showPermissionPhoneCallDialog();
                    }
                    else if (!PreferencesUtils.getEnableLockScreen(mSharedPrefs)) {
                        mActivity.startService(new Intent(mActivity, ActiveLockService.class));
                        PreferencesUtils.setEnableLockScreen(mSharedPrefs, true);
                    }
                } else {
                    mActivity.stopService(new Intent(mActivity, ActiveLockService.class));
                    KeyguardManager keyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
                    // A keyguard lock is made under the tag "IN" only to call reenableKeyguard,
                    // which gives back the system lock screen.
                    KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");
                    keyguardLock.reenableKeyguard();
                    PreferencesUtils.setEnableLockScreen(mSharedPrefs, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids other than these two rows are ignored.
        switch (v.getId()) {
            case R.id.pp_card_enable_app_activation:
                activation();
                break;
            case R.id.pp_card_enable_app_disable:
                disableSystemLockScreen();
                break;
        }
    }

    public void activation() {
        Intent intent = new Intent(mContext, Activation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void disableSystemLockScreen(){

        // The dialog cannot be cancelled by back or by an outside touch, so its button is the only
        // way out.
        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the dialog layout's own background show as the
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_disablesystemlockscreen);

        FrameLayout dismiss = dialog.findViewById(R.id.dialog_disable_btn);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // disable system
                startDevelopmentActivity();
            }
        });

        dialog.show();
    }

    /**
     * Each failed attempt falls through to the next intent, and a failure of the last one is
     * swallowed, so the user gets no feedback if none of them opens.
     */
    private void startDevelopmentActivity() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            mContext.startActivity(intent);

        } catch (Exception e) {

            try {
                ComponentName appsIntent = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(appsIntent);
                intent.setAction("android.intent.action.View");
                mContext.startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent(
                            "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    mContext.startActivity(intent);
                } catch (Exception ex2) {

                }

            }
        }
    }
}
