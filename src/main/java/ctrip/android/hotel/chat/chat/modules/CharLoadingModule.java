/*
 * Provides a static loading view for the chat screen. It only inflates its layout the first time
 * the base class asks for a view, and it ignores bound data and handlers.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;

public class CharLoadingModule extends ChatAbstractModule {
    public CharLoadingModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    public void bindData(ChatModel model) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves the inflated view unattached, so whoever calls getView decides
        // where to add it.
        return inflater.inflate(R.layout.htl_activity_chat_loading, parent, false);
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }
}
