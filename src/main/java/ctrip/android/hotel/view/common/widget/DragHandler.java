package ctrip.android.hotel.view.common.widget;

/**
 * Pull-down of the message list: the list reports a finished pull (whether it went far enough,
 * and how far) to an OnPullStateListenerAdapter.
 */
public class DragHandler {

    /** Ignores every pull; override what is needed. */
    public static class OnPullStateListenerAdapter {
        public void onPullReleased(boolean isDragged, int dragY) {
        }
    }
}
