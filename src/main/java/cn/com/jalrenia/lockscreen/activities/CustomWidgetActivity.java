/*
 * An editing screen for one lock screen: it builds a LockScreen model from the intent extras,
 * draws a live preview of it, and lets the user change the top date line, the clock font, size and
 * colour, the style card with its glass settings, and a row of up to four bottom tiles. Four
 * framed regions of the preview each slide up their own settings panel, and every editor writes
 * straight into the single lockScreen field. The bottom tile list in that model is the source of
 * truth, and the no-argument addWidget() rebuilds the whole tile row from it after every add or
 * remove. Saving hides the edit-only views, stores a snapshot of the preview and the model through
 * LockScreenHelper, then leaves through the back dispatcher, whose callback runs
 * onBackPressedCleanup on every exit. The time and style panels are set up on the first window
 * focus, after the rest of onCreate has run.
 */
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

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.adapters.ColorAdapter;
import cn.com.jalrenia.lockscreen.adapters.FontAdapter;
import cn.com.jalrenia.lockscreen.adapters.StyleAdapter;
import cn.com.jalrenia.lockscreen.helpers.EventUtils;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.QuoteData;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.DailyQuote;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils.BitmapUtil;
import cn.com.jalrenia.lockscreen.utils.ColorTransparentUtils;
import cn.com.jalrenia.lockscreen.utils.JsonUtil;
import cn.com.jalrenia.lockscreen.utils.permission.Func;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.views.BackgroundWidgetImageView;
import cn.com.jalrenia.lockscreen.views.FlippingCardView;
import cn.com.jalrenia.lockscreen.views.FrameBackground;
import cn.com.jalrenia.lockscreen.views.RemoveImageView;
import cn.com.jalrenia.lockscreen.weather.City;
import cn.com.jalrenia.lockscreen.weather.Provice;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherCityListAdapter;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jalrenia.liquidglass.LiquidGlassConfig;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;

/*
 * Activity that edits a custom lock screen: it lays out the screen, wires
 * the setting panels and background choosers, and handles saving,
 * cancelling and back navigation.
 */
public class CustomWidgetActivity extends AppCompatActivity {
    /**
     * Root of the preview that UiUtils.saveLockPreviewFromView captures on save, so anything still
     * visible inside it at that moment becomes part of the stored preview image; saveLockScreen
     * hides the edit-only views before the capture for that reason.
     */
    private View view_lock_screen;

    // bottom tab
    private ViewGroup frameDate;//点击控件的边框
    /**
     * Tapping this region opens the time panel; its background is the highlight border, which the
     * show and close methods switch on and off.
     */
    private ViewGroup frameTime;//点击控件的边框
    /**
     * Lifted by showWidgetSetting so the tile row stays visible above the open widget panel, and
     * put back to translation 0 by closeSettingWidget.
     */
    private ViewGroup frame_widget_fl;//部件栏
    /**
     * Every tile's layout params are cast to LinearLayout.LayoutParams after addView, so at run
     * time this must be a LinearLayout or a subclass. Any other parent would supply other params
     * and the cast would throw.
     * Must be set, and must be a LinearLayout, before any weatherWidget* method runs. The layout
     * params cast in each method depends on the params that this container gives to added
     * children.
     */
    private ViewGroup frameWidget;
    /**
     * Only its background is ever changed here: it carries the highlight border around the tile
     * row, while clicks on the row go to frameWidget.
     */
    private View frameWidget2;//点击控件的边框
    /**
     * The style card: it opens the style panel, is the target of the first-run guide, is lifted by
     * showStyleSetting when the panel would cover it, is hidden on save, and its glass views are
     * released in onBackPressedCleanup.
     */
    private ViewGroup frameStyle;//点击控件的边框

    // 12、24 hours
    private ImageView iv_time_hour_1, iv_time_hour_2, iv_time_min_1, iv_time_min_2, iv_time_maohao;
    /**
     * Holds the digit images; it is shown only for font 0, where the clock is drawn from per-digit
     * drawables instead of the TextClock text.
     */
    private RelativeLayout iv_time_rl;
    /**
     * Each panel is hidden by translating it down by its own height rather than by changing
     * visibility; the matching show method animates translationY back to 0.
     */
    private View settingTimeView;//弹出的浮层
    private View settingDateView;//弹出的浮层
    private View settingWidgetView;//弹出的浮层
    private View settingStyleView;//弹出的浮层
    /**
     * Every show method puts its own close method on this view's click listener, so at any moment
     * a tap here closes only the panel that was opened last.
     */
    private View blank_area_close_dialog;//隐藏弹窗的空白区域

    /**
     * Set once by newLock and then changed in place by every editor; when neither extra yields a
     * model it stays null, and onCreate returns right after finish().
     */
    private LockScreen lockScreen;//进入编辑的当前锁屏
    /**
     * Hidden while any panel is open and when the preview is captured on save; each close method
     * shows it again.
     */
    private View topEdit;//上部控钮
    /**
     * tvTime stays in the layout even for font 0 (with alpha 0) because its text changes drive the
     * digit images through the TextWatcher in setUpTimeSetting; tvDate's pattern is set by
     * updateTopWidget.
     */
    private TextClock tvTime, tvDate;
    private TextView frame_style_title;
    private TextView frame_style_text;
    private TextView frame_style_posttime;

    /**
     * All three glass views receive the same refraction and blur values: every glass control
     * handler writes each config and then calls refreshConfig on each of the three.
     */
    private LiquidGlassView view_ios26, viewOne_ios26, viewTwo_ios26;

    /**
     * Holder of the glass controls; it is visible only while the style is 0.
     */
    private LinearLayout style_glass_setting_ll;
    private ImageView glass_setting_refraction_height_minus;
    private ImageView glass_setting_refraction_height_plus;
    /**
     * Range is 0 to 40dp converted to pixels, so the maximum depends on screen density (for
     * example 120 at a density of 3); progress is stored as pixels.
     */
    private SeekBar glass_setting_refraction_height_sb;
    private TextView glass_setting_refraction_height_tv;

    private ImageView glass_setting_refraction_amount_minus;
    private ImageView glass_setting_refraction_amount_plus;
    /**
     * Range is 0 to 120dp in pixels; the bar and label show the absolute amount while each glass
     * config receives the negated value.
     */
    private SeekBar glass_setting_refraction_amount_sb;
    private TextView glass_setting_refraction_amount_tv;

    private ImageView glass_setting_blur_sigma_minus;
    private ImageView glass_setting_blur_sigma_plus;
    /**
     * Counts tenths of sigma: progress 25 means sigma 2.5, and the maximum of 300 means 30.0.
     */
    private SeekBar glass_setting_blur_sigma_sb;
    private TextView glass_setting_blur_sigma_tv;

    private ImageView time_font_size_minus;
    private ImageView time_font_size_plus;
    /**
     * Range is 80 to 160 for font 0 and 80 to UiUtils.getFontMaxSize for the other fonts;
     * initTimeFontSizeListener sets it each time the font changes.
     */
    private SeekBar time_font_size_sb;
    private TextView time_font_size_tv;
    /**
     * Carries the widget id across the gallery pick and crop round trip, since the cropBg callback
     * gets no widget id of its own.
     */
    public int cur_widget_id;

    /**
     * Kept so onRequestPermissionsResult can forward results to the request that asked; each
     * addCalendar call replaces it.
     */
    public PermissionUtil.PermissionRequestObject mRequestObject;
    /**
     * Same object as this, used inside the many anonymous listeners where this would mean the
     * listener.
     */
    public Context self;

    /**
     * A fresh pool is made in each onResume and handed to Constant.destroySound in onPause, so
     * tile sounds play only while the activity is resumed.
     */
    SoundPool soundPool = null;//音效播放器
    /**
     * Created alongside soundPool and handed over with it; both are passed to every
     * Constant.playSound call.
     */
    Map<String, Integer> soundPoolMap = null;//音效信息
    /**
     * Latch for onWindowFocusChanged; being an instance field, it starts false again whenever the
     * activity is recreated.
     */
    private boolean focusSetUpDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.fullScreen(this);
        setContentView(R.layout.activity_custom_widget);
        self = this;

        AD.showFullVideoAd(this);

        // Fills lockScreen from the extras; on failure it only calls finish(), which does not stop
        // this method, so the return below is needed because every later step reads lockScreen.
        newLock();
        if (lockScreen == null) {
            return;
        }

        // Wires the cancel and done buttons; both leave through the back dispatcher, so cleanup
        // runs either way.
        initTopClick();

        // All view lookups must come before updateBackground and the setup calls below, which read
        // these fields.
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

        // Only the date panel is set up here; the time and style panels wait for the first window
        // focus.
        setUpDateSetting();

        //设置小组件
        setUpWidgetSetting();
        // Needs frameDate, frameTime, frameWidget and frameStyle, all assigned above.
        frameClick();
        // 修改颜色
        updateColor();

        // Applies the stored top widget choice to the date line; for a new lock screen this is
        // choice 0, set in newLock.
        updateTopWidget();
        // Draws the stored tiles of an existing lock screen; for a new one the list is empty and
        // only the add hint shows.
        addWidget();
        // The label tells editing apart from adding: "done" when LockScreenHelper already holds
        // this lock screen, "add" when it is new.
        TextView tvDone = findViewById(R.id.tv_done);

        if (lockScreen != null && LockScreenHelper.containLockScreen(lockScreen)) {
            tvDone.setText(getString(R.string.done));
        } else {
            tvDone.setText(getString(R.string.add));
        }

        // The back path: cleanup runs first, then the callback disables itself and dispatches
        // again, so the dispatcher falls through to the default handling that finishes the
        // activity. Without setEnabled(false) the second dispatch would land back in this callback
        // and loop.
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

        // Up to four sounds can play at once on the music stream; the map starts empty on every
        // resume because onPause hands the previous one to Constant.destroySound.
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
     * setup and the guide check run only on the first gain of focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || focusSetUpDone) {
            return;
        }
        // Set before the setup calls so a focus change during them cannot run the setup twice.
        focusSetUpDone = true;
        // Time setup comes before style setup, and the guide comes last so it points at the style
        // card after StyleHelper has styled it.
        setUpTimeSetting();
        setUpStyleSetting();
        initHighLightGuide();
    }

    //高亮指导
    public void initHighLightGuide() {
        // The same tag is the first key argument and, lowercased, the second; the guide appears
        // only while the stored value reads "true", which is also the default when nothing is
        // stored.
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
            // Written right after show(), so the guide appears on the first visit only; later
            // calls read "false" and skip it.
            T.putSP(self, tag, tag.toLowerCase(), "false");
        }
    }

    /**
     * Registered as a field initializer so the registration happens before the activity starts, as
     * registerForActivityResult requires; picks from getImageFromGallery arrive in
     * chooseBgCallback.
     */
    public final ActivityResultLauncher<Intent> chooseBg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::chooseBgCallback
    );

    /**
     * Receives the UCrop result launched by beginCrop and finishes the tile add that
     * addWidget(int) began for an image tile.
     */
    public final ActivityResultLauncher<Intent> cropBg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // The crop output path becomes the tile's text, so the tile later loads its
                    // picture from this file and deletes it when removed.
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
     * Lists the ids that cost two of the four tile slots in addWidget(int). Every id here is also
     * laid out with weight 1.05 in addLayout and the weather methods, while all other ids use 0.5,
     * so a new tile type needs to be added to both places in step.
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
     * Starts editing a new lock screen; bg must be a Background serialized with Gson, which
     * getBackground parses back.
     */
    public static void start(Activity ac, String bg) {
        Intent intent = new Intent(ac, CustomWidgetActivity.class);
        intent.putExtra("bg", bg);
        ac.startActivity(intent);
        ac.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Passes the lock screen as JSON, so the activity edits a deserialized copy; changes reach
     * storage only when saveLockScreen calls LockScreenHelper.addLockScreen.
     */
    public static void start(Activity ac, LockScreen lockScreen) {
        Intent intent = new Intent(ac, CustomWidgetActivity.class);
        intent.putExtra("lock_json", new Gson().toJson(lockScreen));

        ac.startActivity(intent);
        ac.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Choice 6 shows a lunar date, choice 7 shows the user's text, and every other choice indexes
     * UiUtils.formatDate, so choices 0 to 5 must be valid indices into that array. The same
     * pattern goes into both the 12-hour and the 24-hour slot, so the system clock setting does
     * not change the result.
     */
    private void updateTopWidget() {
        if (lockScreen.getTopWidget() == 6) {
            Calendar calendar = Calendar.getInstance();
            Lunar lunar = new Lunar(calendar);

            // The lunar part is computed from today's date when this method runs and is fixed into
            // the pattern, so it does not advance on its own while the clock part keeps ticking.
            String lunarStr = lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
            tvDate.setFormat12Hour("MMMdd日 · " + lunarStr);
            tvDate.setFormat24Hour("MMMdd日 · " + lunarStr);

        } else if (lockScreen.getTopWidget() == 7) {
            // Quoting makes TextClock's date pattern treat the text as literal, and each inner
            // quote is doubled to stay literal: it's becomes 'it''s'. String.valueOf turns a null
            // text into the word null.
            String customText = "'" + String.valueOf(lockScreen.getTopWidgetCustomText()).replace("'", "''") + "'";
            tvDate.setFormat12Hour("EEaa · " + customText);
            tvDate.setFormat24Hour("EEaa · " + customText);
        } else {
            // Choices 0 to 5, set by genDate1 to genDate6.
            tvDate.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            tvDate.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
        }
    }

    /**
     * Each of the four framed regions opens its own panel; all four listeners are set once, from
     * onCreate.
     */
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
        // The bg extra wins: when it parses to a Background a fresh lock screen is built, and only
        // when it is absent or malformed is lock_json tried. Gson returns null for a null string,
        // so a missing extra reads as null here rather than throwing.
        Background background = getBackground();
        if (background == null) {
            lockScreen = getLockScreen();
            if (lockScreen == null) {
                // Neither extra gave a model; the caller sees lockScreen still null and returns.
                finish();
            }
            return;
        }

        lockScreen = new LockScreen();
        // The current time in milliseconds serves as the new lock screen's id.
        lockScreen.setId(System.currentTimeMillis());
        lockScreen.setBackground(background);

        String uriString = background.getBgUri();
        // A video background gets style 1 and a near-black style colour; the style list in
        // setUpStyleSetting refuses any later style change while the background is a video.
        if (!T.isBlank(uriString) && FileUtils.isVideoFile(CustomWidgetActivity.this, Uri.parse(uriString))) {
            lockScreen.setStyle(1);
            lockScreen.setStyleColor(Color.parseColor("#070707"));
        }

        // Defaults for a new lock screen: the second entry of UiUtils.colors, top widget choice 0,
        // and an empty tile list, which addWidget and addWidget(int) need to be non-null.
        lockScreen.setColor(Color.parseColor(UiUtils.colors[1]));
        lockScreen.setTopWidget(0);
        lockScreen.setBottomWidget(new ArrayList<>());


    }

    /**
     * Returns null both when the extra is absent and when its JSON cannot be parsed; a parse
     * failure is only logged.
     */
    private Background getBackground() {
        try {
            Background defaultBg = new Gson().fromJson(getIntent().getStringExtra("bg"), Background.class);
            return defaultBg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same contract as getBackground, for the lock_json extra.
     */
    private LockScreen getLockScreen() {
        try {
            LockScreen defaultBg = new Gson().fromJson(getIntent().getStringExtra("lock_json"), LockScreen.class);
            return defaultBg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancel and done both end in a back dispatch, so neither closes the activity directly.
     */
    private void initTopClick() {
        // cancel
        findViewById(R.id.bt_cancel).setOnClickListener(v -> cancelLockScreen());

        // done
        findViewById(R.id.bt_done).setOnClickListener(v -> saveLockScreen());
    }

    /**
     * Saving first checks a gate made of three stored flags, then hides the edit-only views,
     * captures the preview, stores the model and leaves.
     */
    private void saveLockScreen() {
        String AD = T.getSP(self, "AD", "ad", "true");
        String IS_VIP = T.getSP(self, "IS_VIP", "is_vip", "false");
        String IS_FORCE_PAY = T.getSP(self, "IS_FORCE_PAY", "is_force_pay", "false");
        // Saving is blocked only when all three stored values match at once; with their defaults
        // the gate stays off until IS_FORCE_PAY has been stored as "true". When blocked, the
        // account screen opens and nothing is saved, but the edits remain in memory.
        if ("true".equals(AD) && "false".equals(IS_VIP) && "true".equals(IS_FORCE_PAY)) {
            Toast.makeText(self, "该功能为VIP功能，需充值成为会员", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(new Intent(self, AccountCenter.class));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            self.startActivity(intent);
            return;
        }
        // Everything hidden from here on belongs to editing; the order matters because
        // saveLockPreviewFromView captures view_lock_screen as it is currently drawn.
        findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
        findViewById(R.id.add).setVisibility(View.GONE);
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(0);
        frameDate.setBackgroundResource(0);
        frameStyle.setBackgroundResource(0);
        // GONE rather than INVISIBLE, so the style card is left out of the captured layout
        // entirely.
        frameStyle.setVisibility(View.GONE);
        // Walks the whole tile tree, because each tile carries its own remove button.
        hideRemoveButton(frameWidget);
        topEdit.setVisibility(View.INVISIBLE);
        // Must run after all the hiding above, or borders, buttons and panels would appear in the
        // stored preview.
        UiUtils.saveLockPreviewFromView(lockScreen, view_lock_screen);
        
        // Stored after the preview capture, so the stored lock screen and its preview image are
        // written in the same pass.
        LockScreenHelper.addLockScreen(lockScreen);

        // The back callback now finds the lock screen stored, so onBackPressedCleanup keeps its
        // background file.
        getOnBackPressedDispatcher().onBackPressed();

        // Records on the app object the time of this save.
        App.get().timeSave = System.currentTimeMillis();
    }

    /**
     * Goes through the same back callback as the system back key; for a lock screen that was never
     * stored, cleanup deletes the app's copy of its image background.
     */
    public void cancelLockScreen() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void onBackPressedCleanup() {
        // Runs on every back dispatch, after a save too; containLockScreen decides whether the
        // background still belongs to a stored lock screen, and only a type 1 background with a
        // URI can be deleted.
        if (lockScreen != null && !LockScreenHelper.containLockScreen(lockScreen)) {
            Background background = lockScreen.getBackground();
            if (background != null && background.getBgType() == 1) {
                String bgUri = background.getBgUri();
                // Only the app's own copy (a cropped pick) is deleted; a wallpaper saved elsewhere,
                // such as a downloaded one, stays.
                if (!FileUtils.isVideoFile(self, Uri.parse(bgUri)) && bgUri.startsWith(getFilesDir().getPath())) {
                    FileUtils.deleteFile(bgUri);
                }
            }
        }
        if (frameStyle != null) {
            // Done for every exit path, whether or not the lock screen was saved.
            LiquidGlassUtils.releaseAllLiquidGlassViews(frameStyle);
        }
        // Sets the transition animation for the exit that follows this cleanup.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Type 0 loads a bundled image by its position through UiUtils.getBackgroundInt; type 1 loads
     * the stored URI, and any other type leaves the background untouched.
     */
    private void updateBackground() {
        if (lockScreen.getBackground().getBgType() == 0) {
            Glide.with(this)
                    .load(UiUtils.getBackgroundInt(lockScreen.getBackground().getBgPosition()))
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into((ImageView) findViewById(R.id.img_background));
            findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
        } else if (lockScreen.getBackground().getBgType() == 1) {
            // Glide loads this URI into the image view for pictures and videos alike; for a video,
            // the player added below sits on top of it.
            String bgUri = lockScreen.getBackground().getBgUri();
            Glide.with(this)
                    .load(bgUri)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into((ImageView) findViewById(R.id.img_background));

            // Only a video shows the player container; a picture hides it, so a previous player
            // does not stay over the image.
            if (FileUtils.isVideoFile(this, Uri.parse(bgUri))) {
                findViewById(R.id.vd_wallpaper).setVisibility(View.VISIBLE);
                try {
                    FrameLayout wallpaperView = findViewById(R.id.vd_wallpaper);
                    final ScalableVideoView scalableVideoView = new ScalableVideoView(this);
                    scalableVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // Clearing first means a repeated call replaces the player instead of stacking
                    // a second one.
                    wallpaperView.removeAllViews();
                    wallpaperView.addView(scalableVideoView);

                    // Any exception from setting the source or preparing is caught below and only
                    // logged, leaving the image loaded above in place.
                    scalableVideoView.setDataSource(this, Uri.parse(bgUri));
                    // Sound follows the live wallpaper sound setting; otherwise the video plays
                    // muted.
                    if (LockScreenSetting.isLiveWallpaperSound()) {
                        scalableVideoView.setVolume(1, 1);
                    } else {
                        scalableVideoView.setVolume(0, 0);
                    }
                    scalableVideoView.setLooping(true);

                    // Playback starts in the prepared callback, through liveWallpaperStart, so the
                    // video begins only once the player is ready.
                    scalableVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            liveWallpaperStart(scalableVideoView, mp);
                        }
                    });
                    // Crops the video to fill the container while keeping its aspect ratio.
                    scalableVideoView.setScalableType(ScalableType.CENTER_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the view that was just prepared; called only from the prepared callback in
     * updateBackground.
     */
    public static void liveWallpaperStart(ScalableVideoView scalableVideoView, MediaPlayer mp) {
        scalableVideoView.start();
    }

    /**
     * Wires the widget panel: each palette button maps to one tile id, weather buttons go through
     * addWeather so a city is in place first, and the rest call addWidget(int) directly.
     */
    private void setUpWidgetSetting() {
        findViewById(R.id.bt_close_setting_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingWidget();
            }
        });

        // Closing is posted so it runs after the first layout pass, when getHeight() returns the
        // measured height; called straight from onCreate it would read 0, and translating by 0
        // would leave the panel on screen.
        settingWidgetView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        closeSettingWidget();
                    }
                }
        );

        //日历
        findViewById(R.id.widget_calendar2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE);
            }
        });
        findViewById(R.id.widget_calendar3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE);
            }
        });
        findViewById(R.id.widget_calendar4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_CLOCK_CIRCLE);
            }
        });
        findViewById(R.id.widget_calendar5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_WEEK);
            }
        });
        findViewById(R.id.widget_calendar6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_YEAR);
            }
        });
        findViewById(R.id.widget_calendar7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_CALENDAR_CLOCK);
            }
        });
        //手机状态
        findViewById(R.id.widget_device1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_DEVICE_MODEL);
            }
        });
        findViewById(R.id.widget_device2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_DEVICE_RAM);
            }
        });
        findViewById(R.id.widget_device3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_DEVICE_STORAGE);
            }
        });
        findViewById(R.id.widget_device4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_DEVICE_OUO);
            }
        });
        //文字
        findViewById(R.id.widget_text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_TEXT_LONG);
            }
        });
        findViewById(R.id.widget_text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_TEXT_SHORT);
            }
        });
        findViewById(R.id.widget_text3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_TEXT_QUOTE);
            }
        });
        findViewById(R.id.widget_text4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_TEXT_SINGLEWORD);
            }
        });
        //GIF动画
        findViewById(R.id.widget_gif_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_PAOPAO);
            }
        });
        findViewById(R.id.widget_gif_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_WOODFISH);
            }
        });
        findViewById(R.id.widget_gif_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_XIANGLU);
            }
        });
        findViewById(R.id.widget_gif_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_FENGSHAN);
            }
        });
        findViewById(R.id.widget_gif_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_FISH);
            }
        });
        findViewById(R.id.widget_gif_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GIF_ZHANGLANG);
            }
        });
        //天气
        findViewById(R.id.widget_weather_title_changecity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the stored city; no tile is added.
                changeCity();
            }
        });
        // Weather tiles need a stored city, so these buttons call addWeather rather than
        // addWidget(int).
        findViewById(R.id.widget_weather_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_WEATHER);
            }
        });
        findViewById(R.id.widget_weather_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_CITY);
            }
        });
        findViewById(R.id.widget_weather_bigicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_BIGICON);
            }
        });
        findViewById(R.id.widget_weather_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_VALUE);
            }
        });
        findViewById(R.id.widget_weather_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_TEMP);
            }
        });
        findViewById(R.id.widget_weather_humidity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_HUMIDITY);
            }
        });
        findViewById(R.id.widget_weather_wind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_WIND);
            }
        });
        findViewById(R.id.widget_weather_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_POSITION);
            }
        });
        findViewById(R.id.widget_weather_3day_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_3DAY_TEMP);
            }
        });
        findViewById(R.id.widget_weather_3day_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeather(Constant.WIDGET_ID_WEATHER_3DAY_WEATHER);
            }
        });
        //扫码
        findViewById(R.id.widget_faststart_shao_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan and code shortcut tiles are added straight away; their tap handlers
                // look for the target app only when the tile is tapped.
                addWidget(Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN);
            }
        });
        findViewById(R.id.widget_faststart_qcode_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN);
            }
        });

        findViewById(R.id.widget_faststart_shao_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY);
            }
        });
        findViewById(R.id.widget_faststart_qcode_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY);
            }
        });
        findViewById(R.id.widget_gumei_yuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GUMEI_YUAN);
            }
        });
        findViewById(R.id.widget_gumei_fang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidget(Constant.WIDGET_ID_GUMEI_FANG);
            }
        });
    }

    public void addCalendar(final int widgetId) {
        // Asks for READ_CALENDAR with request code 12 and adds the tile only when every requested
        // permission is granted; results reach the object through onRequestPermissionsResult.
        mRequestObject = PermissionUtil.with(this)
                .request(Manifest.permission.READ_CALENDAR)
                .onAllGranted(new Func() {
                    @Override
                    public void call() {
                        // Runs in the granted callback, so a denied request adds nothing.
                        addWidget(widgetId);
                    }
                })
                .ask(12);
    }

    /**
     * Both the city name and the city code must be stored; if either is blank the city dialog
     * comes first and the tile is added only after a city is confirmed.
     */
    public void addWeather(final int widgetId) {
        String cityName = T.getSP(self, "WEATHER_CITY_NAME", "weather_city_name", "");
        String cityCode = T.getSP(self, "WEATHER_CITY_CODE", "weather_city_code", "");
        // Blank name or blank code counts as no city, even if the other one is set.
        if (T.isBlank(cityName) || T.isBlank(cityCode)) {
            showCityDialog(new Task() {
                @Override
                public void callback(Object object) {
                    // showCityDialog always passes a non-null Boolean, so this cast and its
                    // unboxing see a real value.
                    Boolean complete = (Boolean) object;
                    if (complete) {
                        addWidget(widgetId);
                    } else {
                        // OK was pressed without a usable city; nothing is added.
                        Toast.makeText(self, R.string.dialog_city_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // A city is already stored, so the tile is added without asking.
            addWidget(widgetId);
        }
    }


    /**
     * 获取天气城市列表弹窗
     */
    public void changeCity() {
        // Runs the same dialog as addWeather but never adds a tile; it only reports whether a city
        // was confirmed.
        showCityDialog(new Task<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                // On a confirmed city the stored refresh time is blanked before the success toast.
                if (aBoolean) {
                    //修改了城市
                    T.putSP(self, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "");
                    Toast.makeText(self, R.string.change_city_success, Toast.LENGTH_SHORT).show();
                } else {
                    //未修改城市
                    Toast.makeText(self, R.string.dialog_city_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加锁屏项
     *
     * @param widgetId 锁屏项id
     */
    public void addWidget(final int widgetId) {
        // Tiles use slots: each id in isBigWidget costs two and every other id one, and four slots
        // fill the row.
        int count = 0;
        for (Widget w : lockScreen.getBottomWidget()) {
            // For example, one big tile and one small tile give count 3.
            count += (isBigWidget(w.getId())) ? 2 : 1;
        }
        // The add hint reflects the list as it stands before this add; the no-argument addWidget
        // sets it again once the list changes.
        if (lockScreen.getBottomWidget().size() == 0) {
            findViewById(R.id.add).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add).setVisibility(View.GONE);
        }
        // count above 3 means all four slots are used, so even a small tile is refused.
        if (count > 3) {
            Toast.makeText(this, this.getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();
            return;
        }
        // A big tile needs two free slots: with count 3 one more small tile still fits, but a big
        // one is refused. Because every entry costs at least one slot, the list never grows past
        // four entries, matching the four addLayout calls in addWidget().
        if (count > 2 && isBigWidget(widgetId)) {
            Toast.makeText(this, this.getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();
            return;
        }
        // These ids need text from the user, and the tile is added only after the dialog's OK.
        if (widgetId == Constant.WIDGET_ID_DEVICE_MODEL || widgetId == Constant.WIDGET_ID_TEXT_LONG || widgetId == Constant.WIDGET_ID_TEXT_SHORT || widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD) {
            //文字输入框
            showInputText(widgetId, new Task<String>() {
                @Override
                public void callback(String text) {
                    addWidgetTextCallback(widgetId, text);
                }
            });
        } else if (widgetId == Constant.WIDGET_ID_GUMEI_YUAN || widgetId == Constant.WIDGET_ID_GUMEI_FANG) {
            // Image tiles are added later, by cropBg, once a picture has been picked and cropped;
            // this id is remembered until then.
            cur_widget_id = widgetId;
            getImageFromGallery();
        } else {
            // Every other tile starts with empty text and is drawn at once.
            lockScreen.getBottomWidget().add(new Widget(widgetId, ""));
            addWidget();
        }
    }

    /**
     * The text is either what the user typed or, for image tiles, the path of the cropped file.
     */
    public void addWidgetTextCallback(final int widgetId, String text) {
        lockScreen.getBottomWidget().add(new Widget(widgetId, text));
        addWidget();
    }

    /**
     * 显示输入文字框
     *
     * @param widgetId 模块ID
     * @param task     点击回调
     */
    private void showInputText(final int widgetId, final Task<String> task) {
        // Shared by the text tiles and by genDate8; the hint depends on the widget id.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_input_text, null);
        final EditText editText = v.findViewById(R.id.edt_input);
        // For the model tile, the device model appears as the hint.
        if (widgetId == Constant.WIDGET_ID_DEVICE_MODEL) {
            editText.setHint(Build.MODEL);
        } else if (widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD) {
            editText.setHint(R.string.single_word_error);
        }
        //输入框显示
        AlertDialog d = new AlertDialog.Builder(this).setView(v).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString();
                // length() counts UTF-16 code units, so exactly one is required: "a" passes, "ab"
                // fails, and a character outside the Basic Multilingual Plane counts as two and
                // fails too. An AlertDialog button still dismisses the dialog after this return,
                // so the toast appears and nothing is added.
                if (widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD && text.length() != 1) {
                    Toast.makeText(CustomWidgetActivity.this, R.string.single_word_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any other text is accepted as it stands, even when empty.
                showInputTextConfirm(task, editText, dialog, which);
            }
        }).create();
        // getButton returns a usable button only after show(), so the colour is applied after it.
        d.show();
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Reads the current field text and hands it to the task; this is where a typed value enters
     * the model.
     */
    public static void showInputTextConfirm(Task task, EditText editText, DialogInterface dialog, int which) {
        String text = editText.getText().toString();
        // The task decides what happens next: adding a tile, or setting the custom top-line text
        // in genDate8.
        task.callback(text);
    }

    public void getImageFromGallery() {
        // Picks from the shared image collection; the result arrives in chooseBgCallback through
        // the chooseBg launcher.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // cur_widget_id must already be set, because cropBg reads it when the crop finishes.
        chooseBg.launch(intent);
    }

    public void chooseBgCallback(ActivityResult result) {
        // Only the presence of returned data is checked, not the result code; the picked item's
        // URI string goes on to the cropper.
        if (result != null && result.getData() != null) {
            String url = result.getData().getDataString();
            // Cropping is the next step of the image tile add; the tile itself is added by cropBg.
            beginCrop(url);
        }
    }

    public void beginCrop(String uri) {
        //剪裁图片
        int width = T.getScreenWidth(self);
        // A timestamp keeps each crop output name distinct, so cropping twice does not overwrite
        // an earlier tile's picture.
        String filename = "gumei_" + T.getNow().getTime() + ".jpg";
        // Output goes to the app's files directory, and width:width is a 1:1 ratio, so every crop
        // is square whatever the screen size.
        UCrop uCrop = UCrop.of(Uri.parse(uri), Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath(), filename)))
                .withAspectRatio(width, width);
        Intent intent = uCrop.getIntent(CustomWidgetActivity.this);
        // The crop result returns to cropBg, which adds the tile with the output path as its text.
        cropBg.launch(intent);
    }

    /**
     * 显示天气城市列表弹窗
     *
     * @param task 点击回调
     */
    private void showCityDialog(Task<Boolean> task) {
        // The stored city prefills the dialog: the label shows the name and its tag holds the
        // code, and the label is the dialog's only selection state.
        String cityname = T.getSP(self, "WEATHER_CITY_NAME", "weather_city_name", "");
        String citycode = T.getSP(self, "WEATHER_CITY_CODE", "weather_city_code", "");
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_city_list, null);
        ExpandableListView dialog_city_list_exlistview = v.findViewById(R.id.dialog_city_list_exlistview);
        TextView dialog_city_list_cityname = v.findViewById(R.id.dialog_city_list_cityname);
        // Both values must be non-blank, or the label keeps whatever text the layout gives it.
        if (!T.isBlank(cityname) && !T.isBlank(citycode)) {
            //原有内容
            dialog_city_list_cityname.setText(cityname);
            dialog_city_list_cityname.setTag(citycode);
        }
        List<Provice> proviceList = new ArrayList<Provice>(); //省列表
        //列表数据初始化
        JSONObject json = JsonUtil.loadJsonFromAsset(self, "citys.json");
        // The city list is read from the citys.json asset every time the dialog opens; when it
        // cannot be loaded, the list is empty.
        if (json != null) {
            //城市代码
            JSONArray citys = json.optJSONArray("城市代码");
            // Each array entry describes one province and its cities.
            if (citys != null && citys.length() > 0) {
                for (int i = 0; i < citys.length(); i++) {
                    // The try covers one entry, so a malformed entry drops only that province and
                    // the loop goes on.
                    try {
                        JSONObject o = citys.getJSONObject(i);
                        String provice = o.optString("省");
                        // Entries without a province name are skipped and get no group.
                        if (!T.isBlank(provice)) {
                            //省名存在
                            Provice mProvice = new Provice();
                            mProvice.setName(provice);
                            //城市列表
                            List<City> cityList = new ArrayList<City>();
                            JSONArray cityarr = o.optJSONArray("市");
                            // A province with no city array still appears, with no child rows.
                            if (cityarr != null && cityarr.length() > 0) {
                                for (int k = 0; k < cityarr.length(); k++) {
                                    JSONObject c = cityarr.getJSONObject(k);
                                    //省内城市列表信息
                                    String city_name = c.optString("市名");
                                    String city_code = c.optString("编码");
                                    City mCity = new City();
                                    mCity.setName(city_name);
                                    mCity.setCode(city_code);
                                    cityList.add(mCity);
                                }
                            }
                            // The province keeps its list in the order the asset gives it.
                            mProvice.setCityList(cityList);
                            //省信息存入
                            proviceList.add(mProvice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Group and child positions in the adapter match indices in proviceList, which the click
        // handler below relies on.
        dialog_city_list_exlistview.setAdapter(new WeatherCityListAdapter(self, proviceList));
        dialog_city_list_exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The clicked city's name goes into the label and its code into the tag; nothing
                // is stored until OK.
                City city = proviceList.get(groupPosition).getCityList().get(childPosition);
                dialog_city_list_cityname.setText(city.getName());
                dialog_city_list_cityname.setTag(city.getCode());
                // Returning false leaves the list's default child click handling in place.
                return false;
            }
        });
        //展开一个省时收起其他省
        dialog_city_list_exlistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one province open at a time, so the list stays short enough to
                // scroll.
                for (int i = 0; i < proviceList.size(); i++) {
                    if (groupPosition != i) {
                        dialog_city_list_exlistview.collapseGroup(i);
                    }
                }
            }
        });
        dialog_city_list_exlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group click is handled here in full: collapse if open, otherwise expand
                // without animation and scroll the group into view.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                    parent.setSelectedGroup(groupPosition);
                }
                // True stops the list's own toggle, which would otherwise undo the expand or
                // collapse just made.
                return true;
            }
        });
        // There is only an OK button; closing the dialog any other way never calls task, so
        // addWeather then adds nothing and shows no message.
        AlertDialog d = new AlertDialog.Builder(this).setView(v).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // false stays the answer unless the label holds both a name and a code.
                boolean bcitychange = false;
                //确认 判断是否有更改城市
                String new_name = String.valueOf(dialog_city_list_cityname.getText());
                String new_code = String.valueOf(dialog_city_list_cityname.getTag());
                // Both values come from the label, so a prefilled city confirmed without a new
                // pick still counts as a change and is written back unchanged.
                if (!T.isBlank(new_name) && !T.isBlank(new_code)) {
                    //有改动
                    bcitychange = true;
                    T.putSP(self, "WEATHER_CITY_NAME", "weather_city_name", new_name);
                    T.putSP(self, "WEATHER_CITY_CODE", "weather_city_code", new_code);
                }
                //回调
                task.callback(bcitychange);
            }
        }).create();
        // Shown before the button colour is set, since getButton needs the dialog shown.
        d.show();
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * 添加锁屏项到预览
     */
    private void addWidget() {
        // Recomputed here because both adding and removing come through this method.
        if (lockScreen.getBottomWidget().size() == 0) {
            findViewById(R.id.add).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add).setVisibility(View.GONE);
        }
        ArrayList<Widget> widgets = lockScreen.getBottomWidget();
        // The row is rebuilt from scratch on every change, so each tile's remove listener always
        // holds its current list position.
        frameWidget.removeAllViews();
        if (widgets.size() > 0) {
            // The first tile gets no left margin; every tile after it is spaced 10dp from the one
            // before.
            addLayout(0, widgets.get(0), false);
        }
        if (widgets.size() > 1) {
            // At most four entries can be in the list, as the slot check in addWidget(int) keeps
            // it, so four calls cover every case.
            addLayout(1, widgets.get(1), true);
        }
        if (widgets.size() > 2) {
            addLayout(2, widgets.get(2), true);
        }
        if (widgets.size() > 3) {
            addLayout(3, widgets.get(3), true);
        }
        // New tiles start with layout colours, so the lock screen colour is applied over the whole
        // row after each rebuild.
        setColor(frameWidget);
    }


    /**
     * Builds the preview view for a widget, chosen by its id, adds it to the
     * frame and wires its remove button to the given index.
     */
    private void addLayout(int index, Widget widget, boolean isLeftMarginNeeded) {
        if (widget.getId() == Constant.WIDGET_ID_CALENDAR_TODO) {
            // Inflated with no parent, so addView gives the tile the frame's own default layout
            // params, which is what the LinearLayout.LayoutParams cast below relies on.
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar1_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            // The params object belongs to the tile, which is why it can be changed in place here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            // Width 0 lets the weights share the row: a big tile weighs 1.05 and a small one 0.5,
            // so one big tile with two small ones splits the width 1.05 : 0.5 : 0.5, giving the
            // big tile about 51%.
            params.weight = 1.05f;
            params.width = 0;
            // The view already holds this params object, so the margin set after this call still
            // applies at the next layout pass.
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                // 10dp converted to pixels separates each tile from the one to its left.
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text1)).setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text2)).setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text3)).setText(EventUtils.getTodayEvent());
            // Captures the list position for the remove button, which stays correct because each
            // removal rebuilds the row.
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar2_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            // Small tile, half weight; the same layout steps repeat in every branch below, with
            // only the weight and the content differing.
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar2_text1)).setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar2_text2)).setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar3_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // Days left in the year: the year's last day number minus today's, so December 31
            // gives 0 and January 1 gives 364, or 365 in a leap year.
            Calendar calendar = Calendar.getInstance();
            ((TextView) widgetView.findViewById(R.id.tv_calendar3_text1)).setText(String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK_CIRCLE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar4_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // Same alarm text handling as the other clock tile below.
            TextView alarmText = widgetView.findViewById(R.id.tv_calendar4_text1);
            // An unset setting reads as null, which T.isBlank counts as blank.
            String alarm = Settings.System.getString(getContentResolver(), "next_alarm_formatted");
            // No upcoming alarm shows the placeholder string.
            if (T.isBlank(alarm)) {
                alarmText.setText(R.string.no_alarm_clock);
            } else {
                // A newline is put before the last five characters, then every space becomes a
                // newline too.
                StringBuilder builder = new StringBuilder(alarm);
                // For example "Mon 07:30" has length 9, so the newline goes in at index 4, giving
                // "Mon \n07:30".
                builder.insert(alarm.length() - 5, '\n');
                // After the replace the example reads "Mon\n\n07:30", a line for the day and one
                // for the time.
                alarmText.setText(builder.toString().replace(" ", "\n"));
            }
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar5_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar5_text1)).setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar5_text2)).setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar6_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            Calendar calendar = Calendar.getInstance();
            ((TextView) widgetView.findViewById(R.id.tv_calendar6_text1)).setText(String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar7_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            TextView alarmText = widgetView.findViewById(R.id.tv_calendar7_text1);
            // As in the clock-circle tile, a missing setting reads as null and counts as blank.
            String alarm = Settings.System.getString(getContentResolver(), "next_alarm_formatted");
            if (T.isBlank(alarm)) {
                alarmText.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder builder = new StringBuilder(alarm);
                builder.insert(alarm.length() - 5, '\n');
                alarmText.setText(builder.toString().replace(" ", "\n"));
            }
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_MODEL) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_device1_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            // Big tile, weight 1.05; this id is in isBigWidget, so it costs two slots.
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // One battery reading feeds both the percentage text and the progress bar, so the two
            // always agree.
            int level = UiUtils.getBatteryLevel();
            ((TextView) widgetView.findViewById(R.id.tv_phone_name)).setText(T.stringValue(widget.getText(), Build.MODEL));
            ((TextView) widgetView.findViewById(R.id.tv_battery)).setText(level + "%");
            ((RoundCornerProgressBar) widgetView.findViewById(R.id.pb_battery)).setProgress(level);
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_RAM) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_device2_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            int level = UiUtils.getRamLevel();
            ((TextView) widgetView.findViewById(R.id.tv_ram)).setText(level + "%");
            ((ArcProgress) widgetView.findViewById(R.id.pb_ram)).setProgress(level);
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_STORAGE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_device3_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            int level = UiUtils.getStorageLevel();
            ((TextView) widgetView.findViewById(R.id.tv_storage)).setText(level + "%");
            ((ArcProgress) widgetView.findViewById(R.id.pb_storage)).setProgress(level);
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_OUO) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_device4_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // Chooses the tile's images from the battery level; see deviceWidgetOuo for the bands.
            deviceWidgetOuo((ImageView) widgetView.findViewById(R.id.widget_ouo_progress_charging), (GifImageView) widgetView.findViewById(R.id.widget_ouo_gif));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_LONG) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_text1_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_text)).setText("" + widget.getText());
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SHORT) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_text2_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_text)).setText("" + widget.getText());
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_QUOTE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_text3_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            TextView quoteText = widgetView.findViewById(R.id.tv_text);
            // The stored text is set first, then replaced on the next line.
            quoteText.setText("" + widget.getText());
            // Replaced right away by a random daily quote
            quoteText.setText(((DailyQuote) QuoteData.get().gets().get(new Random().nextInt(QuoteData.get().gets().size()))).getQuote());
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SINGLEWORD) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_text4_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_text)).setText("" + widget.getText());
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_PAOPAO) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif1_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((ImageView) widgetView.findViewById(R.id.gif_1)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Each tap goes to gifWidgetPaoPao, which ignores taps until the previous one
                    // has finished.
                    CustomWidgetActivity.this.gifWidgetPaoPao((ImageView) view);
                }
            });
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_WOODFISH) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif2_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // The text view passes to the tap handler so the tip can slide out alongside the
            // image.
            final ImageView gif2 = widgetView.findViewById(R.id.gif_2);
            final TextView tv_gif_2 = widgetView.findViewById(R.id.gif_2_txt);
            // Every tap replays the animation, sound and tip.
            gif2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CustomWidgetActivity.this.gifWidgetWoodFish((ImageView) view, tv_gif_2);
                }
            });
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_XIANGLU) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif3_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // Three image views: the base, the piece that floats, and a mask passed along to
            // gifWidgetXiangLu.
            final ImageView gif_3 = widgetView.findViewById(R.id.gif_3);
            final ImageView gif_3_1 = widgetView.findViewById(R.id.gif_3_1);
            final ImageView gif_3_2 = widgetView.findViewById(R.id.gif_3_2);
            // The floating piece stays hidden until the animation starts.
            gif_3_1.setVisibility(View.INVISIBLE);
            // The delay gives the freshly added tile time to be laid out, because gifWidgetXiangLu
            // reads the floating view's height to size its drift.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    CustomWidgetActivity.this.gifWidgetXiangLu(gif_3, gif_3_1, gif_3_2);
                }
            }, 500);
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FENGSHAN) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif4_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // The spin starts at once and runs until the tile leaves the window.
            gifWidgetFengShan((ImageView) widgetView.findViewById(R.id.gif_4_2));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FISH) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif5_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // This tile and the next need no setup beyond layout and their remove button.
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_ZHANGLANG) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif6_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WEATHER) {
            // Weather, shortcut and image tiles are built by their own methods, each doing its own
            // inflation, layout and remove wiring with the same index rules.
            weatherWidgetWeather(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_CITY) {
            weatherWidgetCity(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_BIGICON) {
            weatherWidgetBigIcon(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_VALUE) {
            weatherWidgetValue(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_TEMP) {
            weatherWidgetTemp(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_HUMIDITY) {
            weatherWidgetHumidity(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WIND) {
            weatherWidgetWind(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_POSITION) {
            weatherWidgetPosition(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_TEMP) {
            weatherWidget3DayTemp(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_WEATHER) {
            weatherWidget3DayWeather(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN) {
            faststartWidgetShaoWeixin(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN) {
            faststartWidgetQcodeWeixin(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY) {
            faststartWidgetShaoAlipay(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY) {
            faststartWidgetQcodeAlipay(isLeftMarginNeeded, index);
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_YUAN) {
            // An image tile's text is the path of its cropped picture.
            gumeiWidgetYuan(isLeftMarginNeeded, index, widget.getText());
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_FANG) {
            gumeiWidgetFang(isLeftMarginNeeded, index, widget.getText());
        }
    }

    public void removeBottomWidget(int index, View view){
        // Removal by position, then a full rebuild: removing index 0 from [A, B, C] leaves [B, C],
        // and B's new tile takes index 0.
        lockScreen.getBottomWidget().remove(index);
        // The rebuild gives each remaining tile its new position, so later removals stay correct.
        addWidget();
    }
    /**
     * The first six buttons set top widget choices 0 to 5; the seventh previews the lunar line and
     * the eighth asks for custom text.
     */
    private void setUpDateSetting() {
        findViewById(R.id.bt_close_setting_date).setOnClickListener(v -> {
            closeSettingDate();
        });
        // Posted for the same reason as in setUpWidgetSetting: the panel's height is known only
        // after layout.
        settingDateView.post(() -> closeSettingDate());

        // The views are passed by method reference; the genDate methods ignore the view.
        findViewById(R.id.top_widget1).setOnClickListener(this::genDate1);
        findViewById(R.id.top_widget2).setOnClickListener(this::genDate2);
        findViewById(R.id.top_widget3).setOnClickListener(this::genDate3);
        findViewById(R.id.top_widget4).setOnClickListener(this::genDate4);
        findViewById(R.id.top_widget5).setOnClickListener(this::genDate5);
        findViewById(R.id.top_widget6).setOnClickListener(this::genDate6);
        // This button is itself a TextClock showing the lunar line, so the choice looks as it will
        // on the lock screen.
        TextClock top_widget7 = findViewById(R.id.top_widget7);
        // Uses the same lunar string as updateTopWidget's choice 6.
        Lunar lunar = new Lunar(Calendar.getInstance());
        String lunarDateStr = lunar.cyclical()+lunar.animalsYear()+"年"+lunar.toString();
        top_widget7.setFormat12Hour("MMMdd日 · "+lunarDateStr);
        top_widget7.setFormat24Hour("MMMdd日 · "+lunarDateStr);
        top_widget7.setOnClickListener(this::genDate7);

        // Shows a placeholder text in the same pattern updateTopWidget uses for choice 7.
        TextClock top_widget8 = findViewById(R.id.top_widget8);
        // The placeholder is not quoted the way updateTopWidget quotes the user's text.
        top_widget8.setFormat12Hour("EEaa · "+self.getString(R.string.your_text_here));
        top_widget8.setFormat24Hour("EEaa · "+self.getString(R.string.your_text_here));
        top_widget8.setOnClickListener(this::genDate8);

    }

    /**
     * Each genDate method stores a choice and redraws the date line at once.
     */
    public void genDate1(View view){lockScreen.setTopWidget(0);updateTopWidget();}
    public void genDate2(View view){lockScreen.setTopWidget(1);updateTopWidget();}
    public void genDate3(View view){lockScreen.setTopWidget(2);updateTopWidget();}
    public void genDate4(View view){lockScreen.setTopWidget(3);updateTopWidget();}
    public void genDate5(View view){lockScreen.setTopWidget(4);updateTopWidget();}
    public void genDate6(View view){lockScreen.setTopWidget(5);updateTopWidget();}
    /**
     * Choice 6 builds the lunar line in updateTopWidget.
     */
    public void genDate7(View view){lockScreen.setTopWidget(6);updateTopWidget();}
    /**
     * The custom line is set only after OK; the text is stored even when empty.
     */
    public void genDate8(View view){
        // Id 0 only picks the hint in showInputText; no tile is added on this path.
        showInputText(0, text -> {
            lockScreen.setTopWidget(7);
            lockScreen.setTopWidgetCustomText(text);
            updateTopWidget();
        });
    }
    /**
     * Draws the clock from digit images and keeps them in step with tvTime, then wires the font
     * and colour lists.
     */
    private void setUpTimeSetting() {
        findViewById(R.id.bt_close_setting_time).setOnClickListener(v -> {
            closeSettingTime();
        });
        settingTimeView.post(() -> closeSettingTime());

        // Current time as HH:mm, so the digits sit at positions 0, 1, 3 and 4 and the separator at
        // 2.
        String hourMin = T.format(new Date(), "HH"+":"+"mm");
        // Each digit character picks a drawable named lockscreen_no_ followed by that digit;
        // getIdentifier returns 0 for a name with no resource, and setBackgroundResource(0) then
        // clears the image.
        int image_hour_1 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(0), "drawable", self.getPackageName());
        iv_time_hour_1.setBackgroundResource(image_hour_1);
        int image_hour_2 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(1), "drawable", self.getPackageName());
        iv_time_hour_2.setBackgroundResource(image_hour_2);
        int image_min_1 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(3), "drawable", self.getPackageName());
        iv_time_min_1.setBackgroundResource(image_min_1);
        int image_min_2 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(4), "drawable", self.getPackageName());
        iv_time_min_2.setBackgroundResource(image_min_2);
        // Applies the stored font and size before the watcher starts updating digits.
        initTimeFontSizeListener();
        // tvTime's text must keep the shape two-digit hour, separator, two-digit minute, since the
        // watcher reads positions 0, 1, 3 and 4 on every change.
        tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each tick of tvTime swaps in the drawables for the new digits, so the images
                // follow the clock even while tvTime is transparent.
                int image_hour_1 = self.getResources().getIdentifier("lockscreen_no_" + s.charAt(0), "drawable", self.getPackageName());
                iv_time_hour_1.setBackgroundResource(image_hour_1);
                int image_hour_2 = self.getResources().getIdentifier("lockscreen_no_" + s.charAt(1), "drawable", self.getPackageName());
                iv_time_hour_2.setBackgroundResource(image_hour_2);
                int image_min_1 = self.getResources().getIdentifier("lockscreen_no_" + s.charAt(3), "drawable", self.getPackageName());
                iv_time_min_1.setBackgroundResource(image_min_1);
                int image_min_2 = self.getResources().getIdentifier("lockscreen_no_" + s.charAt(4), "drawable", self.getPackageName());
                iv_time_min_2.setBackgroundResource(image_min_2);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RecyclerView rcv_font = findViewById(R.id.rcv_font);
        rcv_font.setLayoutManager(new GridLayoutManager(this, 3));
        // The font list starts with the stored font selected.
        rcv_font.setAdapter(new FontAdapter(this, lockScreen.getFont()) {
            public void OnItemClick(int i) {
                // Stores the font index; 0 means digit images and any other value indexes
                // UiUtils.fonts.
                lockScreen.setFont(i);
                // Moves the list's selection mark to the new font.
                setI(lockScreen.getFont());
                // Switching fonts changes the allowed size range, so the size controls are rebuilt
                // and the stored size clamped again.
                initTimeFontSizeListener();
            }
        });

        RecyclerView rcv_color = findViewById(R.id.rcv_color);
        rcv_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with the stored colour selected; an entry of "-1" stands for the free colour
        // picker.
        rcv_color.setAdapter(new ColorAdapter(this, UiUtils.colors, lockScreen.getColor()) {
            public void OnItemClick(int i) {
                // The list entries are colour strings that Color.parseColor reads.
                String color = UiUtils.colors[i];
                // picker
                if (color.equals("-1")) {
                    showPickColor();
                } else {
                    lockScreen.setColor(Color.parseColor(color));
                    updateColor();
                    setI(lockScreen.getColor()); // 更新列表状态
                }
            }
        });
    }

    // 设置时间字号
    public void setGlassFontSize(int max, int i){
        // Digit width in pixels is a fifth of the screen width minus the size range's maximum plus
        // the chosen size, so at the maximum it is exactly a fifth of the screen. For example, on
        // a 1080px screen with max 160 and size 120, w = 216 - 160 + 120 = 176.
        int w = T.getScreenWidth(self) /5-max + i;
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) iv_time_hour_1.getLayoutParams();
        p1.width = w;
        // Height keeps a 250:70 ratio to width; multiplying before dividing rounds only once, so w
        // = 176 gives 44000 / 70 = 628.
        p1.height = 250 * w/70;
        iv_time_hour_1.setLayoutParams(p1);
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) iv_time_hour_2.getLayoutParams();
        p2.width = w;
        p2.height = 250 * w/70;
        iv_time_hour_2.setLayoutParams(p2);
        RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) iv_time_min_1.getLayoutParams();
        p3.width = w;
        p3.height = 250 * w/70;
        iv_time_min_1.setLayoutParams(p3);
        RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) iv_time_min_2.getLayoutParams();
        p4.width = w;
        p4.height = 250 * w/70;
        iv_time_min_2.setLayoutParams(p4);
        RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams) iv_time_maohao.getLayoutParams();
        // The separator shares the digits' height.
        p5.height = 250 * w/70;
        // Its width is 40/250 of that height, so a height of 628 gives 25120 / 250 = 100.
        p5.width = 40 * p5.height/250;
        iv_time_maohao.setLayoutParams(p5);
    }
    public void initTimeFontSizeListener(){
        // Font 0 draws the clock from images, so tvTime is made transparent but kept for its text
        // change events.
        if (lockScreen.getFont() == 0){
            iv_time_rl.setVisibility(View.VISIBLE);
            // Alpha 0 rather than GONE, so tvTime stays laid out and keeps updating its text.
            tvTime.setAlpha(0);
            // For images the size is a layout value between 80 and 160, fed to setGlassFontSize.
            time_font_size_sb.setMax(160);
            time_font_size_sb.setMin(80);
            // A stored size outside the range is pulled to the nearest end before it is used.
            if (160 < lockScreen.getFontSize()) {
                lockScreen.setFontSize(160);
            } else if (lockScreen.getFontSize() < 80) {
                lockScreen.setFontSize(80);
            }
            setGlassFontSize(160, lockScreen.getFontSize());

        }else {
            // Any other font draws the clock as tvTime's own text.
            iv_time_rl.setVisibility(View.GONE);
            tvTime.setAlpha(1);
            // The font index must be valid in UiUtils.fonts.
            Typeface typeface = ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]);
            tvTime.setTypeface(typeface);
            // The largest size for this typeface comes from UiUtils.getFontMaxSize, cut to an int
            // for the bar.
            float max_size = UiUtils.getFontMaxSize(this, 80, typeface);
            time_font_size_sb.setMax((int) max_size);
            time_font_size_sb.setMin(80);
            if (max_size < lockScreen.getFontSize()) {
                lockScreen.setFontSize((int) max_size);
            } else if (lockScreen.getFontSize() < 80) {
                lockScreen.setFontSize(80);
            }
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, lockScreen.getFontSize());
        }
        // Bar and label start at the clamped stored size.
        time_font_size_sb.setProgress(lockScreen.getFontSize());
        time_font_size_tv.setText(String.valueOf(lockScreen.getFontSize()));
        // Setting the listeners again replaces those from the previous call, so switching fonts
        // never leaves two sets running.
        time_font_size_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
                // Programmatic changes are ignored; the plus and minus buttons call setProgress
                // and then apply the size themselves.
                if (!user) {
                    return;
                }
                if (lockScreen.getFont() == 0){
                    // For images the bar's maximum is 160, the same max that
                    // initTimeFontSizeListener passes to setGlassFontSize.
                    setGlassFontSize( seekBar.getMax(), progress);
                }else {
                    tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress);
                }
                lockScreen.setFontSize(progress);
                time_font_size_tv.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Steps one unit at a time and keeps the bar, label, preview and model in agreement.
        time_font_size_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = lockScreen.getFontSize();
                // The button stops at the bar's minimum.
                if(i == time_font_size_sb.getMin()){
                    return;
                }
                // The stored size is always within the range here, because
                // initTimeFontSizeListener clamped it.
                i--;
                time_font_size_tv.setText(String.valueOf(i));
                // Moves the bar as well; the listener ignores this change since it is not from the
                // user.
                time_font_size_sb.setProgress(i);
                if (lockScreen.getFont() == 0){
                    setGlassFontSize( time_font_size_sb.getMax(), i);
                }else {
                    tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
                }
                lockScreen.setFontSize(i);
            }
        });
        // Mirror of the minus button, stopping at the bar's maximum.
        time_font_size_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = lockScreen.getFontSize();
                // The button stops at the bar's maximum.
                if(i == time_font_size_sb.getMax()){
                    return;
                }
                i++;
                time_font_size_tv.setText(String.valueOf(i));
                time_font_size_sb.setProgress(i);
                if (lockScreen.getFont() == 0){
                    setGlassFontSize( time_font_size_sb.getMax(), i);
                }else {
                    tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
                }
                lockScreen.setFontSize(i);
            }
        });
    }
    private void setUpStyleSetting() {
        // The glass controls apply to style 0 only.
        if (lockScreen.getStyle() == 0) {
            style_glass_setting_ll.setVisibility(View.VISIBLE);
        } else {
            style_glass_setting_ll.setVisibility(View.GONE);
        }
        // Applies the current style to this activity's views before the colour and glass values
        // are filled in.
        StyleHelper.genCustomWidgetActivityStyle(self, lockScreen);
        updateStyleColor();
        initRefractionHeightListener();
        initRefractionAmountListener();
        initBlurSigmaListener();
        findViewById(R.id.bt_close_setting_style).setOnClickListener(v -> {
            closeSettingStyle();
        });
        // Posted for the same reason as the other panels: the height is known only after layout.
        settingStyleView.post(() -> closeSettingStyle());

        RecyclerView rcv_style = findViewById(R.id.rcv_style);
        rcv_style.setLayoutManager(new GridLayoutManager(this, 2));
        // The style list starts with the stored style selected.
        rcv_style.setAdapter(new StyleAdapter(this, lockScreen.getStyle()) {
            public void OnItemClick(int i) {
                // 视频背景时不允许切换样式
                Background background = lockScreen.getBackground();
                // A lock screen with a video background keeps its style: the tap only shows a
                // toast.
                if (background.getBgType() == 1) {
                    String bgUri = background.getBgUri();
                    if (FileUtils.isVideoFile(CustomWidgetActivity.this, Uri.parse(bgUri))) {
                        Toast.makeText(self, R.string.styles_title_os26_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The choice is stored and applied to the preview at once, before the glass
                // controls are shown or hidden.
                lockScreen.setStyle(i);
                setI(lockScreen.getStyle());
                StyleHelper.genCustomWidgetActivityStyle(self, lockScreen);
                // Style 0 brings back the glass controls with a short intro toast.
                if (i == 0) {
                    style_glass_setting_ll.setVisibility(View.VISIBLE);
                    Toast.makeText(self, R.string.styles_title_os26_intro, Toast.LENGTH_SHORT).show();
                } else {
                    style_glass_setting_ll.setVisibility(View.GONE);
                }
            }
        });

        RecyclerView rcv_style_color = findViewById(R.id.rcv_style_color);
        rcv_style_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Same pattern as the clock colour list: "-1" opens the picker, any other entry is parsed
        // and applied.
        rcv_style_color.setAdapter(new ColorAdapter(this, UiUtils.styleColors, lockScreen.getStyleColor()) {
            public void OnItemClick(int i) {
                String color = UiUtils.styleColors[i];
                // picker
                if (color.equals("-1")) {
                    showPickStyleColor();
                } else {
                    lockScreen.setStyleColor(Color.parseColor(color));
                    updateStyleColor();
                    setI(lockScreen.getStyleColor()); // 更新列表状态
                }
            }
        });
    }

    public void initRefractionHeightListener() {
        // The maximum of 40dp in pixels is set before the progress, so a stored value up to that
        // maximum is not cut off.
        glass_setting_refraction_height_sb.setMax((int) T.dpTopx(self, 40));
        // The stored height is in pixels, the same unit the bar uses.
        glass_setting_refraction_height_sb.setProgress(lockScreen.getRefractionHeight());
        glass_setting_refraction_height_tv.setText(String.valueOf(lockScreen.getRefractionHeight()));

        glass_setting_refraction_height_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(!fromUser)return;
                // The model is updated before the preview, so it matches what the user sees.
                lockScreen.setRefractionHeight(progress);
                glass_setting_refraction_height_tv.setText(String.valueOf(progress));
                // The same value goes to all three glass views, each followed by a refresh.
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                // The refresh is what makes the new config show.
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Steps one pixel at a time within the bar's range.
        glass_setting_refraction_height_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height=lockScreen.getRefractionHeight();
                // At the lower end the button does nothing.
                if(height==glass_setting_refraction_height_sb.getMin())return;
                height -= 1;
                glass_setting_refraction_height_tv.setText(String.valueOf(height));
                glass_setting_refraction_height_sb.setProgress(height);
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                // The model is written last, after the preview update.
                lockScreen.setRefractionHeight(height);
            }
        });

        glass_setting_refraction_height_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height=lockScreen.getRefractionHeight();
                if(height==glass_setting_refraction_height_sb.getMax())return;
                height += 1;
                glass_setting_refraction_height_tv.setText(String.valueOf(height));
                glass_setting_refraction_height_sb.setProgress(height);
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionHeight(height);
            }
        });
    }

    /**
     * Same layout as the refraction height controls, with one twist: the model may hold the amount
     * with either sign, the controls work on its absolute value, and every glass config receives
     * the negated amount.
     */
    public void initRefractionAmountListener() {
        glass_setting_refraction_amount_sb.setMax((int) T.dpTopx(self, 120));
        // Math.abs means a stored -50 and a stored 50 both show 50.
        glass_setting_refraction_amount_sb.setProgress(Math.abs(lockScreen.getRefractionAmount()));
        glass_setting_refraction_amount_tv.setText(String.valueOf(Math.abs(lockScreen.getRefractionAmount())));

        glass_setting_refraction_amount_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(!fromUser)return;
                // The model takes the positive progress, which reads back the same through
                // Math.abs.
                lockScreen.setRefractionAmount(progress);
                glass_setting_refraction_amount_tv.setText(String.valueOf(progress));
                // For example, progress 50 sets -50 on each glass view.
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glass_setting_refraction_amount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works from the absolute value, matching the bar.
                int amount=Math.abs(lockScreen.getRefractionAmount());
                // At the lower end the button does nothing.
                if(amount==glass_setting_refraction_amount_sb.getMin())return;
                amount -= 1;
                glass_setting_refraction_amount_tv.setText(String.valueOf(amount));
                glass_setting_refraction_amount_sb.setProgress(amount);
                // Negated for each config, as in the bar's listener.
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionAmount(amount);
            }
        });

        glass_setting_refraction_amount_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount=Math.abs(lockScreen.getRefractionAmount());
                if(amount==glass_setting_refraction_amount_sb.getMax())return;
                amount += 1;
                glass_setting_refraction_amount_tv.setText(String.valueOf(amount));
                glass_setting_refraction_amount_sb.setProgress(amount);
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionAmount(amount);
            }
        });
    }

    public void initBlurSigmaListener() {
        // Both branches allow up to 300, that is sigma 30.0; only the minimum depends on the API
        // level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            glass_setting_blur_sigma_sb.setMax(300);
            glass_setting_blur_sigma_sb.setMin(1);
        }else{
            glass_setting_blur_sigma_sb.setMax(300);
            glass_setting_blur_sigma_sb.setMin(0);
        }
        float sigma=lockScreen.getSigma();
        // Sigma becomes tenths for the bar, cut to an int: a sigma of 2.5 gives 25.
        glass_setting_blur_sigma_sb.setProgress((int)(sigma*10));
        // Locale.US keeps a dot in the label whatever the device language: 2.5 shows as "2.5".
        glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));

        glass_setting_blur_sigma_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressX, boolean fromUser) {
                if(!fromUser)return;
                int progress=progressX;
                // Progress 0 becomes 1 on API 33 and above, the same lower bound the bar's minimum
                // sets.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && progress==0){progress=1;}
                // Back to sigma: progress 25 gives 2.5.
                float sigma=(float)progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                lockScreen.setSigma(sigma);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glass_setting_blur_sigma_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons work from the stored sigma, not from the bar.
                float sigmaX=lockScreen.getSigma();
                float progress=sigmaX*10;
                // Returns at or below the bar's minimum, so the lower end of the range is
                // respected.
                if(progress<=glass_setting_blur_sigma_sb.getMin())return;
        
                // One step is a tenth of sigma, for example 2.5 down to 2.4.
                --progress;
                //api>=33最小值必须是1
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && progress<=0){progress=1;}
                
                float sigma=progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                // The float progress is cut to an int for the bar, while the model keeps the float
                // sigma.
                glass_setting_blur_sigma_sb.setProgress((int)progress);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setSigma(sigma);
            }
        });

        glass_setting_blur_sigma_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the minus button, stepping up by a tenth.
                float sigmaX=lockScreen.getSigma();
                float progress=sigmaX*10;
                // Returns at or above the bar's maximum of 300.
                if(progress>=glass_setting_blur_sigma_sb.getMax())return;
                ++progress;
                float sigma=progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                glass_setting_blur_sigma_sb.setProgress((int)progress);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setSigma(sigma);
            }
        });
    }

    /**
     * Applies the lock screen colour to every part of the clock, the date line and all tiles.
     */
    public void updateColor() {
        // The digits are set as backgrounds, so the tint goes on the background rather than the
        // image.
        iv_time_maohao.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_hour_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_hour_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_min_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_min_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        tvTime.setTextColor(lockScreen.getColor());
        tvDate.setTextColor(lockScreen.getColor());

        // Tiles are walked recursively; see setColor for what each view type receives.
        setColor(frameWidget);
    }

    /**
     * Colours the three texts of the style card with the style colour, which is kept apart from
     * the clock colour.
     */
    public void updateStyleColor() {
        frame_style_title.setTextColor(lockScreen.getStyleColor());
        frame_style_text.setTextColor(lockScreen.getStyleColor());
        frame_style_posttime.setTextColor(lockScreen.getStyleColor());
    }

    /**
     * Walks a view tree for saving: FrameBackground groups lose their background and each
     * RemoveImageView is hidden, so neither shows in the preview.
     */
    private void hideRemoveButton(View view) {
        try {

            if (view instanceof ViewGroup) {
                // The group is still walked after its background is cleared.
                if(view instanceof FrameBackground){view.setBackgroundResource(0);}
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    hideRemoveButton(group.getChildAt(i));
                }
            } else if (view instanceof RemoveImageView) {
                // Leaves are tested for RemoveImageView only; any other leaf is left as it is.
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours a tile tree. The branches are tested in order, so a view matching several types
     * takes the first: RemoveImageView and BackgroundWidgetImageView are caught before the general
     * TextView and ImageView cases.
     */
    private void setColor(View view) {
        try {
            // Progress bars get the full colour on the bar and a lighter version from
            // ColorTransparentUtils on the track.
            if (view instanceof RoundCornerProgressBar) {
                ((RoundCornerProgressBar)view).setProgressBackgroundColor(ColorTransparentUtils.transparentColor(lockScreen.getColor(),30));
                ((RoundCornerProgressBar)view).setProgressColor(lockScreen.getColor());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setColor(group.getChildAt(i));
                }
            } else if (view instanceof RemoveImageView) {
                // remove buttons keep their own color
            } else if (view instanceof BackgroundWidgetImageView) {
                // SRC_IN keeps the background's shape and alpha while replacing its colour.
                view.getBackground().setColorFilter(lockScreen.getColor(), PorterDuff.Mode.SRC_IN);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(lockScreen.getColor());
            } else if (view instanceof ImageView) {
                // An image with no id is always tinted; one with an id is tinted unless its
                // resource entry name marks it as keeping its own picture.
                int resId=((ImageView)view).getId();
                // Views without an id report a value of 0 or below.
                if(resId<=0){
                    ((ImageView) view).setColorFilter(lockScreen.getColor());
                }else{
                    // An id with no resource entry makes getResourceEntryName throw
                    // Resources.NotFoundException, which the catch below logs, leaving that view
                    // untinted.
                    String name = App.get().getResources().getResourceEntryName(resId);
                    if(T.isBlank(name)){
                        ((ImageView) view).setColorFilter(lockScreen.getColor());
                    }else{
                        // Names containing gif, ouo_progress, gumei or flipview are skipped; for
                        // example widget_ouo_progress_charging and gif_1 keep their own colours.
                        if(!(name.contains("gif")||name.contains("ouo_progress")||name.contains("gumei")||name.contains("flipview"))){
                            ((ImageView) view).setColorFilter(lockScreen.getColor());
                        }
                    }
                }



            } else if (view instanceof ArcProgress) {
                ((ArcProgress) view).setFinishedStrokeColor(lockScreen.getColor());
                ((ArcProgress) view).setUnfinishedStrokeColor( ColorTransparentUtils.transparentColor(lockScreen.getColor(),30));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 添加自定义小部件-活动
     **/

    public void showPickColor() {
        // The flower wheel previews each change live, and OK applies the final colour. There is no
        // cancel button, so closing the dialog any other way keeps the last previewed colour in
        // the model.
        ColorPickerDialogBuilder
                .with(CustomWidgetActivity.this, R.style.Dialog95)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Each move of the wheel is written to the model and redrawn at once.
                lockScreen.setColor(color);
                updateColor();
            }
        }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                // Applies the same colour again on OK.
                lockScreen.setColor(color);
                updateColor();
            }
        }).density(12).build().show();
    }
    /**
     * Same dialog as showPickColor, writing the style colour and redrawing the style card instead.
     */
    public void showPickStyleColor() {
        ColorPickerDialogBuilder
                .with(CustomWidgetActivity.this, R.style.Dialog95)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        lockScreen.setStyleColor(color);
                        updateStyleColor();
                    }
                }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                lockScreen.setStyleColor(color);
                updateStyleColor();
            }
        }).density(12).build().show();
    }

    public void showDateSetting() {
        // Slides the panel back into place from its hidden offset.
        settingDateView.animate().translationY(0);
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(0);
        frameStyle.setBackgroundResource(0);
        topEdit.setVisibility(View.INVISIBLE);
        // The blank area catches taps outside the panel for as long as it is open.
        blank_area_close_dialog.setVisibility(View.VISIBLE);
        // Its listener now closes the date panel, replacing whatever the last panel had set.
        blank_area_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingDate();
            }
        });
    }
    public void showTimeSetting() {
        // Same steps as showDateSetting, with the time frame highlighted.
        settingTimeView.animate().translationY(0);
        frameDate.setBackgroundResource(0);
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(0);
        topEdit.setVisibility(View.INVISIBLE);
        blank_area_close_dialog.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingTime();
            }
        });
    }
    /**
     * Besides sliding in the panel, lifts the tile row so it stays visible above the panel.
     */
    public void showWidgetSetting() {
        settingWidgetView.animate().translationY(0);
        // The lift is the panel height less 80dp: a 900px panel with 80dp at density 3 (240px)
        // lifts the row 660px.
        int dis = settingWidgetView.getHeight() - T.dpTopx(self,80);
        frame_widget_fl.animate().translationY(-dis);
        frameDate.setBackgroundResource(0);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(0);
        frameStyle.setBackgroundResource(0);
        topEdit.setVisibility(View.INVISIBLE);
        blank_area_close_dialog.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingWidget();
            }
        });
    }
    /**
     * Every close method puts back all four borders, shows the top buttons and hides the blank
     * area; this one also returns the tile row to its place.
     */
    public void closeSettingWidget() {
        // Hidden again by moving it down by its own height.
        settingWidgetView.animate().translationY(settingWidgetView.getHeight());
        frame_widget_fl.animate().translationY(0);//恢复原位
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        // Top buttons return only after a panel closes.
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }

    /**
     * Lifts the style card only when the panel would otherwise cover it.
     */
    public void showStyleSetting() {
        settingStyleView.animate().translationY(0);
        // Space left below the card: for example, on a 2400px screen with the card's bottom at
        // 1900 there are 500px.
        int dis = T.getScreenHeight(self) - frameStyle.getBottom();
        // With an 800px panel the card is lifted by 300px; when the panel fits in the gap the card
        // stays put.
        if(dis < settingStyleView.getHeight()) {//向上移动
            int n = settingStyleView.getHeight() - dis;
            frameStyle.animate().translationY(-n);
        }
        frameDate.setBackgroundResource(0);
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(0);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.INVISIBLE);
        blank_area_close_dialog.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingStyle();
            }
        });
    }
    /**
     * Like closeSettingWidget, but puts the style card back in place instead of the tile row.
     */
    public void closeSettingStyle() {
        settingStyleView.animate().translationY(settingStyleView.getHeight());
        frameStyle.animate().translationY(0);//恢复原位
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }
    /**
     * Closes the date panel; nothing was moved for it, so only the panel itself slides away.
     */
    public void closeSettingDate() {
        settingDateView.animate().translationY(settingDateView.getHeight());
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }
    /**
     * Closes the time panel; like the date panel, nothing else was moved.
     */
    public void closeSettingTime() {
        settingTimeView.animate().translationY(settingTimeView.getHeight());
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }


    /**
     * Forwards results to the latest request from addCalendar, which runs its granted callback
     * from there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mRequestObject != null) {
            mRequestObject.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Tag states: "down" while a tap is running and "over" once it has finished; a tag that was
     * never set reads as "null", so the first tap goes through.
     */
    public void gifWidgetPaoPao(final ImageView imageView) {
        String tag = String.valueOf(imageView.getTag());
        // A tap during the delay is ignored, so the sounds cannot overlap.
        if(tag.equals("down")) return ;

        //拔下→音效
        Constant.playSound(self,soundPool,soundPoolMap,"paopao_down");
        //拔下→切图
        imageView.setImageResource(R.drawable.widget_gif_1_down);
        // Set right after the image change, so a second tap arriving before the delay sees "down".
        imageView.setTag("down");
        //恢复→音效，切图
        int[] index = T.randomCommon(500,2000,1);
        // The delay is the first value that T.randomCommon(500, 2000, 1) returns.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.playSound(self,soundPool,soundPoolMap,"paopao_over");
                imageView.setImageResource(R.drawable.widget_gif_1_over);
                imageView.setTag("over");
            }
        },index[0]);

    }

    /**
     * 播放敲木鱼效果
     */
    public void gifWidgetWoodFish(ImageView imageView_woodfish,final TextView ww_woodfish_tips) {
        // Plays one Tada shake of 500ms on the image; its start triggers the sound and the tip.
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0) /* repeat指重复播放几次 0为1次 1为2次  3为4次*/
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        //木鱼音效
                        Constant.playSound(self,soundPool,soundPoolMap,"woodfish");
                        //福音效
                        ww_woodfish_tips.setVisibility(View.VISIBLE);
                        // The tip is made visible each time before sliding out, so it shows again
                        // on every tap.
                        YoYo.with(Techniques.SlideOutUp)
                                .duration(500)
                                .repeat(0)
                                .playOn(ww_woodfish_tips);
                    }
                })
                .playOn(imageView_woodfish);
    }

    /***
     * 播放飘絮效果
     */
    public void gifWidgetXiangLu(ImageView iv_gif_xiangluo,ImageView iv_xl_fly,ImageView iv_gif_xiangluo_mask) {
        // The tag stops a second start. The animators repeat while the view is in a window, so
        // the first call is the only one that starts anything.
        String tag = String.valueOf(iv_xl_fly.getTag());
        if(!T.isBlank(tag) && tag.equals("isStarting"))
            return;//如果已经在播放，则返回;  初始是没有这个tag属性的

        iv_xl_fly.setVisibility(View.VISIBLE);//准备好将要飞起来的『絮』

        AnimatorSet set = new AnimatorSet();
        // The floating piece fades 0 to 1 to 0 while drifting, both looping without end.
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(iv_xl_fly, "alpha", 0f, 1f,0f);
        animator01.setRepeatCount(ValueAnimator.INFINITE);
        // The drift runs from a quarter of the view's height below its place to a quarter above,
        // with integer division: a height of 80 gives 20 to -20.
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(iv_xl_fly,"translationY",iv_xl_fly.getHeight()/4,0,-(iv_xl_fly.getHeight()/4));
        animator02.setRepeatCount(ValueAnimator.INFINITE);

        // The set's duration applies to each child, so one fade and drift cycle takes five
        // seconds.
        set.setDuration(5 * 1000);
        set.playTogether(animator01,animator02);
        // Started before the tag is set; the tag check at the top stops a second start.
        set.start();
        LockScreenService.bindAnimatorToWindow(iv_xl_fly, set);

        //初始播放，给个状态
        iv_xl_fly.setTag("isStarting");
    }

    /**
     * Spins the fan image a full turn every 500ms, two turns a second at constant speed, for as
     * long as the tile is shown.
     */
    public void gifWidgetFengShan(ImageView iv_feng_shan) {
        AnimatorSet set = new AnimatorSet();
        // 0 to 360 degrees with infinite repeats, so each cycle starts where the previous ended.
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(iv_feng_shan, "rotation", 0F, 360F);
        animator01.setRepeatCount(ValueAnimator.INFINITE);
        animator01.setInterpolator(new LinearInterpolator());// 匀速
        // The set's duration becomes the length of each turn.
        set.setDuration(500);
        set.playTogether(animator01);
        set.start();
        LockScreenService.bindAnimatorToWindow(iv_feng_shan, set);
    }

    /**
     * 状态小部件，倒水效果
     */
    public void deviceWidgetOuo(ImageView iv_ouo_progress_battery,GifImageView iv_ouo_gif_watter) {
        // Chooses images in bands of ten percent. The battery image follows the band (45 gives
        // battery_40), while the animated image steps more coarsely: 45 gives gif_50 and 75 gives
        // gif_80.
        int currentBattery = UiUtils.getBatteryLevel();
        // Anything below 20 uses the lowest images.
        if (currentBattery < 20) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_10);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_20);
        } else if (currentBattery < 30) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_20);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_20);
        } else if (currentBattery < 40) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_30);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_30);
        } else if (currentBattery < 50) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_40);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_50);
        } else if (currentBattery < 60) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_50);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_50);
        } else if (currentBattery < 70) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_60);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_60);
        } else if (currentBattery < 80) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_70);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_80);
        } else if (currentBattery < 90) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_80);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_80);
        } else if (currentBattery < 100) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_90);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_100);
        } else if (currentBattery == 100) {
            iv_ouo_progress_battery.setImageResource(R.drawable.widget_ouo_progress_battery_100);
            iv_ouo_gif_watter.setImageResource(R.drawable.widget_ouo_gif_100);
        }
    }

    /**
     * 小部件-天气
     * @param hasMarginLeft 是否加左边距
     */
    public void weatherWidgetWeather(boolean hasMarginLeft,final int index) {
        // Lays out a big tile, then fills it from the first entry of the weather list when
        // WeatherService reports back.
        final View preview = LayoutInflater.from(this).inflate(R.layout.widget_weather_weather_preview,null);
        this.frameWidget.addView(preview);
        LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)preview.getLayoutParams();
        params.weight = 1.05f;
        params.width=0;
        preview.setLayoutParams(params);
        if(hasMarginLeft) {
            params.leftMargin = (int) UiUtils.dpToPx(10);
        }

        // Each weather tile makes its own WeatherService, and the tile is drawn before any data
        // arrives.
        WeatherService weather = new WeatherService(self);
        weather.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ImageView imageView_main = preview.findViewById(R.id.iv_weather_weather);
                // View.post queues the update on the main thread, so it does not matter which
                // thread calls onFinish.
                imageView_main.post(new Runnable() {

                    @Override
                    public void run() {
                        // An empty or missing list leaves the tile's placeholder views and shows
                        // the failure toast.
                        if(weathers != null && weathers.size() > 0) {
                            Weather weatherObject = weathers.get(0);
                            ImageView iv_weather_weather = preview.findViewById(R.id.iv_weather_weather);

                            iv_weather_weather.setImageResource(WeatherUtil.getWeatherIconByName(weatherObject.getWeather()));
                            ((TextView)preview.findViewById(R.id.tv_weather_temp)).setText( ""+weatherObject.getMinTemp() +"/"+weatherObject.getMaxTemp()+"℃");
                            ((TextView)preview.findViewById(R.id.tv_weather_weather)).setText(weatherObject.getWeather());
                            ((TextView)preview.findViewById(R.id.tv_weather_wind)).setText(weatherObject.getWindDirection() + " " + weatherObject.getWindPower());
                        } else {
                            // 显示失败
                            Toast.makeText(self, R.string.dialog_weather_error,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        //remove
        View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBottomWidget(index, v);
            }
        };
        //绑定to按钮
        preview.findViewById(R.id.bt_remove).setOnClickListener(removeListener);
    }


    /**
     * Like weatherWidgetWeather, showing the icon, weather text, city and the low and high
     * temperatures in separate views.
     */
    public void weatherWidgetCity(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_city_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 1.05F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        // The tile shows from the first weather entry only.
        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final ImageView iv_weather_weather = inflate
                        .findViewById(R.id.iv_weather_weather);
                // Posted through a view of this tile so the updates run on the main thread.
                iv_weather_weather.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty list shows the failure toast and keeps the placeholders.
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            iv_weather_weather.setImageResource(WeatherUtil
                                    .getWeatherIconByName(weather.getWeather()));

                            TextView tv_weather_weather = inflate
                                    .findViewById(R.id.tv_weather_weather);
                            tv_weather_weather.setText(weather.getWeather());

                            TextView tv_weather_city = inflate.findViewById(R.id.tv_weather_city);
                            tv_weather_city.setText(weather.getCity());

                            TextView tv_weather_mintemp = inflate
                                    .findViewById(R.id.tv_weather_mintemp);
                            tv_weather_mintemp.setText(weather.getMinTemp() + "℃");

                            TextView tv_weather_maxtemp = inflate
                                    .findViewById(R.id.tv_weather_maxtemp);
                            tv_weather_maxtemp.setText(weather.getMaxTemp() + "℃");
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Big tile with the weather icon and a single low/high line.
     */
    public void weatherWidgetBigIcon(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_bigicon_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 1.05F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final ImageView iv_weather_weather = inflate
                        .findViewById(R.id.iv_weather_weather);
                iv_weather_weather.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            iv_weather_weather.setImageResource(WeatherUtil
                                    .getWeatherIconByName(weather.getWeather()));

                            // Shows for example "12/20℃" for a low of 12 and a high of 20.
                            TextView tv_weather_temp = inflate.findViewById(R.id.tv_weather_temp);
                            tv_weather_temp.setText(weather.getMinTemp() + "/" + weather.getMaxTemp
                                    () + "℃");
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Big tile with the low and high temperatures and the wind power.
     */
    public void weatherWidgetValue(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_value_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 1.05F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final TextView tv_weather_mintemp = inflate
                        .findViewById(R.id.tv_weather_mintemp);
                tv_weather_mintemp.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            // Each value is followed by the degree sign.
                            tv_weather_mintemp.setText(weather.getMinTemp() + "℃");

                            TextView tv_weather_maxtemp = inflate
                                    .findViewById(R.id.tv_weather_maxtemp);
                            tv_weather_maxtemp.setText(weather.getMaxTemp() + "℃");

                            TextView tv_weather_wind = inflate.findViewById(R.id.tv_weather_wind);
                            // Only the wind power is shown here, without the direction.
                            tv_weather_wind.setText(weather.getWindPower());
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Half-width tile with the icon and the high temperature, both as text and as an arc.
     */
    public void weatherWidgetTemp(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_temp_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 0.5F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final ImageView iv_weather_weather = inflate
                        .findViewById(R.id.iv_weather_weather);
                iv_weather_weather.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            iv_weather_weather.setImageResource(WeatherUtil
                                    .getWeatherIconByName(weather.getWeather()));

                            // The high temperature text is parsed as a float for the arc: "28"
                            // gives progress 28.
                            float temp = Float.parseFloat(weather.getMaxTemp());
                            ArcProgress pb_weather_temp = inflate
                                    .findViewById(R.id.pb_weather_temp);
                            pb_weather_temp.setProgress(temp);

                            TextView tv_weather_temp = inflate.findViewById(R.id.tv_weather_temp);
                            tv_weather_temp.setText(weather.getMaxTemp() + "℃");
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Half-width humidity tile with its remove button wired to the given list position.
     */
    public void weatherWidgetHumidity(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_humidity_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 0.5F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                TextView tv_weather_humidity = inflate
                        .findViewById(R.id.tv_weather_humidity);
                tv_weather_humidity.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Half-width tile showing the wind direction and wind power in separate views.
     */
    public void weatherWidgetWind(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_wind_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 0.5F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final TextView tv_weather_wind_direction = inflate
                        .findViewById(R.id.tv_weather_wind_direction);
                tv_weather_wind_direction.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            tv_weather_wind_direction.setText(weather.getWindDirection());

                            TextView tv_weather_wind_power = inflate
                                    .findViewById(R.id.tv_weather_wind_power);
                            tv_weather_wind_power.setText(weather.getWindPower());
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Half-width tile with the icon, city name and high temperature.
     */
    public void weatherWidgetPosition(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_position_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 0.5F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final ImageView iv_weather_weather = inflate
                        .findViewById(R.id.iv_weather_weather);
                iv_weather_weather.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            Weather weather = weatherList.get(0);
                            iv_weather_weather.setImageResource(WeatherUtil
                                    .getWeatherIconByName(weather.getWeather()));

                            TextView tv_weather_city = inflate.findViewById(R.id.tv_weather_city);
                            tv_weather_city.setText(weather.getCity());

                            TextView tv_weather_temp = inflate.findViewById(R.id.tv_weather_temp);
                            tv_weather_temp.setText(weather.getMaxTemp() + "℃");
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Big tile with three columns of date and low/high temperature, for list entries 0, 1 and 2.
     */
    public void weatherWidget3DayTemp(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_3day_temp_preview,
                null);
        frameWidget.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        layoutParams.weight = 1.05F;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        final TextView tv_weather_date_1 = inflate.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = inflate.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = inflate.findViewById(R.id.tv_weather_date_3);
        final TextView tv_weather_temp_1 = inflate.findViewById(R.id.tv_weather_temp_1);
        final TextView tv_weather_temp_2 = inflate.findViewById(R.id.tv_weather_temp_2);
        final TextView tv_weather_temp_3 = inflate.findViewById(R.id.tv_weather_temp_3);

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                tv_weather_date_1.post(new Runnable() {

                    @Override
                    public void run() {
                        // At least three entries are needed; fewer show the failure toast and
                        // leave all three columns as they are.
                        if (weatherList != null && weatherList.size() > 2) {
                            Weather day1 = weatherList.get(0);
                            tv_weather_date_1.setText(day1.getWeatherDate());
                            tv_weather_temp_1.setText(day1.getMinTemp() + "/" +
                                    day1.getMaxTemp() + "℃");

                            Weather day2 = weatherList.get(1);
                            tv_weather_date_2.setText(day2.getWeatherDate());
                            tv_weather_temp_2.setText(day2.getMinTemp() + "/" +
                                    day2.getMaxTemp() + "℃");

                            Weather day3 = weatherList.get(2);
                            tv_weather_date_3.setText(day3.getWeatherDate());
                            tv_weather_temp_3.setText(day3.getMinTemp() + "/" +
                                    day3.getMaxTemp() + "℃");
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }


    /**
     * Big tile with three columns, each holding the icon, weather text and weekday label for list
     * entries 0, 1 and 2.
     */
    public void weatherWidget3DayWeather(boolean hasMarginLeft, int index) {

        View widget = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_weather_preview, null);
        frameWidget.addView(widget);

        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 1.05f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);

        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }

        // The nine views are looked up once, before the data arrives, and captured by the
        // callback.
        final ImageView iv_weather_weather_1 = widget.findViewById(R.id.iv_weather_weather_1);
        final ImageView iv_weather_weather_2 = widget.findViewById(R.id.iv_weather_weather_2);
        final ImageView iv_weather_weather_3 = widget.findViewById(R.id.iv_weather_weather_3);

        final TextView tv_weather_weather_1 = widget.findViewById(R.id.tv_weather_weather_1);
        final TextView tv_weather_weather_2 = widget.findViewById(R.id.tv_weather_weather_2);
        final TextView tv_weather_weather_3 = widget.findViewById(R.id.tv_weather_weather_3);

        final TextView tv_weather_date_1 = widget.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = widget.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = widget.findViewById(R.id.tv_weather_date_3);

        WeatherService service = new WeatherService(self);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null list or one with fewer than three entries shows the error toast
                        // and leaves the placeholder views as they are.
                        if (weathers != null && weathers.size() > 2) {
                            Weather weather0 = weathers.get(0);
                            iv_weather_weather_1.setImageResource(WeatherUtil.getWeatherIconByName(weather0.getWeather()));
                            tv_weather_weather_1.setText(weather0.getWeather());
                            tv_weather_date_1.setText(weather0.getWeatherWeek());

                            Weather weather1 = weathers.get(1);
                            iv_weather_weather_2.setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                            tv_weather_weather_2.setText(weather1.getWeather());
                            tv_weather_date_2.setText(weather1.getWeatherWeek());

                            Weather weather2 = weathers.get(2);
                            iv_weather_weather_3.setImageResource(WeatherUtil.getWeatherIconByName(weather2.getWeather()));
                            tv_weather_weather_3.setText(weather2.getWeather());
                            tv_weather_date_3.setText(weather2.getWeatherWeek());
                        } else {
                            Toast.makeText(self, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // Same removal by list position as every other tile.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));

    }

    /**
     * Half-width shortcut tile; tapping it opens another app's launch activity with the extras set
     * below.
     */
    public void faststartWidgetShaoWeixin(boolean hasMarginLeft, int index) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_faststart_shao_weixin_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        ImageView iv_faststart_shao_weixin = widget.findViewById(R.id.iv_faststart_shao_weixin);
        iv_faststart_shao_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is looked up on each tap, so a tile added before that app was installed
                // still works after.
                PackageManager pm = self.getPackageManager();
                // A launch intent exists only when that package is installed with a launcher
                // activity.
                Intent scanner = pm.getLaunchIntentForPackage("com.tencent.mm");
                // A missing package or an intent that resolves to nothing shows the same error
                // toast and starts nothing.
                if (scanner == null || pm.resolveActivity(scanner, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(self, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The extras and action are set on the returned launch intent before it is
                // started.
                scanner.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                scanner.setAction("android.intent.action.VIEW");
                scanner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    self.startActivity(scanner);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(self, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));
    }

    /**
     * Same as faststartWidgetShaoWeixin, except the scanner extra is false and a launch type extra
     * is added.
     */
    public void faststartWidgetQcodeWeixin(boolean hasMarginLeft, int index) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_faststart_qcode_weixin_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        ImageView iv_faststart_qcode_weixin = widget.findViewById(R.id.iv_faststart_qcode_weixin);
        iv_faststart_qcode_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = self.getPackageManager();
                Intent scanner = pm.getLaunchIntentForPackage("com.tencent.mm");
                if (scanner == null || pm.resolveActivity(scanner, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(self, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The scanner extra is false here, which is what sets this tile apart from the
                // other one for the same app.
                scanner.putExtra("LauncherUI.From.Scaner.Shortcut", false);
                scanner.putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet");
                scanner.setAction("android.intent.action.VIEW");
                scanner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    self.startActivity(scanner);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(self, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));
    }

    /**
     * Half-width shortcut tile that opens a custom-scheme URI with ACTION_VIEW.
     */
    public void faststartWidgetShaoAlipay(boolean hasMarginLeft, int index) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_faststart_shao_alipay_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        ImageView iv_faststart_shao_alipay = widget.findViewById(R.id.iv_faststart_shao_alipay);
        iv_faststart_shao_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, including ActivityNotFoundException when no app handles the scheme,
                // ends in the error toast.
                try {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                    Intent aliScan = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the target open in its own task.
                    aliScan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(aliScan);
                } catch (Exception e) {
                    // One toast covers every failure to start the target.
                    Toast.makeText(self, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));
    }

    /**
     * Same as faststartWidgetShaoAlipay, with a different URI.
     */
    public void faststartWidgetQcodeAlipay(boolean hasMarginLeft, int index) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_faststart_qcode_alipay_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        ImageView iv_faststart_qcode_alipay = widget.findViewById(R.id.iv_faststart_qcode_alipay);
        iv_faststart_qcode_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
                    Intent aliScan = new Intent(Intent.ACTION_VIEW, uri);
                    aliScan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(aliScan);
                } catch (Exception e) {
                    Toast.makeText(self, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));
    }

    /**
     * Half-width image tile: url is the path of the cropped picture saved in the tile's text,
     * shown as the front of a card that flips on tap.
     */
    public void gumeiWidgetYuan(boolean hasMarginLeft, int index, String url) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_gumei_yuan_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        // The card view is captured by the loader callback and the tap listener below.
        FlippingCardView gumei_yuan = widget.findViewById(R.id.gumei_yuan);
        // Glide decodes the file to a bitmap off the main thread and hands it back in
        // onResourceReady.
        Glide.with(self).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The picture is merged with the front drawable by BitmapUtil.twoBmpMix before it
                // goes on the card.
                Bitmap bitmap = BitmapUtil.twoBmpMix(self, resource, R.drawable.widget_gumei_yuan_front);
                gumei_yuan.setFrontImage(bitmap);
            }
        });
        // Each tap flips the card once.
        gumei_yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip duration is set on each tap before flipping.
                gumei_yuan.setFlipDuration(200);
                gumei_yuan.flipCard();
            }
        });
        // The picture file is deleted together with the list entry that points to it.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> {
            // bundled resources are not files and are never deleted
            if (!url.contains("android.resource://"))
                FileUtils.deleteFile(url);
            // Removal and rebuild follow the delete, as for every other tile.
            removeBottomWidget(index, v);
        });
    }

    /**
     * Same as gumeiWidgetYuan, with the fang layout and front drawable.
     */
    public void gumeiWidgetFang(boolean hasMarginLeft, int index, String url) {
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_gumei_fang_preview, null);
        frameWidget.addView(widget);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        frameParams.weight = 0.5f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }
        FlippingCardView gumei_fang = widget.findViewById(R.id.gumei_fang);
        Glide.with(self).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap bitmap = BitmapUtil.twoBmpMix(self, resource, R.drawable.widget_gumei_fang_front);
                gumei_fang.setFrontImage(bitmap);
            }
        });
        gumei_fang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gumei_fang.setFlipDuration(200);
                gumei_fang.flipCard();
            }
        });
        // Same removal as the yuan tile: the file first, then the list entry.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> {
            // bundled resources are not files and are never deleted
            if (!url.contains("android.resource://"))
                FileUtils.deleteFile(url);
            removeBottomWidget(index, v);
        });
    }
}
