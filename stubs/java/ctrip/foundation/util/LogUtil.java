// Replaces the platform's log helper (ctrip.foundation.util.LogUtil): writes to android.util.Log.
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
