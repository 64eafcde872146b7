package cn.com.jalrenia.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.helpers.Flash;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * What the tests share (not a test). As a Robolectric plugin (listed in
 * src/test/resources/META-INF/services) it resets, before each test sets up its application, the
 * static state that would outlive a test in the reused sandbox: the lock-screen store and settings
 * hold the first test's SharedPreferences in static fields, Flash is a singleton, and androidx
 * caches the allowed notification listeners.
 */
public class Fixtures implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (App.get() == null) {
            return; // no test has run in this sandbox yet
        }
        for (Object store : new Object[]{ReflectionHelpers.getStaticField(LockScreenHelper.class, "lockScreen"),
                ReflectionHelpers.getStaticField(LockScreenSetting.class, "setting")}) {
            ((SharedPreferences) store).edit().clear().commit();
        }
        ReflectionHelpers.setStaticField(Flash.class, "flash", null);
        ReflectionHelpers.setStaticField(NotificationManagerCompat.class, "sEnabledNotificationListeners", null);
        ReflectionHelpers.setStaticField(NotificationManagerCompat.class, "sEnabledNotificationListenerPackages", new HashSet<String>());
    }

    /** Waits for work on other threads (the local server, the app's threads), running the main looper; at most 20 s. */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app starts, once a thread of it has got that far. */
    public static Intent awaitStarted() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A posted notification as the system hands it to a listener. */
    public static StatusBarNotification sbn(String pkg, int id, String title, String text, long postTime, int priority, boolean clearable) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(text).build();
        n.priority = priority;
        if (!clearable) n.flags |= Notification.FLAG_ONGOING_EVENT;
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, postTime);
    }

    /** Lays a list out on a 1080-pixel-wide screen, tall enough for all its items, so that they can be tapped. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Draws a pattern through the dots (0-8, row by row) of a 3x3 pattern view centred in its bounds. */
    public static void drawPattern(View pattern, int... dots) {
        float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (pattern.getWidth() - 3 * cell) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (pattern.getHeight() - 3 * cell) / 2 + cell * (dots[i] / 3 + 0.5f);
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The view under root that shows text, as a person finds a button by its word. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The GIF decoder is an Android native library that the test JVM can't load (README): a
     * GifImageView shows its resource as a plain ImageView does.
     */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class NoNativeGif {
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }
}
