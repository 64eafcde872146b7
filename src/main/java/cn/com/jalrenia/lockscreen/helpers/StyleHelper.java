/*
 * Switches the lock screen's notification cards, buttons, keypad keys and widget preview between a
 * liquid-glass look and a plain background look, depending on whether the current lock screen's
 * style name is "ios26". Each gen...Style method finds its views in the service's overlay view, an
 * adapter's view holder or an activity, toggles glass visibility and the parents' backgrounds, and
 * returns early for any other style. For the glass style it builds LiquidGlassConfig objects from
 * fixed sizes plus the lock screen's refraction and sigma values, binding each view to the
 * background ImageView. All but genCustomWidgetActivityStyle pass their views through
 * setupSingleLiquidGlassView, which reinitialises a view only when it is unconfigured, not ready
 * or resized. Separately, a static pool keyed by a string built from a config's shape lets glass
 * views be recycled, reused and swapped into the same slot of a parent, with shared state kept
 * until clearLiquidGlassViewPool empties it.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.adapters.KeyInputAdapterAdapter;
import cn.com.jalrenia.lockscreen.adapters.NotificationAdapter;
import cn.com.jalrenia.lockscreen.adapters.NotificationChildAdapter;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.jalrenia.liquidglass.LiquidGlassConfig;
import com.jalrenia.liquidglass.LiquidGlassView;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Holds only static members, so the two maps below are shared by every caller. The pool maps a
 * generateConfigKey string to a stack of released glass views: recycleLiquidGlassView pushes and
 * getReusableLiquidGlassView pops, so the view most recently recycled with a given shape is handed
 * out first.
 */
public class StyleHelper {
    // 玻璃块池化管理
    private static Map<String, Stack<LiquidGlassView>> liquidGlassViewPool = new HashMap<>();
    /**
     * Written with the config of each newly created view in getReusableLiquidGlassView and emptied
     * in clearLiquidGlassViewPool.
     */
    private static Map<String, LiquidGlassConfig> configCache = new HashMap<>();

    /**
     * 获取可复用的 LiquidGlassView
     */
    public static LiquidGlassView getReusableLiquidGlassView(Context context, String bgId, LiquidGlassConfig config, ImageView imageview_bg) {
        // The key, not the config object itself, decides which stack is searched. Any config with
        // the same rounded width, height, corner radius, refraction height and two-decimal sigma
        // can therefore pick up a pooled view built for a different config object.
        String configKey = generateConfigKey(config);

        // get returns null when no view with this key has ever been recycled, and a stack that
        // exists but has been emptied is treated the same way, as a miss.
        Stack<LiquidGlassView> pool = liquidGlassViewPool.get(configKey);
        if (pool != null && !pool.isEmpty()) {
            LiquidGlassView view = pool.pop();

            // 重新绑定到新背景
            view.init(config, imageview_bg);

            // A pooled view is bound again with init to the caller's config and background image
            // view before it is returned, so the caller gets it already set up for the new shape.
            return view;
        }

        // 创建新的 LiquidGlassView
        configCache.put(configKey, config);

        // On a miss a fresh view is built from the given context and bound the same way. It joins
        // the pool only later, if a caller passes it to recycleLiquidGlassView.
        LiquidGlassView newView = new LiquidGlassView(context);
        newView.init(config, imageview_bg);

        return newView;
    }

    /**
     * 回收 LiquidGlassView
     */
    public static void recycleLiquidGlassView(LiquidGlassView view, String bgId) {
        // Null views are ignored. So are views whose config is null, because the pool key can only
        // be derived from the view's own config.
        if (view == null) return;

        LiquidGlassConfig config = view.getConfig();
        if (config == null) return;

        // The key is recomputed from the view's current config. A view therefore goes back onto
        // the stack matching the shape it was last initialised with, not the one it was first
        // created for.
        String configKey = generateConfigKey(config);
        Stack<LiquidGlassView> pool = liquidGlassViewPool.get(configKey);

        // Stacks are created lazily, on the first recycle for each key.
        if (pool == null) {
            pool = new Stack<>();
            liquidGlassViewPool.put(configKey, pool);
        }

        // 控制池大小
        if (pool.size() < 10) {
            // release is called in both branches. Each stack keeps at most ten views, so an
            // eleventh recycled view with the same key is released and dropped instead of pushed.
            view.release();
            pool.push(view);
        } else {
            view.release();
        }
    }

    /**
     * 生成配置 key
     */
    private static String generateConfigKey(LiquidGlassConfig config) {
        // Width, height, corner radius and refraction height are rounded to whole numbers and
        // sigma to two decimals. For example, width 210, height 210, radius 42, refraction height
        // 30 and sigma 12.5 give "210_210_42_30_12.50". The refraction amount is not part of the
        // key, so configs that differ only there share one stack.
        return String.format("%.0f_%.0f_%.0f_%.0f_%.2f",
                config.getWIDTH(),
                config.getHEIGHT(),
                config.getCORNER_RADIUS_PX(),
                config.getREFRACTION_HEIGHT_PX(),
                config.getSIGMA());
    }

    /**
     * 清理池
     */
    public static void clearLiquidGlassViewPool() {
        // Every pooled view is popped and released before the map is cleared, so each stacked view
        // is released once when the pools are discarded.
        for (Stack<LiquidGlassView> pool : liquidGlassViewPool.values()) {
            while (!pool.isEmpty()) {
                pool.pop().release();
            }
        }
        // After both maps are cleared, the next getReusableLiquidGlassView call for any key
        // creates a new view.
        liquidGlassViewPool.clear();
        configCache.clear();
    }

    /**
     * 多背景参数下多背景复用辅助方法
     */
    private static LiquidGlassView setupSingleLiquidGlassView(
            LiquidGlassView view,
            LiquidGlassConfig config,
            ImageView imageView,
            int width,
            int height,
            String identifier) {

        // 检查视图是否已经初始化
        LiquidGlassConfig oldConfig = view.getConfig();
        // A full init runs when the view was never configured, when its pipeline reports not
        // ready, or when the stored width or height differs from the requested size. A view set up
        // at width -1 and height h2 is reinitialised only if a later call asks for a different
        // size.
        boolean needReinit = oldConfig == null ||
                !view.isPipelineReady() ||
                oldConfig.getWIDTH() != width ||
                oldConfig.getHEIGHT() != height;

        if (needReinit) {
            view.init(config, imageView);
        } else {
            // Otherwise only sigma is compared, and a difference above 0.001 is written into the
            // view's existing config object. The passed-in config is not applied in this branch,
            // so a change to corner radius or refraction values alone does not reach an already
            // initialised view of the same size.
            float oldSigma = oldConfig.getSIGMA();
            if (Math.abs(oldSigma - config.getSIGMA()) > 0.001f) {
                oldConfig.setSIGMA(config.getSIGMA());
            }
        }


        // Layout params are resized only when the view already has them, that is, once it is
        // attached or has been given params. A width of -1 equals
        // ViewGroup.LayoutParams.MATCH_PARENT, so full-width glass fills its parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }

        // Returns the same instance it received. Callers that store views in holder fields assign
        // it back.
        return view;
    }

    /**
     * 在父容器中替换 LiquidGlassView（保持相同位置和属性）
     */
    public static void replaceLiquidGlassViewInParent(View oldView, View newView) {
        // Nothing happens if either view is null or if the old view has no parent.
        if (oldView == null || newView == null) return;

        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent == null) return;

        // 1. 获取原视图在父容器中的位置
        int index = parent.indexOfChild(oldView);

        // 2. 获取原视图的布局参数
        ViewGroup.LayoutParams oldParams = oldView.getLayoutParams();

        // 3. 获取原视图的 ID
        int viewId = oldView.getId();

        // 4. 从父容器中移除旧视图
        parent.removeView(oldView);
        // 5. (可选) 回收旧视图
        if (oldView instanceof LiquidGlassView) {
            // The old view is removed from the parent before it is recycled, so it never sits in
            // the pool while still attached. recycleLiquidGlassView ignores it if its config is
            // null.
            recycleLiquidGlassView((LiquidGlassView) oldView, "replaced");
        }
        // 6. 确保新视图没有父容器
        ViewGroup newParent = (ViewGroup) newView.getParent();
        // This runs after the old view has been removed. If the new view is in the same parent
        // ahead of the old slot, removing it shifts that slot down by one. Example: [A, new, old,
        // B] gives index 2; removing old leaves [A, new, B] with new at 1 < 2, so index becomes 1;
        // removing new leaves [A, B], and new is added back at 1 as [A, new, B]. If new came after
        // old, no shift is needed.
        if (newParent != null) {
            if (newParent == parent && parent.indexOfChild(newView) < index) {
                index--;
            }
            newParent.removeView(newView);
        }

        // 7. 设置新视图的 ID（与旧视图相同）
        if (viewId != View.NO_ID && newView.getId() == View.NO_ID) {
            // The old ID is copied only when the new view has none, so an ID already set on the
            // new view is kept. The new view is then added with the old view's LayoutParams
            // object.
            newView.setId(viewId);
        }

        // 8. 将新视图添加到相同位置，使用原布局参数
        parent.addView(newView, index, oldParams);
    }

    /**
     * Styles the close-notification-center button. Its glass view is looked up in the service
     * overlay, with chooseBgView as the fallback, and it is set up once as a fixed-size square of
     * glass.
     */
    public static void genCloseNotificationCenterStyle(LockScreenService context, View chooseBgView) {
        // When the service has no overlay view, nothing is changed, including any view inside
        // chooseBgView.
        View targetView = context.overlayView;
        if (targetView != null) {
            ImageView imageview_bg = targetView.findViewById(R.id.bg);
            LiquidGlassView blurview_close_notification_center = targetView.findViewById(R.id.blurview_close_notification_center);
            if (blurview_close_notification_center == null && chooseBgView != null) { //悬浮窗中未找到时，从选择背景中查找。
                blurview_close_notification_center = chooseBgView.findViewById(R.id.blurview_close_notification_center);
            }

            if (blurview_close_notification_center != null) {
                // The glass view's parent is cast to CardView, so the layout must keep this glass
                // directly inside a CardView.
                CardView parentCardView = (CardView) blurview_close_notification_center.getParent();
                // UiUtils.styles is indexed by the lock screen's style number. Only the entry
                // "ios26" shows the glass over a transparent card. Every other style hides the
                // glass, uses the plain card color and returns before any glass setup. Both
                // branches set the same corner radius.
                if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
                    blurview_close_notification_center.setVisibility(View.VISIBLE);
                    parentCardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    parentCardView.setRadius(T.dpTopx(context, 14));
                } else {
                    blurview_close_notification_center.setVisibility(View.GONE);
                    parentCardView.setCardBackgroundColor(context.getResources().getColor(R.color.close_notification_center_bg_color));
                    parentCardView.setRadius(T.dpTopx(context, 14));
                    return;
                }
                //初始化过,则无需额外初始化
                if (blurview_close_notification_center.getConfig() != null &&
                        blurview_close_notification_center.isPipelineReady() &&
                        blurview_close_notification_center.getWidth() > 0) {
                    // The extra width check means a view that is configured but not yet laid out
                    // still goes through setup again.
                    return;
                }

                // Width and height are built from the same input, so the glass is square. The
                // radius input, 14, is half the side's input, 28.
                int w = T.dpTopx(context, 28);
                int h = T.dpTopx(context, 28);
                int radius = T.dpTopx(context, 14);
                int refractionH = T.dpTopx(context, 10);
                // Refraction height and amount are fixed here and not read from the lock screen,
                // unlike the notification cards. Only sigma follows the current lock screen.
                int refractionAmount = T.dpTopx(context, 30);
                float refractBlurRadius = context.getCurrentLockScreen().getSigma();

                LiquidGlassConfig config_info =
                        new LiquidGlassConfig(context);
                config_info.setCORNER_RADIUS_PX(radius);
                config_info.setREFRACTION_HEIGHT_PX(refractionH);
                // The refraction amount is stored negated, as in every config built in this class.
                config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
                config_info.setSIGMA(refractBlurRadius);
                config_info.setWIDTH(w);
                config_info.setHEIGHT(h);
                setupSingleLiquidGlassView(
                        blurview_close_notification_center,
                        config_info,
                        imageview_bg,
                        w,
                        h,
                        "close_center"
                );
            }
        }
    }

    /**
     * Styles the single-notification card, its three action buttons and the music cards in the
     * overlay. Every call re-applies visibility and backgrounds, and for the glass style each view
     * is handed to setupSingleLiquidGlassView.
     */
    public static void genOneViewStyle(LockScreenService context, View chooseBgView) {
        View targetView = context.overlayView;
        if (targetView != null) {
            ImageView imageview_bg = targetView.findViewById(R.id.bg);
            LiquidGlassView blurview_oneview = targetView.findViewById(R.id.blurview_oneview);
            // The main card and the three button glass views are looked up without null checks,
            // and their parents are cast to FrameLayout. The overlay layout must therefore contain
            // all four, each inside a FrameLayout.
            FrameLayout parentBlurview_oneview = (FrameLayout) blurview_oneview.getParent();
            LiquidGlassView blurview_oneview_btnOpen = targetView.findViewById(R.id.blurview_oneview_btnOpen);
            FrameLayout parentBtnOpen = (FrameLayout) blurview_oneview_btnOpen.getParent();
            LiquidGlassView blurview_oneview_btnDelete = targetView.findViewById(R.id.blurview_oneview_btnDelete);
            FrameLayout parentBtnDelete = (FrameLayout) blurview_oneview_btnDelete.getParent();
            LiquidGlassView blurview_oneview_btnClearAll = targetView.findViewById(R.id.blurview_oneview_btnClearAll);
            FrameLayout parentBtnClearAll = (FrameLayout) blurview_oneview_btnClearAll.getParent();

            LiquidGlassView blurview_oneview_music = targetView.findViewById(R.id.blurview_oneview_music);
            RelativeLayout parentOneMusic = null;
            if (blurview_oneview_music != null) {
                parentOneMusic = (RelativeLayout) blurview_oneview_music.getParent();
            }
            LiquidGlassView blurview_allview_music = targetView.findViewById(R.id.blurview_allview_music);
            if (blurview_allview_music == null && chooseBgView != null) { //悬浮窗中未找到时，从选择背景中查找。
                blurview_allview_music = chooseBgView.findViewById(R.id.blurview_allview_music);
            }
            RelativeLayout parentAllMusic = null;
            if (blurview_allview_music != null) {
                parentAllMusic = (RelativeLayout) blurview_allview_music.getParent();
            }

            // setBackgroundResource(0) removes the parent's drawable so only the glass shows
            // behind the content. The other branch restores each parent's own drawable: one for
            // the cards and one each for the three buttons. It then returns, skipping
            // configuration.
            if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
                blurview_oneview.setVisibility(View.VISIBLE);
                parentBlurview_oneview.setBackgroundResource(0);

                blurview_oneview_btnOpen.setVisibility(View.VISIBLE);
                parentBtnOpen.setBackgroundResource(0);

                blurview_oneview_btnDelete.setVisibility(View.VISIBLE);
                parentBtnDelete.setBackgroundResource(0);

                blurview_oneview_btnClearAll.setVisibility(View.VISIBLE);
                parentBtnClearAll.setBackgroundResource(0);

                blurview_oneview_music.setVisibility(View.VISIBLE);
                parentOneMusic.setBackgroundResource(0);
                if (blurview_allview_music != null) {
                    blurview_allview_music.setVisibility(View.VISIBLE);
                    parentAllMusic.setBackgroundResource(0);
                }
            } else {
                blurview_oneview.setVisibility(View.GONE);
                parentBlurview_oneview.setBackgroundResource(R.drawable.background_notification_item);

                blurview_oneview_btnOpen.setVisibility(View.GONE);
                parentBtnOpen.setBackgroundResource(R.drawable.bg_notification_bt_one);

                blurview_oneview_btnDelete.setVisibility(View.GONE);
                parentBtnDelete.setBackgroundResource(R.drawable.bg_notification_bt_two);

                blurview_oneview_btnClearAll.setVisibility(View.GONE);
                parentBtnClearAll.setBackgroundResource(R.drawable.bg_notification_bt_three);

                blurview_oneview_music.setVisibility(View.GONE);
                parentOneMusic.setBackgroundResource(R.drawable.background_notification_item);
                if (blurview_allview_music != null) {
                    blurview_allview_music.setVisibility(View.GONE);
                    parentAllMusic.setBackgroundResource(R.drawable.background_notification_item);
                }
                return;
            }


            // Buttons are square, built from one input of 70. The music cards use a height input
            // of 140, twice the main card's 70.
            int w2 = T.dpTopx(context, 70);
            int h2 = T.dpTopx(context, 70);
            int h3 = T.dpTopx(context, 140);
            int radius = T.dpTopx(context, 20);
            // In this method refraction height and amount come from the current lock screen, while
            // the corner radius is fixed.
            int refractionH = context.getCurrentLockScreen().getRefractionHeight();
            int refractionAmount = context.getCurrentLockScreen().getRefractionAmount();
            float refractBlurRadius = context.getCurrentLockScreen().getSigma();

            // There are three configs. config_info is full width (-1) with height h2 for the main
            // card. config_x_x is a w2-by-h2 square for the buttons. config_x_y is full width with
            // height h3 for the music cards.
            LiquidGlassConfig config_info =
                    new LiquidGlassConfig(context);
            config_info.setCORNER_RADIUS_PX(radius);
            config_info.setREFRACTION_HEIGHT_PX(refractionH);
            config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
            config_info.setSIGMA(refractBlurRadius);
            config_info.setWIDTH(-1);
            config_info.setHEIGHT(h2);

            LiquidGlassConfig config_x_x =
                    new LiquidGlassConfig(context);
            config_x_x.setCORNER_RADIUS_PX(radius);
            config_x_x.setREFRACTION_HEIGHT_PX(refractionH);
            config_x_x.setREFRACTION_AMOUNT_PX(-refractionAmount);
            config_x_x.setSIGMA(refractBlurRadius);
            config_x_x.setWIDTH(w2);
            config_x_x.setHEIGHT(h2);

            LiquidGlassConfig config_x_y =
                    new LiquidGlassConfig(context);
            config_x_y.setCORNER_RADIUS_PX(radius);
            config_x_y.setREFRACTION_HEIGHT_PX(refractionH);
            config_x_y.setREFRACTION_AMOUNT_PX(-refractionAmount);
            config_x_y.setSIGMA(refractBlurRadius);
            config_x_y.setWIDTH(-1);
            config_x_y.setHEIGHT(h3);

            // There is no already-initialised guard in this method. Each call relies on
            // setupSingleLiquidGlassView to skip init when size and pipeline are unchanged, so
            // repeated calls mostly just sync sigma.
            setupSingleLiquidGlassView(
                    blurview_oneview,
                    config_info,
                    imageview_bg,
                    -1,
                    h2,
                    "oneview_main"
            );
            // One config object, config_x_x, is handed to all three button views.
            setupSingleLiquidGlassView(
                    blurview_oneview_btnOpen,
                    config_x_x,
                    imageview_bg,
                    w2,
                    h2,
                    "oneview_btn_open"
            );
            setupSingleLiquidGlassView(
                    blurview_oneview_btnDelete,
                    config_x_x,
                    imageview_bg,
                    w2,
                    h2,
                    "oneview_btn_delete"
            );
            setupSingleLiquidGlassView(
                    blurview_oneview_btnClearAll,
                    config_x_x,
                    imageview_bg,
                    w2,
                    h2,
                    "oneview_btn_clear"
            );
            setupSingleLiquidGlassView(
                    blurview_oneview_music,
                    config_x_y,
                    imageview_bg,
                    -1,
                    h3,
                    "oneview_music"
            );

            // The all-view music glass is optional and is configured only when it was found in the
            // overlay or in chooseBgView.
            if (blurview_allview_music != null) {
                setupSingleLiquidGlassView(
                        blurview_allview_music,
                        config_x_y,
                        imageview_bg,
                        -1,
                        h3,
                        "allview_music"
                );
            }
        }
    }

    /**
     * Styles one expanded notification group row held by a NotificationAdapter view holder. It
     * swaps between the glass views and the separate ios18 layouts, then passes its measurements
     * to setupLiquidGlassViewWithReuse.
     */
    public static void genAllViewStyle(LockScreenService context, View chooseBgView, NotificationAdapter.ViewHolder holder) {
        View targetView = context.overlayView;
        // overlayView is not null-checked here, unlike in the overlay methods above, so it must
        // exist whenever a row is bound.
        ImageView imageview_bg = targetView.findViewById(R.id.bg);
        LiquidGlassView blurview_allview = holder.blurview_allview;
        RelativeLayout parentAllview = (RelativeLayout) blurview_allview.getParent();
        LiquidGlassView blurview_viewOne = holder.blurview_viewOne;
        RelativeLayout parentViewOne = (RelativeLayout) blurview_viewOne.getParent();
        RelativeLayout viewOne_ios18 = holder.viewOne_ios18;
        LiquidGlassView blurview_viewTwo = holder.blurview_viewTwo;
        RelativeLayout parentViewTwo = (RelativeLayout) blurview_viewTwo.getParent();
        RelativeLayout viewTwo_ios18 = holder.viewTwo_ios18;
        LiquidGlassView blurview_allview_btnOpen = holder.blurview_allview_btnOpen;
        RelativeLayout parentBtnOpen = (RelativeLayout) blurview_allview_btnOpen.getParent();
        LiquidGlassView blurview_allview_btnDelete = holder.blurview_allview_btnDelete;
        RelativeLayout parentBtnDelete = (RelativeLayout) blurview_allview_btnDelete.getParent();
        LiquidGlassView blurview_allview_btnClearAll = holder.blurview_allview_btnClearAll;
        RelativeLayout parentBtnClearAll = (RelativeLayout) blurview_allview_btnClearAll.getParent();
        LiquidGlassView blurview_show_less = holder.blurview_show_less;
        RelativeLayout parentShowLess = (RelativeLayout) blurview_show_less.getParent();

        // The same style test as elsewhere. Each parent here is a RelativeLayout, and the plain
        // branch returns after restoring drawables, so no config is built for it.
        if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
            blurview_allview.setVisibility(View.VISIBLE);
            parentAllview.setBackgroundResource(0);

            blurview_viewOne.setVisibility(View.VISIBLE);
            blurview_viewTwo.setVisibility(View.VISIBLE);

            // In the glass style the viewOne and viewTwo glass take the place of the ios18
            // layouts, which are hidden. The plain branch reverses this.
            viewOne_ios18.setVisibility(View.GONE);
            viewTwo_ios18.setVisibility(View.GONE);

            blurview_allview_btnOpen.setVisibility(View.VISIBLE);
            parentBtnOpen.setBackgroundResource(0);

            blurview_allview_btnDelete.setVisibility(View.VISIBLE);
            parentBtnDelete.setBackgroundResource(0);

            blurview_allview_btnClearAll.setVisibility(View.VISIBLE);
            parentBtnClearAll.setBackgroundResource(0);

            blurview_show_less.setVisibility(View.VISIBLE);
            parentShowLess.setBackgroundResource(0);
        } else {
            blurview_allview.setVisibility(View.GONE);
            parentAllview.setBackgroundResource(R.drawable.background_notification_item);

            blurview_viewOne.setVisibility(View.GONE);
            blurview_viewTwo.setVisibility(View.GONE);

            viewOne_ios18.setVisibility(View.VISIBLE);
            viewTwo_ios18.setVisibility(View.VISIBLE);

            blurview_allview_btnOpen.setVisibility(View.GONE);
            parentBtnOpen.setBackgroundResource(R.drawable.bg_notification_bt_one);

            blurview_allview_btnDelete.setVisibility(View.GONE);
            parentBtnDelete.setBackgroundResource(R.drawable.bg_notification_bt_two);

            blurview_allview_btnClearAll.setVisibility(View.GONE);
            parentBtnClearAll.setBackgroundResource(R.drawable.bg_notification_bt_three);

            blurview_show_less.setVisibility(View.GONE);
            parentShowLess.setBackgroundResource(R.drawable.background_notification_item);
            return;
        }

        // These values are passed by position, so setupLiquidGlassViewWithReuse's parameter order
        // sets their roles. -1 and h2 size the cards and the buttons' height, and w is the button
        // width. h and id1 become the show-less width and height. id2 and id3 are the card and
        // show-less radii. id4 and id5 are the show-less refraction height and amount.
        int w = T.dpTopx(context, 70);
        int h = T.dpTopx(context, 80);
        int h2 = T.dpTopx(context, 70);
        int id1 = T.dpTopx(context, 25);
        int id2 = T.dpTopx(context, 20);
        int id3 = T.dpTopx(context, 10);
        int refractionH = context.getCurrentLockScreen().getRefractionHeight();
        int refractionAmount = context.getCurrentLockScreen().getRefractionAmount();
        float refractBlurRadius = context.getCurrentLockScreen().getSigma();
        int id4 = T.dpTopx(context, 10);
        int id5 = T.dpTopx(context, 30);

        // Traced through: the cards get width -1 and height h2, the buttons get width w and height
        // h2, and the show-less glass gets width h and height id1. The group row has no
        // already-initialised guard, so each bind goes through the size and sigma checks in
        // setupSingleLiquidGlassView.
        setupLiquidGlassViewWithReuse(context, holder, imageview_bg, -1, h2, w, h, id1, id2, id3, refractionH, refractionAmount, refractBlurRadius, id4, id5);
    }

    /**
     * 复用 LiquidGlassView 的通用方法
     */
    private static void setupLiquidGlassViewWithReuse(
            LockScreenService context,
            NotificationAdapter.ViewHolder holder,
            ImageView imageview_bg,
            int cardWContext, //宽
            int cardHContext, //高
            int btnContext,
            int btnViewHeightContext,
            int topHeightInContext,
            int bgViewRadiusInContext,
            int bgViewRadiusInLess,
            int refractionHeightInContext,
            int refraction_bg_amountInContext,
            float frosted_bg_blur_radius,
            int refractionHeightInLess,
            int refraction_bg_amountInLess) {

        // 创建 LiquidGlassConfig
        LiquidGlassConfig config_info = new LiquidGlassConfig(context);
        // The card config uses width cardWContext (-1 from genAllViewStyle) and height
        // cardHContext. It is shared by allview, viewOne and viewTwo.
        config_info.setCORNER_RADIUS_PX(bgViewRadiusInContext);
        config_info.setREFRACTION_HEIGHT_PX(refractionHeightInContext);
        config_info.setREFRACTION_AMOUNT_PX(-refraction_bg_amountInContext);
        config_info.setSIGMA(frosted_bg_blur_radius);
        config_info.setWIDTH(cardWContext);
        config_info.setHEIGHT(cardHContext);

        // The button config shares the card's radius and refraction but takes btnContext as its
        // width. That makes each of the three action buttons btnContext wide by cardHContext tall.
        LiquidGlassConfig config_x_x = new LiquidGlassConfig(context);
        config_x_x.setCORNER_RADIUS_PX(bgViewRadiusInContext);
        config_x_x.setREFRACTION_HEIGHT_PX(refractionHeightInContext);
        config_x_x.setREFRACTION_AMOUNT_PX(-refraction_bg_amountInContext);
        config_x_x.setSIGMA(frosted_bg_blur_radius);
        config_x_x.setWIDTH(btnContext);
        config_x_x.setHEIGHT(cardHContext);

        // The show-less config has its own radius and refraction values. Whatever the parameter
        // names suggest, its width comes from btnViewHeightContext and its height from
        // topHeightInContext, and only sigma is shared with the other two configs.
        LiquidGlassConfig config_less = new LiquidGlassConfig(context);
        config_less.setCORNER_RADIUS_PX(bgViewRadiusInLess);
        config_less.setREFRACTION_HEIGHT_PX(refractionHeightInLess);
        config_less.setREFRACTION_AMOUNT_PX(-refraction_bg_amountInLess);
        config_less.setSIGMA(frosted_bg_blur_radius);
        config_less.setWIDTH(btnViewHeightContext);
        config_less.setHEIGHT(topHeightInContext);

        // 初始化或复用 holder.blurview_allview
        holder.blurview_allview = setupSingleLiquidGlassView(
                holder.blurview_allview, config_info, imageview_bg, cardWContext, cardHContext, "allview"
        );

        // 初始化或复用 holder.blurview_viewOne
        holder.blurview_viewOne = setupSingleLiquidGlassView(
                holder.blurview_viewOne, config_info, imageview_bg, cardWContext, cardHContext, "viewone"
        );

        // 初始化或复用 holder.blurview_viewTwo
        holder.blurview_viewTwo = setupSingleLiquidGlassView(
                holder.blurview_viewTwo, config_info, imageview_bg, cardWContext, cardHContext, "viewtwo"
        );

        // 初始化或复用 holder.blurview_allview_btnOpen
        holder.blurview_allview_btnOpen = setupSingleLiquidGlassView(
                holder.blurview_allview_btnOpen, config_x_x, imageview_bg, btnContext, cardHContext, "btn_open"
        );

        // 初始化或复用 holder.blurview_allview_btnDelete
        holder.blurview_allview_btnDelete = setupSingleLiquidGlassView(
                holder.blurview_allview_btnDelete, config_x_x, imageview_bg, btnContext, cardHContext, "btn_delete"
        );

        // 初始化或复用 holder.blurview_allview_btnClearAll
        holder.blurview_allview_btnClearAll = setupSingleLiquidGlassView(
                holder.blurview_allview_btnClearAll, config_x_x, imageview_bg, btnContext, cardHContext, "btn_clear"
        );

        // 初始化或复用 holder.blurview_show_less
        holder.blurview_show_less = setupSingleLiquidGlassView(
                holder.blurview_show_less, config_less, imageview_bg, btnViewHeightContext, topHeightInContext, "show_less"
        );
    }

    /**
     * Styles one child notification row held by a NotificationChildAdapter view holder: a card and
     * three action buttons, with the glass configured only on the first glass-style bind.
     */
    public static void genAllViewChildStyle(LockScreenService context, NotificationChildAdapter.ViewHolder holder) {
        View targetView = context.overlayView;
        ImageView imageview_bg = targetView.findViewById(R.id.bg);
        LiquidGlassView blurview_allview = holder.blurview_allview;
        // Parents in the child row are FrameLayouts, not the RelativeLayouts of the group row, and
        // they are cast accordingly.
        FrameLayout parentAllview = (FrameLayout) blurview_allview.getParent();
        LiquidGlassView blurview_allview_btnOpen = holder.blurview_allview_btnOpen;
        FrameLayout parentBtnOpen = (FrameLayout) blurview_allview_btnOpen.getParent();
        LiquidGlassView blurview_allview_btnDelete = holder.blurview_allview_btnDelete;
        FrameLayout parentBtnDelete = (FrameLayout) blurview_allview_btnDelete.getParent();
        LiquidGlassView blurview_allview_btnClearAll = holder.blurview_allview_btnClearAll;
        FrameLayout parentBtnClearAll = (FrameLayout) blurview_allview_btnClearAll.getParent();


        // The glass branch clears every parent drawable. The plain branch restores them and
        // returns.
        if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
            blurview_allview.setVisibility(View.VISIBLE);
            parentAllview.setBackgroundResource(0);

            blurview_allview_btnOpen.setVisibility(View.VISIBLE);
            parentBtnOpen.setBackgroundResource(0);

            blurview_allview_btnDelete.setVisibility(View.VISIBLE);
            parentBtnDelete.setBackgroundResource(0);

            blurview_allview_btnClearAll.setVisibility(View.VISIBLE);
            parentBtnClearAll.setBackgroundResource(0);

        } else {
            blurview_allview.setVisibility(View.GONE);
            parentAllview.setBackgroundResource(R.drawable.background_notification_item);

            blurview_allview_btnOpen.setVisibility(View.GONE);
            parentBtnOpen.setBackgroundResource(R.drawable.bg_notification_bt_one);

            blurview_allview_btnDelete.setVisibility(View.GONE);
            parentBtnDelete.setBackgroundResource(R.drawable.bg_notification_bt_two);

            blurview_allview_btnClearAll.setVisibility(View.GONE);
            parentBtnClearAll.setBackgroundResource(R.drawable.bg_notification_bt_three);
            return;
        }

        //初始化过,则无需额外初始化
        if (blurview_allview.getConfig() != null) {
            // Only the card view's config is checked. The three button views are configured in the
            // same call below, so they count as initialised together with it.
            return;
        }

        // w and h2 use the same input of 70, so the buttons are square. The card width is passed
        // as -1 below, so it matches its parent.
        int w = T.dpTopx(context, 70);
        int h2 = T.dpTopx(context, 70);
        int radius = T.dpTopx(context, 20);
        int refractionH = context.getCurrentLockScreen().getRefractionHeight(); //格外凸起的大小
        int refractionAmount = context.getCurrentLockScreen().getRefractionAmount(); //周围边缘凸起的大小
        float refractBlurRadius = context.getCurrentLockScreen().getSigma();

        // By position, the card width is -1, the height is h2 and the button width is w. Radius,
        // refraction height, amount and sigma follow in that order.
        setupLiquidGlassViewWithReuseForChild(context, holder, imageview_bg, -1, h2, w, radius, refractionH, refractionAmount, refractBlurRadius);
    }

    /**
     * 复用 LiquidGlassView 的通用方法
     */
    private static void setupLiquidGlassViewWithReuseForChild(
            LockScreenService context,
            NotificationChildAdapter.ViewHolder holder,
            ImageView imageview_bg,
            int cardWContext, //宽
            int cardHContext, //高
            int btnContext,
            int radius,
            int refractionH,
            int refractionAmount,
            float refractBlurRadius) {
        // The card config gets width cardWContext and height cardHContext, with the refraction
        // amount negated.
        LiquidGlassConfig config_info =
                new LiquidGlassConfig(context);
        config_info.setCORNER_RADIUS_PX(radius);
        config_info.setREFRACTION_HEIGHT_PX(refractionH);
        config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
        config_info.setSIGMA(refractBlurRadius);
        config_info.setWIDTH(cardWContext);
        config_info.setHEIGHT(cardHContext);

        // The button config has the same radius and refraction as the card but takes btnContext as
        // its width.
        LiquidGlassConfig config_x_x =
                new LiquidGlassConfig(context);
        config_x_x.setCORNER_RADIUS_PX(radius);
        config_x_x.setREFRACTION_HEIGHT_PX(refractionH);
        config_x_x.setREFRACTION_AMOUNT_PX(-refractionAmount);
        config_x_x.setSIGMA(refractBlurRadius);
        config_x_x.setWIDTH(btnContext);
        config_x_x.setHEIGHT(cardHContext);

        // setupSingleLiquidGlassView returns the instance it was given, so these assignments keep
        // the holder's fields on the same views.
        holder.blurview_allview = setupSingleLiquidGlassView(
                holder.blurview_allview,
                config_info,
                imageview_bg,
                cardWContext,
                cardHContext,
                "child_allview"
        );
        holder.blurview_allview_btnOpen = setupSingleLiquidGlassView(
                holder.blurview_allview_btnOpen,
                config_x_x,
                imageview_bg,
                btnContext,
                cardHContext,
                "child_btn_open"
        );
        holder.blurview_allview_btnDelete = setupSingleLiquidGlassView(
                holder.blurview_allview_btnDelete,
                config_x_x,
                imageview_bg,
                btnContext,
                cardHContext,
                "child_btn_delete"
        );
        holder.blurview_allview_btnClearAll = setupSingleLiquidGlassView(
                holder.blurview_allview_btnClearAll,
                config_x_x,
                imageview_bg,
                btnContext,
                cardHContext,
                "child_btn_clear"
        );
    }

    /**
     * Styles the flash and camera buttons in the overlay. Both are square glass sharing one
     * config, and the glass is set up only on the first glass-style call.
     */
    public static void genFlashCameraStyle(LockScreenService context) {
        View targetView = context.overlayView;
        // overlayView and both glass views are used without null checks, and both parents must be
        // CardViews.
        ImageView imageview_bg = targetView.findViewById(R.id.bg);
        LiquidGlassView blurview_flash = targetView.findViewById(R.id.blurview_bt_flash);
        CardView parentflash = (CardView) blurview_flash.getParent();
        LiquidGlassView blurview_camera = targetView.findViewById(R.id.blurview_bt_camera);
        CardView parentcamera = (CardView) blurview_camera.getParent();
        // Both branches give the cards the same 22.5 radius input. Only the card color and the
        // glass visibility differ, and the plain branch returns.
        if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
            blurview_flash.setVisibility(View.VISIBLE);
            parentflash.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            parentflash.setRadius(T.dpTopx(context, 22.5f));

            blurview_camera.setVisibility(View.VISIBLE);
            parentcamera.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            parentcamera.setRadius(T.dpTopx(context, 22.5f));

        } else {
            blurview_flash.setVisibility(View.GONE);
            parentflash.setCardBackgroundColor(context.getResources().getColor(R.color.flash_bg_color));
            parentflash.setRadius(T.dpTopx(context, 22.5f));

            blurview_camera.setVisibility(View.GONE);
            parentcamera.setCardBackgroundColor(context.getResources().getColor(R.color.flash_bg_color));
            parentcamera.setRadius(T.dpTopx(context, 22.5f));
            return;
        }

        // Only the flash view's config is checked. The camera view is always configured in the
        // same call, so this one check covers both.
        if (blurview_flash.getConfig() != null) {
            return;
        }

        // Sides use an input of 45 and the radius 22.5, which is half of it.
        int w = T.dpTopx(context, 45);
        int h = T.dpTopx(context, 45);
        int radius = T.dpTopx(context, 22.5f);
        int refractionH = T.dpTopx(context, 10);
        int refractionAmount = T.dpTopx(context, 30);
        float refractBlurRadius = context.getCurrentLockScreen().getSigma();

        // One config object is used for both the flash and the camera glass.
        LiquidGlassConfig config_info =
                new LiquidGlassConfig(context);
        config_info.setCORNER_RADIUS_PX(radius);
        config_info.setREFRACTION_HEIGHT_PX(refractionH);
        config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
        config_info.setSIGMA(refractBlurRadius);
        config_info.setWIDTH(w);
        config_info.setHEIGHT(h);

        setupSingleLiquidGlassView(
                blurview_flash,
                config_info,
                imageview_bg,
                w,
                h,
                "bt_flash"
        );
        setupSingleLiquidGlassView(
                blurview_camera,
                config_info,
                imageview_bg,
                w,
                h,
                "bt_camera"
        );

    }

    /**
     * Styles a widget preview inside an activity. It shows either the ios26 or the ios18 container
     * and, for the glass style, binds three glass views to the activity's background image once.
     */
    public static void genCustomWidgetActivityStyle(Context context, LockScreen currentLockScreen) {
        // The context must be an Activity whose content contains these IDs. Any other Context
        // fails this cast.
        Activity activity = (Activity) context;
        ImageView bgView = activity.findViewById(R.id.img_background);
        RelativeLayout custom_widget_style_ios26 = activity.findViewById(R.id.notif_view_ios26);
        RelativeLayout custom_widget_style_ios18 = activity.findViewById(R.id.notif_view_ios18);
        LiquidGlassView liquidGlassView = activity.findViewById(R.id.view_ios26);
        LiquidGlassView liquidGlassViewOne = activity.findViewById(R.id.viewOne_ios26);
        LiquidGlassView liquidGlassViewTwo = activity.findViewById(R.id.viewTwo_ios26);

        // Here the two alternatives are whole containers rather than parent backgrounds. The ios26
        // container is shown and the ios18 one hidden, or the reverse with an early return.
        if (UiUtils.styles[currentLockScreen.getStyle()].equals("ios26")) {
            custom_widget_style_ios26.setVisibility(View.VISIBLE);
            custom_widget_style_ios18.setVisibility(View.GONE);
        } else {
            custom_widget_style_ios26.setVisibility(View.GONE);
            custom_widget_style_ios18.setVisibility(View.VISIBLE);
            return;
        }

        // Only the first glass view is checked. All three are initialised together below, so one
        // check stands for them.
        if (liquidGlassView.getConfig() != null) {
            Log.i("TAG1", "玻璃已经初始化，无需继续初始化");
            return;
        }

        int h2 = T.dpTopx(context, 70);
        int radius = T.dpTopx(context, 20);
        int refractionH = currentLockScreen.getRefractionHeight(); //格外凸起的大小
        int refractionAmount = currentLockScreen.getRefractionAmount(); //周围边缘凸起的大小
        float refractBlurRadius = currentLockScreen.getSigma();

        // One full-width config (-1) with height h2 is shared by all three views.
        LiquidGlassConfig config_info =
                new LiquidGlassConfig(context);
        config_info.setCORNER_RADIUS_PX(radius);
        config_info.setREFRACTION_HEIGHT_PX(refractionH);
        config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
        config_info.setSIGMA(refractBlurRadius);
        config_info.setWIDTH(-1);
        config_info.setHEIGHT(h2);

        // init is called directly instead of through setupSingleLiquidGlassView, so layout params
        // are not adjusted here.
        liquidGlassView.init(config_info, bgView);
        liquidGlassViewOne.init(config_info, bgView);
        liquidGlassViewTwo.init(config_info, bgView);

        // Each refresh is posted to the view's message queue, so it runs after the current
        // UI-thread work. The size check skips the refresh if the view still has no measured width
        // or height at that point.
        liquidGlassView.post(() -> {
            if (liquidGlassView.getWidth() > 0 && liquidGlassView.getHeight() > 0) {
                liquidGlassView.refreshConfig();
            }
        });

        liquidGlassViewOne.post(() -> {
            if (liquidGlassViewOne.getWidth() > 0 && liquidGlassViewOne.getHeight() > 0) {
                liquidGlassViewOne.refreshConfig();
            }
        });

        liquidGlassViewTwo.post(() -> {
            if (liquidGlassViewTwo.getWidth() > 0 && liquidGlassViewTwo.getHeight() > 0) {
                liquidGlassViewTwo.refreshConfig();
            }
        });
    }

    /**
     * Styles one key of the passcode keypad held by a KeyInputAdapterAdapter view holder: square
     * glass over a transparent card, or a solid card color.
     */
    public static void genKeyInputStyle(LockScreenService context, KeyInputAdapterAdapter.ViewHolder viewHolder) {
        View targetView = context.overlayView;
        ImageView imageview_bg = targetView.findViewById(R.id.bg);
        LiquidGlassView blurview_item_key_input = viewHolder.blurview_item_key_input; //密码键盘
        CardView parent = (CardView) blurview_item_key_input.getParent();
        // Below API level 33 the smaller radius input (32 instead of 36) is used. The chosen
        // radius is applied to the card in both branches and to the glass config.
        int radius = T.dpTopx(context, 36);
        if (Build.VERSION.SDK_INT < 33) {
            radius = T.dpTopx(context, 32);
        }
        // The same style test as elsewhere. Only the card color and the glass visibility differ
        // between the branches.
        if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
            blurview_item_key_input.setVisibility(View.VISIBLE);
            parent.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            parent.setRadius(radius);
        } else {
            blurview_item_key_input.setVisibility(View.GONE);
            parent.setCardBackgroundColor(context.getResources().getColor(R.color.color_key_lock));
            parent.setRadius(radius);
            return;
        }

        // Once a key's glass has a config it is not touched again, even if the lock screen's sigma
        // or refraction values change later.
        if (blurview_item_key_input.getConfig() != null) {
            return;
        }

        // Keys are square, built from an input of 70. Refraction and sigma come from the current
        // lock screen.
        int w = T.dpTopx(context, 70);
        int h = T.dpTopx(context, 70);
        int refractionH = context.getCurrentLockScreen().getRefractionHeight();
        int refractionAmount = context.getCurrentLockScreen().getRefractionAmount();
        float refractBlurRadius = context.getCurrentLockScreen().getSigma();

        LiquidGlassConfig config_info =
                new LiquidGlassConfig(context);
        config_info.setCORNER_RADIUS_PX(radius);
        config_info.setREFRACTION_HEIGHT_PX(refractionH);
        config_info.setREFRACTION_AMOUNT_PX(-refractionAmount);
        config_info.setSIGMA(refractBlurRadius);
        config_info.setWIDTH(w);
        config_info.setHEIGHT(h);
        // The key's glass is sized w by h and bound to the overlay's background image.
        setupSingleLiquidGlassView(blurview_item_key_input, config_info, imageview_bg, w, h, "key_input");
    }

}
