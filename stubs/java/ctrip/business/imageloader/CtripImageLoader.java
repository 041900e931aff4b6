// Replaces the platform image loader (ctrip.business.imageloader.CtripImageLoader): hands the
// address and the options' loader options on to the async image loader's replacement (local
// sources only, see its header) and then rounds the shown image as the options' RoundParams say.
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

public class CtripImageLoader {

    private static final CtripImageLoader INSTANCE = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    displayImage(url, imageView, options);
                }
            });
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options == null ? null : options.loaderOptions);
        Drawable shown = imageView.getDrawable();
        if (options != null && options.roundParams != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null) {
            imageView.setImageBitmap(round(((BitmapDrawable) shown).getBitmap(), options.roundParams));
        }
    }

    /**
     * The bitmap clipped to a rounded rectangle (the radius is at most half the shorter side, so
     * a large radius gives a circle or a pill), with the border drawn inside its edge.
     */
    private static Bitmap round(Bitmap source, RoundParams params) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = Math.min(params.radius, Math.min(width, height) / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (params.borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(params.borderWidth);
            border.setColor(params.borderColor);
            float inset = params.borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, border);
        }
        return output;
    }
}
