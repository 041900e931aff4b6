/*
 * Base for the chat screen's UI sections. Each section holds an inflater, a view type and the
 * shared ChatCallbacks. createView(ViewGroup) builds the view lazily through the subclass's
 * createView(LayoutInflater, ViewGroup) and then runs onViewCreated. Subclasses fill that view
 * from a ChatState in bind.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.foundation.util.StringUtil;

/**
 * @功能 聊天界面UI组件抽象
 */

public abstract class BaseSection {
    protected LayoutInflater inflater;
    protected int viewType;
    /**
     * Once non-null, createView(ViewGroup) returns it without inflating again; some subclasses
     * assign it directly instead.
     */
    protected View view;
    protected ChatCallbacks callback;

    public BaseSection(int type, LayoutInflater inflater, ChatCallbacks callback) {
        this.inflater = inflater;
        this.viewType = type;
        this.callback = callback;
    }

    /**
     * Subclasses that rely on createView(ViewGroup) must override this; the default throws.
     */
    protected View createView(LayoutInflater layoutInflater, ViewGroup vg) {
        throw new RuntimeException("always need override this method");
    }

    /**
     * Hook that runs right after the view is first created, before createView(ViewGroup) returns
     * it.
     */
    protected void onViewCreated() {
    }

    public final View createView(ViewGroup vg) {
        if (view == null) {
            view = createView(inflater, vg);
            onViewCreated();
        }
        return view;
    }

    public abstract void setHandler(Handler handler);

    public abstract void bind(ChatState chatState);

    public abstract void release();

    /**
     * Does nothing for a view that is not a TextView. Null or empty text hides the view with GONE,
     * so it gives up its space.
     */
    protected void setTextOrHide(View container, CharSequence text) {
        if (container instanceof TextView) {
            TextView tv = (TextView) container;
            if (text == null || StringUtil.emptyOrNull(text.toString())) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            }
        }
    }
}
