// Replaces the platform's event center (ctrip.android.basebusiness.eventbus.CtripEventCenter),
// through which pages of the host (RN/H5) report back to native code: callbacks registered under
// an id and an event name; sendMessage hands an event's data to every callback registered for it.
package ctrip.android.basebusiness.eventbus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtripEventCenter {

    public interface OnInvokeResponseCallback {
        void invokeResponseCallback(String eventName, JSONObject data);
    }

    private static final CtripEventCenter INSTANCE = new CtripEventCenter();

    /** event name -> (registration id -> callback); one callback per id and event. */
    private final Map<String, Map<String, OnInvokeResponseCallback>> callbacks = new LinkedHashMap<String, Map<String, OnInvokeResponseCallback>>();

    public static CtripEventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String id, String eventName, OnInvokeResponseCallback callback) {
        Map<String, OnInvokeResponseCallback> byId = callbacks.get(eventName);
        if (byId == null) {
            byId = new LinkedHashMap<String, OnInvokeResponseCallback>();
            callbacks.put(eventName, byId);
        }
        byId.put(id, callback);
    }

    public synchronized void unregister(String id, String eventName) {
        Map<String, OnInvokeResponseCallback> byId = callbacks.get(eventName);
        if (byId != null) {
            byId.remove(id);
        }
    }

    /**
     * Calls the callbacks registered for the event, on the caller's thread; a callback may
     * unregister itself while it runs.
     */
    public void sendMessage(String eventName, JSONObject data) {
        List<OnInvokeResponseCallback> targets;
        synchronized (this) {
            Map<String, OnInvokeResponseCallback> byId = callbacks.get(eventName);
            targets = byId == null ? new ArrayList<OnInvokeResponseCallback>() : new ArrayList<OnInvokeResponseCallback>(byId.values());
        }
        for (OnInvokeResponseCallback callback : targets) {
            callback.invokeResponseCallback(eventName, data);
        }
    }
}
