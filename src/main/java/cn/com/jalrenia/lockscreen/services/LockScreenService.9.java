package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import cn.com.jalrenia.lockscreen.Callback;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.adapters.CardPagerAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.BitmapUtil;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.FlippingCardView;
import cn.com.jalrenia.lockscreen.views.slideLayout.ISlideChangeListener;
import cn.com.jalrenia.lockscreen.views.slideLayout.SlideLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.util.ArrayList;

public class LockScreenService extends AccessibilityService {

    public View overlayView;

    private ImageView viewPassBg;
    private View viewPass;
    private View viewLock;

    /**
     * Adds one half-width quick-launch tile to the row. A weight of 0.5 with a width of 0 makes
     * LinearLayout split the row by weight, so two such tiles share it evenly.
     */
    public void faststartWidgetShaoWeixin(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_shao_weixin, null);

        linearLayout.addView(view);
        // The view was inflated with no parent, so it has no layout params of its own. addView
        // gives it LinearLayout's default params, which makes this cast valid.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        // Despite the parameter name, this sets a 10dp left margin. It is meant for the second
        // tile in a row.
        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_shao_weixin);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // A null launch intent means the package is not installed. An intent that resolves
                // to no activity is treated the same way: toast and stop.
                if (intent == null || getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);//从扫一扫跳转
                intent.setAction("android.intent.action.VIEW");
                // setFlags replaces every flag the launch intent carried. NEW_TASK is needed
                // because the activity is started from a Service context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    // With a passcode set, the launch is handed to startPending as a PendingIntent
                    // instead of opening directly. The widget id is the request code.
                    // PendingIntents with the same request code and an equal intent are treated as
                    // one, so each widget uses its own constant.
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        // Without a passcode, the lock is closed before the target app is started.
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetQcodeWeixin(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_qcode_weixin, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_qcode_weixin);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null || getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", false);
                intent.putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet");
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_weixin_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetShaoAlipay(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_shao_alipay, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_shao_alipay);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No install check is made for this scheme. When nothing handles it, startActivity
                // throws and the catch below shows the error toast.
                try {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                    final Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_SHAO_ALIPAY, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void faststartWidgetQcodeAlipay(LinearLayout linearLayout, boolean rightMargin) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_faststart_qcode_alipay, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        ImageView imageView = view.findViewById(R.id.iv_faststart_qcode_alipay);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
                    final Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (LockScreenSetting.isPassCodeEnable()) {
                        startPending(PendingIntent.getActivity(LockScreenService.this, Constant.WIDGET_ID_FASTSTART_QCODE_ALIPAY, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        closeLock();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(LockScreenService.this, R.string.faststart_alipay_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Like the quick-launch tiles, this adds a half-width tile. The front face is filled in
     * asynchronously from imageUrl.
     */
    public void gumeiWidgetYuan(LinearLayout linearLayout, boolean rightMargin, String imageUrl) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_gumei_yuan, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }

        FlippingCardView gumei_yuan = view.findViewById(R.id.gumei_yuan);

        // The front image is set only when Glide delivers the bitmap. If the load fails, the card
        // keeps whatever its layout gave it.
        Glide.with(LockScreenService.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The loaded bitmap is mixed with the widget's own front drawable before it is
                // shown.
                Bitmap bitmap = BitmapUtil.twoBmpMix(LockScreenService.this, resource, R.drawable.widget_gumei_yuan_front);
                ((FlippingCardView) gumei_yuan).setFrontImage(bitmap);
            }
        });

        gumei_yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FlippingCardView) gumei_yuan).setFlipDuration(200);
                ((FlippingCardView) gumei_yuan).flipCard();
            }
        });
    }

    public void gumeiWidgetFang(LinearLayout linearLayout, boolean rightMargin, String imageUrl) {
        View view = LayoutInflater.from(LockScreenService.this).inflate(R.layout.widget_gumei_fang, null);

        linearLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1.0f / 2;
        params.width = 0;
        view.setLayoutParams(params);

        if (rightMargin) {
            params.leftMargin = (int) UiUtils.dpToPx(10.0f);
        }
        FlippingCardView gumei_fang = view.findViewById(R.id.gumei_fang);

        Glide.with(LockScreenService.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = BitmapUtil.twoBmpMix(LockScreenService.this, resource, R.drawable.widget_gumei_fang_front);
                ((FlippingCardView) gumei_fang).setFrontImage(bitmap);
            }
        });

        gumei_fang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FlippingCardView) gumei_fang).setFlipDuration(200);
                ((FlippingCardView) gumei_fang).flipCard();
            }
        });
    }

    /**
     * Fades the home button as the slide progresses. Alpha is 1 - percent, so percent 0.25 gives
     * alpha 0.75, and a full slide at 1.0 gives 0.
     */
    public class SlideLayoutChangeListener implements ISlideChangeListener {
        final CardView btnHomeCard;

        SlideLayoutChangeListener(CardView btnHomeCard) {
            this.btnHomeCard = btnHomeCard;
        }

        @Override
        public void onSlideChanged(SlideLayout slideLayout, float percent) {
            btnHomeCard.setAlpha(1.0f - percent);
        }

        @Override
        public void onSlideStart(SlideLayout slideLayout) {

        }

        @Override
        public void onSlideFinished(SlideLayout slideLayout, boolean isSlide) {

            // An incomplete slide (isSlide false) changes nothing.
            if (isSlide) {
                // With a passcode, each completed slide toggles between the lock view and the
                // passcode view. Without one, the slide unlocks directly.
                if (LockScreenSetting.isPassCodeEnable()) {
                    // The visibility of viewPassBg is the test for whether the passcode screen is
                    // currently showing.
                    if (viewPassBg.getVisibility() == View.VISIBLE) {
                        viewPassCodeStop(new Callback() {
                            @Override
                            public void callback(Object data, int code) {
                                // The swap back to the lock view waits for the passcode view's
                                // stop callback.
                                viewPass.setVisibility(View.GONE);
                                viewLock.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        viewPass.setVisibility(View.VISIBLE);
                        viewLock.setVisibility(View.GONE);
                        viewPassCodeStart();
                        // 震动
                        if (LockScreenSetting.isUnlockVibrator()) {
                            UiUtils.vibrator(LockScreenService.this);
                        }
                    }

                    // This runs right away, not after the stop callback, so the slider is ready to
                    // be slid again.
                    slideLayout.reset();
                } else {
                    closeLock();
                }
            }
        }
    }

    /**
     * Card pager for choosing the lock screen style. Its overlayView field shadows the service's
     * public overlayView.
     */
    public class CustomizeViewPagerAdapter extends CardPagerAdapter {

        final View overlayView;
        final View viewPager;

        CustomizeViewPagerAdapter(ArrayList<LockScreen> lockScreenList, View overlayView, View viewPager) {
            super(lockScreenList);
            this.overlayView = overlayView;
            this.viewPager = viewPager;
        }

        @Override
        public void OnItemClick(LockScreen lockScreen) {
            // The chosen id is saved before loadLockScreen runs, so the reload picks up the new
            // choice.
            LockScreenSetting.setLastLockScreen(lockScreen.getId());
            hideLockScreen();
            loadLockScreen();
            // A zero-length fade hides the pager at once and then sets it GONE. Its alpha stays 0,
            // so whatever shows it again must restore the alpha.
            viewPager.animate().alpha(0f).setDuration(0).withEndAction(() -> viewPager.setVisibility(View.GONE)).start();
        }
    }

    /**
     * Accessibility events are ignored; this service only hosts the lock screen views.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

}
