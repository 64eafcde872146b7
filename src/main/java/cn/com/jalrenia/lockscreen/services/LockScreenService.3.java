package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.adapters.CardPagerAdapter;
import cn.com.jalrenia.lockscreen.helpers.Flash;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.BlurBuilder;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.StatusBar;
import cn.com.jalrenia.lockscreen.views.cardviews.ShadowTransformer;
import com.bumptech.glide.Glide;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;
import java.util.ArrayList;

/**
 * 锁屏系统级Wiidow服务
 */
public class LockScreenService extends AccessibilityService {

    public View overlayView;
    private View viewLock;

    // 时钟控件
    // 大时钟
    private ImageView iv_time_hour_1;
    private ImageView iv_time_hour_2;
    private ImageView iv_time_min_1;
    private ImageView iv_time_min_2;
    private ImageView iv_time_maohao;

    private ImageView iv_time_hour_1_header;
    private ImageView iv_time_hour_2_header;
    private ImageView iv_time_min_1_header;
    private ImageView iv_time_min_2_header;
    private ImageView iv_time_maohao_header;


    private ImageView viewPassBg;

    private StatusBar statusBar;

    private ScalableVideoView videoView;
    // ========== 动态壁纸异步解码相关 ==========
    private String pendingVideoUri;
    private String pendingBlurStyle;
    private int pendingBgPosition = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 适配水晶时钟控件的控件大小
     */
    public void setGlassFontSize(int correctionWidth, int correctionHeight) {
        // 单个数字的宽度
        int theoryWidth = T.getScreenWidth(this) / 5 - correctionWidth + correctionHeight;
        // 单个数字的高度
        int theoryHeight = theoryWidth * 250 / 70;

        // 小时第一位
        RelativeLayout.LayoutParams layoutParamsHour1 = (RelativeLayout.LayoutParams) iv_time_hour_1.getLayoutParams();
        layoutParamsHour1.width = theoryWidth;
        layoutParamsHour1.height = theoryHeight;
        iv_time_hour_1.setLayoutParams(layoutParamsHour1);

        // 小时第二位
        RelativeLayout.LayoutParams layoutParamsHour2 = (RelativeLayout.LayoutParams) iv_time_hour_2.getLayoutParams();
        layoutParamsHour2.width = theoryWidth;
        layoutParamsHour2.height = theoryHeight;
        iv_time_hour_2.setLayoutParams(layoutParamsHour2);

        // 分钟第一位
        RelativeLayout.LayoutParams layoutParamsMin1 = (RelativeLayout.LayoutParams) iv_time_min_1.getLayoutParams();
        layoutParamsMin1.width = theoryWidth;
        layoutParamsMin1.height = theoryHeight;
        iv_time_min_1.setLayoutParams(layoutParamsMin1);

        // 分钟第二位
        RelativeLayout.LayoutParams layoutParamsMin2 = (RelativeLayout.LayoutParams) iv_time_min_2.getLayoutParams();
        layoutParamsMin2.width = theoryWidth;
        layoutParamsMin2.height = theoryHeight;
        iv_time_min_2.setLayoutParams(layoutParamsMin2);

        // 冒号
        RelativeLayout.LayoutParams layoutParamsMaohao = (RelativeLayout.LayoutParams) iv_time_maohao.getLayoutParams();
        layoutParamsMaohao.height = theoryHeight;
        // The colon keeps the digits' height, and its width is height*40/250. With a height of 771
        // that is 30840/250 = 123 px after truncation.
        layoutParamsMaohao.width = layoutParamsMaohao.height * 40/250;
        iv_time_maohao.setLayoutParams(layoutParamsMaohao);

        // The header digits are optional and are skipped when null. The five main clock views are
        // not checked, so they must exist before this is called.
        if (iv_time_hour_1_header != null) {
            RelativeLayout.LayoutParams layoutParamsHour1Header = (RelativeLayout.LayoutParams) iv_time_hour_1_header.getLayoutParams();
            layoutParamsHour1Header.width = theoryWidth;
            layoutParamsHour1Header.height = theoryHeight;
            iv_time_hour_1_header.setLayoutParams(layoutParamsHour1Header);
        }
        if (iv_time_hour_2_header != null) {
            RelativeLayout.LayoutParams layoutParamsHour2Header = (RelativeLayout.LayoutParams) iv_time_hour_2_header.getLayoutParams();
            layoutParamsHour2Header.width = theoryWidth;
            layoutParamsHour2Header.height = theoryHeight;
            iv_time_hour_2_header.setLayoutParams(layoutParamsHour2Header);
        }
        if (iv_time_min_1_header != null) {
            RelativeLayout.LayoutParams layoutParamsMin1Header = (RelativeLayout.LayoutParams) iv_time_min_1_header.getLayoutParams();
            layoutParamsMin1Header.width = theoryWidth;
            layoutParamsMin1Header.height = theoryHeight;
            iv_time_min_1_header.setLayoutParams(layoutParamsMin1Header);
        }
        if (iv_time_min_2_header != null) {
            RelativeLayout.LayoutParams layoutParamsMin2Header = (RelativeLayout.LayoutParams) iv_time_min_2_header.getLayoutParams();
            layoutParamsMin2Header.width = theoryWidth;
            layoutParamsMin2Header.height = theoryHeight;
            iv_time_min_2_header.setLayoutParams(layoutParamsMin2Header);
        }
        if (iv_time_maohao_header != null) {
            RelativeLayout.LayoutParams layoutParamsMaohaoHeader = (RelativeLayout.LayoutParams) iv_time_maohao_header.getLayoutParams();
            layoutParamsMaohaoHeader.height = theoryHeight;
            layoutParamsMaohaoHeader.width = layoutParamsMaohaoHeader.height * 40/250;
            iv_time_maohao_header.setLayoutParams(layoutParamsMaohaoHeader);
        }
    }
    /**
     * 直播壁纸播放
     */
    private void playVideoVideo() {
        try {
            if (videoView != null) {
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 直播壁纸清理
     */
    private void clearVideoVideo() {
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stop();
                }
                videoView.release();
                // Clearing the field lets liveWallpaperStart see null and return if a prepare
                // callback arrives after this release.
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 快速设置
     */
    public void setupSync(LockScreen lockScreen, View view) {
        // 重置直播壁纸
        clearVideoVideo();
        viewLock = view.findViewById(R.id.viewLock);

        // 密码界面初始化
        initPassCodeView(view);

        Background background = lockScreen.getBackground();
        // The style comes from getCurrentLockScreen(), not from the lockScreen argument. The two
        // can differ while a newly chosen screen is loading.
        String style = UiUtils.styles[getCurrentLockScreen().getStyle()];
        // 静态背景图片
        if (background.getBgType() == 0 && style.equals("ios26")) {
            int bgPosition = background.getBgPosition();
            int bgResId = UiUtils.getBackgroundInt(bgPosition);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgResId);
            if(bitmap!=null) {
                viewPassBg.setImageBitmap(bitmap);
            }
        }

        ImageView bgImageView = (ImageView) view.findViewById(R.id.bg);
        // 设置组件颜色
        setColor(lockScreen, view.findViewById(R.id.frame_widget));
        // 设置通知按钮
        view.findViewById(R.id.btn_notification).getBackground().setColorFilter(lockScreen.getColor(), PorterDuff.Mode.SRC_IN);

        //========== 自定义锁屏界面 ==========
        // 锁屏主题选择
        View pager_lock_screen = view.findViewById(R.id.pager_lock_screen);
        ArrayList<LockScreen> dataList = LockScreenHelper.getLockScreens();
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager_theme);
        final CustomizeViewPagerAdapter customizeViewPagerAdapter = new CustomizeViewPagerAdapter(dataList, view, pager_lock_screen);
        viewPager.setAdapter(customizeViewPagerAdapter);
        viewPager.setPageTransformer(false, new ShadowTransformer(viewPager, customizeViewPagerAdapter));
        bgImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // showCustomizeViewPager always returns false, so the long click is never reported
                // as consumed.
                return showCustomizeViewPager(viewPager, lockScreen, customizeViewPagerAdapter, pager_lock_screen, view);
            }
        });

        // 自定义锁屏
        view.findViewById(R.id.bt_customise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeLockScreen(pager_lock_screen, view);
            }
        });
        // 添加锁屏
        view.findViewById(R.id.bt_add_lock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLockScreen(pager_lock_screen, view);
            }
        });


        // 电池充电事件对象回调（不做处理）
        statusBar.setBatteryCallback(new Task() {
            @Override
            public void callback(Object object) {
            }
        });

    }
    /**
     * 设置壁纸背景
     */
    public void setupAsync(final LockScreen lockScreen, final View view) {
        // 静态图片
        Background background = lockScreen.getBackground();
        // 直播壁纸
        final FrameLayout liveVideoWallpaper = (FrameLayout) view.findViewById(R.id.vd_wallpaper);
        ImageView bgImageView = (ImageView) view.findViewById(R.id.bg);

        // 直播壁纸
        if (background.getBgType() == 1 && pendingVideoUri != null) {
            final String videoUrl = pendingVideoUri;
            pendingVideoUri = null;
            // A URI that is not recognised as video is treated as an image file path in the else
            // branch.
            if (FileUtils.isVideoFile(this, Uri.parse(videoUrl))) {
                liveVideoWallpaper.setVisibility(View.VISIBLE);
                try {
                    videoView = new ScalableVideoView(this);
                    // The view starts fully transparent. liveWallpaperStart fades it in once
                    // preparation finishes, so no unprepared frame is shown.
                    videoView.setAlpha(0f);
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    liveVideoWallpaper.removeAllViews();
                    liveVideoWallpaper.addView(videoView);
                    videoView.setDataSource(this, Uri.parse(videoUrl));
                    // Sound is either full volume or muted, following the live wallpaper sound
                    // setting.
                    boolean liveWallpaperSound = LockScreenSetting.isLiveWallpaperSound();
                    if (liveWallpaperSound) {
                        videoView.setVolume(1.0f, 1.0f);
                    } else {
                        videoView.setVolume(0, 0);
                    }
                    videoView.setLooping(true);
                    //start:开启异步
                    videoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            liveWallpaperStart(mp);
                        }
                    });
                    videoView.setScalableType(ScalableType.CENTER_CROP);
                } catch (final Exception e) {

                    e.printStackTrace();
                }
            } else {
                // 隐藏直播壁纸，将文件作为图片背景处理
                liveVideoWallpaper.setVisibility(View.GONE);
                try {

                    final String style = UiUtils.styles[getCurrentLockScreen().getStyle()];
                    if (!style.equals("ios26")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // A null bitmap (an undecodable file) is silently ignored, and the
                        // background stays as it was.
                        final Bitmap bgBitmap = BitmapFactory.decodeFile(videoUrl, options);
                        if (bgBitmap != null) {
                            // 模糊处理后在主线程设置
                            final Bitmap blurred = BlurBuilder.blur(LockScreenService.this, bgBitmap);
                            // The view is updated through mainHandler, which is bound to the main
                            // looper, so the post is valid from any thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // viewPassBg is checked when the post runs, not when it was
                                    // scheduled.
                                    if (viewPassBg != null) {
                                        viewPassBg.setImageBitmap(blurred);
                                    }
                                }
                            });
                        }
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        final Bitmap bgBitmap = BitmapFactory.decodeFile(videoUrl, options);
                        if (bgBitmap != null) {
                            // 原图直接在主线程设置
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewPassBg != null) {
                                        viewPassBg.setImageBitmap(bgBitmap);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        // 模糊背景异步任务
        if ("color".equals(pendingBlurStyle)) {
            final int bgPos = pendingBgPosition;
            pendingBlurStyle = null;
            pendingBgPosition = -1;

            // 独立线程执行耗时模糊操作，避免阻塞主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int bgResId = UiUtils.getBackgroundInt(bgPos);
                        Bitmap src = BitmapFactory.decodeResource(getResources(), bgResId);
                        final Bitmap blurred = BlurBuilder.blur(LockScreenService.this, src);

                        // 切回主线程更新UI并设置背景
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Glide must be called on the main thread, which is why this is
                                // posted back from the worker.
                                Glide.with(LockScreenService.this).load(blurred).into(viewPassBg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "BlurWorker").start();
        }

    }
    /**
     * 监听手电筒和Camera按钮
     */
    public void initFlashAndCamera() {
        // overlayView must already be inflated; both buttons are looked up in it.
        final CardView bt_flash = (CardView) overlayView.findViewById(R.id.bt_flash);
        final CardView bt_camera = (CardView) overlayView.findViewById(R.id.bt_camera);

        // 初始化手电筒和相机按钮样式
        StyleHelper.genFlashCameraStyle(LockScreenService.this);

        final ImageView imgFlash = (ImageView) overlayView.findViewById(R.id.imgFlash);
        final ImageView imgCamera = (ImageView) overlayView.findViewById(R.id.imgCamera);
        // The button's selected state mirrors the current system flash state when the buttons are
        // set up.
        imgFlash.setSelected(Flash.get().isFlashSystemOn());
        imgFlash.setImageTintList(ColorStateList.valueOf(getCurrentLockScreen().getColor()));
        imgCamera.setImageTintList(ColorStateList.valueOf(getCurrentLockScreen().getColor()));
        bt_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_flash(imgFlash, view);
            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context, not from an activity.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 预先在媒体库中创建照片的保存位置
                    ContentValues values = new ContentValues();
                    // The millisecond timestamp gives each capture a distinct display name.
                    values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                    values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    Uri uri = getContentResolver().insert(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // If the media store insert returns null, the camera app is launched without
                    // EXTRA_OUTPUT and chooses its own destination.
                    if (uri != null) {
                        myIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                    }
                    boolean isPassCodeEnable = LockScreenSetting.isPassCodeEnable();
                    // With a passcode set, the camera is launched through a one-shot, immutable
                    // PendingIntent passed to startPending. Otherwise the lock is closed first and
                    // the activity is started directly.
                    if (isPassCodeEnable) {
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                LockScreenService.this, 0, myIntent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        startPending(pendingIntent);
                    } else {
                        // 关闭锁屏，打开这个图片拍照APP
                        closeLock();
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 直播壁纸开始
     */
    public void liveWallpaperStart(MediaPlayer mp) {
        // 检查容错性
        if (videoView == null) return;
        // 仅在亮屏时播放
        if (UiUtils.isScreenON()) {
            // While the screen is off, the player stays prepared but paused. The fade-in below
            // still runs either way.
            videoView.start();
        }
        // 直播壁纸动画
        videoView.animate().alpha(1f).setDuration(800).start();
    }
    // 自定义锁屏主题
    public boolean showCustomizeViewPager(final ViewPager viewPager, final LockScreen lockScreen, final CardPagerAdapter customizeViewPagerAdapter, final View pager_lock_screen, View view) {
        // The picker only opens while viewPassBg is GONE. Otherwise the long press has no effect.
        if (viewPassBg.getVisibility() == View.GONE) {
            // 解锁震动
            if (LockScreenSetting.isUnlockVibrator()) {
                UiUtils.vibrator(LockScreenService.this);
            }
            // The picker is positioned on the current lock screen without animation before it
            // becomes visible.
            int currentItem = getCurrentItem(lockScreen, customizeViewPagerAdapter.getmData());
            viewPager.setCurrentItem(currentItem, false);
            // 显示自定义锁屏界面
            pager_lock_screen.setVisibility(View.VISIBLE);
            pager_lock_screen.animate().alpha(1f).setDuration(300).start();
        }
        return false;
    }

    public class CustomizeViewPagerAdapter extends CardPagerAdapter {
        /**
         * This field holds the pager_lock_screen container passed to the constructor, not a
         * ViewPager.
         */
        final View viewPager;
        final View overlayView;
        CustomizeViewPagerAdapter(ArrayList<LockScreen> dataList, View view, View pager_lock_screen) {
            super(dataList);
            this.overlayView = view;
            this.viewPager = pager_lock_screen;
        }

        @Override
        public void OnItemClick(LockScreen lockScreen) {
            // The choice is saved before hideLockScreen and loadLockScreen run, so the reload
            // picks up the selected screen.
            LockScreenSetting.setLastLockScreen(lockScreen.getId());
            // 隐藏当前锁屏
            hideLockScreen();
            // 重新加载锁屏
            loadLockScreen();

            //隐藏自定义锁屏界面
            viewPager.animate().alpha(0f).setDuration(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewPager.setVisibility(View.GONE);
                }
            }).start();

        }
    }
}
