package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    // The lock screen's date line: cyclical() + animalsYear() + "年" + toString()
    private static String line(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0, 0);
        Lunar lunar = new Lunar(calendar);
        return lunar.cyclical() + lunar.animalsYear() + "年" + lunar;
    }

    @Test
    public void knownDates() {
        assertEquals("甲辰龙年正月初一", line(2024, 2, 10));
        assertEquals("甲辰龙年正月初十", line(2024, 2, 19));
        assertEquals("甲辰龙年正月二十", line(2024, 2, 29));
        // the lunar year only turns at the new year (29 Jan 2025)
        assertEquals("甲辰龙年腊月廿九", line(2025, 1, 28));
        assertEquals("乙巳蛇年正月初一", line(2025, 1, 29));
        // 2023 has a leap second month
        assertEquals("癸卯兔年闰二月初一", line(2023, 3, 22));
        assertEquals("癸卯兔年八月十五", line(2023, 9, 29));
    }
}
