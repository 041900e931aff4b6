// Replaces the platform image loader's display options (ctrip.business.imageloader.
// DisplayImageOptions): placeholders, cache choices and rounding for a CtripImageLoader call.
package ctrip.business.imageloader;

public final class DisplayImageOptions {

    final int imageOnLoading;
    final int imageForEmptyUri;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final RoundParams roundParams;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        roundParams = builder.roundParams;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private RoundParams roundParams;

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

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder setRoundParams(RoundParams params) {
            roundParams = params;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
