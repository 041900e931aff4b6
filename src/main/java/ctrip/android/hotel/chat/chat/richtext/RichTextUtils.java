/*
 * Holds two static helpers, dp-to-pixel conversion and stripping CR and LF characters from both
 * ends of a CharSequence, each handing off to an ASMUtils handler when one is returned.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.content.Context;

import com.hotfix.patchdispatcher.ASMUtils;

public class RichTextUtils {
    public static int dip2px(Context context, int dip) {
        if (ASMUtils.getInterface("3d7892bde9d7461c6279581570299c18", 1) != null) {
            return (int) ASMUtils.getInterface("3d7892bde9d7461c6279581570299c18", 1).accessFunc(1, new Object[]{context, dip}, null);
        }
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static CharSequence trimNewlines(CharSequence source) {
        if (ASMUtils.getInterface("3d7892bde9d7461c6279581570299c18", 2) != null) {
            return (CharSequence) ASMUtils.getInterface("3d7892bde9d7461c6279581570299c18", 2).accessFunc(2, new Object[]{source}, null);
        }
        // A null input becomes an empty string rather than null.
        if (source == null) return "";
        // Trailing line breaks are stripped first, then leading ones. For example, "\r\nhi\n"
        // becomes "hi", and a string made only of line breaks becomes empty.
        while (source.length() > 0) {
            char last = source.charAt(source.length() - 1);
            if (last == '\r' || last == '\n') {
                source = source.subSequence(0, source.length() - 1);
            } else {
                break;
            }
        }
        while (source.length() > 0) {
            char first = source.charAt(0);
            if (first == '\r' || first == '\n') {
                source = source.subSequence(1, source.length());
            } else {
                break;
            }
        }
        return source;
    }
}
