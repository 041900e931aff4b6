// Stands in for the IM SDK's picture message body: the picture and thumbnail URLs and the thumbnail size.
package ctrip.android.imlib.sdk.model;

public class IMImageMessage extends IMMessageContent {
    private String imageUrl;
    private String thumbUrl;
    private int thumbWidth;
    private int thumbHeight;

    public IMImageMessage(String imageUrl, String thumbUrl, int thumbWidth, int thumbHeight) {
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }
}
