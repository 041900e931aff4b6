// Replaces the platform's device-info helper (ctrip.business.util.DeviceInfoUtil): dip to pixels,
// as ctrip.foundation.util.DeviceUtil computes it.
package ctrip.business.util;

import ctrip.foundation.util.DeviceUtil;

public class DeviceInfoUtil {

    public static int getPixelFromDip(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }
}
