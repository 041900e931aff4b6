// Replaces the platform's base Activity (ctrip.android.basebusiness.activity.CtripBaseActivity):
// a support FragmentActivity with the page code, the way back to the host's home page and the
// request bookkeeping the module's screens use.
package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {

    /** The page's code in the action logs; a screen sets it in onCreate. */
    public String PageCode = "";

    /**
     * Leaves this screen for the host app's home page: starts the app's launch activity on top of
     * a cleared task, naming the home tab to show ("tabIndex"), and finishes this screen.
     */
    public void goHome(int tabIndex) {
        Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (home != null) {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            home.putExtra("tabIndex", tabIndex);
            startActivity(home);
        }
        finish();
    }

    /**
     * In the host, drops the earlier requests of the named task that are still waiting, keeping
     * the one with the given token. CtripServerManager answers a request on the main looper's next
     * turn, before any later tap can send another, so no earlier request of a task is still waiting.
     */
    public void cancelOtherSession(String taskName, String token) {
    }
}
