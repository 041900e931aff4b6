// Replaces the platform image loader's display options (ctrip.business.imageloader.
// DisplayImageOptions): the async image loader's options (placeholders, cache choices), which
// CtripImageLoader hands on to that loader, and the rounding it applies itself.
package ctrip.business.imageloader;

/**
 * Holds only the placeholder and cache choices for the async loader, plus the rounding that
 * CtripImageLoader applies itself after the loader shows the image.
 */
public final class DisplayImageOptions {

    final com.ctrip.android.asyncimageloader.core.DisplayImageOptions loaderOptions;
    final RoundParams roundParams;

    private DisplayImageOptions(Builder builder) {
        loaderOptions = builder.loaderOptions.build();
        roundParams = builder.roundParams;
    }

    public static class Builder {
        private final com.ctrip.android.asyncimageloader.core.DisplayImageOptions.Builder loaderOptions =
                new com.ctrip.android.asyncimageloader.core.DisplayImageOptions.Builder();
        private RoundParams roundParams;

        public Builder showImageOnLoading(int resId) {
            loaderOptions.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            loaderOptions.showImageForEmptyUri(resId);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            loaderOptions.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            loaderOptions.cacheOnDisk(cache);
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
