package cn.com.jalrenia.lockscreen.services;

import android.accessibilityservice.AccessibilityService;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.Flash;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.Lunar;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.slideLayout.Direction;
import cn.com.jalrenia.lockscreen.views.slideLayout.SlideLayout;
import cn.com.jalrenia.lockscreen.views.slideLayout.TranslateRenderer;
import cn.com.jalrenia.lockscreen.views.slideLayout.VerticalSlider;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Accessibility service that hosts the lock screen overlay. It keeps two parallel clock sets: the
 * overlay clock and a copy in the status header view.
 */
public class LockScreenService extends AccessibilityService {

    /**
     * Every lookup below goes through this view. Methods other than setupBeforeAddView use it
     * without a null check.
     */
    public View overlayView;

    private TextClock tv_date;
    private TextClock tv_time;
    //数字时间图片
    private RelativeLayout iv_time_rl;
    private ImageView iv_time_maohao, iv_time_hour_2, iv_time_hour_1,
            iv_time_min_1, iv_time_min_2;
    //系统状态栏时间日期配置
    private TextClock tv_date_header;
    private TextClock tv_time_header;
    //状态栏数字时间图片
    private RelativeLayout iv_time_rl_header;
    private ImageView iv_time_maohao_header, iv_time_hour_2_header, iv_time_hour_1_header,
            iv_time_min_1_header, iv_time_min_2_header;
    private volatile boolean delayedUiRevealed = false;

    /**
     * Runs at most once per service instance: synchronized plus the volatile flag let only the
     * first caller through. The flag is set before the overlayView check, so a call made while
     * overlayView is null still counts and later calls do not retry.
     */
    private synchronized void setupBeforeAddView(LockScreen lockScreen) {
        if (delayedUiRevealed) return;
        delayedUiRevealed = true;

        if (overlayView == null) return;

        final SlideLayout slideLayout = (SlideLayout) overlayView.findViewById(R.id.slideLayout);

        slideLayout.setRenderer(new TranslateRenderer());
        slideLayout.setSlider(new VerticalSlider(Direction.INVERSE));
        final CardView btnHomeCard = (CardView) overlayView.findViewById(R.id.btnHomeCard);
        slideLayout.setChildId(R.id.viewHomeClick);
        slideLayout.addSlideChangeListener(new SlideLayoutChangeListener(btnHomeCard));
        btnHomeCard.setCardBackgroundColor(lockScreen.getColor());
        btnHomeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLock();
            }
        });

        // The widget, flash and camera setup comes before the date and time frames are made
        // visible and filled in.
        addWidget(lockScreen);
        initFlashAndCamera();
        View bt_flash = overlayView.findViewById(R.id.bt_flash);
        View bt_camera = overlayView.findViewById(R.id.bt_camera);
        if (bt_flash != null) bt_flash.setVisibility(View.VISIBLE);
        if (bt_camera != null) bt_camera.setVisibility(View.VISIBLE);

        View frame_date = overlayView.findViewById(R.id.frame_date);
        View frame_time = overlayView.findViewById(R.id.frame_time);
        if (frame_date != null) frame_date.setVisibility(View.VISIBLE);
        if (frame_time != null) frame_time.setVisibility(View.VISIBLE);

        initDate(lockScreen);
        initTime(lockScreen);
        startTimeUpdateLoop();
    }

    public static void bt_flash(ImageView bt_flash, View lock_home) {
        // The button's selected state records whether the flash is on, so each tap switches to the
        // other state.
        if (bt_flash.isSelected()) {
            Flash.get().stop();
            bt_flash.setSelected(false);
        } else {
            Flash.get().play();
            bt_flash.setSelected(true);
        }
    }

    /**
     * Returns the entry whose id matches the last saved id, or otherwise the first entry. An empty
     * list throws on get(0).
     */
    public LockScreen getCurrentLockScreen() {
        long lastId = LockScreenSetting.getLastLockScreen();
        List<LockScreen> lockScreens = LockScreenHelper.getLockScreens();
        for (LockScreen lockScreen : lockScreens) if (lockScreen.getId() == lastId) return lockScreen;
        return LockScreenHelper.getLockScreens().get(0);
    }

    public void initDate(final LockScreen lockScreen) {
        tv_date = (TextClock) overlayView.findViewById(R.id.tv_date);
        if (tv_date == null) return;
        tv_date.setTextColor(lockScreen.getColor());
        if(lockScreen.getTopWidget()==6)
        {
            Calendar calendar = Calendar.getInstance();
            Lunar lunar = new Lunar(calendar);
            // The lunar text is computed once and built into the format string. It changes only
            // when this method runs again.
            String s = "" + lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
            tv_date.setFormat12Hour("MMMdd日 · "+s);
            tv_date.setFormat24Hour("MMMdd日 · "+s);
        } else if (lockScreen.getTopWidget() == 7) {
            String s = lockScreen.getTopWidgetCustomText();
            // The custom text becomes part of the TextClock pattern, so any ASCII letters in it
            // are read as date fields.
            tv_date.setFormat12Hour("EEaa · "+s);
            tv_date.setFormat24Hour("EEaa · "+s);
        }else {
            // Any topWidget value other than 6 or 7 must be a valid index into UiUtils.formatDate.
            tv_date.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            tv_date.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
        }
    }

    public void initTime(final LockScreen lockScreen) {
        tv_time = (TextClock) overlayView.findViewById(R.id.tv_time);
        iv_time_rl = (RelativeLayout) overlayView.findViewById(R.id.iv_time_rl);
        iv_time_maohao = (ImageView) overlayView.findViewById(R.id.iv_time_maohao);
        iv_time_hour_2 = (ImageView) overlayView.findViewById(R.id.iv_time_hour_2);
        iv_time_hour_1 = (ImageView) overlayView.findViewById(R.id.iv_time_hour_1);
        iv_time_min_1 = (ImageView) overlayView.findViewById(R.id.iv_time_min_1);
        iv_time_min_2 = (ImageView) overlayView.findViewById(R.id.iv_time_min_2);
        // Only tv_time and iv_time_rl are checked. The font 0 branch assumes all five digit images
        // exist.
        if (tv_time == null || iv_time_rl == null) return;
        final int font = lockScreen.getFont();
        // Font 0 shows the digit images. tv_time is hidden with alpha 0 rather than GONE, so it
        // keeps ticking and its TextWatcher keeps swapping the images.
        if(font==0) {
            iv_time_rl.setVisibility(View.VISIBLE);
            iv_time_maohao.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            tv_time.setAlpha(0);
            setGlassFontSize(160,lockScreen.getFontSize());
        }else {
            iv_time_rl.setVisibility(View.GONE);
            tv_time.setAlpha(1);
            tv_time.setTextColor(lockScreen.getColor());
            // font is used as an index into UiUtils.fonts, so it must be within that array.
            tv_time.setTypeface(ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]));
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, lockScreen.getFontSize());
        }
        tv_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
                // Reads indexes 0, 1, 3 and 4, so the clock text must be at least five characters
                // with a separator at index 2. For "09:41" this picks lockscreen_no_0,
                // lockscreen_no_9, lockscreen_no_4 and lockscreen_no_1. Shorter text throws
                // StringIndexOutOfBoundsException.
                int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(0), "drawable", getPackageName());
                iv_time_hour_1.setBackgroundResource(ivTimeHour1Fid);
                int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(1), "drawable", getPackageName());
                iv_time_hour_2.setBackgroundResource(ivTimeHour2Fid);
                int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(3), "drawable", getPackageName());
                iv_time_min_1.setBackgroundResource(ivTimeMin1Fid);
                int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(4), "drawable", getPackageName());
                iv_time_min_2.setBackgroundResource(ivTimeMin2Fid);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    public void attachHeaderViews(View statusView) {
        LockScreen lockScreen = getCurrentLockScreen();
        // Both the date and the time parts below read their colour, format and font from this one
        // LockScreen.
        if (lockScreen == null) return;

        tv_date_header = (TextClock) statusView.findViewById(R.id.tv_date_header);
        if (tv_date_header != null) {
            tv_date_header.setTextColor(lockScreen.getColor());
            if (lockScreen.getTopWidget() == 6) {
                Calendar calendar = Calendar.getInstance();
                Lunar lunar = new Lunar(calendar);
                String s = "" + lunar.cyclical() + lunar.animalsYear() + "年" + lunar.toString();
                tv_date_header.setFormat12Hour("MMMdd日 · " + s);
                tv_date_header.setFormat24Hour("MMMdd日 · " + s);
            } else if (lockScreen.getTopWidget() == 7) {
                String topWidgetCustomText = lockScreen.getTopWidgetCustomText();
                tv_date_header.setFormat12Hour("EEaa · " + topWidgetCustomText);
                tv_date_header.setFormat24Hour("EEaa · " + topWidgetCustomText);
            } else {
                tv_date_header.setFormat12Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
                tv_date_header.setFormat24Hour(UiUtils.formatDate[lockScreen.getTopWidget()]);
            }
        }

        tv_time_header = (TextClock) statusView.findViewById(R.id.tv_time_header);
        iv_time_rl_header = (RelativeLayout) statusView.findViewById(R.id.iv_time_rl_header);
        iv_time_maohao_header = (ImageView) statusView.findViewById(R.id.iv_time_maohao_header);
        iv_time_hour_2_header = (ImageView) statusView.findViewById(R.id.iv_time_hour_2_header);
        iv_time_hour_1_header = (ImageView) statusView.findViewById(R.id.iv_time_hour_1_header);
        iv_time_min_1_header = (ImageView) statusView.findViewById(R.id.iv_time_min_1_header);
        iv_time_min_2_header = (ImageView) statusView.findViewById(R.id.iv_time_min_2_header);

        // The header time setup needs both views. The header date above is still applied when they
        // are missing.
        if (tv_time_header == null || iv_time_rl_header == null) return;
        int font = lockScreen.getFont();
        if (font == 0) {
            iv_time_rl_header.setVisibility(View.VISIBLE);
            iv_time_maohao_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_2_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_hour_1_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_1_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            iv_time_min_2_header.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
            tv_time_header.setAlpha(0);
            // Uses the same 160 and font-size arguments as the overlay clock.
            setGlassFontSize(160, lockScreen.getFontSize());
        } else {
            iv_time_rl_header.setVisibility(View.GONE);
            tv_time_header.setAlpha(1);
            tv_time_header.setTextColor(lockScreen.getColor());
            tv_time_header.setTypeface(ResourcesCompat.getFont(this, UiUtils.fonts[lockScreen.getFont()]));
            tv_time_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, lockScreen.getFontSize());
        }

        // Final copies let the watcher keep the views found on this call, even if a later call
        // reassigns the header fields.
        final ImageView h1 = iv_time_hour_1_header;
        final ImageView h2 = iv_time_hour_2_header;
        final ImageView m1 = iv_time_min_1_header;
        final ImageView m2 = iv_time_min_2_header;

        tv_time_header.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(0), "drawable", getPackageName());
                h1.setBackgroundResource(ivTimeHour1Fid);
                int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(1), "drawable", getPackageName());
                h2.setBackgroundResource(ivTimeHour2Fid);
                int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(3), "drawable", getPackageName());
                m1.setBackgroundResource(ivTimeMin1Fid);
                int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + charSequence.charAt(4), "drawable", getPackageName());
                m2.setBackgroundResource(ivTimeMin2Fid);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Refreshes right away so the header digits are filled in without waiting for the next
        // clock tick.
        updateTime();
    }

    /**
     * Pushes the current time into every clock view that has been found. Null fields are skipped,
     * so this works before either view set is attached.
     */
    public void updateTime() {
        //添加刷新时钟数据方法，确保时间时钟显示正常
        if (tv_time != null) {
            tv_time.requestLayout();
            // TextClock.refreshTime() exists only from API 30, so older devices rely on
            // requestLayout alone.
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_time.refreshTime();
        }
        if (tv_date != null) {
            tv_date.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_date.refreshTime();
        }
        if (tv_time_header != null) {
            tv_time_header.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_time_header.refreshTime();
            if (tv_time != null) {
                // getTextSize() returns pixels, so the size is copied as PX. Copying it as SP
                // would scale it a second time. When tv_time exists, these four copies override
                // the header styling set in attachHeaderViews.
                tv_time_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_time.getTextSize());
                tv_time_header.setTextColor(tv_time.getCurrentTextColor());
                tv_time_header.setTypeface(tv_time.getTypeface());
                // Alpha follows tv_time, so the header text is also hidden whenever the main clock
                // is in digit-image mode.
                tv_time_header.setAlpha(tv_time.getAlpha());
            }
        }
        if (tv_date_header != null) {
            tv_date_header.requestLayout();
            if (android.os.Build.VERSION.SDK_INT >= 30) tv_date_header.refreshTime();
            if (tv_date != null) tv_date_header.setTextColor(tv_date.getCurrentTextColor());
        }
        // The same index rule applies. Index 2 is the separator and is skipped. getIdentifier
        // returns 0 for a missing name, and a 0 resource clears the background.
        String string = T.format(new Date(), "HH:mm");
        int ivTimeHour1Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(0), "drawable", getPackageName());
        int ivTimeHour2Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(1), "drawable", getPackageName());
        int ivTimeMin1Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(3), "drawable", getPackageName());
        int ivTimeMin2Fid = getResources().getIdentifier("lockscreen_no_" + string.charAt(4), "drawable", getPackageName());
        if(iv_time_hour_1 != null) iv_time_hour_1.setBackgroundResource(ivTimeHour1Fid);
        if(iv_time_hour_2 != null) iv_time_hour_2.setBackgroundResource(ivTimeHour2Fid);
        if(iv_time_min_1 != null) iv_time_min_1.setBackgroundResource(ivTimeMin1Fid);
        if(iv_time_min_2 != null) iv_time_min_2.setBackgroundResource(ivTimeMin2Fid);
        if(iv_time_hour_1_header != null) iv_time_hour_1_header.setBackgroundResource(ivTimeHour1Fid);
        if(iv_time_hour_2_header != null) iv_time_hour_2_header.setBackgroundResource(ivTimeHour2Fid);
        if(iv_time_min_1_header != null) iv_time_min_1_header.setBackgroundResource(ivTimeMin1Fid);
        if(iv_time_min_2_header != null) iv_time_min_2_header.setBackgroundResource(ivTimeMin2Fid);
    }
}
