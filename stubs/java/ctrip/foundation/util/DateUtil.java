// Replaces the platform's date helper (ctrip.foundation.util.DateUtil): the members the module
// calls, computed for real. Date strings are the servers' "yyyyMMdd", optionally followed by
// "HHmm" or "HHmmss" ("yyyy-MM-dd[ HH:mm[:ss]]" is read too).
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /** Format code 11 of getCalendarStrBySimpleDateFormat: month and day, e.g. 03月08日. */
    private static final int SIMPLE_FORMAT_MONTH_DAY = 11;

    /** Level of compareDateStringByLevel / dateStringBeforeToday: whole days. */
    private static final int LEVEL_DAY = 2;

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getLocalCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Today as "yyyyMMdd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(getCurrentCalendar().getTime());
    }

    /**
     * Parses a date string (see the header); null when it is empty or not a date.
     */
    public static Calendar getCalendarByDateStr(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        String value = dateStr.trim();
        String pattern;
        if (value.indexOf('-') >= 0) {
            pattern = value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : value.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        } else if (value.length() == 8) {
            pattern = "yyyyMMdd";
        } else if (value.length() == 12) {
            pattern = "yyyyMMddHHmm";
        } else if (value.length() == 14) {
            pattern = "yyyyMMddHHmmss";
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats a calendar; format 11 gives "MM月dd日", any other code "yyyyMMdd". A null calendar
     * gives "".
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int formatType) {
        if (calendar == null) {
            return "";
        }
        String pattern = formatType == SIMPLE_FORMAT_MONTH_DAY ? "MM月dd日" : "yyyyMMdd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * first minus second, in milliseconds. At level 2 both dates are taken at the start of their
     * day, so the result is a whole number of days; at other levels the times are kept. 0 when
     * either string is not a date.
     */
    public static long compareDateStringByLevel(String first, String second, int level) {
        Calendar one = getCalendarByDateStr(first);
        Calendar two = getCalendarByDateStr(second);
        if (one == null || two == null) {
            return 0L;
        }
        if (level == LEVEL_DAY) {
            startOfDay(one);
            startOfDay(two);
        }
        return one.getTimeInMillis() - two.getTimeInMillis();
    }

    /**
     * Whether the date lies before today (at level 2 by whole days, otherwise before now). A
     * string that is not a date gives false.
     */
    public static boolean dateStringBeforeToday(String dateStr, int level) {
        Calendar date = getCalendarByDateStr(dateStr);
        if (date == null) {
            return false;
        }
        Calendar now = getCurrentCalendar();
        if (level == LEVEL_DAY) {
            startOfDay(date);
            startOfDay(now);
        }
        return date.before(now);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
