// Stands in for the SVG library's view (com.ctrip.xsvg.XSVGImageView): an ImageView that takes an SVG
// document and a listener for the document's links. See XSVG: no document is ever built in this
// module, so there is nothing to draw and no link to report, and both are dropped.
package com.ctrip.xsvg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XSVGImageView extends ImageView {

    /** A listener for the links in an SVG document. */
    public interface OnLinkClickListener {
    }

    public XSVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSVG(XSVG svg) {
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
    }
}
