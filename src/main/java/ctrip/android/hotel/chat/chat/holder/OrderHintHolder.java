/*
 * Shows an order hint row for at most half an hour per order ID. The first-show time of each order
 * is kept in the static shownTimes map, which every instance shares. bind() records the time the
 * first time an order is seen, and on later binds hides the row once more than 30 minutes have
 * passed. No handler work is kept, so setHandler and release do nothing.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;

public class OrderHintHolder extends BaseSection {
    /**
     * Shared by every instance: maps an order ID to the time its hint was first shown. Entries are
     * never refreshed, and one is dropped before a new one is added to 50, so the map never holds
     * more than 50.
     */
    public static SimpleArrayMap<Long, Long> shownTimes = new SimpleArrayMap<>();
    public OrderHintHolder(int type, LayoutInflater inflater, ChatCallbacks callbacks) {
        super(type, inflater, callbacks);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.hotel_layout_chat_hint_order, parent,false);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

    }

    @Override
    public void bind(ChatState chatState) {
        // The limit below is 60 * 30 * 1000 = 1,800,000 ms. For example, a hint first shown at T
        // is still visible at T + 1,800,000 and hidden at T + 1,800,001.
        long timeNow = System.currentTimeMillis();
       
        if(view!=null){
            // An empty map takes the same path as an order not yet seen: record the time now and
            // show the row.
            if (shownTimes.size() == 0){
                shownTimes.put(chatState.starConfig.orderID, timeNow);
                view.setVisibility(View.VISIBLE);
            } else {
                if (shownTimes.containsKey(chatState.starConfig.orderID)){
                    //超过半小时不显示
                    if (timeNow - shownTimes.get(chatState.starConfig.orderID) > 60 * 30 * 1000){
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Makes room by removing whatever entry sits at index 0 of the map.
                    if (shownTimes.size() >= 50){
                        shownTimes.removeAt(0);
                    }
                    shownTimes.put(chatState.starConfig.orderID, timeNow);
                    view.setVisibility(View.VISIBLE);
                }
            }
          
           
        }
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void release() {

    }

}
