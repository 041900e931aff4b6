// Replaces the platform picture helper (ctrip.business.pic.support.ImageLoaderHelper): shows an
// image through CtripImageLoader with one drawable as the loading and empty-address placeholder.
package ctrip.business.pic.support;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;

public class ImageLoaderHelper {

    public static void displayImage(String url, int defaultResId, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .cacheInMemory(true)
                .build());
    }
}
