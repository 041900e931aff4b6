/*
 * Shows the chat status bar for the current operator: a status line whose trailing dots animate,
 * an optional ask-other button and, when isEbkConfig holds, a row of confirm and call buttons.
 * bind() rebuilds everything from the ChatState on each call. The dots are driven by one
 * DotsRunnable posted on the Handler given through setHandler(), so that handler must be set
 * before a status ending in "." is bound. The runnable writes to statusText, which bind() assigns
 * before starting it, and release() removes any queued run.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

public class ChatStatusHolder extends BaseSection {

    /**
     * Appends zero, one or two dots to baseText once a second. startDotsAnimation() resets
     * dotIndex to 0, so the first tick makes it 1 and shows baseText plus ".", then plus "..",
     * then baseText alone, and the cycle repeats.
     */
    class DotsRunnable implements Runnable {
        public int dotIndex = 0;
        public String baseText;
        public String dots;

        @Override
        public void run() {
            // The three branches cover every value of dotIndex % 3 while dotIndex stays
            // non-negative, so dots is always set before use.
            dotIndex++;
            if (dotIndex % 3 == 0) {
                dots = "";
            } else if (dotIndex % 3 == 1) {
                dots = ".";
            } else if (dotIndex % 3 == 2) {
                dots = "..";
            }
            statusText.setText(baseText + dots);
            // Reposts itself with no end; only release(), bind() or startDotsAnimation() removes it.
            handler.postDelayed(dotsRunnable, 1000);
        }
    }

    /**
     * One instance is reused across binds, so removeCallbacks can find the queued run by identity.
     */
    DotsRunnable dotsRunnable = new DotsRunnable();

    Handler handler;
    TextView statusText;

    public ChatStatusHolder(int type, LayoutInflater inflater, ChatCallbacks callbacks) {
        super(type, inflater, callbacks);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.hotel_layout_chat_status, parent, false);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void release() {
        // The handler can still be null here, because bind() calls release() on every pass.
        if (this.handler != null) {
            this.handler.removeCallbacks(dotsRunnable);
        }
    }

    @Override
    public void bind(ChatState chatState) {
        if (view != null) {
            // Stops the dots of an earlier status; a status ending in "." starts them again below.
            release();
            // In this branch nothing else is touched, and the release() above has already stopped
            // any running dots.
            if (chatState.operatorInfos.size() == 0 || chatState.starConfig.orderID == 0) {
                // 没有客服的时候，不需要显示状态栏
                view.setVisibility(View.GONE);
            } else {
                TextView askOtherBtn = HotelViewHolder.requestView(view, R.id.chat_tv_ask_other);
                LinearLayout multiOpLayout = HotelViewHolder.requestView(view, R.id.chat_ll_op_multies);
                String askOtherOpDesc = chatState.currentOperator.askOtherOpDesc;
                if (StringUtil.emptyOrNull(askOtherOpDesc)) {
                    askOtherBtn.setVisibility(View.GONE);
                } else {
                    askOtherBtn.setVisibility(View.VISIBLE);
                    askOtherBtn.setText(askOtherOpDesc);
                }
                // An empty status hides the whole bar, including the ask-other button set up just
                // above.
                if (StringUtil.emptyOrNull(chatState.currentOperator.opChatStatusDesc)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    statusText = HotelViewHolder.requestView(view, R.id.chat_tv_status);
                    setTextOrHide(statusText, chatState.currentOperator.opChatStatusDesc);
                    // Default style, which is replaced below when isEbkConfig holds.
                    statusText.setTextAppearance(inflater.getContext(), R.style.chat_font_name_desc);

                    // For example, a status of "Connecting." becomes baseText, and the line then
                    // shows "Connecting..", "Connecting...", "Connecting." and so on.
                    if (chatState.currentOperator.opChatStatusDesc.endsWith(".")) {
                        dotsRunnable.baseText = chatState.currentOperator.opChatStatusDesc;
                        startDotsAnimation();
                    }
                    askOtherBtn.setOnClickListener(callback.otherOpClick);
                    if(NetStarChatLauncher.isEbkConfig(chatState.starConfig)){
                        statusText.setTextAppearance(inflater.getContext(), R.style.chat_font_oper_status_icon_text);
                        // Code 0 hides the multi-operator row and codes 1 to 3 show it. Any other
                        // code leaves the row as the previous bind set it.
                        if(chatState.currentOperator.opStatusCode == 0){
                            multiOpLayout.setVisibility(View.GONE);
                        }else if(chatState.currentOperator.opStatusCode == 1 ||chatState.currentOperator.opStatusCode == 2 ||chatState.currentOperator.opStatusCode == 3){
                            multiOpLayout.setVisibility(View.VISIBLE);
                            TextView confirmButton = HotelViewHolder.requestView(view, R.id.ll_chat_hotel_confirm);
                            TextView callButton = HotelViewHolder.requestView(view, R.id.ll_chat_hotel_call);
                            View divider = HotelViewHolder.requestView(view, R.id.view_divider);

                            confirmButton.setOnClickListener(callback.ctripServiceClick);
                            callButton.setOnClickListener(callback.callHotelClick);

                            // For example, waitingCont 3 with status 1 hides confirm and keeps the
                            // divider's space as INVISIBLE. waitingCont 6, or status 2, shows
                            // confirm and removes the divider.
                            if(chatState.currentOperator.waitingCont <= 5 && chatState.currentOperator.opStatusCode == 1){
                                confirmButton.setVisibility(View.GONE);
                                divider.setVisibility(View.INVISIBLE);
                            }else {
                                divider.setVisibility(View.GONE);
                                confirmButton.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Any queued copy is removed first, so two chains of reposts never run at once. The first tick
     * is then posted with no delay.
     */
    private void startDotsAnimation() {
        handler.removeCallbacks(dotsRunnable);
        dotsRunnable.dotIndex = 0;
        handler.post(dotsRunnable);
    }
}
