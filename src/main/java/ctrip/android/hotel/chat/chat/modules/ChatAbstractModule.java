/*
 * Defines the shared contract for chat screen sections. Each subclass gets an id, an inflater and
 * a callback context, creates its view once, receives model updates through bindData, and may use
 * a Handler for timed work. The base caches the first view created, so onViewCreated runs only
 * once per module.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.foundation.util.StringUtil;

public abstract class ChatAbstractModule {

    protected LayoutInflater inflater;
    protected View view;
    protected int moduleId;
    protected ChatViewContext callback;

    public View getView() {
        return view;
    }

    public ChatAbstractModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        this.inflater = inflater;
        this.moduleId = moduleId;
        this.callback = callback;
    }

    /**
     * Builds and caches the view on the first call only, so the parent argument matters just then
     * and later calls return the same instance.
     */
    public final View getView(ViewGroup parent) {
        if (this.view == null) {
            this.view = createView(inflater, parent);
            onViewCreated();
        }
        return this.view;
    }

    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        throw new RuntimeException("always need override this method");
    }

    protected void onViewCreated() {

    }


    public abstract void bindData(ChatModel model);

    public abstract void setHandler(Handler handler);

    public abstract void cancelHandler();

    /**
     * Non-TextViews are left untouched, and text that is null or empty after toString hides the
     * view with GONE.
     */
    protected void setTextOrHide(View view, CharSequence text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text != null && !StringUtil.emptyOrNull(text.toString())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public int getModuleId() {
        return moduleId;
    }
}
