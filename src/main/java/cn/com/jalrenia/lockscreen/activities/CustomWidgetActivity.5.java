package cn.com.jalrenia.lockscreen.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.adapters.ColorAdapter;
import cn.com.jalrenia.lockscreen.adapters.FontAdapter;
import cn.com.jalrenia.lockscreen.adapters.StyleAdapter;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.Lunar;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import java.util.Calendar;
import java.util.Date;

public class CustomWidgetActivity extends AppCompatActivity {

    public Context self;
    private View settingDateView;
    private View settingTimeView;
    private View settingStyleView;
    private LockScreen lockScreen;
    /**
     * Removing by index shifts later entries, so all bottom widget views are rebuilt afterwards.
     */
    public void removeBottomWidget(int index, View view){
        lockScreen.getBottomWidget().remove(index);
        addWidget();
    }
    private TextClock tvTime;
    private RelativeLayout iv_time_rl;
    private ImageView iv_time_hour_1;
    private ImageView iv_time_hour_2;
    private ImageView iv_time_min_1;
    private ImageView iv_time_min_2;
    private ImageView iv_time_maohao;
    private LinearLayout style_glass_setting_ll;
    private void setUpDateSetting() {
        findViewById(R.id.bt_close_setting_date).setOnClickListener(v -> {
            closeSettingDate();
        });
        // This is posted to the view's queue so it runs after the current layout pass, and the
        // panel starts closed.
        settingDateView.post(() -> closeSettingDate());

        findViewById(R.id.top_widget1).setOnClickListener(this::genDate1);
        findViewById(R.id.top_widget2).setOnClickListener(this::genDate2);
        findViewById(R.id.top_widget3).setOnClickListener(this::genDate3);
        findViewById(R.id.top_widget4).setOnClickListener(this::genDate4);
        findViewById(R.id.top_widget5).setOnClickListener(this::genDate5);
        findViewById(R.id.top_widget6).setOnClickListener(this::genDate6);
        TextClock top_widget7 = findViewById(R.id.top_widget7);
        Lunar lunar = new Lunar(Calendar.getInstance());
        // The lunar text is built once here and baked into the format as literal text, so it does
        // not change while the activity stays open.
        String lunarDateStr = lunar.cyclical()+lunar.animalsYear()+"年"+lunar.toString();
        top_widget7.setFormat12Hour("MMMdd日 · "+lunarDateStr);
        top_widget7.setFormat24Hour("MMMdd日 · "+lunarDateStr);
        top_widget7.setOnClickListener(this::genDate7);

        TextClock top_widget8 = findViewById(R.id.top_widget8);
        // EE gives the weekday and aa the AM/PM marker, followed by the placeholder text.
        top_widget8.setFormat12Hour("EEaa · "+self.getString(R.string.your_text_here));
        top_widget8.setFormat24Hour("EEaa · "+self.getString(R.string.your_text_here));
        top_widget8.setOnClickListener(this::genDate8);

    }

    /**
     * Top widget indexes run from 0 to 7. Index 7 is the only one that carries custom text.
     */
    public void genDate1(View view){lockScreen.setTopWidget(0);updateTopWidget();}
    public void genDate2(View view){lockScreen.setTopWidget(1);updateTopWidget();}
    public void genDate3(View view){lockScreen.setTopWidget(2);updateTopWidget();}
    public void genDate4(View view){lockScreen.setTopWidget(3);updateTopWidget();}
    public void genDate5(View view){lockScreen.setTopWidget(4);updateTopWidget();}
    public void genDate6(View view){lockScreen.setTopWidget(5);updateTopWidget();}
    public void genDate7(View view){lockScreen.setTopWidget(6);updateTopWidget();}
    public void genDate8(View view){
        // The selection changes only when the input callback delivers text, so the earlier choice
        // stays otherwise.
        showInputText(0, text -> {
            lockScreen.setTopWidget(7);
            lockScreen.setTopWidgetCustomText(text);
            updateTopWidget();
        });
    }
    private SeekBar time_font_size_sb;
    private TextView time_font_size_tv;
    private ImageView time_font_size_minus;
    private ImageView time_font_size_plus;
    private void setUpTimeSetting() {
        findViewById(R.id.bt_close_setting_time).setOnClickListener(v -> {
            closeSettingTime();
        });
        // Deferred like the date panel, so the time panel starts closed.
        settingTimeView.post(() -> closeSettingTime());

        // Indexes 0, 1, 3 and 4 skip the colon at index 2. Each digit character picks a drawable
        // named lockscreen_no_ plus that digit.
        String hourMin = T.format(new Date(), "HH"+":"+"mm");
        int image_hour_1 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(0), "drawable", self.getPackageName());
        iv_time_hour_1.setBackgroundResource(image_hour_1);
        int image_hour_2 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(1), "drawable", self.getPackageName());
        iv_time_hour_2.setBackgroundResource(image_hour_2);
        int image_min_1 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(3), "drawable", self.getPackageName());
        iv_time_min_1.setBackgroundResource(image_min_1);
        int image_min_2 = self.getResources().getIdentifier("lockscreen_no_" + hourMin.charAt(4), "drawable", self.getPackageName());
        iv_time_min_2.setBackgroundResource(image_min_2);
        initTimeFontSizeListener();
        tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This assumes the clock text is laid out like HH:mm, with digits at 0, 1, 3 and
                // 4. Any text shorter than five characters throws on charAt.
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
        // The size range depends on the font, so picking a font re-runs the size setup and may
        // re-clamp the stored size.
        rcv_font.setAdapter(new FontAdapter(this, lockScreen.getFont()) {
            public void OnItemClick(int i) {
                lockScreen.setFont(i);
                setI(lockScreen.getFont());
                initTimeFontSizeListener();
            }
        });

        RecyclerView rcv_color = findViewById(R.id.rcv_color);
        rcv_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcv_color.setAdapter(new ColorAdapter(this, UiUtils.colors, lockScreen.getColor()) {
            public void OnItemClick(int i) {
                String color = UiUtils.colors[i];
                // picker
                if (color.equals("-1")) {
                    showPickColor();
                } else {
                    lockScreen.setColor(Color.parseColor(color));
                    updateColor();
                    // The list highlight is updated only after the new color is stored and
                    // applied.
                    setI(lockScreen.getColor()); // 更新列表状态
                }
            }
        });
    }

    // 设置时间字号
    public void setGlassFontSize(int max, int i){
        // Digit width grows one pixel per step and is a fifth of the screen width when i equals
        // max. For example, a 1080 px screen with max 160 and i 120 gives 216 - 160 + 120 = 176 px
        // wide and 250 * 176 / 70 = 628 px tall.
        int w = T.getScreenWidth(self) /5-max + i;
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) iv_time_hour_1.getLayoutParams();
        p1.width = w;
        // Multiplying before dividing keeps integer precision and holds the 70:250 digit image
        // ratio.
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
        p5.height = 250 * w/70;
        // The colon keeps a 40:250 ratio to the same height, so 628 px tall gives 100 px wide.
        p5.width = 40 * p5.height/250;
        iv_time_maohao.setLayoutParams(p5);
    }
    public void initTimeFontSizeListener(){
        if (lockScreen.getFont() == 0){
            iv_time_rl.setVisibility(View.VISIBLE);
            // The clock is hidden by alpha rather than by visibility, so it stays in the layout
            // and its text changes still drive the image digits.
            tvTime.setAlpha(0);
            // The image-digit font uses a fixed 80 to 160 range, and the stored size is clamped
            // into it before it is shown.
            time_font_size_sb.setMax(160);
            time_font_size_sb.setMin(80);
            if (160 < lockScreen.getFontSize()) {
                lockScreen.setFontSize(160);
            } else if (lockScreen.getFontSize() < 80) {
                lockScreen.setFontSize(80);
            }
            setGlassFontSize(160, lockScreen.getFontSize());

        }else {
            iv_time_rl.setVisibility(View.GONE);
            tvTime.setAlpha(1);
            Typeface typeface = ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]);
            tvTime.setTypeface(typeface);
            // Other fonts take their upper bound from the typeface, while the lower bound stays
            // 80.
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
        // Progress is set before this listener is attached, and the stored size has already been
        // clamped into the bar's range.
        time_font_size_sb.setProgress(lockScreen.getFontSize());
        time_font_size_tv.setText(String.valueOf(lockScreen.getFontSize()));
        // This method runs again on every font change. Each setter replaces the previous listener,
        // so handlers do not stack.
        time_font_size_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
                // Programmatic setProgress calls from the minus and plus buttons also land here.
                // Those callers apply the size themselves, so only user drags are handled.
                if (!user) {
                    return;
                }
                if (lockScreen.getFont() == 0){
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
        time_font_size_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = lockScreen.getFontSize();
                // Stepping stops at the bar's bounds. The stored size always lies inside them, so
                // the equality test is enough.
                if(i == time_font_size_sb.getMin()){
                    return;
                }
                i--;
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
        time_font_size_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = lockScreen.getFontSize();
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
        // Style 0 is the only style that shows the extra refraction and blur settings.
        if (lockScreen.getStyle() == 0) {
            style_glass_setting_ll.setVisibility(View.VISIBLE);
        } else {
            style_glass_setting_ll.setVisibility(View.GONE);
        }
        // The style is generated before the color update and the slider listeners are set up.
        StyleHelper.genCustomWidgetActivityStyle(self, lockScreen);
        updateStyleColor();
        initRefractionHeightListener();
        initRefractionAmountListener();
        initBlurSigmaListener();
        findViewById(R.id.bt_close_setting_style).setOnClickListener(v -> {
            closeSettingStyle();
        });
        // Deferred like the other panels, so the style panel starts closed.
        settingStyleView.post(() -> closeSettingStyle());

        RecyclerView rcv_style = findViewById(R.id.rcv_style);
        rcv_style.setLayoutManager(new GridLayoutManager(this, 2));
        rcv_style.setAdapter(new StyleAdapter(this, lockScreen.getStyle()) {
            public void OnItemClick(int i) {
                // 视频背景时不允许切换样式
                Background background = lockScreen.getBackground();
                // This check runs before setStyle, so a refused switch leaves the style and list
                // selection unchanged.
                if (background.getBgType() == 1) {
                    String bgUri = background.getBgUri();
                    if (FileUtils.isVideoFile(CustomWidgetActivity.this, Uri.parse(bgUri))) {
                        Toast.makeText(self, R.string.styles_title_os26_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                lockScreen.setStyle(i);
                setI(lockScreen.getStyle());
                // The style is rebuilt after the index changes, so the preview matches the new
                // selection.
                StyleHelper.genCustomWidgetActivityStyle(self, lockScreen);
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
}
