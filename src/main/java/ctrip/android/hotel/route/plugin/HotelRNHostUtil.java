package ctrip.android.hotel.route.plugin;

import java.util.Map;

/**
 * The RN URL builder under its newer package; the work is done by common.rn.HotelRNHostUtil.
 */
public class HotelRNHostUtil {

    /**
     * This mirrors the common.rn class, so callers write HotelRNHostUtil.Companion.getUrl under
     * either package.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * The constructor is private, so the static Companion is the only instance.
         */
        private Companion() {
        }

        public String getUrl(String baseUrl, Map<String, String> params) {
            return ctrip.android.hotel.common.rn.HotelRNHostUtil.Companion.getUrl(baseUrl, params);
        }
    }
}
