/*
 * Shows a cancellation tip bar when the current order's id is in a map of order id to cancellation
 * time, and hides it once more than 30 minutes have passed. The map is public and static, so it is
 * shared by every instance. bindData does nothing until the view has been created through getView.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;

/**
 * 退订单提示条
 * hasOverTimeCancleMap    SimpleArrayMap<OrderId, 退订时间>
 * 30分钟图标不显示
 */
public class ChatOverTimeCancleBarModule extends ChatAbstractModule {

    /**
     * Values are subtracted from System.currentTimeMillis, so they are epoch milliseconds.
     */
    public static SimpleArrayMap<Long, Long> hasOverTimeCancleMap = new SimpleArrayMap<>();

    public ChatOverTimeCancleBarModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    public void bindData(ChatModel model) {
        if (view == null) {
            return;
        }
        if (hasOverTimeCancleMap.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            //最多保留50条数据
            if (hasOverTimeCancleMap.size() >= 50) {
                // Only one entry is removed per bind, and index 0 is whichever entry the map
                // orders first.
                hasOverTimeCancleMap.removeAt(0);
            }
            // Example: a value recorded 31 minutes ago gives 1,860,000 ms, which is above the
            // 1,800,000 ms limit, so the bar hides. At exactly 30 minutes it still shows.
            if (hasOverTimeCancleMap.get(model.initConfig.orderID) == null) {
                view.setVisibility(View.GONE);
            } else if ((System.currentTimeMillis() - hasOverTimeCancleMap.get(model.initConfig.orderID)) > (30L * 60 * 1000)) {
                //退订超过半小时也隐藏
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.htl_activity_chat_ptoc_cancel_tip, parent, false);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    public int getModuleId() {
        return super.getModuleId();
    }


}
