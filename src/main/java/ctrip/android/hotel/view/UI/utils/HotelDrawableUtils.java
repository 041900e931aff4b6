package ctrip.android.hotel.view.UI.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes built in code.
 */
public class HotelDrawableUtils {

    /** A rectangle filled with solidColor and framed by a strokeWidth-pixel line of strokeColor. */
    public static GradientDrawable build_rectangle_solid_stroke(String solidColor, int strokeWidth, String strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a few color names. Any other text,
        // including null, throws before a drawable is returned.
        drawable.setColor(Color.parseColor(solidColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }
}
