package com.zensalio.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the chat and the players show them.
 */
public class DateUtil {
    /** Messages sent within this many milliseconds of the one before share its time label. */
    private static final long MESSAGE_INTERVAL_MILLIS = 5 * 60 * 1000;

    private DateUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The time the text gives in the format, or 0 when it cannot be read. */
    public static long parseMillis(String text, String format) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "HH:mm" for today, "MM-dd HH:mm" for earlier this year, else "yyyy-MM-dd HH:mm". */
    public static String formatMsgTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String format;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            format = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            format = "MM-dd HH:mm";
        } else {
            format = "HH:mm";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /** Whether the two times lie within the message interval of each other. */
    public static boolean isWithinInterval(long first, long second) {
        return Math.abs(second - first) < MESSAGE_INTERVAL_MILLIS;
    }

    /** Seconds as "mm:ss", e.g. 75 gives "01:15". */
    public static String formatMinutes(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
