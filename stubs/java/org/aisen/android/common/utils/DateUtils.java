/*
 * Stand-in for the org.aisen.android framework's DateUtils, written from the app's callers:
 * parsing and formatting of the server's "yyyy-MM-dd HH:mm:ss" times, day arithmetic on dates
 * and "time ago" texts.
 */
package org.aisen.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private static final String DATE = "yyyy-MM-dd";

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PATTERNS = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE};

    private DateUtils() {
    }

    /** date (read with pattern) moved by dayCount days, as "yyyy-MM-dd"; "" when it does not parse. */
    public static String getDateByPatternAndDayCount(String date, String pattern, long dayCount) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, (int) dayCount);
            return format(calendar.getTime(), DATE);
        } catch (Exception e) {
            return "";
        }
    }

    /** The first of "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" that reads text; else null. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** "" for a null date. */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, DATE);
    }

    public static String formatDate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * How long before reference (digits = milliseconds, else a date text; null = now) time was:
     * 刚刚, N分钟前, N小时前 (same day), 昨天 HH:mm, MM-dd HH:mm (same
     * year), else yyyy-MM-dd. time itself when it does not parse.
     */
    public static String convDate(String time, String reference) {
        Date date = parseDate(time);
        if (date == null) {
            return time;
        }
        Date now;
        if (reference == null) {
            now = new Date();
        } else if (reference.matches("\\d+")) {
            now = new Date(Long.parseLong(reference));
        } else {
            now = parseDate(reference);
            if (now == null) {
                now = new Date();
            }
        }
        long minutes = (now.getTime() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (formatDate(now).equals(formatDate(date))) {
            return (minutes / 60) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (formatDate(yesterday.getTime()).equals(formatDate(date))) {
            return "昨天 " + format(date, "HH:mm");
        }
        return format(date, format(now, "yyyy").equals(format(date, "yyyy")) ? "MM-dd HH:mm" : DATE);
    }
}
