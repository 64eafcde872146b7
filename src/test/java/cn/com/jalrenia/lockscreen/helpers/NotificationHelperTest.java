/*
 * Feeds a fixed set of status-bar notifications to NotificationHelper.processNotifications and
 * checks its three callbacks, captured in Result.
 */
package cn.com.jalrenia.lockscreen.helpers;

import static cn.com.jalrenia.lockscreen.Fixtures.sbn;
import static org.junit.Assert.assertEquals;

import android.service.notification.StatusBarNotification;

import cn.com.jalrenia.lockscreen.NLCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Records the last value each NLCallback method received. The test reads them right after
     * processNotifications returns, so the callbacks are expected to have run by then.
     */
    static class Result implements NLCallback {
        List<cn.com.jalrenia.lockscreen.models.Notification> groups;
        StatusBarNotification newest;
        int size;
        public void onGetNL(List<cn.com.jalrenia.lockscreen.models.Notification> list) { groups = list; }
        public void onPost(StatusBarNotification s) { newest = s; }
        public void onSize(int i) { size = i; }
    }

    /**
     * Joins the ids with single spaces; for example, ids 3, 2 and 1 give "3 2 1".
     */
    static String keys(List<StatusBarNotification> list) {
        StringBuilder b = new StringBuilder();
        for (StatusBarNotification s : list) b.append(s.getId()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void dropsEmptyOnesSortsByPriorityThenNewestAndGroupsByApp() {
        Result r = new Result();
        NotificationHelper.get().processNotifications(new ArrayList<>(Arrays.asList(
                sbn("com.a", 1, "a1", null, 1000, 0, true),
                sbn("com.a", 2, null, "a2", 3000, 0, true),
                sbn("com.a", 3, "a3", "", 2000, 1, true),
                sbn("com.a", 4, null, null, 9000, 2, true),
                sbn("com.b", 5, "b5", "x", 4000, 0, false),
                sbn("com.c", 6, "c6", "x", 500, 1, true))), r);
        // 4 has neither title nor text; the newest kept one is 5
        assertEquals(5, r.size);
        assertEquals(5, r.newest.getId());
        // priority first, then newest first: in a group and between groups (by their top item)
        assertEquals(3, r.groups.size());
        // com.a leads because its top item, 3, has priority 1 and was posted at 2000, later than
        // com.c's item 6 at 500.
        assertEquals("com.a", r.groups.get(0).getPkName());
        // Inside com.a, 3 leads on priority; 2 (posted at 3000) comes before 1 (posted at 1000).
        assertEquals("3 2 1", keys(r.groups.get(0).getNotifications()));
        // com.c's only item has priority 1 and com.b's has 0, so com.c comes second even though
        // com.b's item is newer.
        assertEquals("com.c", r.groups.get(1).getPkName());
        assertEquals("com.b", r.groups.get(2).getPkName());
    }
}
