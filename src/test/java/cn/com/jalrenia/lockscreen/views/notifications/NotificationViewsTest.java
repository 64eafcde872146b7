/*
 * Drives the lock screen's notification area end to end under Robolectric. setUp enables
 * notification access and the accessibility service in Settings, then brings up
 * NotificationContainService and LockScreenService in the system's order. showLock switches the
 * display on and off to get the overlay. post feeds notifications into the listener's shadow list
 * and callbacks, remove and direct cancels take them away, and settle pumps the main looper, the
 * AsyncTask serial executor and the clock, reporting removals itself. Each test then reads the
 * overlay's views, the adapter and the listener's active list.
 */
package cn.com.jalrenia.lockscreen.views.notifications;

import static cn.com.jalrenia.lockscreen.Fixtures.sbn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.adapters.NotificationAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.NotificationContainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The tall screen gives the notification list room to lay out the rows that row() looks up, since
 * RecyclerView only returns holders for rows it has laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NotificationViewsTest {
    private NotificationContainService listener;
    /**
     * Holds notifications posted but not yet reported as removed; settle compares it with the
     * listener's active list to send the removal callbacks.
     */
    private final List<StatusBarNotification> posted = new ArrayList<>();
    private LockScreenService lock;
    /**
     * Holds the overlay as captured by showLock; find and every helper built on it need showLock
     * to have run first.
     */
    private View overlay;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.get().initDefaultWidget(activity);
        // notification access and the accessibility service are switched on in Settings
        Settings.Secure.putString(App.get().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(App.get(), NotificationContainService.class).flattenToString());
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(App.get(), LockScreenService.class).flattenToString());
        // the system binds the listener, then the accessibility service
        listener = Robolectric.buildService(NotificationContainService.class).create().bind().get();
        listener.onListenerConnected();
        lock = Robolectric.buildService(LockScreenService.class).create().get();
        lock.onServiceConnected();
    }

    /**
     * Switches the display on and then off, settling after each change, and only then reads the
     * overlay. Calling it again after the lock has closed brings the overlay back, as
     * openDeleteAndClearAll does.
     */
    private void showLock() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
        settle();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        settle();
        overlay = lock.overlayView;
    }

    /** Runs the broadcasts, NotificationHelper's background work, the UI posts, animations and layout. */
    private void settle() {
        // Runs three rounds because one kind of work can queue another, such as a broadcast
        // starting background work whose result is posted back to the UI.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The serial executor runs tasks one at a time in order, so this empty task finishing
            // means all work queued before it has finished. The 10 s limit turns a stuck task into
            // a failure rather than a hang.
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            try {
                barrier.get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Advancing the clock 400 ms lets delayed posts and animations run to their end, which
            // shown() depends on through alpha.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // the system tells the listener about each notification the listener cancelled
            for (StatusBarNotification s : new ArrayList<>(posted)) {
                // Iterating over a copy allows removing from the list, and the callback is sent
                // only when remove succeeds, so each posting is reported at most once.
                if (!List.of(listener.getActiveNotifications()).contains(s) && posted.remove(s)) {
                    listener.onNotificationRemoved(s);
                }
            }
        }
    }

    /**
     * This shadow holds the active list that getActiveNotifications returns and that
     * cancelNotification removes from.
     */
    private ShadowNotificationListenerService system() {
        return Shadow.extract(listener);
    }

    private void post(StatusBarNotification... list) {
        for (StatusBarNotification s : list) {
            // Each notification is added to the active list before onNotificationPosted, so the
            // listener finds it there during the callback; one settle follows the whole batch.
            system().addActiveNotification(s);
            posted.add(s);
            listener.onNotificationPosted(s);
        }
        settle();
    }

    /** Their apps cancel them (the shadow keeps the system's list). */
    private void remove(StatusBarNotification... list) {
        // Only the cancels happen here; the following settle sends the matching removal callbacks.
        for (StatusBarNotification s : list) listener.cancelNotification(s.getKey());
        settle();
    }

    /**
     * The post time is ago ms before now, so a larger ago means older and lower in the list. The
     * last argument is true here and false for the download that the clearable-only test expects
     * hidden.
     */
    private static StatusBarNotification sbnAt(String pkg, int id, String title, String text, long ago) {
        return sbn(pkg, id, title, text, System.currentTimeMillis() - ago, 0, true);
    }

    private <T extends View> T find(int id) {
        return overlay.findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return find(R.id.rcv_notification);
    }

    private NotificationAdapter adapter() {
        return (NotificationAdapter) list().getAdapter();
    }

    /** Package of each row of the full list, top first. */
    private String rows() {
        StringBuilder b = new StringBuilder();
        for (cn.com.jalrenia.lockscreen.models.Notification n : adapter().getNotifications()) b.append(n.getPkName()).append(' ');
        return b.toString().trim();
    }

    /**
     * Adapter positions run one ahead of rows(): two notifications give three items, and in
     * listFollowsNotificationsAsTheyComeAndGo row(2) shows com.b while rows() lists com.a third.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Requires both visibility and full alpha, since a faded-out view can still report VISIBLE.
     */
    private boolean shown(int id) {
        View v = find(id);
        return v.getVisibility() == View.VISIBLE && v.getAlpha() == 1f;
    }

    /**
     * Each tap on btn_notification moves the mode on. From the default full list it goes to 0,
     * which shows no notifications and brings the time back. Next is 1, a single card showing the
     * newest notification, and then 2, the full list again.
     */
    @Test
    public void countAndTheThreeDisplayModes() {
        showLock();
        post(sbnAt("com.a", 1, "Old", "one", 5000), sbnAt("com.b", 2, "New", "two", 1000));
        assertEquals("● 2条通知", ((TextView) find(R.id.tv_notification)).getText().toString());
        // full list is the default mode: the list shows, the lock's own date and time make way
        assertTrue(shown(R.id.notification_all_view));
        assertFalse(shown(R.id.frame_time));
        // Two notifications give three adapter items.
        assertEquals(3, adapter().getItemCount());

        find(R.id.btn_notification).performClick();
        settle();
        assertEquals(0, LockScreenSetting.getNotiType());
        assertFalse(shown(R.id.notification_all_view));
        assertFalse(shown(R.id.notification_one_view));
        assertTrue(shown(R.id.frame_time));

        find(R.id.btn_notification).performClick();
        settle();
        assertEquals(1, LockScreenSetting.getNotiType());
        assertFalse(shown(R.id.notification_all_view));
        assertTrue(shown(R.id.notification_one_view));
        assertEquals("New", text(find(R.id.one_view), R.id.tvTitle));
        assertEquals("two", text(find(R.id.one_view), R.id.tvBody));
        // "New" was posted 1000 ms ago, which the card shows as 现在.
        assertEquals("现在", text(find(R.id.one_view), R.id.tvTime));

        find(R.id.btn_notification).performClick();
        settle();
        assertEquals(2, LockScreenSetting.getNotiType());
        assertTrue(shown(R.id.notification_all_view));
        assertFalse(shown(R.id.frame_time));

        // With every notification cancelled, both the button and the list are gone, not merely
        // hidden.
        remove(listener.getActiveNotifications());
        assertEquals(View.GONE, find(R.id.btn_notification).getVisibility());
        assertEquals(View.GONE, find(R.id.notification_all_view).getVisibility());
    }

    @Test
    public void listFollowsNotificationsAsTheyComeAndGo() {
        showLock();
        // The ages set the order: a at 9 s, b's three at 8, 7.5 and 7 s, and c at 6 s. Rows come
        // newest first with one row per package, so b's three share a row that shows b4, the
        // newest of them.
        StatusBarNotification a1 = sbnAt("com.a", 1, "A", "first", 9000);
        StatusBarNotification c1 = sbnAt("com.c", 7, "C", "c", 6000);
        StatusBarNotification[] b = {sbnAt("com.b", 2, "B", "b2", 8000), sbnAt("com.b", 3, "B", "b3", 7500),
                sbnAt("com.b", 4, "B", "b4", 7000)};
        post(a1);
        post(b);
        post(c1);
        assertEquals("com.c com.b com.a", rows());
        assertEquals("b4", text(row(2), R.id.tvBody));

        // one round: c goes, a gets new text and moves to the top
        listener.cancelNotification(c1.getKey());
        listener.cancelNotification(a1.getKey());
        post(sbnAt("com.a", 1, "A", "second", 100));
        assertEquals("com.a com.b", rows());
        assertEquals("second", text(row(1), R.id.tvBody));

        // a group that comes after another has gone shows its own notifications when opened
        remove(b);
        post(sbnAt("com.d", 5, "D", "d5", 50), sbnAt("com.d", 6, "D", "d6", 40));
        assertEquals("com.d com.a", rows());
        // row(1) is now com.d's row, and opening it shows its own d5 and d6, not the removed com.b
        // group's notifications.
        row(1).findViewById(R.id.itemClick).performClick();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.viewShow).getVisibility());
        assertEquals(2, ((RecyclerView) row(1).findViewById(R.id.rcvNotificationHide)).getAdapter().getItemCount());
    }

    @Test
    public void openDeleteAndClearAll() {
        showLock();
        Intent open = new Intent("com.a.OPEN").setPackage(App.get().getPackageName());
        StatusBarNotification a = sbnAt("com.a", 1, "A", "open me", 3000);
        // A's content intent starts an activity with action com.a.OPEN in this app, so the test
        // can check whether it was sent.
        a.getNotification().contentIntent = PendingIntent.getActivity(App.get(), 0, open, PendingIntent.FLAG_IMMUTABLE);
        StatusBarNotification b = sbnAt("com.b", 2, "B", "delete me", 2000);
        post(a, b, sbnAt("com.c", 3, "C", "c", 1000), sbnAt("com.c", 4, "C", "c2", 900));

        // delete on a row cancels that notification through the listener
        assertEquals("com.c com.b com.a", rows());
        // row(2) is com.b's row, and its delete takes the active list from four to three.
        row(2).findViewById(R.id.btnDelete).performClick();
        settle();
        assertEquals(3, listener.getActiveNotifications().length);
        assertEquals("com.c com.a", rows());

        // with a passcode, opening asks for it first and sends nothing yet
        LockScreenSetting.enablePassCode(true);
        // row(2) now belongs to com.a, whose content intent the next steps use.
        row(2).findViewById(R.id.btnOpen).performClick();
        settle();
        assertEquals(View.VISIBLE, find(R.id.viewPass).getVisibility());
        assertNull(shadowOf(App.get()).getNextStartedActivity());

        // without one, the content intent is sent, the notification cleared and the lock closed
        LockScreenSetting.enablePassCode(false);
        // The same row is opened through itemClick, this time with the passcode off.
        row(2).findViewById(R.id.itemClick).performClick();
        settle();
        assertEquals("com.a.OPEN", shadowOf(App.get()).getNextStartedActivity().getAction());
        assertEquals(2, listener.getActiveNotifications().length);
        assertFalse(lock.isShowLock());

        // clear all from the single-notification card
        LockScreenSetting.setNotiType(1);
        // The lock closed when the intent was sent, so it is shown again before the card is used.
        showLock();
        find(R.id.one_view).findViewById(R.id.btnClearAll).performClick();
        settle();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(View.GONE, find(R.id.btn_notification).getVisibility());
    }

    @Test
    public void closePillWidensThenClearsAll() {
        showLock();
        post(sbnAt("com.a", 1, "A", "a", 2000), sbnAt("com.b", 2, "B", "b", 1000));
        // The first tap only widens the pill and fades in its label; the second tap restores the
        // width and clears every notification.
        View pill = row(0).findViewById(R.id.cvClose);
        int width = pill.getLayoutParams().width;
        pill.performClick();
        settle();
        assertTrue(pill.getLayoutParams().width > width);
        assertEquals(1f, row(0).findViewById(R.id.tvClose).getAlpha(), 0f);
        assertEquals(2, listener.getActiveNotifications().length);

        pill.performClick();
        settle();
        assertEquals(width, pill.getLayoutParams().width);
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(View.GONE, find(R.id.btn_notification).getVisibility());
    }

    @Test
    public void clearableOnlyHidesOngoingNotifications() {
        // The setting is switched on before showLock, so the overlay already uses it when it is
        // built.
        LockScreenSetting.setShowOnlyNotificationClearable(true);
        showLock();
        // The download passes false in the last slot, where sbnAt passes true, and it drops out of
        // both the count and the list.
        post(sbn("com.a", 1, "Download", "50%", System.currentTimeMillis(), 0, false),
                sbnAt("com.b", 2, "B", "b", 1000));
        assertEquals("● 1条通知", ((TextView) find(R.id.tv_notification)).getText().toString());
        assertEquals("com.b", rows());
    }

    @Test
    public void musicFromTheMediaSessionAndItsButtons() {
        // Records each media key the session receives: the key code on press and its negative on
        // release.
        List<Integer> keys = new ArrayList<>();
        // the player's session, as the system hands it to the listener: media keys are recorded
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (p, m, a) -> {
                    if (m.getName().equals("sendMediaButton")) {
                        KeyEvent e = (KeyEvent) a[1];
                        keys.add(e.getAction() == KeyEvent.ACTION_DOWN ? e.getKeyCode() : -e.getKeyCode());
                        return true;
                    }
                    if (m.getName().equals("equals")) return p == a[0];
                    if (m.getName().equals("hashCode")) return 1;
                    return null;
                });
        MediaController player = new MediaController(App.get(), new MediaSession.Token(0, session));
        ShadowMediaController state = Shadow.extract(player);
        state.setPackageName("com.player");
        // Speed 0 keeps any position extrapolated from speed and elapsed time at 65000 ms, however
        // far settle moves the clock.
        state.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 65000, 0f).build());
        state.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").putLong(MediaMetadata.METADATA_KEY_DURATION, 185000)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build());

        LockScreenSetting.setNotiType(1);
        showLock();
        // the player posts its notification and its session becomes active
        post(sbnAt("com.player", 1, "Song", "Singer", 1000));
        ((ShadowMediaSessionManager) Shadow.extract(App.get().getSystemService(Context.MEDIA_SESSION_SERVICE))).addController(player);
        settle();

        View music = find(R.id.music_view);
        assertEquals(View.VISIBLE, music.getVisibility());
        // The music card takes the single card's place while the session is playing.
        assertEquals(View.GONE, find(R.id.one_view).getVisibility());
        assertEquals("Song", text(music, R.id.tv_music_name));
        assertEquals("Singer", text(music, R.id.tv_music_album));
        assertNotNull(((ImageView) music.findViewById(R.id.img_album)).getDrawable());
        // 65000 ms is 1 min 5 s, shown as 01:05, and 185000 ms is 3 min 5 s, shown as 03:05; the
        // progress bar holds milliseconds.
        assertEquals("01:05", text(music, R.id.tv_music_position));
        assertEquals("03:05", text(music, R.id.tv_music_duration));
        assertEquals(65000, ((ProgressBar) music.findViewById(R.id.pb_music_time)).getProgress());

        music.findViewById(R.id.bt_music_play).performClick();
        music.findViewById(R.id.bt_music_next).performClick();
        music.findViewById(R.id.bt_music_previous).performClick();
        // Each button sends a press and a release: 85 is KeyEvent's play/pause code, 87 is next
        // and 88 is previous.
        assertEquals(List.of(85, -85, 87, -87, 88, -88), keys);
    }
}
