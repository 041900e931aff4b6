// Replaces the platform's double-click guard (ctrip.business.util.CheckDoubleClick): a click
// within 500 ms of the previous one counts as a double click.
package ctrip.business.util;

import android.os.SystemClock;

public class CheckDoubleClick {

    private static final long INTERVAL_MILLIS = 500L;
    private static boolean clicked;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = clicked && now - lastClickTime < INTERVAL_MILLIS;
        clicked = true;
        lastClickTime = now;
        return fast;
    }
}
