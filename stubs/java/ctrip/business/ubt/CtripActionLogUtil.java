// Replaces the platform's user-action logger (ctrip.business.ubt.CtripActionLogUtil): writes each
// code or trace with its data to android.util.Log under the tag "ActionLog".
package ctrip.business.ubt;

import android.util.Log;

import java.util.Map;

public class CtripActionLogUtil {

    private static final String TAG = "ActionLog";

    public static void logCode(String code) {
        Log.i(TAG, "code " + code);
    }

    public static void logCode(String code, Map<String, ?> data) {
        Log.i(TAG, "code " + code + " " + data);
    }

    public static void logTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "trace " + key + " " + data);
    }
}
