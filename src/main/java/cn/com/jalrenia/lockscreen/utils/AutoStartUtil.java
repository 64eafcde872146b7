/*
 * Sends the user to the screen where the phone's vendor lets apps start on their own, and falls
 * back to the app's system details page. The component table is tried in order and the first
 * activity that starts wins. A missing component makes startActivity throw, which moves the search
 * on to the next entry.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AutoStartUtil {

    // Auto-start managers of the vendor systems
    private static final ComponentName[] AUTO_START = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oplus.safecenter", "com.oplus.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
    };

    /**
     * Opens the vendor's auto-start screen, or the app's details page where there is none.
     */
    public static void startToAutoStartSetting(Context context) {
        // Order matters: where a vendor has two entries, the first one is preferred when both
        // exist.
        for (ComponentName component : AUTO_START) {
            try {
                // NEW_TASK is needed because context may not be an activity.
                context.startActivity(new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (Exception e) {
                // not this vendor's system
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This last start is not inside a try, so if the details page cannot open, the exception
        // reaches the caller.
        context.startActivity(details);
    }
}
