// Replaces the platform's waiting dialog (ctrip.base.component.dialog.CtripProcessDialogFragmentV2):
// a support DialogFragment showing an Android ProgressDialog spinner.
package ctrip.base.component.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CtripProcessDialogFragmentV2 extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
