// Replaces the platform's permission helper (ctrip.android.basebusiness.permission.PermissionUtils):
// asks the system's notification manager.
package ctrip.android.basebusiness.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionUtils {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
