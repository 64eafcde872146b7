/*
 * Gathers app-wide settings in static fields, plus two sound helpers. Every server address is
 * built once, at class initialization, through server(), which swaps the scheme and host for the
 * "lockscreen.server" system property and keeps the path. The property must therefore be set
 * before Constant is first touched; changing it later has no effect on the fields. playSound and
 * destroySound work on a SoundPool and a name-to-sample-id map that the caller owns: playSound
 * fills the map lazily, and destroySound releases the pool and empties the map.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.content.Context;
import android.media.SoundPool;

import java.util.Map;

/**
 * App-wide constants: server addresses, account and payment ids, widget ids and the texts of the
 * agreements. Every server URL goes through server(), so the system property
 * "lockscreen.server" (scheme://host[:port]) points all of them at another host.
 */
public class Constant {

    /**
     * Replaces the scheme://host[:port] of url by the "lockscreen.server" property when it is set;
     * otherwise url is returned unchanged.
     */
    public static String server(String url) {
        String host = System.getProperty("lockscreen.server");
        // start < 0 means url has no scheme separator, and such a url is returned as is even when
        // the override is set.
        int start = url.indexOf("://");
        if (host == null || host.isEmpty() || start < 0) {
            return url;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        int path = url.indexOf('/', start + 3);
        return path < 0 ? host : host + url.substring(path);
    }

    // Config JSON, one per store channel (UMENG_CHANNEL)
    public static final String APP_SERVER_URL = server("https://app.jalrenia.example/lockscreen/config.json");
    /**
     * All channel files share one host and differ only in file name, so the override redirects
     * every channel at once.
     */
    public static final String APP_SERVER_URL_OPPO = server("https://app.jalrenia.example/lockscreen/config_oppo.json");
    public static final String APP_SERVER_URL_VIVO = server("https://app.jalrenia.example/lockscreen/config_vivo.json");
    public static final String APP_SERVER_URL_HUAWEI = server("https://app.jalrenia.example/lockscreen/config_huawei.json");
    public static final String APP_SERVER_URL_XIAOMI = server("https://app.jalrenia.example/lockscreen/config_xiaomi.json");
    public static final String APP_SERVER_URL_HONOR = server("https://app.jalrenia.example/lockscreen/config_honor.json");

    // Parse server holding the accounts
    public static final String PARSE_SERVER_URL = server("https://parse.jalrenia.example/parse/");
    /**
     * A plain identifier, not a URL, so it does not go through server().
     */
    public static final String PARSE_SERVER_APPID = "lockscreen";
    public static final String PARSE_SERVER_DB = "Account";

    // Help pages
    public static final String HELP_URL_QA = server("https://app.jalrenia.example/help/qa.html");
    public static final String HELP_URL_DEVELOPMENT = server("https://app.jalrenia.example/help/development.html");
    public static final String HELP_URL_DISABLE_SYSTEM_LOCKSCREEN = server("https://app.jalrenia.example/help/disable_system_lockscreen.html");
    /**
     * A video rather than a page; the override keeps its path and .mp4 name.
     */
    public static final String HELP_URL_DISABLE_SYSTEM_LOCKSCREEN_VIDEO = server("https://app.jalrenia.example/help/disable_system_lockscreen.mp4");
    public static final String HELP_URL_ACTIVATION_AUTOSTART = server("https://app.jalrenia.example/help/activation_autostart.html");
    public static final String HELP_URL_ACTIVATION_LOCKAPP = server("https://app.jalrenia.example/help/activation_lockapp.html");
    public static final String HELP_URL_ACTIVATION_BATTERY = server("https://app.jalrenia.example/help/activation_battery.html");
    public static final String HELP_URL_CROP = server("https://app.jalrenia.example/help/crop.html");

    // Splash ad slot of the ad SDK (not in this build, see AD)
    public static final String TT_SPLASH_SID = "000000000";

    // WeChat login and pay
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";
    // SharedPreferences file names; the key is the same name in lower case
    public static final String WX_PAY_PARTNER_ORDER_ID = "WX_PAY_PARTNER_ORDER_ID";
    /**
     * By the lower-case rule above, its SharedPreferences key is wx_temp_login_code.
     */
    public static final String WX_TEMP_LOGIN_CODE = "WX_TEMP_LOGIN_CODE";
    public static final String WX_TEMP_PREPAY_ID = "WX_TEMP_PREPAY_ID";
    // out_trade_no is this prefix, "-" and yyyyMMddHHmmss (32 chars at most)
    public static final String WX_PAY_PARTNER_ORDER_ID_PREFIX = "lockscreen";

    // VIP prices in yuan: 1 permanent, 2 one year
    public static final double VIP_PRICE_1 = 19.9;
    public static final double VIP_PRICE_2 = 9.9;

    // Last wallpaper picked in the legacy wallpaper list
    public static String ad_b_wallpaperadapterclickpath = "";
    public static String IdentifyActivity = "";

    // Widget ids, stored in Widget.id: category * 100 + n
    public static final int WIDGET_ID_CALENDAR_TODO = 101;
    public static final int WIDGET_ID_CALENDAR_WEEK_CIRCLE = 102;
    public static final int WIDGET_ID_CALENDAR_YEAR_CIRCLE = 103;
    public static final int WIDGET_ID_CALENDAR_CLOCK_CIRCLE = 104;
    public static final int WIDGET_ID_CALENDAR_WEEK = 105;
    public static final int WIDGET_ID_CALENDAR_YEAR = 106;
    public static final int WIDGET_ID_CALENDAR_CLOCK = 107;
    public static final int WIDGET_ID_DEVICE_MODEL = 201;
    public static final int WIDGET_ID_DEVICE_RAM = 202;
    public static final int WIDGET_ID_DEVICE_STORAGE = 203;
    public static final int WIDGET_ID_DEVICE_OUO = 204;
    public static final int WIDGET_ID_TEXT_LONG = 301;
    public static final int WIDGET_ID_TEXT_SHORT = 302;
    public static final int WIDGET_ID_TEXT_QUOTE = 303;
    public static final int WIDGET_ID_TEXT_SINGLEWORD = 304;
    public static final int WIDGET_ID_GIF_PAOPAO = 401;
    public static final int WIDGET_ID_GIF_WOODFISH = 402;
    public static final int WIDGET_ID_GIF_XIANGLU = 403;
    public static final int WIDGET_ID_GIF_FENGSHAN = 404;
    public static final int WIDGET_ID_GIF_FISH = 405;
    public static final int WIDGET_ID_GIF_ZHANGLANG = 406;
    /**
     * Weather ids run from 501 to 510, so id / 100 is 5 for each and id % 100 gives the item; e.g.
     * 503 gives 3.
     */
    public static final int WIDGET_ID_WEATHER_WEATHER = 501;
    public static final int WIDGET_ID_WEATHER_CITY = 502;
    public static final int WIDGET_ID_WEATHER_BIGICON = 503;
    public static final int WIDGET_ID_WEATHER_VALUE = 504;
    public static final int WIDGET_ID_WEATHER_TEMP = 505;
    public static final int WIDGET_ID_WEATHER_HUMIDITY = 506;
    public static final int WIDGET_ID_WEATHER_WIND = 507;
    public static final int WIDGET_ID_WEATHER_POSITION = 508;
    public static final int WIDGET_ID_WEATHER_3DAY_TEMP = 509;
    public static final int WIDGET_ID_WEATHER_3DAY_WEATHER = 510;
    public static final int WIDGET_ID_FASTSTART_SHAO_WEIXIN = 601;
    public static final int WIDGET_ID_FASTSTART_QCODE_WEIXIN = 602;
    public static final int WIDGET_ID_FASTSTART_SHAO_ALIPAY = 603;
    public static final int WIDGET_ID_FASTSTART_QCODE_ALIPAY = 604;
    public static final int WIDGET_ID_GUMEI_YUAN = 701;
    public static final int WIDGET_ID_GUMEI_FANG = 702;

    /**
     * Plays res/raw/<rawName>. Nothing fills the pool beforehand, so the first call loads the
     * sound, keeps its id in the map and plays it once loading completes.
     */
    public static void playSound(Context context, SoundPool soundPool, Map<String, Integer> soundPoolMap, String rawName) {
        // Without both the pool and the map there is nowhere to cache a sample, so the call does
        // nothing.
        if (soundPool == null || soundPoolMap == null) {
            return;
        }
        Integer soundId = soundPoolMap.get(rawName);
        // A cached id is played at once: volume 1 on both channels, priority 0, no loop, normal
        // rate.
        if (soundId != null) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
            return;
        }
        // The resource is found by name at run time. A rawName with no res/raw entry gives 0, so
        // nothing plays and nothing is cached, and a later call looks it up again.
        int resId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        // SoundPool keeps only one load listener, so this replaces any earlier one. It plays
        // whichever sample finishes loading, which also covers loads started by earlier calls that
        // are still in flight.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // Status 0 means success; a failed load plays nothing.
            if (status == 0) {
                pool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
        // The id is stored as soon as load returns, before loading ends, so the next call for the
        // same name takes the cached path above.
        soundPoolMap.put(rawName, soundPool.load(context, resId, 1));
    }

    public static void destroySound(SoundPool soundPool, Map<String, Integer> soundPoolMap) {
        // After release the pool cannot play again, so the caller needs a new one.
        if (soundPool != null) {
            soundPool.release();
        }
        // Clearing the map drops ids that belonged to the released pool, so a map reused with a
        // fresh pool reloads each sound instead of playing a stale id.
        if (soundPoolMap != null) {
            soundPoolMap.clear();
        }
    }

    // $$$$$$$ stands for the app name (replaced where the text is shown)
    public static final String yonghuxieyi = "<h4>用户协议</h4>"
            + "<p>欢迎使用$$$$$$$。使用本应用前，请仔细阅读本协议。您开始使用本应用，即表示同意本协议。</p>"
            + "<p><b>一、服务内容</b><br>$$$$$$$为您提供自定义锁屏、锁屏小组件、通知显示、壁纸和会员等服务。</p>"
            + "<p><b>二、用户行为</b><br>您应合法使用本应用，不得利用本应用从事违法活动，不得破解、修改或反编译本应用。</p>"
            + "<p><b>三、会员服务</b><br>部分功能需开通会员后使用，会员服务以《会员服务协议》为准。</p>"
            + "<p><b>四、免责声明</b><br>因设备系统限制、网络故障等非本应用原因导致的服务中断，本应用不承担责任。</p>"
            + "<p><b>五、协议变更</b><br>本协议可能适时修订，修订后的协议在应用内公布后生效。</p>";

    /**
     * Privacy policy, in the same HTML form and with the same placeholder as the user agreement.
     */
    public static final String yinsi = "<h4>隐私政策</h4>"
            + "<p>我们重视您的隐私。本政策说明$$$$$$$如何收集、使用和保护您的信息。</p>"
            + "<p><b>一、我们收集的信息</b><br>设备型号、系统版本、应用版本和渠道，用于适配和统计；"
            + "微信登录时的昵称、头像和标识，用于账号和会员服务；您开启通知访问后，通知内容仅在本机锁屏上显示，不会上传。</p>"
            + "<p><b>二、权限使用</b><br>无障碍服务用于显示锁屏；通知使用权用于在锁屏显示通知；存储权限用于保存壁纸；日历权限用于显示日程。</p>"
            + "<p><b>三、信息共享</b><br>除法律法规要求外，我们不会向第三方出售或提供您的个人信息。</p>"
            + "<p><b>四、您的权利</b><br>您可以在账号页面退出登录或注销账号，注销后账号信息将被删除。</p>"
            + "<p><b>五、联系我们</b><br>如有疑问，请通过应用内的反馈与我们联系。</p>";

    /**
     * Membership agreement; it holds no placeholder, so the app-name replacement leaves it as is.
     */
    public static final String huiyuanxieyi = "<h4>会员服务协议</h4>"
            + "<p><b>一、会员权益</b><br>会员可使用全部锁屏样式、小组件和VIP功能。</p>"
            + "<p><b>二、会员类型</b><br>年度会员自开通之日起366天内有效；永久会员长期有效。</p>"
            + "<p><b>三、支付</b><br>会员费用通过微信支付，支付成功后会员权益即时生效。</p>"
            + "<p><b>四、退款</b><br>会员服务为虚拟商品，开通后不支持退款，法律法规另有规定的除外。</p>"
            + "<p><b>五、账号注销</b><br>注销账号后，会员权益随账号一并失效。</p>";

    /**
     * List of the personal data collected, as HTML with no placeholder.
     */
    public static final String list_personal_info_cn = "<h4>个人信息收集清单</h4>"
            + "<p><b>设备信息</b>（设备型号、系统版本）：用于界面适配与问题排查。</p>"
            + "<p><b>应用信息</b>（版本号、渠道）：用于检查更新。</p>"
            + "<p><b>微信账号信息</b>（昵称、头像、OpenID、UnionID）：用于登录和会员服务，仅在您使用微信登录时收集。</p>"
            + "<p><b>订单信息</b>（订单号、金额）：用于会员开通与订单查询。</p>"
            + "<p><b>通知内容</b>：仅在本机锁屏显示，不收集、不上传。</p>";

    /**
     * List of the bundled SDKs, as HTML with no placeholder.
     */
    public static final String list_sdk_info_cn = "<h4>第三方SDK清单</h4>"
            + "<p><b>微信开放平台SDK</b><br>用途：微信登录、微信支付、联系客服<br>收集信息：设备信息、网络信息</p>"
            + "<p><b>友盟统计SDK</b><br>用途：应用统计<br>收集信息：设备信息、应用信息</p>"
            + "<p><b>Parse SDK</b><br>用途：账号数据存储<br>收集信息：账号信息</p>";
}
