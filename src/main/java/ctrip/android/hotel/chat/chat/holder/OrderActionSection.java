/*
 * Shows an order notice in the chat with two tappable parts, an order action and order info. Their
 * titles and descriptions come from the ChatState's noticeText, parsed as JSON. bindView must
 * supply the view and its subviews first; bind then shows or hides the section, and
 * setQuestionsExpanded and setMenuMode change its visibility afterwards. Three flags decide
 * visibility: hasOrderInfo from the business code in starConfig, userHidden from the menu mode,
 * and permanentlyHidden set by hideOrderEntry.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * @功能 订单提醒Section
 */

public class OrderActionSection extends BaseSection {
    public View actionView;
    public TextView actionTitleView;
    public TextView actionDescView;
    public View orderActionView;
    public TextView orderTitleView;
    public TextView orderDescView;
    /**
     * Recomputed on each bind and read by setQuestionsExpanded.
     */
    private boolean hasOrderInfo = false;
    /**
     * Public, and written by setMenuMode.
     */
    public boolean userHidden = false;
    /**
     * Nothing shown here resets it once hideOrderEntry has set it.
     */
    private boolean permanentlyHidden = false;

    public OrderActionSection(int type, LayoutInflater inflater, ChatCallbacks callback) {
        super(type, inflater, callback);
    }

    /**
     * A permanent hide wins over the user's choice, and the user's choice wins over the expanded
     * questions.
     */
    public void setQuestionsExpanded(boolean expanded) {
        if (permanentlyHidden) {
            view.setVisibility(View.GONE);
        } else if (userHidden) {
            view.setVisibility(View.GONE);
        } else if (view != null) {
            // With the questions collapsed and a business code present, the section is VISIBLE;
            // when the questions are expanded or there is no code, it is GONE.
            view.setVisibility(!expanded && hasOrderInfo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Once hideOrderEntry has been called, this only hides the view and leaves userHidden
     * unchanged.
     */
    public void setMenuMode(boolean hidden) {
        if (permanentlyHidden) {
            view.setVisibility(View.GONE);
        } else {
            userHidden = hidden;
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns userHidden, so true means setMenuMode(true) hid the section.
     */
    public boolean isQuestionBarShown() {
        return userHidden;
    }

    /**
     * Only sets the flag. The view is hidden on the next setQuestionsExpanded, setMenuMode or bind
     * call.
     */
    public void hideOrderEntry(){
        permanentlyHidden = true;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void bind(ChatState chatState) {
        String noticeText = chatState.noticeText;
        hasOrderInfo = !StringUtil.emptyOrNull(chatState.starConfig.bu);
        // Shown only with notice text and when neither the user nor hideOrderEntry has hidden it.
        if (!StringUtil.emptyOrNull(noticeText) && !userHidden && !permanentlyHidden) {
            view.setVisibility(View.VISIBLE);
            try {
                // Expects an object with orderAction and orderInfo members, each holding title and
                // desc strings.
                JSONObject jsonObject = new JSONObject(noticeText);
                JSONObject orderActionObject = jsonObject.getJSONObject("orderAction");
                JSONObject orderInfoObject = jsonObject.getJSONObject("orderInfo");
                String orderActionTitle = orderActionObject.getString("title");
                String orderActionDesc = orderActionObject.getString("desc");
                actionTitleView.setText(orderActionTitle);
                actionDescView.setText(orderActionDesc);
                actionView.setOnClickListener(this.callback.operatorMenuClick);
                String orderInfoTitle = orderInfoObject.getString("title");
                String orderInfoDesc = orderInfoObject.getString("desc");
                orderTitleView.setText(orderInfoTitle);
                orderDescView.setText(orderInfoDesc);
                orderActionView.setOnClickListener(this.callback.infoMenuClick);
            } catch (Exception e) {
                e.printStackTrace();
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Must run before bind or setQuestionsExpanded, since both use these views.
     */
    public void bindView (View v){
        view = v;
        actionView = v.findViewById(R.id.order_notice_action);
        orderActionView = v.findViewById(R.id.order_notice_info);
        actionTitleView = v.findViewById(R.id.order_notice_action_title);
        actionDescView = v.findViewById(R.id.order_notice_action_desc);
        orderTitleView = v.findViewById(R.id.order_notice_info_title);
        orderDescView = v.findViewById(R.id.order_notice_info_desc);
    }
}
