// Replaces the async image loader (com.ctrip.android.asyncimageloader.core.ImageLoader). It loads
// from local sources only: a file path, file://, content://, android.resource:// or
// drawable://<resource id>. Any other address (http and the like) cannot be loaded here and leaves
// the options' loading placeholder in place. Decoding is done on the main thread as the call
// arrives (a call from another thread is moved there), so the view shows the result at once.
package com.ctrip.android.asyncimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder().build();

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions displayOptions) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    displayImage(uri, imageView, displayOptions);
                }
            });
            return;
        }
        DisplayImageOptions options = displayOptions == null ? DEFAULT_OPTIONS : displayOptions;
        if (uri == null || uri.length() == 0) {
            showResource(imageView, options.imageForEmptyUri);
            return;
        }
        if (uri.startsWith("drawable://")) {
            try {
                imageView.setImageResource(Integer.parseInt(uri.substring("drawable://".length())));
            } catch (NumberFormatException e) {
                showResource(imageView, options.imageOnLoading);
            }
            return;
        }
        Bitmap bitmap = options.cacheInMemory ? memoryCache.get(uri) : null;
        if (bitmap == null) {
            showResource(imageView, options.imageOnLoading);
            bitmap = decode(imageView.getContext(), uri, options.bitmapConfig);
            if (bitmap == null) {
                return;
            }
            if (options.cacheInMemory) {
                memoryCache.put(uri, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    private static void showResource(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static Bitmap decode(Context context, String uri, Bitmap.Config config) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = config;
        String path = null;
        if (uri.startsWith("/")) {
            path = uri;
        } else if (uri.startsWith("file://")) {
            path = Uri.parse(uri).getPath();
        }
        if (path != null) {
            return new File(path).isFile() ? BitmapFactory.decodeFile(path, decodeOptions) : null;
        }
        if (uri.startsWith("content://") || uri.startsWith("android.resource://")) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
                return in == null ? null : BitmapFactory.decodeStream(in, null, decodeOptions);
            } catch (IOException | SecurityException e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
