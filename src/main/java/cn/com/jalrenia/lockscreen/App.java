/*
 * Keeps a process-wide handle to the Application instance and to two service objects registered
 * through setters, and runs one-time startup. appInit configures the Umeng analytics and Parse
 * clients, then seeds ten built-in lock screens. Seeding renders a preview for each screen at the
 * device's full display size, stores the screen through LockScreenHelper, and finally sets a
 * private preference flag so later runs skip it. appInit reaches the seeding method through get(),
 * so onCreate must already have stored the instance.
 */
package cn.com.jalrenia.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.NotificationContainService;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.parse.Parse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

public class App extends Application {
    /**
     * Static singleton set in onCreate; get() returns null until the platform has created the
     * Application.
     */
    private static App app;
    /**
     * Both service references start null and change only through their setters; the getters return
     * whatever was last registered, possibly null.
     */
    private LockScreenService lockScreenService;
    private NotificationContainService notificationService;
    /**
     * Wall-clock milliseconds captured when the instance is constructed; it is public and mutable,
     * so other code may overwrite it.
     */
    public long timeSave = System.currentTimeMillis();

    public static App get() {
        return app;
    }

    public void setLockScreenService(LockScreenService lockScreenService) {
        this.lockScreenService = lockScreenService;
    }

    public void setNotificationService(NotificationContainService notificationContainService) {
        this.notificationService = notificationContainService;
    }

    public NotificationContainService getNotificationService() {
        return this.notificationService;
    }

    public LockScreenService getLockService() {
        return this.lockScreenService;
    }

    public void onCreate() {
        super.onCreate();
        // Stored after super.onCreate so that get() works for every component created later in the
        // process.
        app = this;
    }

    /**
     * The context must be an Activity, because the last step casts it to read window metrics; any
     * other Context type throws a ClassCastException after analytics and Parse are already set up.
     */
    public static void appInit(Context context) {
        initTT(context);
        initUmeng(context);
        initParseServer(context);
        get().initDefaultWidget((Activity) context);
    }

    public static void initTT(Context context) {
    }

    public static void initUmeng(Context context) {
        // Initializes the Umeng SDK, then switches page tracking to automatic collection and turns
        // its log output off.
        UMConfigure.init(context, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    public static void initParseServer(Context context) {
        // Points the Parse client at the app id and server URL held in Constant and enables the
        // local datastore, so objects can be kept on the device.
        Parse.initialize(new Parse.Configuration.Builder(context).applicationId(Constant.PARSE_SERVER_APPID).server(Constant.PARSE_SERVER_URL).enableLocalDataStore().build());
    }

    // Seeds the built-in lock screens once; later calls return early.
    public void initDefaultWidget(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display size, including space taken by system
        // bars, so previews match the whole screen; the metrics are read even when the flag check
        // below returns early.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // The flag is written only after all ten screens are added, so a failure part way through
        // leaves it unset and the next call repeats the seeding from the first screen.
        if (isInitDefault()) {
            return;
        }
        // Each screen follows the same recipe: id, font index, font size, text colour, background,
        // top widget and bottom widget list, then a preview from a bundled drawable, then storage
        // through LockScreenHelper. Ids run 10001 to 10009, and the tenth uses 100010.
        LockScreen l1 = new LockScreen();
        l1.setId(10001L);
        l1.setFont(0);
        l1.setFontSize(160);
        l1.setColor(Color.parseColor("#E4E4E4"));
        l1.setBackground(Background.newBackground(25));
        l1.setTopWidget(6);
        // Widgets keep list order; the second constructor argument is empty for widgets that take
        // no extra data.
        ArrayList<Widget> bottomWidgetL1 = new ArrayList<>();
        bottomWidgetL1.add(new Widget(Constant.WIDGET_ID_FASTSTART_SHAO_WEIXIN, ""));
        bottomWidgetL1.add(new Widget(Constant.WIDGET_ID_FASTSTART_QCODE_WEIXIN, ""));
        bottomWidgetL1.add(new Widget(Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE, ""));
        bottomWidgetL1.add(new Widget(Constant.WIDGET_ID_GIF_FENGSHAN, ""));
        l1.setBottomWidget(bottomWidgetL1);
        // Decoding the drawable and rendering the preview run on the calling thread, once per
        // screen, before the screen is stored.
        UiUtils.saveLockPreviewFromView(l1, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s1));
        LockScreenHelper.addLockScreen(l1);

        LockScreen l2 = new LockScreen();
        l2.setId(10002L);
        l2.setFont(0);
        l2.setFontSize(160);
        l2.setColor(Color.parseColor("#E4E4E4"));
        l2.setBackground(Background.newBackground(1));
        l2.setTopWidget(0);
        ArrayList<Widget> bottomWidgetL2 = new ArrayList<>();
        bottomWidgetL2.add(new Widget(Constant.WIDGET_ID_DEVICE_MODEL, ""));
        bottomWidgetL2.add(new Widget(Constant.WIDGET_ID_DEVICE_RAM, ""));
        bottomWidgetL2.add(new Widget(Constant.WIDGET_ID_DEVICE_STORAGE, ""));
        l2.setBottomWidget(bottomWidgetL2);
        UiUtils.saveLockPreviewFromView(l2, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s2));
        LockScreenHelper.addLockScreen(l2);

        LockScreen l3 = new LockScreen();
        l3.setId(10003L);
        l3.setFont(0);
        l3.setFontSize(160);
        l3.setColor(Color.parseColor("#EACCB1"));
        l3.setBackground(Background.newBackground(5));
        l3.setTopWidget(0);
        ArrayList<Widget> bottomWidgetL3 = new ArrayList<>();
        bottomWidgetL3.add(new Widget(Constant.WIDGET_ID_DEVICE_MODEL, ""));
        bottomWidgetL3.add(new Widget(Constant.WIDGET_ID_DEVICE_RAM, ""));
        bottomWidgetL3.add(new Widget(Constant.WIDGET_ID_DEVICE_STORAGE, ""));
        l3.setBottomWidget(bottomWidgetL3);
        UiUtils.saveLockPreviewFromView(l3, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s3));
        LockScreenHelper.addLockScreen(l3);

        LockScreen l4 = new LockScreen();
        l4.setId(10004L);
        l4.setFont(8);
        l4.setFontSize(80);
        l4.setColor(Color.parseColor("#030303"));
        l4.setBackground(Background.newBackground(24));
        l4.setTopWidget(3);
        ArrayList<Widget> bottomWidgetL4 = new ArrayList<>();
        // This screen sets a style colour equal to its text colour and never calls
        // setBottomWidget.
        l4.setStyleColor(Color.parseColor("#030303"));
        UiUtils.saveLockPreviewFromView(l4, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s4));
        LockScreenHelper.addLockScreen(l4);

        LockScreen l5 = new LockScreen();
        l5.setId(10005L);
        l5.setFont(6);
        l5.setFontSize(80);
        l5.setColor(Color.parseColor("#884385"));
        l5.setBackground(Background.newBackground(23));
        l5.setTopWidget(6);
        ArrayList<Widget> bottomWidgetL5 = new ArrayList<>();
        // Text widgets take their display text as the second argument.
        bottomWidgetL5.add(new Widget(Constant.WIDGET_ID_TEXT_LONG, "故事的小黄花"));
        l5.setBottomWidget(bottomWidgetL5);
        l5.setStyleColor(Color.parseColor("#884385"));
        UiUtils.saveLockPreviewFromView(l5, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s5));
        LockScreenHelper.addLockScreen(l5);

        LockScreen l6 = new LockScreen();
        l6.setId(10006L);
        l6.setFont(2);
        l6.setFontSize(80);
        l6.setColor(Color.parseColor("#efd8b6"));
        l6.setBackground(Background.newBackground(26));
        l6.setTopWidget(0);
        ArrayList<Widget> bottomWidgetL6 = new ArrayList<>();
        bottomWidgetL6.add(new Widget(Constant.WIDGET_ID_DEVICE_OUO, ""));
        bottomWidgetL6.add(new Widget(Constant.WIDGET_ID_GIF_FISH, ""));
        bottomWidgetL6.add(new Widget(Constant.WIDGET_ID_GIF_ZHANGLANG, ""));
        l6.setBottomWidget(bottomWidgetL6);
        UiUtils.saveLockPreviewFromView(l6, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s6));
        LockScreenHelper.addLockScreen(l6);

        LockScreen l7 = new LockScreen();
        l7.setId(10007L);
        l7.setFont(0);
        l7.setFontSize(160);
        l7.setColor(Color.parseColor("#e4e4e2"));
        l7.setBackground(Background.newBackground(18));
        l7.setTopWidget(6);
        ArrayList<Widget> bottomWidgetL7 = new ArrayList<>();
        bottomWidgetL7.add(new Widget(Constant.WIDGET_ID_GIF_WOODFISH, ""));
        bottomWidgetL7.add(new Widget(Constant.WIDGET_ID_CALENDAR_YEAR_CIRCLE, ""));
        bottomWidgetL7.add(new Widget(Constant.WIDGET_ID_TEXT_QUOTE, ""));
        l7.setBottomWidget(bottomWidgetL7);
        UiUtils.saveLockPreviewFromView(l7, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s7));
        LockScreenHelper.addLockScreen(l7);

        LockScreen l8 = new LockScreen();
        l8.setId(10008L);
        l8.setFont(3);
        l8.setFontSize(80);
        l8.setColor(Color.parseColor("#2c8ccc"));
        l8.setStyle(1);
        l8.setStyleColor(Color.parseColor("#070707"));
        l8.setBackground(Background.newBackground("android.resource://" + this.app.getPackageName() + "/raw/livewallpaper_2"));
        l8.setTopWidget(6);
        ArrayList<Widget> bottomWidgetL8 = new ArrayList<>();
        // These widgets carry a raw-resource URI as their data; two share one widget id and two
        // another, each with its own file.
        bottomWidgetL8.add(new Widget(Constant.WIDGET_ID_GUMEI_YUAN, "android.resource://" + this.app.getPackageName() + "/raw/gumei_1"));
        bottomWidgetL8.add(new Widget(Constant.WIDGET_ID_GUMEI_YUAN, "android.resource://" + this.app.getPackageName() + "/raw/gumei_2"));
        bottomWidgetL8.add(new Widget(Constant.WIDGET_ID_GUMEI_FANG, "android.resource://" + this.app.getPackageName() + "/raw/gumei_3"));
        bottomWidgetL8.add(new Widget(Constant.WIDGET_ID_GUMEI_FANG, "android.resource://" + this.app.getPackageName() + "/raw/gumei_4"));
        l8.setBottomWidget(bottomWidgetL8);
        UiUtils.saveLockPreviewFromView(l8, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.livewallpaper_preview_2));
        LockScreenHelper.addLockScreen(l8);

        LockScreen l9 = new LockScreen();
        l9.setId(10009L);
        l9.setFont(2);
        l9.setFontSize(80);
        l9.setColor(Color.parseColor("#ffffff"));
        l9.setStyle(1);
        l9.setStyleColor(Color.parseColor("#070707"));
        l9.setBackground(Background.newBackground("android.resource://" + this.app.getPackageName() + "/raw/livewallpaper_1"));
        l9.setTopWidget(6);
        ArrayList<Widget> bottomWidgetL9 = new ArrayList<>();
        // Three single-character text widgets precede a GIF widget; the repeated character stays
        // as two separate entries.
        bottomWidgetL9.add(new Widget(Constant.WIDGET_ID_TEXT_SINGLEWORD, "年"));
        bottomWidgetL9.add(new Widget(Constant.WIDGET_ID_TEXT_SINGLEWORD, "年"));
        bottomWidgetL9.add(new Widget(Constant.WIDGET_ID_TEXT_SINGLEWORD, "有"));
        bottomWidgetL9.add(new Widget(Constant.WIDGET_ID_GIF_FISH, ""));
        l9.setBottomWidget(bottomWidgetL9);
        UiUtils.saveLockPreviewFromView(l9, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.livewallpaper_preview_1));
        LockScreenHelper.addLockScreen(l9);

        LockScreen l10 = new LockScreen();
        l10.setId(100010L);
        l10.setFont(0);
        l10.setFontSize(160);
        l10.setColor(Color.parseColor("#ffffff"));
        l10.setBackground(Background.newBackground(28));
        l10.setTopWidget(6);
        ArrayList<Widget> bottomWidgetL10 = new ArrayList<>();
        // The same widget id appears four times, giving four separate entries.
        bottomWidgetL10.add(new Widget(Constant.WIDGET_ID_GIF_PAOPAO, ""));
        bottomWidgetL10.add(new Widget(Constant.WIDGET_ID_GIF_PAOPAO, ""));
        bottomWidgetL10.add(new Widget(Constant.WIDGET_ID_GIF_PAOPAO, ""));
        bottomWidgetL10.add(new Widget(Constant.WIDGET_ID_GIF_PAOPAO, ""));
        l10.setBottomWidget(bottomWidgetL10);
        UiUtils.saveLockPreviewFromView(l10, displayMetrics.widthPixels, displayMetrics.heightPixels, BitmapFactory.decodeResource(getResources(), R.drawable.s9));
        LockScreenHelper.addLockScreen(l10);
        // Marks seeding done only after the tenth screen has been stored.
        initDefault();
    }

    private boolean isInitDefault() {
        // Reads the private preferences file named App; a missing key reads as false, so a fresh
        // install runs the seeding.
        return get().getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("init_default", false);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so if the process dies
     * before the write, the flag is lost and seeding runs again.
     */
    private void initDefault() {
        get().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("init_default", true).apply();
    }
}
