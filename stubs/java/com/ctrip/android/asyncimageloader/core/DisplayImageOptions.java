// Replaces the async image loader's display options (com.ctrip.android.asyncimageloader.core.
// DisplayImageOptions): the placeholders, memory cache choice and bitmap format an ImageLoader call
// carries.
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

public final class DisplayImageOptions {

    final int imageOnLoading;
    final int imageForEmptyUri;
    final boolean cacheInMemory;
    final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        cacheInMemory = builder.cacheInMemory;
        bitmapConfig = builder.bitmapConfig;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private boolean cacheInMemory;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        /** Drawable shown while the image loads, and kept when it cannot be loaded. */
        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        /** Drawable shown when the address is null or empty. */
        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        /** No effect: every source this loader reads is already a local file. */
        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
