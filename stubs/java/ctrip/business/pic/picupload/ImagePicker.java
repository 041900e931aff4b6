// Stands in for the host app's picture picker (gallery and camera): no screen opens; on the main looper it hands
// back the picture file the run named with setPicturePath, or cancels when none is named.
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class ImagePicker {
    private static String picturePath;

    public static class ImageInfo {
        public String originImagePath;
    }

    /**
     * The picture file the gallery and the camera hand back; null makes them cancel.
     */
    public static void setPicturePath(String path) {
        picturePath = path;
    }

    public ImagePicker(Activity activity) {
    }

    /**
     * The limits and options (count, file size, editing, title) are not applied by the stand-in.
     */
    public void openImagePicker(int maxCount, int maxFileSize, boolean edit, boolean compress, String title, ImagePickerCallback callback) {
        pick(callback);
    }

    public void openCamera(boolean edit, ImagePickerCallback callback) {
        pick(callback);
    }

    public void cleanUp() {
    }

    private void pick(final ImagePickerCallback callback) {
        final String path = picturePath;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (path == null) {
                    callback.onPickCancel();
                } else {
                    ImageInfo info = new ImageInfo();
                    info.originImagePath = path;
                    ArrayList<ImageInfo> infoList = new ArrayList<>();
                    infoList.add(info);
                    callback.onPickSuccess(infoList);
                }
            }
        });
    }
}
