package ctrip.android.hotel.view.common.widget;

/**
 * Pull-down of the message list: the list reports a finished pull (whether it went far enough,
 * and how far) to an OnPullStateListener.
 */
public class DragHandler {

    public interface OnPullStateListener {
        void onPullReleased(boolean isDragged, int dragY);
    }

    /** An OnPullStateListener that ignores everything; override what is needed. */
    public static class OnPullStateListenerAdapter implements OnPullStateListener {
        @Override
        public void onPullReleased(boolean isDragged, int dragY) {
        }
    }
}
