package ctrip.android.hotel.view.UI.inquire;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;

/**
 * Runs a job only when everything it needs is granted. "login" asks for a signed-in user; any
 * other name is an Android permission that the app must hold. When something is missing the job
 * does not run.
 */
public class PermissionHelper {

    public static final String LOGIN = "login";

    /**
     * An empty array runs the job at once. The first missing item stops the check, and nothing is
     * requested or reported.
     */
    public static void startJobWithPermission(Runnable job, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return;
            }
        }
        job.run();
    }

    private static boolean isGranted(String permission) {
        if (LOGIN.equals(permission)) {
            return CtripLoginManager.isMemberLogin();
        }
        return ContextCompat.checkSelfPermission(CtripBaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
