// Stands in for the host app's picture picker callback: the chosen pictures, or a cancel.
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfoList);

    void onPickCancel();
}
