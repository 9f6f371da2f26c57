package com.bratetia.x3widget.util;

import com.bratetia.x3widget.WidgetConst;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Now, in the server time zone (hours from UTC).
     */
    public static Calendar getCalendarByServerTimeZone(int serverTimeZone) {
        return Calendar.getInstance(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", serverTimeZone)));
    }

    public static String getWeekText(Locale locale) {
        return new SimpleDateFormat("EEEE", locale).format(new Date());
    }

    public static String getDayText(Locale locale) {
        return new SimpleDateFormat("d", locale).format(new Date());
    }

    /**
     * Game days since fromSecond, counting that day as 1. A game day runs from the daily reset hour
     * in the server time zone. 0 when fromSecond is unset.
     */
    public static int getOpenDay(long fromSecond, long nowSecond, int serverTimeZone) {
        if (fromSecond <= 0) {
            return 0;
        }
        return (int) (getGameDay(nowSecond, serverTimeZone) - getGameDay(fromSecond, serverTimeZone)) + 1;
    }

    /**
     * The weekday of the game day at timeSecond, 0 for Monday to 6 for Sunday.
     */
    public static int getWeekIndex(long timeSecond, int serverTimeZone) {
        // Day 0, 1970-01-01, was a Thursday.
        return (int) Math.floorMod(getGameDay(timeSecond, serverTimeZone) + 3, 7L);
    }

    private static long getGameDay(long timeSecond, int serverTimeZone) {
        return Math.floorDiv(timeSecond + (serverTimeZone - WidgetConst.getDailyResetTime()) * 3600L, 86400L);
    }

    /**
     * Whether the time since the last login is in [minSecond, maxSecond); a maxSecond of 0 or less
     * has no upper bound.
     */
    public static boolean isInLoginTime(long lastLoginSecond, int minSecond, int maxSecond) {
        long passed = System.currentTimeMillis() / 1000 - lastLoginSecond;
        return passed >= minSecond && (maxSecond <= 0 || passed < maxSecond);
    }

    /**
     * showTime is {from hour, to hour} of the device's day; it wraps past midnight when from is
     * later than to. Null or empty is all day.
     */
    public static boolean isInShowTime(int[] showTime) {
        if (showTime == null || showTime.length < 2) {
            return true;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int from = showTime[0];
        int to = showTime[1];
        return from <= to ? hour >= from && hour < to : hour >= from || hour < to;
    }
}
