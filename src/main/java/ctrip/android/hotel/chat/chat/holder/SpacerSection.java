/*
 * A blank spacer in the chat screen. Its view is inflated from a fixed layout and nothing is ever
 * bound to it, since bind, setHandler and release all do nothing.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;

/**
 * @功能 空白间隔
 */
public class SpacerSection extends BaseSection {

    public SpacerSection(int type, LayoutInflater inflater, ChatCallbacks callback) {
        super(type, inflater, callback);
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void bind(ChatState chatState) {

    }

    @Override
    public void release() {

    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup vg) {
        // Inflated with attachToRoot false; BaseSection caches the result, so this runs only once.
        return layoutInflater.inflate(1040384025, vg, false);
    }
}
