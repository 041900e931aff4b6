// Replaces the platform image loader's rounding choice (ctrip.business.imageloader.RoundParams):
// corner radius, border width (pixels) and border colour applied to a loaded image.
package ctrip.business.imageloader;

public class RoundParams {

    final float radius;
    final float borderWidth;
    final int borderColor;

    public RoundParams(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }
}
