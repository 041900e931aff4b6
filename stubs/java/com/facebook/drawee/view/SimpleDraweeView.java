// Stands in for Fresco's SimpleDraweeView (com.facebook.drawee.view.SimpleDraweeView). The real
// package was tried and left out: its Maven artifact brings 14 .aar modules, several of which hold
// only Android .so libraries (imagepipeline-native, memory-type-native, nativeimagefilters,
// nativeimagetranscoder, soloader) that a desktop JVM under Robolectric cannot load; its constructor
// throws "SimpleDraweeView was not initialized!" unless Fresco.initialize (SoLoader) ran first; and
// its pipeline fetches http addresses over the network. The module only creates the view and hands
// it on as an ImageView (HotelUtils.displayImage), so it is a plain ImageView here.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
