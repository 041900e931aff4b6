/*
 * Shows an order summary bar with a title, a subtitle and an optional details button, all read
 * from the model's initConfig. The whole bar hides only when both texts are empty. Otherwise each
 * text line hides on its own through setTextOrHide.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatJudge;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 查看订单详情
 */
public class ChatOrderDetailModule extends ChatAbstractModule {

    public ChatOrderDetailModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.htl_activity_chat_orderdetail, parent, false);
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }

    @Override
    public void bindData(ChatModel model) {
        final String title = model.initConfig.orderTitle;
        final String subTitle = model.initConfig.orderDesc;
        // Example: an empty title with a non-empty description keeps the bar visible, shows only
        // the subtitle, and hides the title line.
        if(StringUtil.emptyOrNull(model.initConfig.orderTitle) && StringUtil.emptyOrNull(model.initConfig.orderDesc)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
            setTextOrHide(HotelViewHolder.requestView(view, R.id.htl_activity_chat_orderdetail_title), title);
            setTextOrHide(HotelViewHolder.requestView(view, R.id.htl_activity_chat_orderdetail_subtitle), subTitle);
            // The button appears only for a non-zero order id whose bu ChatJudge enables for order
            // details. Its click goes to the callback's order detail listener, and in every other
            // case it is hidden.
            if(model.initConfig.orderID != 0L & ChatJudge.isOrderDetailEnabled(model.initConfig.bu)){
                HotelViewHolder.requestView(view, R.id.htl_activity_chat_orderdetail_btn).setVisibility(View.VISIBLE);
                HotelViewHolder.requestView(view, R.id.htl_activity_chat_orderdetail_btn).setOnClickListener(callback.orderDetailClickListener);
            }else{
                HotelViewHolder.requestView(view, R.id.htl_activity_chat_orderdetail_btn).setVisibility(View.GONE);
            }
        }

    }
}
