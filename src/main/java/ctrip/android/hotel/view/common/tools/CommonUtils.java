package ctrip.android.hotel.view.common.tools;

import android.content.Context;

/**
 * Shared helpers; the copy is HotelUtils.shareInfo2Copy.
 */
public class CommonUtils {

    public static void shareInfo2Copy(Context context, String text) {
        // The text replaces whatever the clipboard held.
        HotelUtils.shareInfo2Copy(context, text);
    }
}
