package cn.com.jalrenia.lockscreen.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;
import cn.com.jalrenia.lockscreen.weather.Weather;
import cn.com.jalrenia.lockscreen.weather.WeatherListener;
import cn.com.jalrenia.lockscreen.weather.WeatherService;
import cn.com.jalrenia.lockscreen.weather.WeatherUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 添加自定义小部件-活动
 **/
public class CustomWidgetActivity extends AppCompatActivity {

    //Data
    SoundPool soundPool = null ;//音效播放器
    Map<String,Integer> soundPoolMap = null;//音效信息
    // 对象
    public PermissionUtil.PermissionRequestObject mRequestObject;

    // UI
    public Context self;

    // 通用数据
    private LockScreen lockScreen;//进入编辑的当前锁屏

    //UI
    private ViewGroup frameDate,frameTime,frameWidget,frameStyle;//点击控件的边框
    private View frameWidget2;//点击控件的边框
    private ViewGroup frame_widget_fl;//部件栏
    private View blank_area_close_dialog;//隐藏弹窗的空白区域
    private View topEdit;//上部控钮
    private View settingStyleView,settingTimeView,settingWidgetView,settingDateView;//弹出的浮层
    public void showPickColor() {
        ColorPickerDialogBuilder
                .with(CustomWidgetActivity.this, R.style.Dialog95)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The colour is applied live while the wheel moves, and again with the final value
                // on OK.
                lockScreen.setColor(color);
                updateColor();
            }
        }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                lockScreen.setColor(color);
                updateColor();
            }
        }).density(12).build().show();
    }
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
        settingDateView.animate().translationY(0);
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        // The highlight goes on frameWidget2; frameWidget is the container that widget previews
        // are added to.
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(0);
        frameStyle.setBackgroundResource(0);
        topEdit.setVisibility(View.INVISIBLE);
        blank_area_close_dialog.setVisibility(View.VISIBLE);
        // Each show method replaces this listener, so a tap on the blank area closes only the
        // panel that was opened last.
        blank_area_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingDate();
            }
        });
    }
    public void showTimeSetting() {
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
    public void showWidgetSetting() {
        settingWidgetView.animate().translationY(0);
        // Lifts the widget bar by the panel height less 80dp, so it ends just above the open
        // panel. Example: panel 600px, 80dp = 240px at density 3, so the bar moves up 360px. The
        // panel must already be laid out; a height of 0 makes dis negative and moves the bar down
        // instead.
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
    public void closeSettingWidget() {
        // Moving the panel down by its own height hides it below its laid-out place; show moves it
        // back to 0.
        settingWidgetView.animate().translationY(settingWidgetView.getHeight());
        frame_widget_fl.animate().translationY(0);//恢复原位
        // Closing puts the edit frame back on all four areas, while show keeps it on the chosen
        // one only.
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }

    public void showStyleSetting() {
        settingStyleView.animate().translationY(0);
        // Space below the style frame; the frame is lifted only when the panel is taller than that
        // space. Example: screen 1920, frame bottom 1500 gives dis 420; a 600px panel lifts the
        // frame by 180px.
        int dis = T.getScreenHeight(self) - frameStyle.getBottom();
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
    public void closeSettingDate() {
        settingDateView.animate().translationY(settingDateView.getHeight());
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }
    public void closeSettingTime() {
        settingTimeView.animate().translationY(settingTimeView.getHeight());
        frameDate.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameWidget2.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameTime.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        frameStyle.setBackgroundResource(R.drawable.button_frame_edit_lockscreen);
        topEdit.setVisibility(View.VISIBLE);
        blank_area_close_dialog.setVisibility(View.GONE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only while a request object is set.
        if(mRequestObject != null) {
            mRequestObject.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public void gifWidgetPaoPao(final ImageView imageView) {
        String tag = String.valueOf(imageView.getTag());
        // String.valueOf turns a missing tag into "null", so a view never tapped passes; taps
        // while it is down are ignored until the delayed restore sets "over".
        if(tag.equals("down")) return ;

        //拔下→音效
        Constant.playSound(self,soundPool,soundPoolMap,"paopao_down");
        //拔下→切图
        imageView.setImageResource(R.drawable.widget_gif_1_down);
        imageView.setTag("down");
        //恢复→音效，切图
        int[] index = T.randomCommon(500,2000,1);
        // Restores the image and plays the second sound after a delay in milliseconds taken from
        // index[0].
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
                        // The tip is made visible, then slides up out of view while the fish
                        // plays.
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
        // The tag stops a second start. The animators repeat forever and are never stopped here,
        // so the first call is the only one that starts anything.
        String tag = String.valueOf(iv_xl_fly.getTag());
        if(!T.isBlank(tag) && tag.equals("isStarting"))
            return;//如果已经在播放，则返回;  初始是没有这个tag属性的

        iv_xl_fly.setVisibility(View.VISIBLE);//准备好将要飞起来的『絮』

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(iv_xl_fly, "alpha", 0f, 1f,0f);
        animator01.setRepeatCount(ValueAnimator.INFINITE);
        // Floats the view from a quarter of its height below to a quarter above. Example: height
        // 200 gives 50, 0, -50. A view not yet laid out has height 0 and only fades.
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(iv_xl_fly,"translationY",iv_xl_fly.getHeight()/4,0,-(iv_xl_fly.getHeight()/4));
        animator02.setRepeatCount(ValueAnimator.INFINITE);

        // The set's duration is applied to each child, so one fade and one float cycle take 5
        // seconds each.
        set.setDuration(5 * 1000);
        set.playTogether(animator01,animator02);
        set.start();

        //初始播放，给个状态
        iv_xl_fly.setTag("isStarting");
    }

    public void gifWidgetFengShan(ImageView iv_feng_shan) {
        // Unlike the incense widget there is no tag check, so every call starts another endless
        // rotation on the same view.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(iv_feng_shan, "rotation", 0F, 360F);
        animator01.setRepeatCount(ValueAnimator.INFINITE);
        animator01.setInterpolator(new LinearInterpolator());// 匀速
        // One full turn every 500ms, linear so the speed does not change between turns.
        set.setDuration(500);
        set.playTogether(animator01);
        set.start();
    }

    /**
     * 状态小部件，倒水效果
     */
    public void deviceWidgetOuo(ImageView iv_ouo_progress_battery,GifImageView iv_ouo_gif_watter) {
        // Each 10-point band shows the bar image of its lower bound, except that below 20 uses the
        // 10 image. The water gif steps more coarsely. Example: 45 gives battery_40 and gif_50.
        // Values above 100 leave both images as they are.
        int currentBattery = UiUtils.getBatteryLevel();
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
        final View preview = LayoutInflater.from(this).inflate(R.layout.widget_weather_weather_preview,null);
        this.frameWidget.addView(preview);
        // The inflated view had no parent, so these params come from frameWidget when it is added.
        // The cast needs frameWidget to be a LinearLayout.
        LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)preview.getLayoutParams();
        params.weight = 1.05f;
        // Width 0 with weight 1.05 lets the layout share the row by weight instead of by content
        // width.
        params.width=0;
        preview.setLayoutParams(params);
        if(hasMarginLeft) {
            // This changes the same params object that was already set, so the margin takes effect
            // on the next layout pass.
            params.leftMargin = (int) UiUtils.dpToPx(10);
        }

        WeatherService weather = new WeatherService(self);
        weather.setWeatherListener(new WeatherListener() {
            @Override
            public void onFinish(final List<Weather> weathers) {
                ImageView imageView_main = preview.findViewById(R.id.iv_weather_weather);
                // Posting to the view runs the update on the UI thread, whatever thread onFinish
                // is called on.
                imageView_main.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only the first entry is shown. A null or empty list gives an error toast
                        // and leaves the preview unfilled.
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
                // The index is fixed when this widget is created; v is the remove button, not the
                // preview.
                removeBottomWidget(index, v);
            }
        };
        //绑定to按钮
        preview.findViewById(R.id.bt_remove).setOnClickListener(removeListener);
    }

}
