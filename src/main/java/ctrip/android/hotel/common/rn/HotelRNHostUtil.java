package ctrip.android.hotel.common.rn;

import java.util.Map;

/**
 * Builds the URL of an RN page of the host app: the base path with its query, followed by the
 * given parameters as "key=value" pairs. Values are appended as they are, so a caller encodes
 * them first where needed. Callers reach it the Kotlin way, through Companion.
 */
public class HotelRNHostUtil {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public String getUrl(String baseUrl, Map<String, String> params) {
            StringBuilder url = new StringBuilder(baseUrl);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The '?' is used only when the URL has no query yet. Example: "a/b" with x=1 and
                // y=2 gives "a/b?x=1&y=2". The parameter order follows the map's iteration.
                url.append(url.indexOf("?") < 0 ? '?' : '&');
                url.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return url.toString();
        }
    }
}
