/*
 * Drives the order and hotel action cards in the chat screen. Its view is not inflated here but
 * handed in through setContainer, which must run before bindData or hideActionView touch it.
 * bindData parses the model's action JSON into the two cards and wires their clicks to the
 * callback context. hideActionView sets a sticky flag that bindData and forHide both respect, and
 * forHide toggles visibility from the robot state and the last bind's result.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class ChatActionModule extends ChatAbstractModule {
    public View mHotelActionContainer;
    public View mOrderActionContainer;

    public TextView mHotelTitle;
    public TextView mHotelSummary;
    public TextView mOrderTitle;
    public TextView mOrderSummary;

    /**
     * Set by bindData to whether initConfig.bu is non-empty; while false, forHide keeps the view
     * hidden.
     */
    private boolean hasActionData = false;
    public boolean hideView = false;


    public ChatActionModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    /**
     * Does nothing after hideActionView(true) or before a container is set. Otherwise it shows the
     * view only when not hiding for the robot and the last bind found a non-empty bu.
     */
    public void forHide(boolean isForHideRobot) {
        if (!hideView && view != null) {
            view.setVisibility(isForHideRobot || !hasActionData ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the flag so later bindData and forHide calls keep the view hidden; view must already
     * be set or this throws.
     */
    public void hideActionView(boolean hide) {
        hideView = hide;
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean isHideView() {
        return hideView;
    }

    /**
     * Looks up all card views once from the given container; bindData relies on these fields being
     * filled.
     */
    public void setContainer(View container) {
        view = container;
        mOrderActionContainer = view.findViewById(R.id.htl_id_chat_action_container_order);
        mHotelActionContainer = view.findViewById(R.id.htl_id_chat_action_container_hotel);
        mOrderTitle = (TextView) view.findViewById(R.id.htl_id_chat_action_order_name);
        mOrderSummary = (TextView) view.findViewById(R.id.htl_id_chat_action_order_label);
        mHotelTitle = (TextView) view.findViewById(R.id.htl_id_chat_action_hotel_name);
        mHotelSummary = (TextView) view.findViewById(R.id.htl_id_chat_action_hotel_label);
    }

    @Override
    public void bindData(ChatModel model) {
        String actionData = model.actionInfo;
        hasActionData = !StringUtil.emptyOrNull(model.initConfig.bu);
        if (!StringUtil.emptyOrNull(actionData) && !hideView) {
            view.setVisibility(View.VISIBLE);
            try {
                JSONObject actionObject;
                actionObject = new JSONObject(actionData);
                // If orderAction, orderInfo or any title or desc key is missing, getJSONObject or
                // getString throws and the catch hides the whole view instead of showing
                // half-filled cards.
                JSONObject orderActionObj = actionObject.getJSONObject("orderAction");
                JSONObject orderInfo = actionObject.getJSONObject("orderInfo");
                String orderName = orderActionObj.getString("title");
                String orderLabel = orderActionObj.getString("desc");
                mOrderTitle.setText(orderName);
                mOrderSummary.setText(orderLabel);
                mOrderActionContainer.setOnClickListener(callback.orderActionClickListener);
                String hotelName = orderInfo.getString("title");
                String hotelLabel = orderInfo.getString("desc");
                mHotelTitle.setText(hotelName);
                mHotelSummary.setText(hotelLabel);
                mHotelActionContainer.setOnClickListener(callback.hotelActionClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }

}
