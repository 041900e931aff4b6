// Replaces the platform's clock (ctrip.foundation.util.CtripTime), which in the host follows the
// server's time; here it is the device clock.
package ctrip.foundation.util;

import java.util.Calendar;

public class CtripTime {

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
