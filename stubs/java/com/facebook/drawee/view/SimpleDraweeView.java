// Stands in for the image pipeline library's view (com.facebook.drawee.view.SimpleDraweeView). The
// library was tried and left out: several of its modules hold only native Android libraries that a
// desktop JVM under Robolectric cannot load, its view throws unless the library was initialized
// first, and it fetches http addresses over the network. The module only creates the view and hands
// it on as an ImageView (HotelUtils.displayImage), so it is a plain ImageView here.
package com.facebook.drawee.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * setImageURI here is ImageView's own and reads the address at once; the library's view loads it
 * through its pipeline.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }
}
