/*
 * Builds fake per-app notification groups for the lock screen without any real posted
 * notifications. generateMockList lays out a plan of priority tiers and cycles through the
 * parallel package and name arrays. For each slot it loads an icon and builds several
 * NotificationCompat notifications, wrapping each in a StatusBarNotification created by reflection
 * through tryConstruct and buildArgs. A Context must come from init or from App first, and the
 * icon helpers share the static fallback icon that preloadFallbackIcon fills.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.Notification;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MockNotificationHelper {

    // 需要 Context，可手动 init 注入，否则回退到 App
    private static Context sContext;
    /**
     * Keeps the application context rather than the passed one, so passing an Activity does not
     * leave it held in this static field.
     */
    public static void init(Context ctx) { sContext = ctx.getApplicationContext(); }
    /**
     * Returns the injected context, otherwise takes App's application context and caches it;
     * failures are swallowed, so the result can still be null.
     */
    private static Context ensureContext() {
        if (sContext != null) return sContext;
        try { if (App.get() != null) sContext = App.get().getApplicationContext(); } catch (Throwable ignore) {}
        return sContext;
    }

    // 常见应用包名模板
    private static final String[] PACKAGE_NAMES = {
            "com.tencent.mm",                 // 微信
            "com.tencent.mobileqq",           // QQ
            "com.eg.android.AlipayGphone",    // 支付宝
            "com.ss.android.ugc.aweme",       // 抖音
            "com.netease.cloudmusic",         // 网易云音乐
            "com.netease.newsreader.activity",// 网易新闻
            "com.tencent.weibo",              // 腾讯微博
            "com.sina.weibo",                 // 新浪微博
            "com.android.mms",                // 短信
            "com.android.phone",              // 电话
            "com.android.dialer",             // 拨号
            "com.android.settings",           // 设置
            "com.android.chrome",             // Chrome
            "com.google.android.gm",          // Gmail
            "com.zhihu.android",              // 知乎
            "com.xingin.xhs",                 // 小红书
            "com.taobao.taobao",              // 淘宝
            "com.jingdong.app.mall",          // 京东
            "com.sankuai.meituan",            // 美团
            "com.ele.me",                     // 饿了么
            "com.didi.scheduler",             // 滴滴出行
            "com.miui.home",                  // 小米桌面
            "com.huawei.android.launcher",    // 华为桌面
            "com.android.systemui",           // 系统UI
            "com.android.vending",            // 应用商店
            "com.tencent.qqlive",             // 腾讯视频
            "tv.danmaku.bili",                // 哔哩哔哩
            "com.youku.phone",                // 优酷
            "ct.kuwo",                        // 酷我音乐
            "cn.com.jalrenia.lockscreen"       // 自身锁屏应用
    };

    // 对应应用名称
    private static final String[] APP_NAMES = {
            "微信","QQ","支付宝","抖音","网易云音乐","网易新闻","腾讯微博","新浪微博","短信","电话","拨号","设置",
            "Chrome浏览器","Gmail","知乎","小红书","淘宝","京东","美团","饿了么","滴滴出行","小米桌面","华为桌面","系统UI",
            "应用商店","腾讯视频","哔哩哔哩","优酷","酷我音乐","锁屏"
    };

    // 丰富的通知标题样本
    private static final String[] NOTIFICATION_TITLES = {
            "张三","李四","王五","赵六","Tom","Jerry","Alice","Bob","陈经理","李总","王秘书","小美","阿强",
            "快递小哥","外卖小哥","10086","10010","95588","系统更新","电量提醒","WiFi已连接","蓝牙配对成功",
            "下载完成","安装成功","消息通知","订单提醒","物流更新","优惠券","还款提醒","签到提醒"
    };

    // 丰富的通知正文样本
    private static final String[] NOTIFICATION_TEXTS = {
            "在吗?有个事想跟你商量一下。",
            "明天上午10点开会,记得准时到哦。",
            "项目文档已经发到你邮箱了,查收一下。",
            "你的快递已到达菜鸟驿站,请及时取件。",
            "你的外卖已送达,请尽快下楼取餐~",
            "您有一笔 128.00 元的消费,尾号8888。",
            "您的账户余额为 ¥3,256.78。",
            "欢迎回来,您有3条新消息。",
            "下载进度 85%,即将完成...",
            "新版本 2.1.4 已发布,请更新体验。",
            "您的歌曲《晴天》已播放完毕。",
            "发现附近一家好店,快来看!",
            "您的订单已发货,预计明天到达。",
            "验证码:123456,5分钟内有效。",
            "您好,请问是王先生吗?",
            "周末有空一起吃饭吗?",
            "明天天气不错,适合出门哦~",
            "生日快乐!今天是你的特别日子!",
            "您的包裹正在派送中...",
            "优惠券即将过期,快来使用吧!"
    };

    private static final Random sRandom = new Random();
    /**
     * Used when a package's own icon cannot be resolved; set once by preloadFallbackIcon or by the
     * first successful loadIconForPkg, then reused by later calls.
     */
    private static Drawable sFallbackIcon;

    /** 主生成方法：分区优先级 + 时间倒序 */
    public static List<Notification> generateMockList(int count) {
        List<Notification> list = new ArrayList<>();
        if (ensureContext() == null) {
            throw new IllegalStateException("MockNotificationHelper.init(context) must be called first!");
        }
        preloadFallbackIcon();

        long now = System.currentTimeMillis();
        int targetCount = count;

        // 前三个分区各占四分之一
        int unit = targetCount / 4; // 用于拆分
        // For count 10, unit is 2, so tiers 4, 3 and 2 get two slots each and tier 1 gets the
        // remainder 10 - 6 = 4.
        int high = unit;
        int mid = unit;
        int low = unit;
        int bg = targetCount - unit * 3; // 余量给后台

        // 构建优先级序列
        int[] plan;
        // Counts of zero or less give an empty plan and an empty list; counts 1 to 3 give only
        // tier-1 slots of one notification each.
        if (targetCount > 0) {
            if (targetCount < 4) {
                // 少量时：全部作为后台
                plan = new int[targetCount];
                for (int i=0;i<plan.length;i++) plan[i]=1; // 全部低优先(后台) 保证区存在
            } else {
                // Tiers are written highest first, so the count-10 plan is [4,4,3,3,2,2,1,1,1,1]
                // and the result keeps that order.
                plan = new int[targetCount];

                int idx=0;
                for (int i=0;i<high;i++) plan[idx++] = 4; // 高
                for (int i=0;i<mid;i++) plan[idx++] = 3;  // 中
                for (int i=0;i<low;i++) plan[idx++] = 2;  // 低
                for (int i=0;i<bg;i++) plan[idx++] = 1;   // 后台
            }
        } else {
            plan = new int[0];
        }

        // notifCounter runs across all entries, so sample texts, ids and tags keep advancing from
        // one app to the next instead of restarting.
        int globalApp = 0;
        int notifCounter = 0;
        for (int p=0;p<plan.length;p++) {
            int priorityTier = plan[p];
            String pkg = PACKAGE_NAMES[p % PACKAGE_NAMES.length];
            String appName = APP_NAMES[p % APP_NAMES.length];
            Drawable icon = loadIconForPkg(pkg);

            Notification nt = new Notification();
            nt.setAppName(appName);
            nt.setIcon(icon);
            nt.setPkName(pkg);

            List<StatusBarNotification> sbnList = new ArrayList<>();
            // The tier value doubles as the item count, so the count-10 plan yields 8 + 6 + 4 + 4
            // = 22 notifications.
            int notifCount = priorityTier; // 每包子条数等于分区值
            // Each added entry starts two minutes before the previous one; globalApp advances only
            // for added entries, so a skipped slot leaves no time gap.
            long baseTime = now - globalApp * 120_000L; // 每app间隔，保证分区内倒序

            for (int i=0;i<notifCount;i++) {
                int idx = notifCounter++;
                String title = NOTIFICATION_TITLES[idx % NOTIFICATION_TITLES.length];
                String text = NOTIFICATION_TEXTS[idx % NOTIFICATION_TEXTS.length];
                // ids start at 1000 and tags append the running index, so each mock in one call is
                // distinct; the third overall has idx 2 and id 1002.
                int id = 1000 + idx;
                String tag = "mock_" + pkg.hashCode() + "_" + idx;
                long postTime = baseTime - i*30_000L; // 同app内部倒序
                android.app.Notification n = buildNotification(title, text, idx);
                StatusBarNotification sbn = createStatusBarNotification(pkg, pkg, id, tag, n, postTime);
                // Failed reflective builds are dropped, and an entry left with no items is omitted
                // from the list.
                if (sbn != null) sbnList.add(sbn);
            }
            if (!sbnList.isEmpty()) {
                nt.setNotifications(sbnList);
                nt.setPostTime(sbnList.get(0).getPostTime());
                list.add(nt);
                globalApp++;
            }
        }

        // 分区内按时间倒序（plan序列天然满足）
        return list;
    }

    /**
     * Takes the icon of the first sample package that resolves on the device, else the app's own
     * drawable; returns at once if already cached.
     */
    private static void preloadFallbackIcon() {
        if (sFallbackIcon!=null) return; Context ctx = ensureContext(); if (ctx==null) return;
        for (String pkg: PACKAGE_NAMES) {
            try { sFallbackIcon = UiUtils.getIconFromPkgName(ctx,pkg); if (sFallbackIcon!=null) break; } catch (Throwable ignore) {}
        }
        if (sFallbackIcon==null) {
            try { sFallbackIcon = ctx.getResources().getDrawable(R.drawable.icon200, null); } catch (Throwable ignore) {}
        }
    }

    /**
     * Returns the package's icon when it resolves, seeding the fallback if none is set; otherwise
     * returns the fallback, which can be null.
     */
    private static Drawable loadIconForPkg(String pkg) { Context ctx = ensureContext(); if (ctx==null) return sFallbackIcon; try { Drawable d = UiUtils.getIconFromPkgName(ctx,pkg); if (d!=null) { if (sFallbackIcon==null) sFallbackIcon=d; return d; } } catch (Throwable ignore) {} return sFallbackIcon; }

    private static android.app.Notification buildNotification(String title, String text, int idx) {
        Context ctx = ensureContext(); if (ctx==null) ctx = App.get().getApplicationContext();
        String safeTitle = (title==null||title.isEmpty())?"通知":title;
        String safeText = (text==null||text.isEmpty())?"您有一条新消息":text;
        // Channel id cycles by idx % 3, and priority is PRIORITY_DEFAULT (0) plus idx % 4 - 1,
        // giving -1 to 2; idx 5 gives 0, idx 3 gives 2.
        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, "mock_channel_" + (idx%3))
                .setContentTitle(safeTitle)
                .setContentText(safeText)
                .setSmallIcon(android.R.drawable.ic_notification_clear_all)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT + (idx%4 - 1))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        // Using idx as request code keeps each notification's PendingIntent separate instead of
        // FLAG_UPDATE_CURRENT overwriting a shared one.
        PendingIntent pi = PendingIntent.getActivity(ctx, idx, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pi);
        return b.build();
    }

    private static StatusBarNotification createStatusBarNotification(String pkg, String opPkg, int id, String tag, android.app.Notification n, long time) {
        if (tag==null || tag.isEmpty()) tag = "mock_tag_" + id;
        try {
            // Any error escaping the constructor search is printed and becomes null, which the
            // caller treats as a skipped item.
            Object r = tryConstruct(StatusBarNotification.class, pkg, opPkg, id, tag, n, time);
            return r==null?null:(StatusBarNotification) r;
        } catch (Throwable t) { t.printStackTrace(); return null; }
    }

    // 依次尝试所有构造函数（先声明的，再公开的），返回第一个构造成功的实例
    private static Object tryConstruct(Class<?> clazz, String pkg, String opPkg, int id, String tag, android.app.Notification n, long time) throws Exception {
        // Declared constructors are tried first and made accessible so non-public ones qualify; a
        // constructor that throws is skipped, and public ones get a second pass.
        Constructor<?>[] ctors = clazz.getDeclaredConstructors();
        for (Constructor<?> ctor : ctors) {
            Class<?>[] types = ctor.getParameterTypes();
            try { ctor.setAccessible(true);
                Object[] args = buildArgs(types, pkg, opPkg, id, tag, n, time);
                if (args==null) continue; return ctor.newInstance(args);
            } catch (Throwable ignore) {}
        }
        Constructor<?>[] pub = clazz.getConstructors();
        for (Constructor<?> ctor : pub) {
            Class<?>[] types = ctor.getParameterTypes();
            try { Object[] args = buildArgs(types, pkg, opPkg, id, tag, n, time); if (args==null) continue; return ctor.newInstance(args);} catch (Throwable ignore) {}
        }
        return null;
    }

    // 按参数类型填充构造参数，字符串依次为 pkg、opPkg、tag
    private static Object[] buildArgs(Class<?>[] types, String pkg, String opPkg, int id, String tag, android.app.Notification n, long time) {
        // Fills arguments by type alone: Strings take pkg, opPkg, tag, then tag plus _extra_ and
        // position; every int gets id, every long time, booleans true. A (String, String, int,
        // String, int, Notification, long) list becomes pkg, opPkg, id, tag, id, n, time.
        Object[] args = new Object[types.length]; int strIdx=0;
        for (int i=0;i<types.length;i++) {
            Class<?> t = types[i];
            if (t==String.class) {
                String val;
                switch (strIdx) { case 0: val=pkg; break; case 1: val=opPkg; break; case 2: val=tag; break; default: val=tag+"_extra_"+strIdx; }
                args[i]=val; strIdx++; continue;
            }
            if (t==int.class || t==Integer.class) { args[i]=id; continue; }
            if (t==long.class || t==Long.class) { args[i]=time; continue; }
            if (t==android.app.Notification.class) { args[i]=n; continue; }
            if (t==boolean.class || t==Boolean.class) { args[i]=true; continue; }
            if (t==Looper.class) { args[i]=Looper.getMainLooper(); continue; }
            if (t==UserHandle.class) { args[i]=android.os.Process.myUserHandle(); continue; }
            if (t==IBinder.class) { args[i]=null; continue; }
            args[i]=getDefaultValue(t);
        }
        return args;
    }

    /**
     * Gives primitives their zero value and reference types null, so no primitive parameter
     * receives null.
     */
    private static Object getDefaultValue(Class<?> t) { if (!t.isPrimitive()) return null; if (t==boolean.class) return false; if (t==byte.class) return (byte)0; if (t==short.class) return (short)0; if (t==int.class) return 0; if (t==long.class) return 0L; if (t==float.class) return 0f; if (t==double.class) return 0d; if (t==char.class) return (char)0; return null; }
}
