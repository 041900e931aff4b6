// Replaces the action-log SDK's string helper (com.ctrip.ubt.mobile.util.StringUtil).
package com.ctrip.ubt.mobile.util;

public class StringUtil {

    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }
}
