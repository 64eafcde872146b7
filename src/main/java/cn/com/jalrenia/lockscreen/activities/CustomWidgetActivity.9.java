package cn.com.jalrenia.lockscreen.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.BitmapUtil;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.FlippingCardView;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.util.List;

/**
 * Builds the preview widgets into frameWidget. Each builder takes a left-margin flag and an index
 * that its remove button hands back to removeBottomWidget along with the clicked view.
 */
public class CustomWidgetActivity extends AppCompatActivity {

    public Context self;

    private ViewGroup frameWidget;

    public void weatherWidget3DayWeather(boolean hasMarginLeft, int index) {

        // A null root drops the layout's own root params, so the view has no LayoutParams until
        // addView gives it the container's defaults. That is why addView must come before
        // getLayoutParams.
        View widget = LayoutInflater.from(this).inflate(R.layout.widget_weather_3day_weather_preview, null);
        frameWidget.addView(widget);

        // The cast only holds while frameWidget hands out LinearLayout.LayoutParams.
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) widget.getLayoutParams();
        // Zero width plus weight splits the row by weight. At 1.05 this widget gets slightly more
        // room than two 0.5 widgets together (1.05 against 1.0).
        frameParams.weight = 1.05f;
        frameParams.width = 0;
        widget.setLayoutParams(frameParams);

        // The margin is set on the params object the view already holds, so it still applies at
        // the next layout pass.
        if (hasMarginLeft) {
            frameParams.leftMargin = (int) UiUtils.dpToPx(10);
        }

        // These are captured as finals so the listener's Runnable can fill them later.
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
        // onFinish may not arrive on the main thread, so the view updates are posted through one
        // of the widget's own views.
        service.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                tv_weather_date_1.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list shows the error toast and leaves the placeholder
                        // views as they are.
                        if (weathers != null && weathers.size() > 0) {
                            // Entries 0, 1 and 2 fill the first, second and third columns in that
                            // order.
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


        // The lambda keeps the index given when this widget was built.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> removeBottomWidget(index, v));

    }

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
                // getLaunchIntentForPackage returns null when the package is not installed. The
                // resolveActivity check also covers an intent that no longer resolves.
                PackageManager pm = self.getPackageManager();
                Intent scanner = pm.getLaunchIntentForPackage("com.tencent.mm");
                if (scanner == null || pm.resolveActivity(scanner, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(self, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Here the shortcut extra is true; the other Weixin widget sets it to false and
                // adds a launch type.
                scanner.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                // This replaces the launch intent's MAIN action with VIEW while keeping its
                // package and component.
                scanner.setAction("android.intent.action.VIEW");
                // NEW_TASK is needed because self is only known to be a Context. setFlags replaces
                // every flag the launch intent came with.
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
                // This is the same launch as the widget above, but with the shortcut extra false
                // plus a launch type extra.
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
                // Nothing checks first whether an app handles this scheme. A missing handler
                // surfaces as an exception, which the broad catch turns into the toast.
                try {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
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
                    // Only the saId differs from the other Alipay widget.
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
        FlippingCardView gumei_yuan = widget.findViewById(R.id.gumei_yuan);
        // The callback runs on the main thread with the decoded bitmap. On a failed load nothing
        // here is called, so the card keeps its current front.
        Glide.with(self).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The loaded image is combined with the bundled front drawable before it becomes
                // the card's front.
                Bitmap bitmap = BitmapUtil.twoBmpMix(self, resource, R.drawable.widget_gumei_yuan_front);
                gumei_yuan.setFrontImage(bitmap);
            }
        });
        gumei_yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 200 ms duration is set again before every flip.
                gumei_yuan.setFlipDuration(200);
                gumei_yuan.flipCard();
            }
        });
        // The file is deleted before the widget is removed, so a click always tries both.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> {
            // bundled resources are not files and are never deleted
            if (!url.contains("android.resource://"))
                FileUtils.deleteFile(url);
            removeBottomWidget(index, v);
        });
    }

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
        // This works the same as gumeiWidgetYuan, but with the fang front drawable.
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
        // As in the round widget, only non-resource urls are deleted before removal.
        widget.findViewById(R.id.bt_remove).setOnClickListener(v -> {
            // bundled resources are not files and are never deleted
            if (!url.contains("android.resource://"))
                FileUtils.deleteFile(url);
            removeBottomWidget(index, v);
        });
    }

}
