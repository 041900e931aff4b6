// Replaces the platform's dialog manager (ctrip.base.component.dialog.CtripDialogManager): shows the
// waiting dialog (CtripDialogType.PROGRESS, the only kind the module asks for) in the
// given FragmentManager.
package ctrip.base.component.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class CtripDialogManager {

    /**
     * Shows the dialog under the model's tag and returns its fragment. targetFragment, when not
     * null, becomes the fragment's target; activity is the screen the dialog belongs to.
     */
    public static DialogFragment showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                    Fragment targetFragment, FragmentActivity activity) {
        DialogFragment fragment = new CtripProcessDialogFragmentV2();
        fragment.setCancelable(model.bussinessCancleable);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        fragmentManager.beginTransaction().add(fragment, model.tag).commitAllowingStateLoss();
        return fragment;
    }
}
