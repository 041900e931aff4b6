/*
 * Shows this card for an order only within 30 minutes of the first bind for that orderID. It uses
 * a static map from orderID to first-shown time that every ThrottledCard shares, capped at 50
 * orders. bindData records unseen orders and shows the card, then on later binds compares the
 * stored time with now. createView inflates the card layout and initView defers to BaseChatView.
 * bindHandler and recycle do nothing unless ASMUtils supplies a replacement for their index.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;

public class ThrottledCard extends BaseChatView
{
    /**
     * Maps each orderID to the System.currentTimeMillis value from when it was first recorded. The
     * map is static, so its entries outlive any single card.
     */
    public static SimpleArrayMap<Long, Long> orderShownTimes;
    
    static {
        ThrottledCard.orderShownTimes = new SimpleArrayMap<>();
    }
    
    public ThrottledCard(final int type, final LayoutInflater layoutInflater, final ChatCallback chatCallback) {
        super(type, layoutInflater, chatCallback);
    }
    
    @Override
    public void bindData(final ChatState state) {
        if (ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 1) != null) {
            ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 1).accessFunc(1, new Object[] { state }, this);
            return;
        }
        final long now = System.currentTimeMillis();
        // With no root view, nothing is shown and the order is not recorded.
        if (this.rootView != null) {
            // An empty map means the order is new, so it is recorded and shown. This does the same
            // as the unseen-order branch below, minus the size check.
            if (ThrottledCard.orderShownTimes.size() == 0) {
                ThrottledCard.orderShownTimes.put(state.netStarConfig.orderID, now);
                this.rootView.setVisibility(View.VISIBLE);
            }
            else {
                if (!ThrottledCard.orderShownTimes.containsKey(state.netStarConfig.orderID)) {
                    // At 50 recorded orders one is dropped first, so the map never holds more.
                    if (ThrottledCard.orderShownTimes.size() >= 50) {
                        ThrottledCard.orderShownTimes.removeAt(0);
                    }
                    ThrottledCard.orderShownTimes.put(state.netStarConfig.orderID, now);
                    this.rootView.setVisibility(View.VISIBLE);
                    return;
                }
                // Hide the card once 30 minutes have passed since it was first shown for this order
                final long lastShownTime = ThrottledCard.orderShownTimes.get(state.netStarConfig.orderID);
                // The test is strictly greater: for a card first shown at t, a bind at t +
                // 1,800,000 ms still shows it, while one at t + 1,800,001 ms hides it.
                if (now - lastShownTime > 1800000L) {
                    this.rootView.setVisibility(View.GONE);
                }
                else {
                    this.rootView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup parent) {
        if (ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 2) != null) {
            return (View)ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 2).accessFunc(2, new Object[] { inflater, parent }, this);
        }
        // The layout is inflated without attaching it to parent.
        return inflater.inflate(R.layout.imsdk_chat_throttled_card, parent, false);
    }
    
    @Override
    protected void initView() {
        if (ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 3) != null) {
            ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 3).accessFunc(3, new Object[0], this);
            return;
        }
        // No setup is added beyond BaseChatView's own.
        super.initView();
    }
    
    @Override
    public void bindHandler(final Handler handler) {
        if (ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 4) != null) {
            ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 4).accessFunc(4, new Object[] { handler }, this);
        }
    }
    
    @Override
    public void recycle() {
        if (ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 5) != null) {
            ASMUtils.getInterface("4d4c24d7dd6f23b44dbc480f34038177", 5).accessFunc(5, new Object[0], this);
        }
    }
}
