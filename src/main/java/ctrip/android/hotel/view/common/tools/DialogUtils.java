package ctrip.android.hotel.view.common.tools;

import android.support.v4.app.FragmentActivity;

import ctrip.android.hotel.view.common.view.HotelCustomDialog;

/**
 * Message dialogs of the order pages, shown as HotelCustomDialog.
 */
public class DialogUtils {

    /** A message with one button that closes it. */
    public static void showRemindMessage(FragmentActivity activity, String message, String buttonText) {
        HotelCustomDialog dialog = new HotelCustomDialog();
        // A null left text leaves only one button. With no listener set, its click closes the
        // dialog.
        dialog.setContent(message, null, buttonText);
        dialog.show(activity.getSupportFragmentManager(), "remind_message");
    }

    /**
     * A message with a confirm button (confirmText, on the right) and a cancel button (cancelText,
     * on the left); the clicks go to listener.
     */
    public static void showDialog(FragmentActivity activity, CharSequence content, String confirmText, String cancelText,
                                  HotelCustomDialog.HotelDialogBtnClickListener listener, String tag) {
        HotelCustomDialog dialog = new HotelCustomDialog();
        // The dialog takes the left text first, so cancel goes left and confirm right. The
        // listener must dismiss the dialog itself.
        dialog.setContent(content, cancelText, confirmText);
        dialog.setDialogBtnClick(listener);
        dialog.show(activity.getSupportFragmentManager(), tag);
    }
}
