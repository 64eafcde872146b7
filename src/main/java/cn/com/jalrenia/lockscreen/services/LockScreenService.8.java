package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import java.util.List;

/**
 * Accessibility service that builds the lock screen's weather widgets. Each method inflates one
 * widget, adds it to the given row, and gives it its own WeatherService.
 */
public class LockScreenService extends AccessibilityService{

    /**
     * 风向风力
     */
    public void weatherWidgetWind(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Inflated without a parent, so the XML root's layout params are not kept. addView then
        // gives the view default LinearLayout params, which is what makes the cast below valid.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_wind, null);
        // Must come before getLayoutParams, because a view that has not been added yet has no
        // params to cast or change.
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        // A width of 0 lets the weight alone decide the width. For example, a 0.5 widget beside a
        // 1.05 widget takes 0.5 / 1.55, about 32% of the free width.
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            // This writes into the same params object the view already holds, so the margin
            // applies even though it is set after setLayoutParams. The 10 dp value becomes pixels,
            // and the cast drops any fraction.
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        // Each widget owns its own service, so swapping its listener on tap affects only this
        // widget.
        final WeatherService ws = new WeatherService(this);
        // onFinish may be called off the UI thread. The update is posted to a view of this widget
        // so the setText calls run on the UI thread.
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the current text as it is. This first
                        // listener reports nothing.
                        if (weather != null && weather.size() > 0){
                            // Only the first entry of the list is shown.
                            Weather weather1 = weather.get(0);
                            ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).setText(weather1.getWindDirection());
                            ((TextView) inflate.findViewById(R.id.tv_weather_wind_power)).setText(weather1.getWindPower());

                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the first listener on the same service. From the first tap on, a null
                // or empty result shows an error toast instead of being ignored.
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    ((TextView) inflate.findViewById(R.id.tv_weather_wind_direction)).setText(weather1.getWindDirection());
                                    ((TextView) inflate.findViewById(R.id.tv_weather_wind_power)).setText(weather1.getWindPower());
                                }else {
                                    // The outer service is the context, because this code runs
                                    // inside nested anonymous classes.
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 湿度
     */
    public void weatherWidgetHumidity(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Same sizing and margin rules as the wind widget: weight 0.5 with width 0.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_humidity, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        // A separate service instance, so this widget's listener swap is independent of the
        // others.
        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((TextView) inflate.findViewById(R.id.tv_weather_humidity)).post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            Weather weather1 = weather.get(0);
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((TextView) inflate.findViewById(R.id.tv_weather_humidity)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 定位
     */
    public void weatherWidgetPosition(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Same sizing and margin rules as the other half-weight widgets.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_position, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            // Only the first entry is used for icon, city and temperature.
                            Weather weather1 = weather.get(0);
                            ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                            ((TextView) inflate.findViewById(R.id.tv_weather_city)).setText(weather1.getCity());
                            ((TextView) inflate.findViewById(R.id.tv_weather_temp)).setText(weather1.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same listener swap as the wind widget: after a tap, an empty or null result
                // raises a toast.
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    ((ImageView) inflate.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                                    ((TextView) inflate.findViewById(R.id.tv_weather_city)).setText(weather1.getCity());
                                    ((TextView) inflate.findViewById(R.id.tv_weather_temp)).setText(weather1.getMaxTemp() + "℃");
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气时钟——未来3天温度
     */
    public void weatherWidget3DayTemp(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_temp, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        // A larger weight than the half-size widgets. At 1.05 against 0.5, it gets 2.1 times the
        // width of each of them.
        layoutParams.weight = 1.05f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        // The views are looked up once here and captured by the callbacks, not searched again on
        // each update.
        final TextView tv_weather_date_1 = (TextView) inflate.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = (TextView) inflate.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = (TextView) inflate.findViewById(R.id.tv_weather_date_3);
        final TextView tv_weather_temp_1 = (TextView) inflate.findViewById(R.id.tv_weather_temp_1);
        final TextView tv_weather_temp_2 = (TextView) inflate.findViewById(R.id.tv_weather_temp_2);
        final TextView tv_weather_temp_3 = (TextView) inflate.findViewById(R.id.tv_weather_temp_3);

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                // Posting through the first date view only picks the UI thread. Any view of this
                // widget would do.
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            // Expects at least three entries. Entries 0, 1 and 2 fill columns 1, 2
                            // and 3 in that order.
                            Weather weather1 = weather.get(0);
                            tv_weather_date_1.setText(weather1.getWeatherDate());
                            // Shown as min/max, so 12 and 20 give "12/20℃".
                            tv_weather_temp_1.setText(weather1.getMinTemp() + "/" + weather1.getMaxTemp() + "℃");
                            Weather weather2 = weather.get(1);
                            tv_weather_date_2.setText(weather2.getWeatherDate());
                            tv_weather_temp_2.setText(weather2.getMinTemp() + "/" + weather2.getMaxTemp() + "℃");
                            Weather weather3 = weather.get(2);
                            tv_weather_date_3.setText(weather3.getWeatherDate());
                            tv_weather_temp_3.setText(weather3.getMinTemp() + "/" + weather3.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the other widgets: after a tap, a null or empty list shows an error
                // toast.
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        tv_weather_date_1.post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    tv_weather_date_1.setText(weather1.getWeatherDate());
                                    tv_weather_temp_1.setText(weather1.getMinTemp() + "/" + weather1.getMaxTemp() + "℃");
                                    Weather weather2 = weather.get(1);
                                    tv_weather_date_2.setText(weather2.getWeatherDate());
                                    tv_weather_temp_2.setText(weather2.getMinTemp() + "/" + weather2.getMaxTemp() + "℃");
                                    Weather weather3 = weather.get(2);
                                    tv_weather_date_3.setText(weather3.getWeatherDate());
                                    tv_weather_temp_3.setText(weather3.getMinTemp() + "/" + weather3.getMaxTemp() + "℃");
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 天气时钟——未来3天天气
     */
    public void weatherWidget3DayWeather(LinearLayout ll_lockscreen_window_top, boolean hasLeftMargin) {
        // Same 1.05 weight as the three-day temperature widget, so the two take equal width when
        // shown in the same row.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_weather, null);
        ll_lockscreen_window_top.addView(inflate);
        //修改布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.weight = 1.05f;
        layoutParams.width = 0;
        inflate.setLayoutParams(layoutParams);
        if (hasLeftMargin){
            layoutParams.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        // The three icon, text and date views are looked up once and reused by both listeners.
        final ImageView iv_weather_weather_1 = (ImageView) inflate.findViewById(R.id.iv_weather_weather_1);
        final ImageView iv_weather_weather_2 = (ImageView) inflate.findViewById(R.id.iv_weather_weather_2);
        final ImageView iv_weather_weather_3 = (ImageView) inflate.findViewById(R.id.iv_weather_weather_3);
        final TextView tv_weather_weather_1 = (TextView) inflate.findViewById(R.id.tv_weather_weather_1);
        final TextView tv_weather_weather_2 = (TextView) inflate.findViewById(R.id.tv_weather_weather_2);
        final TextView tv_weather_weather_3 = (TextView) inflate.findViewById(R.id.tv_weather_weather_3);
        final TextView tv_weather_date_1 = (TextView) inflate.findViewById(R.id.tv_weather_date_1);
        final TextView tv_weather_date_2 = (TextView) inflate.findViewById(R.id.tv_weather_date_2);
        final TextView tv_weather_date_3 = (TextView) inflate.findViewById(R.id.tv_weather_date_3);

        final WeatherService ws = new WeatherService(this);
        ws.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weather) {
                // Posted through the first date view so the updates run on the UI thread.
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (weather != null && weather.size() > 0){
                            // Expects at least three entries, used in order for columns 1 to 3.
                            Weather weather1 = weather.get(0);
                            // The icon and the text both come from the same weather name, so they
                            // always describe the same condition.
                            iv_weather_weather_1.setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                            tv_weather_weather_1.setText(weather1.getWeather());
                            // This widget labels each column with the weekday, while the
                            // temperature widget uses the date.
                            tv_weather_date_1.setText(weather1.getWeatherWeek());
                            Weather weather2 = weather.get(1);
                            iv_weather_weather_2.setImageResource(WeatherUtil.getWeatherIconByName(weather2.getWeather()));
                            tv_weather_weather_2.setText(weather2.getWeather());
                            tv_weather_date_2.setText(weather2.getWeatherWeek());
                            Weather weather3 = weather.get(2);
                            iv_weather_weather_3.setImageResource(WeatherUtil.getWeatherIconByName(weather3.getWeather()));
                            tv_weather_weather_3.setText(weather3.getWeather());
                            tv_weather_date_3.setText(weather3.getWeatherWeek());
                        }
                    }
                });
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the first listener. Only results delivered after a tap show the error
                // toast on a null or empty list.
                ws.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weather) {
                        tv_weather_date_1.post(new Runnable() {
                            @Override
                            public void run() {
                                if (weather != null && weather.size() > 0){
                                    Weather weather1 = weather.get(0);
                                    iv_weather_weather_1.setImageResource(WeatherUtil.getWeatherIconByName(weather1.getWeather()));
                                    tv_weather_weather_1.setText(weather1.getWeather());
                                    tv_weather_date_1.setText(weather1.getWeatherWeek());
                                    Weather weather2 = weather.get(1);
                                    iv_weather_weather_2.setImageResource(WeatherUtil.getWeatherIconByName(weather2.getWeather()));
                                    tv_weather_weather_2.setText(weather2.getWeather());
                                    tv_weather_date_2.setText(weather2.getWeatherWeek());
                                    Weather weather3 = weather.get(2);
                                    iv_weather_weather_3.setImageResource(WeatherUtil.getWeatherIconByName(weather3.getWeather()));
                                    tv_weather_weather_3.setText(weather3.getWeather());
                                    tv_weather_date_3.setText(weather3.getWeatherWeek());
                                }else {
                                    Toast.makeText(LockScreenService.this, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
