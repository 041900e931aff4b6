package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.foundation.util.StringUtil;

/**
 * abstract holder for chat message view
 *
 */
public abstract class BaseChatView {

    /**
     * inflater
     */
    protected LayoutInflater inflater;

    /**
     * view type
     */
    protected int viewType;

    /**
     * root view of this holder
     */
    protected View rootView;

    /**
     * outer callback
     */
    protected ChatCallback callback;

    public BaseChatView( int viewType, LayoutInflater inflater,ChatCallback callback ) {
        this.inflater = inflater;
        this.viewType = viewType;
        this.callback = callback;
    }

    public void requestFocus(){
        if ( rootView != null ){
            rootView.requestFocus();
        }
    }

    /**
     * get root view, creating it with the holder's inflater on first use
     *
     * @param parent   root view 的parent view提供给inflater
     * @return root view
     */
    public final View getView(ViewGroup parent) {
        // The root view is built and initialised once, so later calls return the same view and
        // initView runs only on first use.
        if (rootView == null) {
            rootView = createView(inflater, parent);
            initView();
        }
        return rootView;
    }

    /**
     * create root view for this holder
     */
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Subclasses that rely on getView must override this; the base version always throws.
        throw new RuntimeException("always need override this method");
    }

    /**
     * init view setting
     */
    protected void initView() {
    }

    /**
     * bind chat message
     *
     * @param state the chat's state
     */
    public abstract void bindData(ChatState state);

    /**
     * bind the message handler
     *
     * @param handler handler
     */
    public abstract void bindHandler(Handler handler);

    /**
     * recycle
     */
    public abstract void recycle();

    /**
     * Does nothing for a view that is not a TextView; a null or empty text hides the view instead
     * of showing blank space.
     */
    protected void setTextOrHide(View textView, CharSequence text){
        if ( !(textView instanceof TextView) ){
            return;
        }
        TextView tv = (TextView) textView;
        if ( text == null || StringUtil.emptyOrNull(text.toString()) ){
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

}
