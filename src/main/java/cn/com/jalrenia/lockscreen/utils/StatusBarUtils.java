/*
 * Sets up edge-to-edge activities: the window is laid out behind a transparent status bar, and the
 * title view is pushed down by the bar's height so its content stays visible. Bar heights come
 * from the framework's dimen resources, looked up by name.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    public static void setupTitleBar(Activity activity, int titleViewId) {
        // The one-argument form asks for dark icons.
        setupTitleBar(activity, titleViewId, 1);
    }

    /**
     * Draws the activity under a transparent status bar and pads the title view by the bar's
     * height. darkIcons 1 gives dark status-bar icons (light title), 0 light icons.
     */
    public static void setupTitleBar(Activity activity, int titleViewId, int darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        View title = activity.findViewById(titleViewId);
        if (title != null) {
            // The bar height is added to the existing top padding, so calling this twice on the
            // same view pushes the title down twice.
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + getStatusBarHeight(activity),
                    title.getPaddingRight(), title.getPaddingBottom());
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework has no such resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
