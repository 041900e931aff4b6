package ctrip.android.hotel.view.common.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Child-view lookups typed by the caller, and text setters that hide an empty text.
 */
public class HotelViewHolder {

    /** The child of view with the given id, as the type the caller assigns it to. */
    public static <T extends View> T requestView(View view, int id) {
        // The cast is unchecked. A wrong type fails at the caller's assignment, and a missing id
        // gives null.
        return view.findViewById(id);
    }

    /** Shows text in textView (a TextView), or hides it (GONE) when text is empty. */
    public static void showText(View textView, CharSequence text) {
        // An empty text only hides the view, so any view works. A non-empty text needs a TextView,
        // or the cast throws.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            ((TextView) textView).setText(text);
        }
    }

    /** Shows text, or makes the view INVISIBLE (keeping its space) when text is empty. */
    public static void showTextOrInvisible(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
