// Stands in for the SVG library's view (com.ctrip.xsvg.XSVGImageView): an ImageView that holds the
// SVG document it is given and the listener for the document's links. See XSVG: no document is
// ever built in this module, so there is nothing to draw and no link to report.
package com.ctrip.xsvg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XSVGImageView extends ImageView {

    /** Told the address of a link tapped in the SVG. */
    public interface OnLinkClickListener {
        void onLinkClick(String link);
    }

    private XSVG svg;
    private OnLinkClickListener onLinkClickListener;

    public XSVGImageView(Context context) {
        super(context);
    }

    public XSVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSVG(XSVG svg) {
        this.svg = svg;
        invalidate();
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }
}
