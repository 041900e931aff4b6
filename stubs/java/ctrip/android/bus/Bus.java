// Replaces the platform's bus: a registry of BusObjects by host name. A call "host/command" goes to
// the object registered under "host" with the whole name as its command; with nothing registered
// under that host, callData returns null and asyncCallData does nothing.
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bus {

    private static final Map<String, BusObject> objects = new HashMap<>();

    public static void register(BusObject busObject) {
        objects.put(busObject.getHost(), busObject);
    }

    public static Object callData(Context context, String bizName, Object... param) {
        BusObject busObject = find(bizName);
        if (busObject == null) {
            return null;
        }
        return busObject.doDataJob(context, bizName, param);
    }

    public static void asyncCallData(Context context, String bizName, BusObject.AsyncCallResultListener resultListener, Object... param) {
        BusObject busObject = find(bizName);
        if (busObject != null) {
            busObject.doAsyncDataJob(context, bizName, resultListener, param);
        }
    }

    private static BusObject find(String bizName) {
        if (bizName == null) {
            return null;
        }
        int slash = bizName.indexOf('/');
        return objects.get(slash < 0 ? bizName : bizName.substring(0, slash));
    }
}
