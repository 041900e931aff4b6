// Replaces the platform gallery's picture entry (ctrip.base.ui.gallery.ImageItem): the large image
// shown in the gallery and its thumbnail.
package ctrip.base.ui.gallery;

public class ImageItem {

    public String largeUrl;
    public String smallUrl;
}
