package ctrip.android.hotel.chat.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import ctrip.android.hotel.chat.chat.adapter.MessageAdapter;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of the chat screen. HotelChatActivity finds it by the tag "mHotelChatFragment"
 * and sets its callbacks before any message is added; the list is built when they arrive.
 * Pulling the list down from its top asks the callbacks' pullListener for older messages.
 */
public class HotelChatFragment extends Fragment {
    private ListView listView;
    private MessageAdapter adapter;
    private ChatCallbacks callbacks;
    private ChatState chatCache;
    private ImageView commentImageView;
    /**
     * No more history requests are made once this is set; it is never reset.
     */
    private boolean allHistoryLoaded = false;
    /**
     * Blocks further history requests until restoreDragState clears it.
     */
    private boolean pullPending = false;
    /**
     * -1 means no pull is being tracked; otherwise it holds the touch Y where the pull began at
     * the top.
     */
    private float pullStartY = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        // NORMAL scrolls to a new last item only when the last item was already in view.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onListTouch(event);
                // Returning false leaves the touch to the ListView, so scrolling still works.
                return false;
            }
        });
        // When callbacks arrive before the view exists, the adapter is attached here. Otherwise
        // setCallbacks attaches it.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        return listView;
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top, so a pull still works on it.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The list is at the top only when the first row is shown and its top is not above the
        // padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private void onListTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that starts lower down begins counting from the point where the list
                // reaches the top.
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0) {
                    // dragY is positive for a downward drag; a release only counts when it is past
                    // getPixelFromDip(60).
                    int dragY = (int) (event.getY() - pullStartY);
                    pullStartY = -1;
                    if (dragY > DeviceInfoUtil.getPixelFromDip(60)) {
                        onPullReleased(dragY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
    }

    private void onPullReleased(int dragY) {
        // Only one history request runs at a time. Whoever answers pullListener must call
        // restoreDragState afterwards, or later pulls are ignored.
        if (pullPending) {
            return;
        }
        if (allHistoryLoaded) {
            // history state 1: "no more history", shown briefly by the notice row
            if (chatCache != null) {
                chatCache.redQuestionHistory = 1;
            }
            refreshUI();
            return;
        }
        if (callbacks != null && callbacks.pullListener != null) {
            // The flag is set before the call, so a pull that arrives during the call is also
            // ignored.
            pullPending = true;
            callbacks.pullListener.onPullReleased(true, dragY);
        }
    }

    public void setCallbacks(ChatCallbacks callbacks) {
        this.callbacks = callbacks;
        // Each call builds a new adapter, which drops the messages already added. The fragment
        // must be attached, because getActivity gives the inflater its context.
        adapter = new MessageAdapter(LayoutInflater.from(getActivity()), callbacks);
        // A chat state bound before the callbacks is carried over to the new adapter.
        if (chatCache != null) {
            adapter.setChatState(chatCache);
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void bindChatCacheBean(ChatState chatCache) {
        this.chatCache = chatCache;
        if (adapter != null) {
            adapter.setChatState(chatCache);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCommentImageView(ImageView commentImageView) {
        this.commentImageView = commentImageView;
    }

    /**
     * A live message goes to the end of the list, which then scrolls to it; a history message
     * goes to the top.
     */
    public void appendMessage(ChatMessageItem item, boolean history) {
        // This and the other list methods need setCallbacks to have run first, since adapter is
        // null until then.
        adapter.addMessage(item, history, true);
        if (!history) {
            smoothScrollToLast();
        }
    }

    /**
     * Converts older messages from the IM history and puts them above the current ones.
     */
    public void headMessages(List<IMMessage> messages) {
        List<ChatMessageItem> items = new ArrayList<>();
        for (IMMessage message : messages) {
            ChatMessageItem item = ChatMessageItem.fromIMMessage(message, false, false, true);
            // Messages that convert to nothing, or to type 0, are left out.
            if (item == null || item.getMsgType() == 0) {
                continue;
            }
            items.add(item);
        }
        adapter.mergeMessages(items);
    }

    /**
     * The oldest message in the list that came from the IM SDK, or null when there is none.
     */
    public IMMessage getFirstMessage() {
        for (ChatMessageItem item : adapter.getMessages()) {
            // Rows without an IM message, such as the dividing row, are skipped.
            if (item.getMessage() != null) {
                return item.getMessage();
            }
        }
        return null;
    }

    public void onAllHistoryLoaded() {
        allHistoryLoaded = true;
    }

    public void restoreDragState() {
        pullPending = false;
        pullStartY = -1;
    }

    /**
     * The list itself: changes to it show after refreshUI.
     */
    public List<ChatMessageItem> getMessageList() {
        // This is the adapter's own list, not a copy.
        return adapter.getMessages();
    }

    public List<ChatMessageItem> findMessageItemByType(int type) {
        List<ChatMessageItem> found = new ArrayList<>();
        for (ChatMessageItem item : adapter.getMessages()) {
            if (item.getMsgType() == type) {
                found.add(item);
            }
        }
        return found;
    }

    public void removeMessageByType(int type) {
        adapter.removeType(type);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the row (type 23) that parts the history from the messages of this visit.
     */
    public void appendDividingMessage() {
        ChatMessageItem item = new ChatMessageItem();
        item.setMsgType(23);
        // The row is added at the end, but unlike appendMessage the list does not scroll to it.
        adapter.addMessage(item, false, true);
    }

    public void refreshUI() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void smoothScrollToLast() {
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }
}
