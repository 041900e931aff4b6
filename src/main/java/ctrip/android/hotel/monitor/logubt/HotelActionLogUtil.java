package ctrip.android.hotel.monitor.logubt;

import java.util.Map;

/**
 * The action log under its newer package; the work is done by common.logubt.HotelActionLogUtil.
 */
public class HotelActionLogUtil {

    /**
     * These only forward. Keep the signatures identical to common.logubt.HotelActionLogUtil so
     * calls behave the same from either package.
     */
    public static void logCode(String code) {
        ctrip.android.hotel.common.logubt.HotelActionLogUtil.logCode(code);
    }

    public static void logCode(String code, Map<String, Object> data) {
        ctrip.android.hotel.common.logubt.HotelActionLogUtil.logCode(code, data);
    }

    public static void logTrace(String key, Map<String, Object> data) {
        ctrip.android.hotel.common.logubt.HotelActionLogUtil.logTrace(key, data);
    }
}
