package ctrip.android.hotel.view.common.tools.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed between pages of one app process, by name.
 */
public class Session {

    private static final Session instance = new Session();

    private final Map<String, Object> attributes = new HashMap<>();

    public static Session getSessionInstance() {
        return instance;
    }

    public void putAttribute(String name, Object value) {
        // Putting the same name again replaces the value. Nothing here removes values, so they
        // stay until the process ends.
        attributes.put(name, value);
    }
}
