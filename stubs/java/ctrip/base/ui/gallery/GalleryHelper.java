// Replaces the platform's picture gallery (ctrip.base.ui.gallery.GalleryHelper): a full-screen
// dialog over the screen with a swipeable ViewPagerFixed of the pictures, opened at the tapped one.
// Each page shows the large image (the thumbnail when it has none) through the image loader; a tap
// on a page, or the back key, closes the gallery and tells the close listener.
package ctrip.base.ui.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GalleryHelper {

    public interface CloseCalleryListener {
        void closeCallery();
    }

    private static CloseCalleryListener closeListener;

    /** The listener told when the next gallery closes. */
    public static void setCloseCalleryListener(CloseCalleryListener listener) {
        closeListener = listener;
    }

    /**
     * Opens the gallery on the images at the given index (0 when out of range). thumbView is the
     * tapped thumbnail. A null or empty list opens nothing.
     */
    public static void zoomImageFromThumb(Context context, View thumbView, final ArrayList<ImageItem> images, int index) {
        if (images == null || images.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final CloseCalleryListener listener = closeListener;
        ViewPagerFixed pager = new ViewPagerFixed(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageItem item = images.get(position);
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(item.largeUrl) ? item.smallUrl : item.largeUrl, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index >= 0 && index < images.size() ? index : 0, false);
        dialog.setContentView(pager);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.closeCallery();
                }
            }
        });
        dialog.show();
    }
}
