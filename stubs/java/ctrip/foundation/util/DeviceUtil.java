// Replaces the platform's device helper (ctrip.foundation.util.DeviceUtil): sizes from the
// display the system reports.
package ctrip.foundation.util;

import android.content.Context;
import android.content.res.Resources;

public class DeviceUtil {

    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The status bar's height from the system's status_bar_height dimension; 0 when absent.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
