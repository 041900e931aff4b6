package ctrip.android.hotel.common.logubt;

import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;

/**
 * The hotel module's action log: clicks (logCode) and traces (logTrace) go to the platform's
 * action log. monitor.logubt.HotelActionLogUtil passes its calls here.
 */
public class HotelActionLogUtil {

    /**
     * Every method forwards its arguments unchanged, so the platform's own rules for codes and
     * data apply.
     */
    public static void logCode(String code) {
        CtripActionLogUtil.logCode(code);
    }

    public static void logCode(String code, Map<String, Object> data) {
        CtripActionLogUtil.logCode(code, data);
    }

    public static void logTrace(String key, Map<String, Object> data) {
        CtripActionLogUtil.logTrace(key, data);
    }
}
