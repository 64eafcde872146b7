/*
 * Checks that T.dateDiff(from, to, field) counts whole units of the field from the first date to
 * the second. For example, 90.5 s gives 90 seconds or 1 minute, the reverse order gives -90, and
 * two days plus 5 ms gives 2 days.
 */
package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class TTest {

    @Test
    public void dateDiffIsToMinusFromInTheFieldsUnit() {
        Date now = new Date(1_700_000_000_000L);
        Date later = new Date(now.getTime() + 90_500);
        // the VIP expiry check: a negative diff means expired
        assertEquals(90, T.dateDiff(now, later, Calendar.SECOND));
        assertEquals(-90, T.dateDiff(later, now, Calendar.SECOND));
        assertEquals(1, T.dateDiff(now, later, Calendar.MINUTE));
        assertEquals(2, T.dateDiff(now, new Date(now.getTime() + 2 * 86_400_000L + 5), Calendar.DATE));
    }
}
