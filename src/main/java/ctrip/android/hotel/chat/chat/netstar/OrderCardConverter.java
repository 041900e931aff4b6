/*
 * Turns order data into ChatCommandItem cards for the chat, from either a JSON array of card
 * objects or a list of OrderStatusModel records. The JSON path runs parseOrderCards into
 * parseOrderCardArray, which copies fixed keys into card fields. The model path runs
 * convertOrderStatusList into convertOrderStatus, which builds each card from hotel, stay date,
 * room, price and status values. Every method is static and shares no state.
 */
package ctrip.android.hotel.chat.chat.netstar;

import ctrip.android.hotel.chat.chat.viewmodel.ChatCommandItem;
import ctrip.android.hotel.model.model.OrderStatusModel;
import ctrip.android.hotel.view.common.tools.HotelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 卡片转换工具类
 */
public class OrderCardConverter {
    /**
     * Malformed text makes new JSONArray throw, and the preset empty list is returned, so callers
     * never see an exception for bad JSON.
     */
    public static List<ChatCommandItem> parseOrderCards(String data){
        List<ChatCommandItem> itemList = new ArrayList<>();
        try {
            itemList = parseOrderCardArray(new JSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }
    /**
     * The try wraps the whole loop, so if element i is not a JSON object, getJSONObject throws and
     * only the cards built before i are returned; a three-element array whose second element is a
     * string yields one card.
     */
    public static List<ChatCommandItem> parseOrderCardArray(JSONArray dataArray){
        List<ChatCommandItem> itemList = new ArrayList<>();
        try {

            for (int i = 0, len = dataArray.length(); i < len; i++) {
                JSONObject item = dataArray.getJSONObject(i);
                long orderId = 0;
                // "orderId" wins when both spellings are present; with neither, orderId stays 0
                // and the card carries the string "0".
                if (item.has("orderId")) {
                    orderId = item.optLong("orderId");
                } else if (item.has("orderID")){
                    orderId = item.optLong("orderID");
                }
                // optString gives an empty string for a missing key, so absent text fields become
                // "" rather than null.
                String title = item.optString("title");
                String cruxInfo = item.optString("desp1");
                String secondCruxInfo = item.optString("desp2");
                String priceInfo = item.optString("price");
                String extInfo = item.optString("extInfo");
                String msgInfo = item.optString("msgInfo");
                String statusInfo = item.optString("status");

                ChatCommandItem orderCard = new ChatCommandItem();
                orderCard.orderId = String.valueOf(orderId);
                orderCard.title = title;
                orderCard.cruxInfo = cruxInfo;
                orderCard.secondCruxInfo = secondCruxInfo;
                orderCard.statusInfo = statusInfo;
                orderCard.priceInfo = priceInfo;
                orderCard.extInfo = extInfo;
                orderCard.msgInfo = msgInfo;
                itemList.add(orderCard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    public static List<ChatCommandItem> convertOrderStatusList(List<OrderStatusModel> orderDetailList){
        List<ChatCommandItem> itemList = new ArrayList<>();
        for (OrderStatusModel orderStatusModel : orderDetailList){
            ChatCommandItem orderCard = convertOrderStatus(orderStatusModel);
            itemList.add(orderCard);
        }
        return itemList;
    }

    public static ChatCommandItem convertOrderStatus(OrderStatusModel orderStatusModel){
        ChatCommandItem orderCard = new ChatCommandItem();
        orderCard.orderId = String.valueOf(orderStatusModel.orderId);
        orderCard.title = orderStatusModel.hotelName;
        // Joins the check-in/check-out text and the night count with one space; extInfo and
        // msgInfo stay unset on this path.
        orderCard.cruxInfo = String.valueOf(HotelUtils.getOrderCheckInAndCheckOut(orderStatusModel.checkInDate, orderStatusModel.checkOutDate))
                        + " " + String.valueOf(HotelUtils.getOrderNightCount(orderStatusModel.checkInDate, orderStatusModel.checkOutDate));
        orderCard.secondCruxInfo = orderStatusModel.roomName;
        orderCard.priceInfo = orderStatusModel.priceDesc;
        orderCard.statusInfo = orderStatusModel.orderStatusMsg;
        return orderCard;
    }
}
