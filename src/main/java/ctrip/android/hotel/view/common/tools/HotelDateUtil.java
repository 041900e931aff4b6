package ctrip.android.hotel.view.common.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the message list.
 */
public class HotelDateUtil {

    /**
     * The time of date as the list shows it next to the message at referenceTime (epoch
     * milliseconds): "HH:mm" on the same day, "MM-dd HH:mm" in the same year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String format(Date date, long referenceTime) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar reference = Calendar.getInstance();
        reference.setTimeInMillis(referenceTime);
        String pattern;
        // Years are compared first, so the same day of year in two different years still gets the
        // full pattern.
        if (time.get(Calendar.YEAR) != reference.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) != reference.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Both
        // calendars and the format use the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
