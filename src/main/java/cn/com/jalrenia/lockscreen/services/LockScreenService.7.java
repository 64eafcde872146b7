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
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import java.util.List;

/**
 * This accessibility service builds weather widgets into a caller's LinearLayout row. Each builder
 * adds one child view and fills it when weather results arrive.
 */
public class LockScreenService extends AccessibilityService {

    /**
     * 天气widget(天气)
     */
    public void weatherWidgetWeather(LinearLayout view, boolean isMargin){
        // This inflates the weather, temperature and wind widget into the given row. When isMargin
        // is true, a 10dp left gap separates it from the widget before it. The text comes out as
        // "min/max℃", for example "3/12℃", and wind as "direction power".
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_weather, null);
        view.addView(widgetView);
        // The view must be added before its params are read. Inflating with a null root leaves it
        // without params, and addView gives it the LinearLayout's default ones, which makes this
        // cast valid.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        // A width of 0 with a weight makes the horizontal LinearLayout split its free space by
        // weight. For example, a 1.05 widget next to a 0.5 temperature widget gets about 68% of
        // the width (1.05 / 1.55), and the other gets about 32%.
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            // lp is the same object the view already holds, so this margin still takes effect at
            // the next layout even though it is set after setLayoutParams. The cast truncates the
            // pixel value toward zero.
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        // Each widget has its own WeatherService. The click handler below captures this same
        // instance.
        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        // Null or empty results are skipped, so on the first load the layout's own
                        // placeholder content stays visible and no error is shown.
                        if(weathers != null && weathers.size() > 0){
                            // Only the first entry is shown, and any further entries are ignored.
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindDirection() + " " + weather.getWindPower());
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click installs a listener that differs from the first one only in its empty
                // branch, which shows a toast. Both listeners fill the same views in the same way,
                // so they must be kept in step.
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindDirection() + " " + weather.getWindPower());
                                }else{
                                    // This branch runs only when the result is null or empty. The
                                    // service itself is the context, so the toast needs no
                                    // activity.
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
     * 天气widget(城市)
     */
    public void weatherWidgetCity(LinearLayout view, boolean isMargin){
        // This inflates the city widget: icon, weather text, city name, and min and max
        // temperature each with "℃". Its sizing and margin rules are the same as the other weather
        // widgets.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_city, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_city)).setText(weather.getCity());
                            ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_weather)).setText(weather.getWeather());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_city)).setText(weather.getCity());
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                                }else{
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
     * 天气widget(大图标)
     */
    public void weatherWidgetBigIcon(LinearLayout view, boolean isMargin){
        // This inflates the big icon widget, which shows only the icon and the "min/max℃" text.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_bigicon, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMinTemp() + "/" + weather.getMaxTemp() + "℃");
                                }else{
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
     * 天气widget(风速+气温)
     */
    public void weatherWidgetValue(LinearLayout view, boolean isMargin){
        // This inflates the value widget, which shows min and max temperature and the wind power
        // without direction. It has no image, so results are posted through the min temperature
        // text view instead.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_value, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        lp.weight = 1.05f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a guard, get(0) would throw IndexOutOfBoundsException on an
                        // empty list.
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                            ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindPower());
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).post(new Runnable() {
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_mintemp)).setText(weather.getMinTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_maxtemp)).setText(weather.getMaxTemp() + "℃");
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_wind)).setText(weather.getWindPower());
                                }else{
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
     * 天气widget(气温)
     */
    public void weatherWidgetTemp(LinearLayout view, boolean isMargin){
        // This inflates the temperature widget. Only the max temperature is used, both for the arc
        // progress and for the text.
        final View widgetView = LayoutInflater.from(this).inflate(R.layout.widget_weather_temp, null);
        view.addView(widgetView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) widgetView.getLayoutParams();
        // The lower weight makes this widget roughly half as wide as the other weather widgets
        // (0.5 against 1.05).
        lp.weight = 0.5f;
        lp.width = 0;
        widgetView.setLayoutParams(lp);
        if(isMargin){
            lp.leftMargin = (int) UiUtils.dpToPx(10f);
        }

        final WeatherService service = new WeatherService(LockScreenService.this);
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                    @Override
                    public void run() {
                        if(weathers != null && weathers.size() > 0){
                            Weather weather = weathers.get(0);
                            ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                            // The max temperature must be a plain numeric string. A value such as
                            // "12℃" makes parseFloat throw NumberFormatException, and a null makes
                            // it throw NullPointerException, both inside the posted Runnable on
                            // the UI thread. The parsed number is passed to the arc progress as
                            // is, with no scaling.
                            float maxTemp = Float.parseFloat(weather.getMaxTemp());
                            ((ArcProgress)widgetView.findViewById(R.id.pb_weather_temp)).setProgress(maxTemp);   // 进度条
                            ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMaxTemp() + "℃");
                        }
                    }
                });
            }
        });

        // 天气
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.setWeatherListener(new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> weathers) {
                        ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).post(new Runnable() {  // 获取天气图标
                            @Override
                            public void run() {
                                if(weathers != null && weathers.size() > 0){
                                    Weather weather = weathers.get(0);
                                    ((ImageView)widgetView.findViewById(R.id.iv_weather_weather)).setImageResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                                    // The same rule applies as on the first load: a max
                                    // temperature that is not numeric throws here before the view
                                    // is updated.
                                    float maxTemp = Float.parseFloat(weather.getMaxTemp());
                                    ((ArcProgress)widgetView.findViewById(R.id.pb_weather_temp)).setProgress(maxTemp);   // 进度条
                                    ((TextView)widgetView.findViewById(R.id.tv_weather_temp)).setText(weather.getMaxTemp() + "℃");
                                }else{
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
