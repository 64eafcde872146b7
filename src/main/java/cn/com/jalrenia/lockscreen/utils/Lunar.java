package cn.com.jalrenia.lockscreen.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, computed by ICU's ChineseCalendar.
 */
public class Lunar {
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    // position of the year in the sixty-year cycle, 0 = 甲子
    private final int cycleYear;
    private final int month;
    private final int day;
    private final boolean leap;

    public Lunar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        cycleYear = chinese.get(ChineseCalendar.YEAR) - 1;
        month = chinese.get(ChineseCalendar.MONTH);
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * The year's stem and branch, e.g. 甲辰.
     */
    public String cyclical() {
        return GAN[cycleYear % 10] + ZHI[cycleYear % 12];
    }

    /**
     * The year's zodiac animal, e.g. 龙.
     */
    public String animalsYear() {
        return ANIMALS[cycleYear % 12];
    }

    /**
     * Month and day, e.g. 正月初一, 闰二月十五, 腊月廿九.
     */
    @Override
    public String toString() {
        String dayName;
        if (day == 10) {
            dayName = "初十";
        } else if (day == 20) {
            dayName = "二十";
        } else if (day == 30) {
            dayName = "三十";
        } else {
            dayName = TENS[day / 10] + DIGITS[day % 10 - 1];
        }
        return (leap ? "闰" : "") + MONTHS[month] + "月" + dayName;
    }
}
