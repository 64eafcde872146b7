package cn.com.jalrenia.lockscreen.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.permission.Func;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class CustomWidgetActivity extends AppCompatActivity {

    private LockScreen lockScreen;
    public Context self;

    public PermissionUtil.PermissionRequestObject mRequestObject;

    private View view_lock_screen, topEdit;
    private View frameWidget2;
    private View settingWidgetView;
    private ViewGroup frameTime, frameDate, frameStyle, frameWidget;

    /**
     * Saves the edited lock screen, then leaves the editor. The layout is captured as the preview
     * image, so every editing aid is hidden first. Otherwise the preview would show the add
     * button, frame outlines, remove buttons and the top toolbar.
     */
    private void saveLockScreen() {
        String AD = T.getSP(self, "AD", "ad", "true");
        String IS_VIP = T.getSP(self, "IS_VIP", "is_vip", "false");
        String IS_FORCE_PAY = T.getSP(self, "IS_FORCE_PAY", "is_force_pay", "false");
        // The VIP gate applies only when all three flags agree: ads on, not VIP, and forced
        // payment on. A missing preference falls back to the default shown, which lets the save
        // through unless the payment flag is set. The early return means nothing is hidden,
        // captured or stored.
        if ("true".equals(AD) && "false".equals(IS_VIP) && "true".equals(IS_FORCE_PAY)) {
            Toast.makeText(self, "该功能为VIP功能，需充值成为会员", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(new Intent(self, AccountCenter.class));
            // NEW_TASK is set because the start goes through the Context in self, not through the
            // activity's own startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            self.startActivity(intent);
            return;
        }
        // Only the video container is removed. img_background underneath still holds what Glide
        // loaded from the same URI, so the preview gets a still picture instead of a live video
        // surface.
        findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
        findViewById(R.id.add).setVisibility(View.GONE);
        frameWidget2.setBackgroundResource(0);
        frameTime.setBackgroundResource(0);
        frameDate.setBackgroundResource(0);
        frameStyle.setBackgroundResource(0);
        frameStyle.setVisibility(View.GONE);
        hideRemoveButton(frameWidget);
        topEdit.setVisibility(View.INVISIBLE);
        // The preview must be captured before the lock screen is stored. addLockScreen then
        // receives the object with its preview already attached.
        UiUtils.saveLockPreviewFromView(lockScreen, view_lock_screen);
        
        LockScreenHelper.addLockScreen(lockScreen);

        // Leaving goes through the back dispatcher so it takes the same exit path as the system
        // back key.
        getOnBackPressedDispatcher().onBackPressed();

        // This records when the last save happened. It is written only on a successful save, never
        // on cancel or on the VIP redirect.
        App.get().timeSave = System.currentTimeMillis();
    }

    public void cancelLockScreen() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Undoes side effects of an editing session that ends without saving. A lock screen that was
     * never added by addLockScreen still owns its picked background file, so the file is deleted
     * here. Saved screens keep their file.
     */
    public void onBackPressedCleanup() {
        if (lockScreen != null && !LockScreenHelper.containLockScreen(lockScreen)) {
            Background background = lockScreen.getBackground();
            // Type 1 is a URI-based background. Type 0 points at a built-in resource and has no
            // file to remove. Video URIs are never deleted here, only image files.
            if (background != null && background.getBgType() == 1) {
                String bgUri = background.getBgUri();
                if (!FileUtils.isVideoFile(self, Uri.parse(bgUri))) {
                    FileUtils.deleteFile(bgUri);
                }
            }
        }
        if (frameStyle != null) {
            // Liquid glass views inside the style frame are released on every exit, saved or not.
            LiquidGlassUtils.releaseAllLiquidGlassViews(frameStyle);
        }
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Shows the current background. Type 0 loads a built-in drawable chosen by bgPosition, and
     * type 1 loads the stored URI. Any other type leaves both views as they were.
     */
    private void updateBackground() {
        if (lockScreen.getBackground().getBgType() == 0) {
            Glide.with(this)
                    .load(UiUtils.getBackgroundInt(lockScreen.getBackground().getBgPosition()))
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into((ImageView) findViewById(R.id.img_background));
            findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
        } else if (lockScreen.getBackground().getBgType() == 1) {
            String bgUri = lockScreen.getBackground().getBgUri();
            Glide.with(this)
                    .load(bgUri)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into((ImageView) findViewById(R.id.img_background));

            // For a video URI the still image stays loaded beneath, and a looping video player is
            // placed on top.
            if (FileUtils.isVideoFile(this, Uri.parse(bgUri))) {
                findViewById(R.id.vd_wallpaper).setVisibility(View.VISIBLE);
                try {
                    FrameLayout wallpaperView = (FrameLayout) findViewById(R.id.vd_wallpaper);
                    final ScalableVideoView scalableVideoView = new ScalableVideoView(this);
                    scalableVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // A new player is created on every call. Clearing the container first keeps an
                    // earlier player from staying stacked underneath.
                    wallpaperView.removeAllViews();
                    wallpaperView.addView(scalableVideoView);

                    scalableVideoView.setDataSource(this, Uri.parse(bgUri));
                    // Whether the live wallpaper plays sound follows the user setting: full volume
                    // or muted.
                    if (LockScreenSetting.isLiveWallpaperSound()) {
                        scalableVideoView.setVolume(1, 1);
                    } else {
                        scalableVideoView.setVolume(0, 0);
                    }
                    scalableVideoView.setLooping(true);

                    // Playback starts only once the asynchronous prepare finishes. Calling start
                    // before that point would fail.
                    scalableVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            liveWallpaperStart(scalableVideoView, mp);
                        }
                    });
                    scalableVideoView.setScalableType(ScalableType.CENTER_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                findViewById(R.id.vd_wallpaper).setVisibility(View.GONE);
            }
        }
    }

    public static void liveWallpaperStart(ScalableVideoView scalableVideoView, MediaPlayer mp) {
        scalableVideoView.start();
    }

    /**
     * Wires the widget picker panel. Each entry adds its widget by constant id. Weather entries go
     * through addWeather so a city is set first, and the city entry only changes the city.
     */
    private void setUpWidgetSetting() {
        findViewById(R.id.bt_close_setting_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingWidget();
            }
        });

        // Posted rather than called directly, so the panel is closed on a later UI pass, after the
        // view has been laid out. It therefore starts out closed.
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
                changeCity();
            }
        });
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

    /**
     * Adds a calendar-backed widget only after READ_CALENDAR is granted. If the permission is
     * denied, nothing is added. The request object is kept in a field so it outlives this call,
     * and 12 is the request code passed with it.
     */
    public void addCalendar(final int widgetId) {
        mRequestObject = PermissionUtil.with(this)
                .request(Manifest.permission.READ_CALENDAR)
                .onAllGranted(new Func() {
                    @Override
                    public void call() {
                        addWidget(widgetId);
                    }
                })
                .ask(12);
    }

    /**
     * Weather widgets need both a city name and a city code. If either is blank, the city dialog
     * runs first and the widget is added only when it reports completion.
     */
    public void addWeather(final int widgetId) {
        String cityName = T.getSP(self, "WEATHER_CITY_NAME", "weather_city_name", "");
        String cityCode = T.getSP(self, "WEATHER_CITY_CODE", "weather_city_code", "");
        if (T.isBlank(cityName) || T.isBlank(cityCode)) {
            showCityDialog(new Task() {
                @Override
                public void callback(Object object) {
                    // The dialog callback must deliver a non-null Boolean. Unboxing null here
                    // would throw.
                    Boolean complete = (Boolean) object;
                    if (complete) {
                        addWidget(widgetId);
                    } else {
                        Toast.makeText(self, R.string.dialog_city_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            addWidget(widgetId);
        }
    }


}
