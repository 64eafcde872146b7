/*
 * Checks that NotificationLisenerIOSService, once connected, broadcasts an "updatelist" intent
 * carrying PostedNotification models for the active notifications it keeps. It also checks that a
 * start command with "deletenotification" keys cancels those notifications and that the removal
 * triggers another broadcast. The receiver unpacks each broadcast and records every list in
 * arrival order, so the test can count broadcasts and inspect each list.
 */
package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;

import cn.com.jalrenia.lockscreen.PostedNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationLisenerIOSServiceTest {

    private static Notification notification(String title, String text) {
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(text).build();
    }

    // Connected, it broadcasts "updatelist" with the other apps' titled notifications, past an
    // untitled one; a "deletenotification" command cancels by key, and the removal is broadcast
    // again.
    @Test
    public void broadcastsTheListAndDeletesOnCommand() {
        Application app = RuntimeEnvironment.getApplication();
        List<ArrayList<PostedNotification>> lists = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // read back as the receiving side does, after a trip through a Parcel
                Parcel parcel = Parcel.obtain();
                // Writing the bundle to a Parcel and reading it back with PostedNotification's
                // class loader forces the models to be unparcelled, as a receiver in another
                // process would get them.
                parcel.writeBundle(intent.getBundleExtra("bunder"));
                parcel.setDataPosition(0);
                Bundle bundle = parcel.readBundle(PostedNotification.class.getClassLoader());
                lists.add(bundle.getParcelableArrayList("list"));
                parcel.recycle();
            }
        }, new IntentFilter("updatelist"), Context.RECEIVER_NOT_EXPORTED);

        NotificationLisenerIOSService service = Robolectric.buildService(NotificationLisenerIOSService.class).create().get();
        // Of these four, only Ann's has a title, text and another app's package, and it is the
        // only one the first list holds. The untitled one, the one without text and the app's own
        // are all left out.
        shadowOf(service).addActiveNotification("com.example.player", 6, notification(null, "playing"));
        shadowOf(service).addActiveNotification("com.example.chat", 7, notification("Ann", "hello"));
        shadowOf(service).addActiveNotification("com.example.chat", 8, notification("Bob", null));
        shadowOf(service).addActiveNotification(app.getPackageName(), 9, notification("self", "skip"));
        // Connecting triggers the first broadcast, and idling the main looper delivers it to the
        // receiver.
        service.onListenerConnected();
        shadowOf(app.getMainLooper()).idle();

        assertEquals(1, lists.size());
        PostedNotification model = lists.get(0).get(0);
        assertEquals(1, lists.get(0).size());
        assertEquals("Ann", model.title);
        assertEquals("hello", model.content);
        assertEquals("com.example.chat", model.packageName);

        // Index 1 is Ann's, the second one added; it is kept for the removal callback sent below.
        StatusBarNotification ann = service.getActiveNotifications()[1];
        ArrayList<String> keys = new ArrayList<>();
        keys.add(model.key);
        service.onStartCommand(new Intent().putStringArrayListExtra("deletenotification", keys), 0, 1);
        shadowOf(app.getMainLooper()).idle();
        // Four were active, so three left shows that the command cancelled exactly the entry
        // matching Ann's key.
        assertEquals(3, service.getActiveNotifications().length);
        service.onNotificationRemoved(ann); // as the system reports the cancel
        shadowOf(app.getMainLooper()).idle();
        // With Ann gone, the remaining three are all filtered out, so the second broadcast carries
        // an empty list.
        assertTrue(lists.size() == 2 && lists.get(1).isEmpty());
    }
}
