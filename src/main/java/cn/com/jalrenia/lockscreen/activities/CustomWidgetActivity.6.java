package cn.com.jalrenia.lockscreen.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.ColorTransparentUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.views.ArcProgress;
import cn.com.jalrenia.lockscreen.views.BackgroundWidgetImageView;
import cn.com.jalrenia.lockscreen.views.FrameBackground;
import cn.com.jalrenia.lockscreen.views.RemoveImageView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.jalrenia.liquidglass.LiquidGlassConfig;
import com.jalrenia.liquidglass.LiquidGlassView;
import java.util.Locale;

public class CustomWidgetActivity extends AppCompatActivity {

    public Context self = CustomWidgetActivity.this;
    private LockScreen lockScreen;

    private LiquidGlassView view_ios26,viewOne_ios26,viewTwo_ios26;
    private ViewGroup frameWidget;
    private TextClock tvTime, tvDate;
    private ImageView iv_time_maohao,iv_time_hour_1,iv_time_hour_2,iv_time_min_1,iv_time_min_2;
    private TextView frame_style_title,frame_style_text,frame_style_posttime;

    private TextView glass_setting_refraction_height_tv;
    private ImageView glass_setting_refraction_height_minus;
    private SeekBar glass_setting_refraction_height_sb;
    private ImageView glass_setting_refraction_height_plus;
    private TextView glass_setting_refraction_amount_tv;
    private ImageView glass_setting_refraction_amount_minus;
    private SeekBar glass_setting_refraction_amount_sb;
    private ImageView glass_setting_refraction_amount_plus;
    private TextView glass_setting_blur_sigma_tv;
    private ImageView glass_setting_blur_sigma_minus;
    private SeekBar glass_setting_blur_sigma_sb;
    private ImageView glass_setting_blur_sigma_plus;

    public void initRefractionHeightListener() {
        // The maximum comes from T.dpTopx(self, 40) and is cast to int, so the highest step count
        // depends on the device. The stored height must stay within 0..max for the +/- bounds
        // checks to match the bar.
        glass_setting_refraction_height_sb.setMax((int) T.dpTopx(self, 40));
        glass_setting_refraction_height_sb.setProgress(lockScreen.getRefractionHeight());
        glass_setting_refraction_height_tv.setText(String.valueOf(lockScreen.getRefractionHeight()));

        glass_setting_refraction_height_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls made by the +/- buttons and by init come back here with
                // fromUser false. This guard stops them from re-applying a value the caller has
                // already pushed.
                if(!fromUser)return;
                lockScreen.setRefractionHeight(progress);
                glass_setting_refraction_height_tv.setText(String.valueOf(progress));
                // All three glass views get the same value. Each config changes first, and only
                // then is each view refreshed, so a refresh never runs with a half-updated set.
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)progress);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glass_setting_refraction_height_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height=lockScreen.getRefractionHeight();
                // This is an equality check against the bar minimum, so repeated taps stop at the
                // bottom of the range rather than going below it.
                if(height==glass_setting_refraction_height_sb.getMin())return;
                height -= 1;
                glass_setting_refraction_height_tv.setText(String.valueOf(height));
                glass_setting_refraction_height_sb.setProgress(height);
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                // The value is persisted last, after the views show it. The seekbar handler above
                // persists first, so code that relies on the order must not assume either one.
                lockScreen.setRefractionHeight(height);
            }
        });

        glass_setting_refraction_height_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height=lockScreen.getRefractionHeight();
                if(height==glass_setting_refraction_height_sb.getMax())return;
                height += 1;
                glass_setting_refraction_height_tv.setText(String.valueOf(height));
                glass_setting_refraction_height_sb.setProgress(height);
                view_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewOne_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                viewTwo_ios26.getConfig().setREFRACTION_HEIGHT_PX((float)height);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionHeight(height);
            }
        });
    }

    public void initRefractionAmountListener() {
        // The bar and the stored value hold the refraction amount as a positive magnitude.
        // Math.abs also accepts a stored negative value.
        glass_setting_refraction_amount_sb.setMax((int) T.dpTopx(self, 120));
        glass_setting_refraction_amount_sb.setProgress(Math.abs(lockScreen.getRefractionAmount()));
        glass_setting_refraction_amount_tv.setText(String.valueOf(Math.abs(lockScreen.getRefractionAmount())));

        glass_setting_refraction_amount_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(!fromUser)return;
                lockScreen.setRefractionAmount(progress);
                glass_setting_refraction_amount_tv.setText(String.valueOf(progress));
                // The glass config takes the amount negated. For example, a bar value of 24
                // becomes -24f in each view.
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-progress);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glass_setting_refraction_amount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The magnitude is read here, so the bound check and the step work on the positive
                // value whatever the stored sign.
                int amount=Math.abs(lockScreen.getRefractionAmount());
                if(amount==glass_setting_refraction_amount_sb.getMin())return;
                amount -= 1;
                glass_setting_refraction_amount_tv.setText(String.valueOf(amount));
                glass_setting_refraction_amount_sb.setProgress(amount);
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionAmount(amount);
            }
        });

        glass_setting_refraction_amount_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount=Math.abs(lockScreen.getRefractionAmount());
                if(amount==glass_setting_refraction_amount_sb.getMax())return;
                amount += 1;
                glass_setting_refraction_amount_tv.setText(String.valueOf(amount));
                glass_setting_refraction_amount_sb.setProgress(amount);
                view_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewOne_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                viewTwo_ios26.getConfig().setREFRACTION_AMOUNT_PX((float)-amount);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setRefractionAmount(amount);
            }
        });
    }

    public void initBlurSigmaListener() {
        // The bar counts tenths of sigma. Progress 0..300 maps to 0.0..30.0, and on TIRAMISU and
        // later it maps to 0.1..30.0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            glass_setting_blur_sigma_sb.setMax(300);
            glass_setting_blur_sigma_sb.setMin(1);
        }else{
            glass_setting_blur_sigma_sb.setMax(300);
            glass_setting_blur_sigma_sb.setMin(0);
        }
        float sigma=lockScreen.getSigma();
        // Storage to bar: a sigma of 2.5 becomes progress 25. The cast truncates any finer
        // fraction.
        glass_setting_blur_sigma_sb.setProgress((int)(sigma*10));
        glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));

        glass_setting_blur_sigma_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressX, boolean fromUser) {
                if(!fromUser)return;
                int progress=progressX;
                // On TIRAMISU and later, a dragged value of 0 is raised to 1, so sigma never drops
                // below 0.1 there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && progress==0){progress=1;}
                // Bar to storage: progress 25 becomes sigma 2.5f. The text always shows one
                // decimal with a dot, because the format is fixed to Locale.US.
                float sigma=(float)progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                lockScreen.setSigma(sigma);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glass_setting_blur_sigma_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float sigmaX=lockScreen.getSigma();
                float progress=sigmaX*10;
                // This compares tenths as a float against the bar minimum. At the minimum the tap
                // does nothing.
                if(progress<=glass_setting_blur_sigma_sb.getMin())return;
        
                --progress;
                //api>=33最小值必须是1
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && progress<=0){progress=1;}
                
                // The value after the step is divided back to sigma. For example, 25 minus 1 is
                // 24, which gives 2.4.
                float sigma=progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                glass_setting_blur_sigma_sb.setProgress((int)progress);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setSigma(sigma);
            }
        });

        glass_setting_blur_sigma_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float sigmaX=lockScreen.getSigma();
                float progress=sigmaX*10;
                // At 300 (sigma 30.0) the tap does nothing. Otherwise the value rises by one
                // tenth, for example 2.4 to 2.5.
                if(progress>=glass_setting_blur_sigma_sb.getMax())return;
                ++progress;
                float sigma=progress/10;
                glass_setting_blur_sigma_tv.setText(String.format(Locale.US, "%.1f", sigma));
                glass_setting_blur_sigma_sb.setProgress((int)progress);
                view_ios26.getConfig().setSIGMA(sigma);
                viewOne_ios26.getConfig().setSIGMA(sigma);
                viewTwo_ios26.getConfig().setSIGMA(sigma);
                view_ios26.refreshConfig();
                viewOne_ios26.refreshConfig();
                viewTwo_ios26.refreshConfig();
                lockScreen.setSigma(sigma);
            }
        });
    }

    public void updateColor() {
        // The clock digit images are colored through their background tint, not through an image
        // color filter.
        iv_time_maohao.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_hour_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_hour_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_min_1.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        iv_time_min_2.setBackgroundTintList(ColorStateList.valueOf(lockScreen.getColor()));
        tvTime.setTextColor(lockScreen.getColor());
        tvDate.setTextColor(lockScreen.getColor());

        // This recursively colors every descendant of the widget frame with the same color.
        setColor(frameWidget);
    }

    public void updateStyleColor() {
        frame_style_title.setTextColor(lockScreen.getStyleColor());
        frame_style_text.setTextColor(lockScreen.getStyleColor());
        frame_style_posttime.setTextColor(lockScreen.getStyleColor());
    }

    /**
     * This walks the tree depth first. Each FrameBackground container loses its background, and
     * each RemoveImageView leaf is set to GONE.
     */
    private void hideRemoveButton(View view) {
        // Every call has its own catch. A failure in one child's subtree is printed and the loop
        // still goes on to the remaining siblings.
        try {

            if (view instanceof ViewGroup) {
                if(view instanceof FrameBackground){view.setBackgroundResource(0);}
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    hideRemoveButton(group.getChildAt(i));
                }
            } else if (view instanceof RemoveImageView) {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branch order matters. The specific view types are tested before the general ViewGroup,
     * TextView and ImageView cases, so each one gets its own coloring and is not recursed into or
     * tinted as a plain view.
     */
    private void setColor(View view) {
        try {
            // The progress bar gets the full color for progress and a faded copy, with 30 passed
            // to transparentColor, for its track.
            if (view instanceof RoundCornerProgressBar) {
                ((RoundCornerProgressBar)view).setProgressBackgroundColor(ColorTransparentUtils.transparentColor(lockScreen.getColor(),30));
                ((RoundCornerProgressBar)view).setProgressColor(lockScreen.getColor());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setColor(group.getChildAt(i));
                }
            } else if (view instanceof RemoveImageView) {
                // remove buttons keep their own color
            } else if (view instanceof BackgroundWidgetImageView) {
                // The color is applied to the background drawable with SRC_IN, so the drawable's
                // shape is kept and its pixels are recolored. A view with no background throws
                // here, and the catch below absorbs it.
                view.getBackground().setColorFilter(lockScreen.getColor(), PorterDuff.Mode.SRC_IN);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(lockScreen.getColor());
            } else if (view instanceof ImageView) {
                int resId=((ImageView)view).getId();
                // Image views without an id (View.NO_ID is -1) are always tinted.
                if(resId<=0){
                    ((ImageView) view).setColorFilter(lockScreen.getColor());
                }else{
                    // getResourceEntryName throws for ids that are not in the resources. The catch
                    // below absorbs that, so such an image is left untinted.
                    String name = App.get().getResources().getResourceEntryName(resId);
                    if(T.isBlank(name)){
                        ((ImageView) view).setColorFilter(lockScreen.getColor());
                    }else{
                        // Images whose resource name contains any of these fragments keep their
                        // own colors. All other named images are tinted.
                        if(!(name.contains("gif")||name.contains("ouo_progress")||name.contains("gumei")||name.contains("flipview"))){
                            ((ImageView) view).setColorFilter(lockScreen.getColor());
                        }
                    }
                }



            } else if (view instanceof ArcProgress) {
                ((ArcProgress) view).setFinishedStrokeColor(lockScreen.getColor());
                ((ArcProgress) view).setUnfinishedStrokeColor( ColorTransparentUtils.transparentColor(lockScreen.getColor(),30));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
