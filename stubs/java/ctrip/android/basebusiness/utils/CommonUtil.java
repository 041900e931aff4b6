// Replaces the platform's UI helper (ctrip.android.basebusiness.utils.CommonUtil): a short toast on
// the application context.
package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import ctrip.base.component.CtripBaseApplication;

public class CommonUtil {

    public static void showToast(String text) {
        Toast.makeText(CtripBaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
