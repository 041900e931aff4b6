/*
 * Builds NetStartOrderViewModel lists for the chat order picker from two sources: a JSON array
 * string, via parseOrderJson and then parseOrderArray, or OrderStatus objects, via
 * convertOrderStatusList and then convertOrderStatus. Each method first checks
 * ASMUtils.getInterface with this class's key and its index, and delegates to accessFunc when an
 * entry exists. No state is shared between calls.
 */
package ctrip.android.hotel.chat.chat.util;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.viewmodel.NetStartOrderViewModel;
import ctrip.android.hotel.model.model.OrderStatus;
import ctrip.android.hotel.view.common.tools.HotelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetStartOrderConverter {
    public static List<NetStartOrderViewModel> parseOrderJson(String json) {
        if (ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 1) != null) {
            return (List) ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 1).accessFunc(1, new Object[]{json}, null);
        }

        List<NetStartOrderViewModel> orders = new ArrayList<>();
        // A null string returns an empty, mutable list instead of throwing.
        if (json == null) {
            return orders;
        }
        try {
            // A string that is not a JSON array lands in the catch, so callers get an empty list
            // rather than an exception.
            JSONArray orderArray = new JSONArray(json);
            orders = parseOrderArray(orderArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orders;
    }

    public static List<NetStartOrderViewModel> parseOrderArray(JSONArray orderArray) {
        if (ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 2) != null) {
            return (List) ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 2).accessFunc(2, new Object[]{orderArray}, null);
        }

        List<NetStartOrderViewModel> orders = new ArrayList<>();
        try {
            int length = orderArray.length();
            // A JSONException, for example from an element that is not an object, ends the loop.
            // Orders parsed before that element are still returned, so [obj, 5, obj] yields one
            // order.
            for (int i = 0; i < length; i++) {
                JSONObject order = orderArray.getJSONObject(i);
                long orderId;
                // Both "orderId" and "orderID" are accepted, and "orderId" is checked first. With
                // neither key, the id becomes the string "0".
                if (order.has("orderId")) {
                    orderId = order.optLong("orderId");
                } else if (order.has("orderID")) {
                    orderId = order.optLong("orderID");
                } else {
                    orderId = 0;
                }
                // optString returns "" for a missing key, so every text field is non-null even
                // when the JSON omits it.
                String title = order.optString("title");
                String desp1 = order.optString("desp1");
                String desp2 = order.optString("desp2");
                String price = order.optString("price");
                String extInfo = order.optString("extInfo");
                String msgInfo = order.optString("msgInfo");
                String orderStatus = order.optString("status");

                NetStartOrderViewModel orderViewModel = new NetStartOrderViewModel();
                orderViewModel.orderId = String.valueOf(orderId);
                orderViewModel.title = title;
                orderViewModel.desp1 = desp1;
                orderViewModel.desp2 = desp2;
                orderViewModel.status = orderStatus;
                orderViewModel.price = price;
                orderViewModel.extInfo = extInfo;
                orderViewModel.msgInfo = msgInfo;

                orders.add(orderViewModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orders;
    }


    public static List<NetStartOrderViewModel> convertOrderStatusList(List<OrderStatus> orderStatuses) {
        if (ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 3) != null) {
            return (List) ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 3).accessFunc(3, new Object[]{orderStatuses}, null);
        }

        List<NetStartOrderViewModel> orders = new ArrayList<>();
        // The list must be non-null, since it is iterated directly. Output order matches input
        // order, one model per status.
        for (OrderStatus status : orderStatuses) {
            orders.add(convertOrderStatus(status));
        }

        return orders;
    }

    public static NetStartOrderViewModel convertOrderStatus(OrderStatus status) {
        if (ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 4) != null) {
            return (NetStartOrderViewModel) ASMUtils.getInterface("bbb7a466d14803cd7509c3bb30e6c748", 4).accessFunc(4, new Object[]{status}, null);
        }

        NetStartOrderViewModel orderViewModel = new NetStartOrderViewModel();
        orderViewModel.orderId = String.valueOf(status.orderId);
        orderViewModel.title = status.hotelName;
        // desp1 joins the check-in/check-out text and the night-count text with a single space.
        // extInfo and msgInfo stay unset on this path.
        orderViewModel.desp1 = HotelUtils.getOrderCheckInAndCheckOut(status.checkInDate, status.checkOutDate)
                + " " + HotelUtils.getOrderNightCount(status.checkInDate, status.checkOutDate);
        orderViewModel.desp2 = status.roomName;
        orderViewModel.price = status.priceDesc;
        orderViewModel.status = status.orderStatusMsg;
        return orderViewModel;
    }
}
