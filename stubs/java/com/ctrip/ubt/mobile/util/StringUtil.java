// Replaces the action-log SDK's string helper (com.ctrip.ubt.mobile.util.StringUtil), as
// ctrip.foundation.util.StringUtil does it.
package com.ctrip.ubt.mobile.util;

public class StringUtil {

    public static boolean emptyOrNull(String value) {
        return ctrip.foundation.util.StringUtil.emptyOrNull(value);
    }
}
