package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.EventUtils;
import cn.com.jalrenia.lockscreen.helpers.QuoteData;
import cn.com.jalrenia.lockscreen.models.DailyQuote;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.views.StatusBar;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * Lock Screen Service
 */
public class LockScreenService extends AccessibilityService {

    /**
     * Must be assigned before a device-model widget is added, because that branch reads the
     * battery level from it without a null check.
     */
    private StatusBar statusBar;

    /**
     * Inflates the view for one widget, appends it to the row and fills it with current data. Each
     * cell has width 0 and a weight, so the row splits its width by weight: 1.05 for wide widgets
     * and 0.5 for narrow ones. For example, one wide and one narrow cell get about 68% and 32%
     * (1.05/1.55 and 0.5/1.55), and two narrow cells together (1.0) take nearly the width of one
     * wide cell. An id that matches no branch adds nothing to the row.
     */
    private void addLayout(LinearLayout line, Widget widget, boolean leftMargin) {
        if (widget.getId() == Constant.WIDGET_ID_CALENDAR_TODO) { // Calendar Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar1, null);
            // addView must come before getLayoutParams. The view is inflated without a root, so it
            // has no params until the row gives it LinearLayout defaults, and those defaults are
            // what make the cast below hold.
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            // Width 0 lets the weight alone decide the cell's share of the row.
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            // The params object is the one the view already holds, so setting the margin after
            // setLayoutParams still applies at the row's next layout pass.
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar1_text1);
            // The default locale sets the language of the weekday name. "EEEE" gives the full name
            // and "dd" gives a two-digit day, for example "05".
            text1.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar1_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            TextView text3 = view.findViewById(R.id.tv_calendar1_text3);
            text3.setText(EventUtils.getTodayEvent());
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE) { // Calendar Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar2_text1);
            text1.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar2_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE) { // Calendar Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar3_text1);
            // DAY_OF_YEAR starts at 1, so day 100 shows 265 and day 365 shows 0.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            text1.setText(String.valueOf(365 - day));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK_CIRCLE) { // Calendar Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar4_text1);
            // This is null when no alarm is set. A blank value is treated the same way and shows
            // the no-alarm text.
            String alarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
            if (alarm == null || T.isBlank(alarm)) {
                text1.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder sb = new StringBuilder(alarm);
                // The last five characters are assumed to be the time and are moved to their own
                // line. A value shorter than five characters makes insert throw. Every space then
                // becomes a line break as well.
                sb.insert(alarm.length() - 5, '\n');
                text1.setText(sb.toString().replace(" ", "\n"));
            }
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK) { // Calendar Widget 5
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar5, null);
            line.addView(view);
            LinearLayout.LayoutParams v5Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v5Params.weight = 0.5f;
            v5Params.width = 0;
            view.setLayoutParams(v5Params);
            if (leftMargin) {
                v5Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar5_text1);
            text1.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(new Date()));
            TextView text2 = view.findViewById(R.id.tv_calendar5_text2);
            text2.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_YEAR) { // Calendar Widget 6
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar6, null);
            line.addView(view);
            LinearLayout.LayoutParams v6Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v6Params.weight = 0.5f;
            v6Params.width = 0;
            view.setLayoutParams(v6Params);
            if (leftMargin) {
                v6Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar6_text1);
            // This uses the same countdown as the year-circle widget: day 100 shows 265.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            text1.setText(String.valueOf(365 - day));
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_CLOCK) { // Calendar Widget 7
            View view = LayoutInflater.from(this).inflate(R.layout.widget_calendar7, null);
            line.addView(view);
            LinearLayout.LayoutParams v7Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v7Params.weight = 0.5f;
            v7Params.width = 0;
            view.setLayoutParams(v7Params);
            if (leftMargin) {
                v7Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text1 = view.findViewById(R.id.tv_calendar7_text1);
            // The same alarm formatting as the clock-circle widget, with the same five-character
            // minimum.
            String alarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
            if (alarm == null || T.isBlank(alarm)) {
                text1.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder sb = new StringBuilder(alarm);
                sb.insert(alarm.length() - 5, '\n');
                text1.setText(sb.toString().replace(" ", "\n"));
            }
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_MODEL) { // Device Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            // A reading of 0 counts as unknown and is read again through UiUtils, so a true 0%
            // also takes the fallback.
            int battery = statusBar.getBatteryLevel();
            if (battery == 0) {
                battery = UiUtils.getBatteryLevel();
            }
            TextView tvDevice = view.findViewById(R.id.tv_phone_name);
            tvDevice.setText(T.stringValue(widget.getText(), Build.MODEL));
            TextView tvBattery = view.findViewById(R.id.tv_battery);
            // The same integer percentage drives both the label and the bar, so the two always
            // match.
            tvBattery.setText(battery + "%");
            RoundCornerProgressBar pbBattery = view.findViewById(R.id.pb_battery);
            pbBattery.setProgress(battery);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_RAM) { // Device Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            // One value feeds both the text and the arc, so they cannot disagree.
            int ram = UiUtils.getRamLevel();
            TextView tvRam = view.findViewById(R.id.tv_ram);
            tvRam.setText(ram + "%");
            ArcProgress pbRam = view.findViewById(R.id.pb_ram);
            pbRam.setProgress(ram);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_STORAGE) { // Device Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            // The storage percentage is shown as text and as arc progress from a single read.
            int storage = UiUtils.getStorageLevel();
            TextView tvStorage = view.findViewById(R.id.tv_storage);
            tvStorage.setText(storage + "%");
            ArcProgress pbStorage = view.findViewById(R.id.pb_storage);
            pbStorage.setProgress(storage);
        } else if (widget.getId() == Constant.WIDGET_ID_DEVICE_OUO) {  // Device Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_device4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 1.05f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView lineCharging = view.findViewById(R.id.widget_ouo_line_charging);
            ImageView progressCharging = view.findViewById(R.id.widget_ouo_progress_charging);
            GifImageView gif = view.findViewById(R.id.widget_ouo_gif);
            // This widget has no text; its three views are handed over together to be animated as
            // one unit.
            deviceWidgetOuo(lineCharging, progressCharging, gif);
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_LONG) { // Text Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 1.05f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SHORT) { // Text Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_QUOTE) { // Text Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 1.05f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
            // The quote list must not be empty, or nextInt throws. A new random quote is picked
            // each time the widget is inflated, so it changes whenever the row is rebuilt.
            int random = new Random().nextInt(QuoteData.get().gets().size());
            DailyQuote quote = QuoteData.get().gets().get(random);
            text.setText(quote.getQuote());
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_SINGLEWORD) { // Text Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_text4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            TextView text = view.findViewById(R.id.tv_text);
            text.setText(widget.getText() + "");
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_PAOPAO) { // GIF & Interactive Widget 1
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif1, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif = view.findViewById(R.id.gif_1);
            // The listener is registered on this ImageView, so the cast of v in onClick always
            // holds.
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView gif = (ImageView) v;
                    gifWidgetPaoPao(gif);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_WOODFISH) { // GIF & Interactive Widget 2
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif2, null);
            line.addView(view);
            LinearLayout.LayoutParams v2Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v2Params.weight = 0.5f;
            v2Params.width = 0;
            view.setLayoutParams(v2Params);
            if (leftMargin) {
                v2Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif = view.findViewById(R.id.gif_2);
            // Declared final so the anonymous listener can capture it; each click passes this
            // widget's own label along with the image.
            final TextView gif_txt = view.findViewById(R.id.gif_2_txt);
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView gif = (ImageView) v;
                    gifWidgetWoodFish(gif, gif_txt);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_XIANGLU) { // GIF & Interactive Widget 3
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif3, null);
            line.addView(view);
            LinearLayout.LayoutParams v3Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v3Params.weight = 0.5f;
            v3Params.width = 0;
            view.setLayoutParams(v3Params);
            if (leftMargin) {
                v3Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            final ImageView gif3 = view.findViewById(R.id.gif_3);
            final ImageView gif31 = view.findViewById(R.id.gif_3_1);
            final ImageView gif32 = view.findViewById(R.id.gif_3_2);
            // The second image starts hidden and is left for the delayed animation to reveal.
            gif31.setVisibility(View.INVISIBLE);
            // The Handler binds to the looper of the thread calling addLayout, so the callback
            // runs on that same thread 500 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gifWidgetXiangLu(gif3, gif31, gif32);
                }
            }, 500);
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FENGSHAN) { // GIF & Interactive Widget 4
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif4, null);
            line.addView(view);
            LinearLayout.LayoutParams v4Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v4Params.weight = 0.5f;
            v4Params.width = 0;
            view.setLayoutParams(v4Params);
            if (leftMargin) {
                v4Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
            ImageView gif4 = view.findViewById(R.id.gif_4_2);
            gifWidgetFengShan(gif4);
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FISH) { // GIF & Interactive Widget 5
            // The fish widget has no data or listener; its layout is shown exactly as inflated.
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif5, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_ZHANGLANG) { // GIF & Interactive Widget 6
            // Like the fish widget, this one is only inflated and sized.
            View view = LayoutInflater.from(this).inflate(R.layout.widget_gif6, null);
            line.addView(view);
            LinearLayout.LayoutParams v1Params = (LinearLayout.LayoutParams) view.getLayoutParams();
            v1Params.weight = 0.5f;
            v1Params.width = 0;
            view.setLayoutParams(v1Params);
            if (leftMargin) {
                v1Params.leftMargin = (int) UiUtils.dpToPx(10);
            }
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WEATHER) {
            weatherWidgetWeather(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_CITY) {
            weatherWidgetCity(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_BIGICON) {
            weatherWidgetBigIcon(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_VALUE) {
            weatherWidgetValue(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_TEMP) {
            weatherWidgetTemp(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_HUMIDITY) {
            weatherWidgetHumidity(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_WIND) {
            weatherWidgetWind(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_POSITION) {
            weatherWidgetPosition(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_TEMP) {
            weatherWidget3DayTemp(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_WEATHER_3DAY_WEATHER) {
            weatherWidget3DayWeather(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN) {
            faststartWidgetShaoWeixin(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN) {
            faststartWidgetQcodeWeixin(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY) {
            faststartWidgetShaoAlipay(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY) {
            faststartWidgetQcodeAlipay(line, leftMargin);
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_YUAN) { // Gumei Widget (Circle)
            // The widget's text is passed through, so the circle Gumei widget can show user-set
            // content.
            gumeiWidgetYuan(line, leftMargin, widget.getText());
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_FANG) { // Gumei Widget (Square)
            gumeiWidgetFang(line, leftMargin, widget.getText());
        }
    }
}
