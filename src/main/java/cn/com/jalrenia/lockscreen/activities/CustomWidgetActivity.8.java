package cn.com.jalrenia.lockscreen.activities;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import java.util.List;

/**
 * Builds weather widget previews into frameWidget, one view per call. Each widget shares its row
 * with the others by layout weight and has a remove button that reports its slot through
 * removeBottomWidget.
 */
public class CustomWidgetActivity extends AppCompatActivity {

    /**
     * Must be set, and must be a LinearLayout, before any weatherWidget* method runs. The layout
     * params cast in each method depends on the params that this container gives to added
     * children.
     */
    private ViewGroup frameWidget;
    /**
     * Context for WeatherService and the error toasts. It must be non-null before a widget is
     * built.
     */
    public Context self;

    /**
     * Adds the city widget, which shows an icon, condition text, city and min and max
     * temperatures. A true margin puts a 10dp gap on its left. location is passed unchanged to
     * removeBottomWidget.
     */
    public void weatherWidgetCity(boolean margin, final int location) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // With a null root, the root attributes in the layout file are dropped, so the size comes
        // only from the params set below.
        final View inflate = layoutInflater.inflate(R.layout.widget_weather_city_preview,
                null);
        frameWidget.addView(inflate);
        // addView has just given the view its parent's default params. If frameWidget were not a
        // LinearLayout, this cast would throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate
                .getLayoutParams();
        // Wide widgets use 1.05 and narrow ones 0.5. With one wide and two narrow widgets the
        // total is 2.05, so the wide one gets about 51% of the row and each narrow one about 24%.
        layoutParams.weight = 1.05F;
        // Width 0 lets the weight alone decide the horizontal size in the row.
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        // This changes the params object just attached, so the margin still applies at the next
        // layout without another setLayoutParams call.
        if (margin) {
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0F);
        }

        WeatherService weatherService = new WeatherService(self);
        weatherService.setWeatherListener(new WeatherListener() {

            @Override
            public void onFinish(final List<Weather> weatherList) {
                final ImageView iv_weather_weather = inflate
                        .findViewById(R.id.iv_weather_weather);
                // Posting to the view runs the update on the main thread, whatever thread calls
                // onFinish.
                iv_weather_weather.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty list counts as a failed fetch and only shows the error
                        // toast. The widget keeps its layout defaults.
                        if (weatherList != null && weatherList.size() > 0) {
                            // Only the first entry is shown, and any later entries are ignored.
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

        // The listener receives the button itself, not the widget root, as the view argument.
        View bt_wiidget_remove = inflate.findViewById(R.id.bt_remove);
        bt_wiidget_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBottomWidget(location, view);
            }
        });
    }

    /**
     * Same layout sizing and removal as weatherWidgetCity. This widget shows an icon and a single
     * "min/max℃" label.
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

                            TextView tv_weather_temp = inflate.findViewById(R.id.tv_weather_temp);
                            // For example, min "12" and max "20" give "12/20℃".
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
     * Text-only widget showing min and max temperatures and wind power. It has no icon, so the
     * update is posted through the min temperature view.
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
                            // The unit sign is appended to the value as received, so "8" becomes
                            // "8℃".
                            tv_weather_mintemp.setText(weather.getMinTemp() + "℃");

                            TextView tv_weather_maxtemp = inflate
                                    .findViewById(R.id.tv_weather_maxtemp);
                            tv_weather_maxtemp.setText(weather.getMaxTemp() + "℃");

                            TextView tv_weather_wind = inflate.findViewById(R.id.tv_weather_wind);
                            // Wind power is shown as received, with no unit added.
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
     * Narrow widget (weight 0.5) with an icon, an arc gauge and a label, all driven by the maximum
     * temperature.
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

                            // getMaxTemp must hold a plain number. Text such as "20℃" makes
                            // parseFloat throw NumberFormatException on the main thread.
                            float temp = Float.parseFloat(weather.getMaxTemp());
                            ArcProgress pb_weather_temp = inflate
                                    .findViewById(R.id.pb_weather_temp);
                            // The parsed value is passed directly to the gauge. For example, "23"
                            // gives progress 23.0 and the label "23℃".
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
     * Narrow humidity widget. The fetched entry is not written to any view, and only the failure
     * path has a visible effect.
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
                // The humidity view is used only as the handle for posting to the main thread.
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
     * Narrow widget showing wind direction and wind power text, as received.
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
     * Narrow widget showing an icon, the city and the maximum temperature.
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
                            // Only the maximum temperature is shown here, for example "20℃".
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
     * Wide widget listing the first three entries, each with a date and a "min/max℃" label.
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

        // All six views are looked up once here and captured as finals, so the posted runnable
        // reuses them without another lookup.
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
                // The first date view is used only as the handle for posting the whole update to
                // the main thread.
                tv_weather_date_1.post(new Runnable() {

                    @Override
                    public void run() {
                        if (weatherList != null && weatherList.size() > 0) {
                            // Entries are shown in list order: index 0 goes in the first slot, 1
                            // in the second and 2 in the third.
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
}
