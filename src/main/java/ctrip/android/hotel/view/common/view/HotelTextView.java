package ctrip.android.hotel.view.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose compound drawable can be set at a given size.
 */
public class HotelTextView extends TextView {

    public HotelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows drawable, width by height pixels, at one side of the text: 0 left, 1 top, 2 right,
     * 3 bottom. The other sides are cleared.
     */
    public void setCompoundDrawable(Drawable drawable, int position, int width, int height) {
        // setCompoundDrawables uses the bounds as set. A position outside 0..3 throws before the
        // text view changes.
        drawable.setBounds(0, 0, width, height);
        Drawable[] drawables = new Drawable[4];
        drawables[position] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
