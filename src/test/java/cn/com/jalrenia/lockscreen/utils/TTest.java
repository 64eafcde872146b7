package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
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

    @Test
    public void string2ListSplitsTheWeatherTexts() {
        assertEquals(Arrays.asList("20", "12℃"), T.string2List("20/12℃", "/"));
        assertEquals(Arrays.asList("东南", "3级"), T.string2List("东南风3级", "风"));
        assertEquals(Arrays.asList("12℃"), T.string2List("/12℃", "/"));
        assertNull(T.string2List(" ", "/"));
    }
}
