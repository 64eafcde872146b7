package cn.com.jalrenia.lockscreen.activities;

import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.EventUtils;
import cn.com.jalrenia.lockscreen.helpers.QuoteData;
import cn.com.jalrenia.lockscreen.models.DailyQuote;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.ArcProgress;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * Editor preview of the lock-screen widgets. Each added widget becomes one weighted tile in
 * frameWidget, and each tile carries a remove button bound to its index.
 */
public class CustomWidgetActivity extends AppCompatActivity {
    /**
     * Every tile's layout params are cast to LinearLayout.LayoutParams after addView, so at run
     * time this must be a LinearLayout or a subclass. Any other parent would supply other params
     * and the cast would throw.
     */
    private ViewGroup frameWidget;

    /**
     * Builds the preview view for a widget, chosen by its id, adds it to the
     * frame and wires its remove button to the given index.
     */
    private void addLayout(int index, Widget widget, boolean isLeftMarginNeeded) {
        // Ids are compared one after another and the first match wins. An id that matches none of
        // the constants adds nothing to the frame and wires no button.
        if (widget.getId() == Constant.WIDGET_ID_CALENDAR_TODO) {
            // With a null root, the layout_* attributes on the preview's root element are dropped.
            // That is why width and weight are set in code below.
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar1_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            // getLayoutParams is read only after addView, because the parent fills in default
            // params at that point. Read before addView it would return null.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            // Width 0 lets the row share space by weight. A wide tile (1.05) next to a narrow one
            // (0.5) gets about 1.05 / 1.55 ≈ 68% of the row.
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            // params is the same object the view already holds, so setting the margin after
            // setLayoutParams still applies on the next layout pass. Callers pass true for tiles
            // that need a 10 dp gap on their left.
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text1)).setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text2)).setText(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
            ((TextView) widgetView.findViewById(R.id.tv_calendar1_text3)).setText(EventUtils.getTodayEvent());
            // The listener keeps the index as it was when this tile was built. It is not updated
            // if other tiles are later removed and the frame's children shift.
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The argument is the remove button itself, not the tile view.
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_CALENDAR_WEEK_CIRCLE) {
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar2_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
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
            // This tile shows 365 minus Calendar.DAY_OF_YEAR (field 6). On 1 February (day 32)
            // that is 333. On 31 December it is 0 in a common year and -1 in a leap year.
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar3_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar3_text1)).setText(String.valueOf(365 - Calendar.getInstance().get(6)));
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
            TextView alarmText = (TextView) widgetView.findViewById(R.id.tv_calendar4_text1);
            // Concatenating with "" makes alarm never null. An unset setting arrives as the
            // four-letter text "null", and T.isBlank sees that text rather than null.
            String alarm = "" + Settings.System.getString(getContentResolver(), "next_alarm_formatted");
            if (T.isBlank(alarm)) {
                alarmText.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder builder = new StringBuilder(alarm);
                // This assumes at least five characters. A shorter non-blank value makes insert
                // throw. For "Mon 07:30" (length 9) the break goes at index 4, giving "Mon
                // \n07:30". The space is then replaced, giving "Mon\n\n07:30".
                builder.insert(alarm.length() - 5, '\n');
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
            // The same count as the year-circle tile: 365 minus the day of the year, which reaches
            // -1 on 31 December of a leap year.
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_calendar6_preview, (ViewGroup) null);
            frameWidget.addView(widgetView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
            params.weight = 0.5f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            ((TextView) widgetView.findViewById(R.id.tv_calendar6_text1)).setText(String.valueOf(365 - Calendar.getInstance().get(6)));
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
            TextView alarmText = (TextView) widgetView.findViewById(R.id.tv_calendar7_text1);
            // As in the clock-circle tile, alarm is never null here. A missing setting reaches the
            // blank check as the text "null".
            String alarm = "" + Settings.System.getString(getContentResolver(), "next_alarm_formatted");
            if (T.isBlank(alarm)) {
                alarmText.setText(R.string.no_alarm_clock);
            } else {
                StringBuilder builder = new StringBuilder(alarm);
                // The same split as the clock-circle tile. It needs at least five characters and
                // puts a break before the last five, then turns every space into a line break.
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
            params.weight = 1.05f;
            params.width = 0;
            widgetView.setLayoutParams(params);
            if (isLeftMarginNeeded) {
                params.leftMargin = (int) UiUtils.dpToPx(10.0f);
            }
            // The same level feeds both the percentage text and the progress bar, so the two
            // always agree for this preview.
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
            // Read once when the tile is built. The preview does not refresh while it stays on
            // screen.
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
            // Read once when the tile is built. The preview does not refresh while it stays on
            // screen.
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
            // The charging image and the GIF view are handed over together, so both must exist in
            // widget_device4_preview.
            deviceWidgetOuo((ImageView) widgetView.findViewById(R.id.widget_ouo_progress_charging), (GifImageView) widgetView.findViewById(R.id.widget_ouo_gif));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_TEXT_LONG) {
            // Text tiles prefix widget.getText() with "", so a null text shows as the word "null"
            // rather than as an empty field.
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
            TextView quoteText = (TextView) widgetView.findViewById(R.id.tv_text);
            // The stored text is set first and then overwritten by a random quote. Random.nextInt
            // needs a positive bound, so QuoteData must hold at least one quote or this tile
            // throws.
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
                    // The listener is handed the clicked view cast to ImageView. That works
                    // because the listener sits on gif_1, which is cast to ImageView just above.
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
            // Both views are final so the click listener can capture them. The counter text view
            // travels with every tap.
            final ImageView gif2 = (ImageView) widgetView.findViewById(R.id.gif_2);
            final TextView tv_gif_2 = (TextView) widgetView.findViewById(R.id.gif_2_txt);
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
            final ImageView gif_3 = (ImageView) widgetView.findViewById(R.id.gif_3);
            final ImageView gif_3_1 = (ImageView) widgetView.findViewById(R.id.gif_3_1);
            final ImageView gif_3_2 = (ImageView) widgetView.findViewById(R.id.gif_3_2);
            // 4 is View.INVISIBLE, so gif_3_1 keeps its layout space while hidden until the
            // delayed start runs.
            gif_3_1.setVisibility(4);
            // new Handler() binds to the calling thread's looper, so the start runs on that thread
            // after 500 ms. Nothing cancels it, so it also runs if the tile has been removed
            // within that time.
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
            // Unlike the tap-driven GIF tiles, this animation starts as soon as the tile is built
            // and needs no click.
            gifWidgetFengShan((ImageView) widgetView.findViewById(R.id.gif_4_2));
            final int finalIndex = index;
            widgetView.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CustomWidgetActivity.this.removeBottomWidget(finalIndex, view);
                }
            });
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_FISH) {
            // This tile gets no extra setup here beyond its size, margin and remove button.
            View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_gif5_preview, (ViewGroup) null);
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
        } else if (widget.getId() == Constant.WIDGET_ID_GIF_ZHANGLANG) {
            // This tile gets no extra setup here beyond its size, margin and remove button.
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
            // From here on, building is delegated. These helpers take the margin flag first and
            // the index second, the reverse of addLayout's order.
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
            // Only the two GUMEI tiles among the delegated ones also receive the widget's text.
            gumeiWidgetYuan(isLeftMarginNeeded, index, widget.getText());
        } else if (widget.getId() == Constant.WIDGET_ID_GUMEI_FANG) {
            gumeiWidgetFang(isLeftMarginNeeded, index, widget.getText());
        }
    }

}
