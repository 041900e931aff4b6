// Replaces the action-log SDK's size helper (com.ctrip.ubt.mobile.util.PxDipUtil): dip to pixels
// with the context's display density.
package com.ctrip.ubt.mobile.util;

import android.content.Context;

public class PxDipUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
