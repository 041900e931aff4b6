// Replaces the platform's list dialog (ctrip.base.component.dialog.CtripAlertDialog): an Android
// AlertDialog listing the given items; a tap reports the item's index to the listener.
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CtripAlertDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Shows the items under the title (none when null). cancelText, when not null, adds a button
     * that cancels the dialog; cancelling (button, back key or, when cancelable, a touch outside)
     * calls cancelListener.
     */
    public static void showAlert(Activity activity, String title, String[] items, String cancelText,
                                 final OnItemSelectedListener itemListener, DialogInterface.OnCancelListener cancelListener,
                                 boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (itemListener != null) {
                    itemListener.onItemSelected(which);
                }
            }
        });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setOnCancelListener(cancelListener);
        builder.setCancelable(cancelable);
        builder.show();
    }
}
