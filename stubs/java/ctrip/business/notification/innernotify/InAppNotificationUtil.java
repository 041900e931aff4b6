// Replaces the platform's in-app notification banner (ctrip.business.notification.innernotify.
// InAppNotificationUtil). The host shows a banner for incoming pushes; cancleDialog() takes it down
// when a screen of its own opens. Nothing in this module or its start shows such a banner, so
// there is never one to take down.
package ctrip.business.notification.innernotify;

public class InAppNotificationUtil {

    public static void cancleDialog() {
    }
}
