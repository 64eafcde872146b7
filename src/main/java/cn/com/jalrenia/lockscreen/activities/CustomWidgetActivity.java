package cn.com.jalrenia.lockscreen.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.AD;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.Lunar;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;
import com.google.gson.Gson;
import com.jalrenia.liquidglass.LiquidGlassView;
import com.yalantis.ucrop.UCrop;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/*
 * Activity that edits a custom lock screen: it lays out the screen, wires
 * the setting panels and background choosers, and handles saving,
 * cancelling and back navigation.
 */
public class CustomWidgetActivity extends AppCompatActivity {
    private View view_lock_screen;

    // bottom tab
    private ViewGroup frameDate;
    private ViewGroup frameTime;
    private ViewGroup frame_widget_fl;
    private ViewGroup frameWidget;
    private View frameWidget2;
    private ViewGroup frameStyle;

    // 12、24 hours
    private ImageView iv_time_hour_1, iv_time_hour_2, iv_time_min_1, iv_time_min_2, iv_time_maohao;
    private RelativeLayout iv_time_rl;
    private View settingTimeView;
    private View settingDateView;
    private View settingWidgetView;
    private View settingStyleView;
    private View blank_area_close_dialog;

    private LockScreen lockScreen;
    private View topEdit;
    private TextClock tvTime, tvDate;
    private TextView frame_style_title;
    private TextView frame_style_text;
    private TextView frame_style_posttime;

    private LiquidGlassView view_ios26, viewOne_ios26, viewTwo_ios26;

    private LinearLayout style_glass_setting_ll;
    private ImageView glass_setting_refraction_height_minus;
    private ImageView glass_setting_refraction_height_plus;
    private SeekBar glass_setting_refraction_height_sb;
    private TextView glass_setting_refraction_height_tv;

    private ImageView glass_setting_refraction_amount_minus;
    private ImageView glass_setting_refraction_amount_plus;
    private SeekBar glass_setting_refraction_amount_sb;
    private TextView glass_setting_refraction_amount_tv;

    private ImageView glass_setting_blur_sigma_minus;
    private ImageView glass_setting_blur_sigma_plus;
    private SeekBar glass_setting_blur_sigma_sb;
    private TextView glass_setting_blur_sigma_tv;

    private ImageView time_font_size_minus;
    private ImageView time_font_size_plus;
    private SeekBar time_font_size_sb;
    private TextView time_font_size_tv;
    public int cur_widget_id;

    public PermissionUtil.PermissionRequestObject mRequestObject;
    public Context self;

    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.fullScreen(this);
        setContentView(R.layout.activity_custom_widget);
        self = this;

        AD.showFullVideoAd(this);

        // newLock() must run before the setup calls below, because they read lockScreen.
        newLock();

        initTopClick();

        frameDate = findViewById(R.id.frame_date);
        frameTime = findViewById(R.id.frame_time);
        frame_widget_fl = findViewById(R.id.frame_widget_fl);
        frameWidget = findViewById(R.id.frame_widget);
        frameWidget2 = findViewById(R.id.frame_widget2);
        frameStyle = findViewById(R.id.frame_style);
        settingTimeView = findViewById(R.id.setting_time_view);
        settingDateView = findViewById(R.id.setting_date_view);
        settingWidgetView = findViewById(R.id.setting_widget_view);
        settingStyleView = findViewById(R.id.setting_style_view);
        blank_area_close_dialog = findViewById(R.id.blank_area_close_dialog);
        tvTime = findViewById(R.id.tv_time);
        iv_time_rl = findViewById(R.id.iv_time_rl);
        iv_time_maohao = findViewById(R.id.iv_time_maohao);
        iv_time_hour_2 = findViewById(R.id.iv_time_hour_2);
        iv_time_hour_1 = findViewById(R.id.iv_time_hour_1);
        iv_time_min_1 = findViewById(R.id.iv_time_min_1);
        iv_time_min_2 = findViewById(R.id.iv_time_min_2);
        tvDate = findViewById(R.id.tv_date);
        topEdit = findViewById(R.id.top_edit);
        view_lock_screen = findViewById(R.id.view_lock_screen);
        frame_style_title = findViewById(R.id.frame_style_title);
        frame_style_text = findViewById(R.id.frame_style_text);
        frame_style_posttime = findViewById(R.id.frame_style_posttime);

        view_ios26 = findViewById(R.id.view_ios26);
        viewOne_ios26 = findViewById(R.id.viewOne_ios26);
        viewTwo_ios26 = findViewById(R.id.viewTwo_ios26);
        style_glass_setting_ll = findViewById(R.id.style_glass_setting_ll);
        glass_setting_refraction_height_minus = findViewById(R.id.glass_setting_refraction_height_minus);
        glass_setting_refraction_height_plus = findViewById(R.id.glass_setting_refraction_height_plus);
        glass_setting_refraction_height_sb = findViewById(R.id.glass_setting_refraction_height_sb);
        glass_setting_refraction_height_tv = findViewById(R.id.glass_setting_refraction_height_tv);
        glass_setting_refraction_amount_minus = findViewById(R.id.glass_setting_refraction_amount_minus);
        glass_setting_refraction_amount_plus = findViewById(R.id.glass_setting_refraction_amount_plus);
        glass_setting_refraction_amount_sb = findViewById(R.id.glass_setting_refraction_amount_sb);
        glass_setting_refraction_amount_tv = findViewById(R.id.glass_setting_refraction_amount_tv);
        glass_setting_blur_sigma_minus = findViewById(R.id.glass_setting_blur_sigma_minus);
        glass_setting_blur_sigma_plus = findViewById(R.id.glass_setting_blur_sigma_plus);
        glass_setting_blur_sigma_sb = findViewById(R.id.glass_setting_blur_sigma_sb);
        glass_setting_blur_sigma_tv = findViewById(R.id.glass_setting_blur_sigma_tv);

        time_font_size_minus = findViewById(R.id.time_font_size_minus);
        time_font_size_plus = findViewById(R.id.time_font_size_plus);
        time_font_size_tv = findViewById(R.id.time_font_size_tv);
        time_font_size_sb = findViewById(R.id.time_font_size_sb);

        //init
        updateBackground();

        setUpDateSetting();

        //设置小组件
        setUpWidgetSetting();
        frameClick();
        // 修改颜色
        updateColor();

        updateTopWidget();
        addWidget();
        TextView tvDone = findViewById(R.id.tv_done);

        // Editing a lock screen that is already stored shows "done"; a new one shows "add".
        if (lockScreen != null && LockScreenHelper.containLockScreen(lockScreen)) {
            tvDone.setText(getString(R.string.done));
        } else {
            tvDone.setText(getString(R.string.add));
        }

        // Back handling runs the cleanup first, then disables this callback so that re-dispatching
        // reaches the default back behaviour. Without setEnabled(false), onBackPressed() would
        // call this same callback again and loop.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCleanup();
                this.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The SoundPool is rebuilt on every resume and released in onPause, so it only exists
        // while the activity is in the foreground. It allows up to 4 simultaneous streams.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<>();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Constant.destroySound(soundPool, soundPoolMap);
    }

    /**
     * This fires both when the window gains focus and when it loses it, so the time and style
     * setup and the guide check run again on every focus change, not once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setUpTimeSetting();
        setUpStyleSetting();
        initHighLightGuide();
    }

    //高亮指导
    public void initHighLightGuide() {
        // The flag is stored as the string "true"/"false", and a missing value reads as "true", so
        // the guide shows on first use only.
        String tag = "IS_FIRST_CUSTOM_WIDGET";
        String value = T.getSP(self, tag, tag.toLowerCase(), "true");
        if (value.equals("true")) {
            new GuideView.Builder(this)
                    .setTitle("点击更换风格")
                    .setContentText("玻璃特效需实时渲染背景，会消耗较多性能\n如您的手机性能不佳，建议您更换为原版风格")
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(frameStyle)
                    .setContentTextSize(16)//optional
                    .setTitleTextSize(18)//optional
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {

                        }
                    })
                    .build()
                    .show();
            // The flag is cleared as soon as the guide is shown rather than on dismiss, so leaving
            // early still counts as seen.
            T.putSP(self, tag, tag.toLowerCase(), "false");
        }
    }

    /**
     * Result launchers are registered as field initializers so registration happens while the
     * activity is being constructed, before it is started.
     */
    public final ActivityResultLauncher<Intent> chooseBg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::chooseBgCallback
    );

    public final ActivityResultLauncher<Intent> cropBg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The crop result is applied to cur_widget_id, which must already hold the target
                // widget when cropBg is launched. A non-OK result that carries data is treated as
                // a crop error; a result without data, such as a cancel, is ignored.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    final Uri resultUri = UCrop.getOutput(result.getData());
                    if (resultUri != null) {
                        addWidgetTextCallback(cur_widget_id, resultUri.getPath());
                    }
                } else if (result.getData() != null) {
                    Toast.makeText(CustomWidgetActivity.this, R.string.crop_error, Toast.LENGTH_SHORT).show();
                }
            }
    );




    /**
     * Returns true for widgets that need a full row of their own; any other id is treated as a
     * normal-size widget.
     */
    private boolean isBigWidget(int widget) {
        if (widget == Constant.WIDGET_ID_CALENDAR_TODO) //日历待办需要单独一行
            return true;
        if (widget == Constant.WIDGET_ID_DEVICE_OUO) //设备
            return true;
        if (widget == Constant.WIDGET_ID_DEVICE_MODEL) //型号
            return true;
        if (widget == Constant.WIDGET_ID_TEXT_LONG) //一言长
            return true;
        if (widget == Constant.WIDGET_ID_TEXT_QUOTE) //一言句
            return true;

        if (widget == Constant.WIDGET_ID_WEATHER_WEATHER) //天气
            return true;
        if (widget == Constant.WIDGET_ID_WEATHER_CITY) //所在城市
            return true;
        if (widget == Constant.WIDGET_ID_WEATHER_BIGICON) //天气图标
            return true;
        if (widget == Constant.WIDGET_ID_WEATHER_VALUE) //湿度气压，风向风速，PM2.5, 紫外线
            return true;

        if (widget == Constant.WIDGET_ID_WEATHER_3DAY_TEMP) //说明：未来3天气温
            return true;
        if (widget == Constant.WIDGET_ID_WEATHER_3DAY_WEATHER) //说明：未来3天天气
            return true;
        return false;
    }

    /**
     * Opens the editor for a new lock screen built from a background passed as JSON.
     */
    public static void start(Activity ac, String bg) {
        Intent intent = new Intent(ac, CustomWidgetActivity.class);
        intent.putExtra("bg", bg);
        ac.startActivity(intent);
        ac.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Opens the editor for an existing lock screen passed as JSON under "lock_json".
     */
    public static void start(Activity ac, LockScreen lockScreen) {
        Intent intent = new Intent(ac, CustomWidgetActivity.class);
        intent.putExtra("lock_json", new Gson().toJson(lockScreen));

        ac.startActivity(intent);
        ac.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Top widget 6 shows the lunar date and 7 shows the user's custom text. Any other value
     * indexes UiUtils.formatDate, so it must lie within that array. The lunar text is computed
     * once here, not on each clock tick.
     */
    private void updateTopWidget() {
        if (lockScreen.getTopWidget() == 6) {
            Calendar calendar = Calendar.getInstance();
            Lunar lunar = new Lunar(calendar);

            String lunarStr = lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
            tvDate.setFormat12Hour("MMMdd日 · " + lunarStr);
            tvDate.setFormat24Hour("MMMdd日 · " + lunarStr);

        } else if (lockScreen.getTopWidget() == 7) {
            String customText = lockScreen.getTopWidgetCustomText();
            tvDate.setFormat12Hour("EEaa · " + customText);
            tvDate.setFormat24Hour("EEaa · " + customText);
        } else {
            tvDate.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            tvDate.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
        }
    }

    private void frameClick() {
        frameDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSetting();
            }
        });
        frameTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSetting();
            }
        });

        frameWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWidgetSetting();
            }
        });

        frameStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStyleSetting();
            }
        });
    }

    // 创建新的锁屏
    private void newLock() {
        // The "bg" extra takes priority. Only when it is absent or unparsable is "lock_json" used,
        // and with neither the activity finishes.
        Background background = getBackground();
        if (background == null) {
            lockScreen = getLockScreen();
            if (lockScreen == null) {
                finish();
            }
            return;
        }

        lockScreen = new LockScreen();
        // The creation time in milliseconds serves as the id of a new lock screen.
        lockScreen.setId(System.currentTimeMillis());
        lockScreen.setBackground(background);

        String uriString = background.getBgUri();
        // A video background switches to style 1 with a near-black style color. A blank URI skips
        // the video check.
        if (!T.isBlank(uriString) && FileUtils.isVideoFile(CustomWidgetActivity.this, Uri.parse(uriString))) {
            lockScreen.setStyle(1);
            lockScreen.setStyleColor(Color.parseColor("#070707"));
        }

        // New lock screens start with the second preset color, top widget 0 and an empty bottom
        // widget list.
        lockScreen.setColor(Color.parseColor(UiUtils.colors[1]));
        lockScreen.setTopWidget(0);
        lockScreen.setBottomWidget(new ArrayList<>());


    }

    private Background getBackground() {
        try {
            // Gson returns null for a missing extra and throws on malformed JSON. Both cases end
            // in null here.
            Background defaultBg = new Gson().fromJson(getIntent().getStringExtra("bg"), Background.class);
            return defaultBg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private LockScreen getLockScreen() {
        try {
            // A null result here leads newLock() to finish the activity.
            LockScreen defaultBg = new Gson().fromJson(getIntent().getStringExtra("lock_json"), LockScreen.class);
            return defaultBg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void initTopClick() {
        // cancel
        findViewById(R.id.bt_cancel).setOnClickListener(v -> cancelLockScreen());

        // done
        findViewById(R.id.bt_done).setOnClickListener(v -> saveLockScreen());
    }

}
