/*
 * A chat list row that only inflates the padding item layout, without attaching it to the parent.
 * Binding data, binding a handler and recycling all do nothing. The base getView creates the view
 * on first use and returns the same view afterward.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;

/**
 * simple view
 *
 */
public class SimpleChatView extends BaseChatView{

    public SimpleChatView(int viewType, LayoutInflater inflater, ChatCallback callback) {
        super(viewType, inflater, callback);
    }

    @Override
    public void bindData(ChatState state) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_hotel_chat_list_view_padding_item, parent, false);
    }

    @Override
    public void bindHandler(Handler handler) {

    }

    @Override
    public void recycle() {

    }

}
