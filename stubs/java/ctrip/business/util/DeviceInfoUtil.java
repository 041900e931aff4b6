// Replaces the platform's device-info helper (ctrip.business.util.DeviceInfoUtil): dip to pixels
// on the display the system reports.
package ctrip.business.util;

import android.content.res.Resources;

public class DeviceInfoUtil {

    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
