/*
 * Shows the current operator's chat status line with an optional link for asking another operator.
 * It animates trailing dots when the status text ends in a period. bindData decides visibility
 * from the operator list, the order id and the status description. The dot animation runs on the
 * Handler given through setHandler, which must be set before any bind that starts the dots, and
 * cancelHandler stops it.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

public class ChatWaitModule extends ChatAbstractModule {
    TextView statusText;
    Handler handler;
    /**
     * One runnable instance is reused so that removeCallbacks can always find and cancel the
     * pending repost.
     */
    DotsRunnable dotsRunnable = new DotsRunnable();

    public ChatWaitModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.htl_activity_chat_loadingcontainer, parent, false);
    }

    /**
     * 绑定数据，无运营人或无订单号则隐藏状态栏
     */
    @Override
    public void bindData(ChatModel model) {
        if (view == null) {
            return;
        }
        if (model.opInfoList.size() == 0 || model.initConfig.orderID == 0L) {
            view.setVisibility(View.GONE);
        } else {
            statusText = HotelViewHolder.requestView(view, R.id.htl_activity_chat_loadstatus);
            TextView askOther = HotelViewHolder.requestView(view, R.id.htl_activity_chat_loadstatusmsg);
            final String askOtherOpDesc = model.currentOpInfo.askOtherOpDesc;

            //askOtherOpDesc为null，askOther隐藏，状态bar不隐藏
            if (StringUtil.emptyOrNull(askOtherOpDesc)) {
                askOther.setVisibility(View.GONE);
            } else {
                askOther.setVisibility(View.VISIBLE);
                askOther.setText(askOtherOpDesc);
            }
            //opChatStatusDesc为空则隐藏状态栏
            if (StringUtil.emptyOrNull(model.currentOpInfo.opChatStatusDesc)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                setTextOrHide(statusText, model.currentOpInfo.opChatStatusDesc);

                //是否带…省略，是则添加跳动点
                if (model.currentOpInfo.opChatStatusDesc.endsWith(".")) {
                    // Example: for "Waiting." the runnable appends ".", "..", then "" in turn, so
                    // the text cycles through "Waiting..", "Waiting...", "Waiting.".
                    dotsRunnable.text = model.currentOpInfo.opChatStatusDesc;
                    scheduleDots();
                } else {
                    // A status without a trailing period stops any animation left from an earlier
                    // bind, so the plain text is not overwritten a second later.
                    cancelHandler();
                }

                askOther.setOnClickListener(callback.askOtherClickListener);
            }

        }
    }

    /**
     * Removing first keeps a single runnable queued, and resetting step restarts the cycle from
     * one extra dot.
     */
    private void scheduleDots() {
        handler.removeCallbacks(dotsRunnable);
        dotsRunnable.step = 0;
        handler.post(dotsRunnable);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void cancelHandler() {
        if (handler != null) {
            handler.removeCallbacks(dotsRunnable);
        }
    }

    class DotsRunnable implements Runnable {
        public int step = 0;
        public String suffix;
        public String text;

        @Override
        public void run() {
            step++;
            if (step % 3 == 0) {
                suffix = "";
            } else if (step % 3 == 1) {
                suffix = ".";
            } else if (step % 3 == 2) {
                suffix = "..";
            }

            statusText.setText(text + suffix);
            // Reposts itself every second until cancelHandler removes it. Because text stays the
            // base string set by bindData, suffixes never pile up.
            handler.postDelayed(dotsRunnable, 1000L);
        }
    }
}
