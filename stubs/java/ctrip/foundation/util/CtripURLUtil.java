// Replaces the platform's URL helper (ctrip.foundation.util.CtripURLUtil): reads a URI's query.
package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CtripURLUtil {

    /**
     * Returns the URI's query parameters, decoded, by name (the first value of a repeated name).
     * A null or opaque URI gives an empty map.
     */
    public static Map<String, String> getValueMap(Uri uri) {
        Map<String, String> values = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return values;
        }
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        return values;
    }
}
