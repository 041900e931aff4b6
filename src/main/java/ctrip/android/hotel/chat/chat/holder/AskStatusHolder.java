/*
 * Binds the chat's status row. The row is hidden when there are no ops or the current op has no
 * status text; otherwise it shows that status and an optional ask-other-op link. A status ending
 * in "." gets animated dots: DotsAnimator reposts itself every second on the Handler passed to
 * bindHandler. recycle, and each new bindData, cancel that loop. Each method first hands its call
 * to ASMUtils when ASMUtils returns an interface for that method.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 状态区域展示view
 */
public class AskStatusHolder extends BaseChatView {

    /**
     * One runnable instance is reused for every status, so removeCallbacks with it cancels
     * whatever tick is pending. Its baseText and dotIndex are overwritten on each start.
     */
    DotsAnimator dotsRunnable = new DotsAnimator();
    /**
     * Set only by bindHandler. startDotsAnimation dereferences it, so bindHandler must be called
     * before a status ending in "." is bound.
     */
    Handler handler;
    /**
     * Kept as a field rather than a local because DotsAnimator.run writes to it on later ticks.
     */
    TextView statusView;

    public AskStatusHolder(int type, LayoutInflater inflater, ChatCallback callback) {
        super(type, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        if (ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 1) != null) {
            return (View) ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 1).accessFunc(1, new Object[]{inflater, parent}, this);
        }
        return inflater.inflate(R.layout.imbase_viewholder_ask_status, parent, false);
    }

    @Override
    public void bindData(final ChatState state) {
        if (ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 2) != null) {
            ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 2).accessFunc(2, new Object[]{state}, this);
            return;
        }
        if (rootView == null) {
            return;
        }
        // Stops the dots of an earlier status; a status ending in "." starts them again below.
        recycle();
        // With no ops at all, the whole row is hidden, ask-other-op link included, before any text
        // is read.
        if (state.opList.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }

        TextView askOtherOp = HotelViewHolder.requestView(rootView, R.id.imbase_tv_ask_other_op);
        String askOtherOpDesc = state.currentOp.askOtherOpDesc;
        // The link's visibility follows its own text, but when the row below is hidden the link
        // goes with it.
        if (StringUtil.emptyOrNull(askOtherOpDesc)) {
            askOtherOp.setVisibility(View.GONE);
        } else {
            askOtherOp.setVisibility(View.VISIBLE);
            askOtherOp.setText(askOtherOpDesc);
        }

        // An empty status hides the whole row even if the link text was just set, and the link's
        // click listener is then not attached.
        if (StringUtil.emptyOrNull(state.currentOp.opChatStatusDesc)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            statusView = HotelViewHolder.requestView(rootView, R.id.imbase_tv_ask_status);
            setTextOrHide(statusView, state.currentOp.opChatStatusDesc);
            statusView.setTextAppearance(inflater.getContext(), R.style.imbase_middle_huixin55);
            //以"."结尾时，播放省略号连续跳动的效果
            if (state.currentOp.opChatStatusDesc.endsWith(".")) {
                // The stored text already ends in ".", so the suffixes give one to three dots. For
                // "Waiting." the ticks show "Waiting..", "Waiting...", "Waiting.", and then the
                // cycle repeats.
                dotsRunnable.baseText = state.currentOp.opChatStatusDesc;
                startDotsAnimation();
            }
            //询问其他OP的点击
            askOtherOp.setOnClickListener(callback.onAskClick);
        }

    }

    private void startDotsAnimation() {
        if (ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 3) != null) {
            ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 3).accessFunc(3, new Object[0], this);
            return;
        }
        // Removing first keeps a single loop. Without it, a rebind would leave the earlier post
        // running beside the new one and double the ticks.
        handler.removeCallbacks(dotsRunnable);
        // Resetting to 0 makes the first tick land on index 1, the one-dot suffix.
        dotsRunnable.dotIndex = 0;
        // post runs the first tick at once; run schedules each later tick 1000 ms after the
        // previous one.
        handler.post(dotsRunnable);
    }

    @Override
    public void bindHandler(Handler handler) {
        if (ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 4) != null) {
            ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 4).accessFunc(4, new Object[]{handler}, this);
            return;
        }
        this.handler = handler;
    }

    @Override
    public void recycle() {
        if (ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 5) != null) {
            ASMUtils.getInterface("2e76a31532b9e268398cbca794da34e8", 5).accessFunc(5, new Object[0], this);
            return;
        }
        // Null before bindHandler, when no tick can have been posted yet.
        if (handler != null) {
            handler.removeCallbacks(dotsRunnable);
        }
    }

    /**
     * 省略号连续跳动的动画任务
     */
    class DotsAnimator implements Runnable {
        public String baseText;
        public String dotSuffix;
        public int dotIndex = 0;

        @Override
        public void run() {
            if (ASMUtils.getInterface("ba8cc198d378726ff14e1cf1201c7cf5", 1) != null) {
                ASMUtils.getInterface("ba8cc198d378726ff14e1cf1201c7cf5", 1).accessFunc(1, new Object[0], this);
                return;
            }
            // Incrementing before taking the value modulo 3 gives the cycle 1 to ".", 2 to "..", 3
            // to "", then 4 to "." again.
            dotIndex++;
            if (dotIndex % 3 == 0) {
                dotSuffix = "";
            } else if (dotIndex % 3 == 1) {
                dotSuffix = ".";
            } else if (dotIndex % 3 == 2) {
                dotSuffix = "..";
            }
            statusView.setText(baseText + dotSuffix);
            // Reposting itself keeps the loop alive until recycle or startDotsAnimation removes
            // it.
            handler.postDelayed(dotsRunnable, 1000);
        }
    }
}
