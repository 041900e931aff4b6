/*
 * Sends order-detail trace events to HotelActionLogUtil. Every event carries orderid, and further
 * parameters are added only for certain event names.
 */
package ctrip.android.hotel.chat.chat.netstar;

import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;

import java.util.HashMap;
import java.util.Map;

public class OrderTraceLogger {

    /**
     * Log an order trace event
     * @param eventName Event name to log
     * @param order Current order
     * @param clickBtn Button clicked
     * @param disabled Value logged as "disabled"
     */
    public static void logOrderTrace(String eventName, HotelOrderDetailSearchResponse order, String clickBtn, boolean disabled) {
        // Orders whose orderID is 0 are not logged. order itself must be non-null.
        if (order.orderID == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>(16);
        params.put("orderid", order.orderID);
        // Only these six events carry hotelid.
        boolean containHotelID = "o_hotel_inland_orderdetail_cancelchange".equals(eventName) ||
                "o_hotel_oversea_orderdetail_cancelchange".equals(eventName) ||
                "o_hotel_inland_orderdetail_cancelprogress".equals(eventName) ||
                "o_hotel_oversea_orderdetail_trace".equals(eventName) ||
                "o_hotel_inland_orderdetail_trace".equals(eventName) ||
                "o_hotel_oversea_orderdetail_cancelprogress".equals(eventName);
        if (containHotelID) {
            params.put("hotelid", order.hotelId);
        }

        // Only the two trace events add the stay details: dates, room count and city.
        if ("o_hotel_oversea_orderdetail_trace".equals(eventName) ||
                "o_hotel_inland_orderdetail_trace".equals(eventName)) {
            params.put("checkin", order.checkInDate);
            params.put("checkout", order.checkOutDate);
            params.put("room", order.quantity);
            params.put("cityid", order.cityID);
        }

        // Only the cancel-change events log clickBtn and disabled, and every other event ignores
        // those two arguments. For example, "o_hotel_inland_orderdetail_cancelchange" logs
        // orderid, hotelid, clickbtn and disabled.
        if ("o_hotel_oversea_orderdetail_cancelchange".equals(eventName) ||
                "o_hotel_inland_orderdetail_cancelchange".equals(eventName)) {
            params.put("clickbtn", clickBtn);
            params.put("disabled", disabled);
        }
        HotelActionLogUtil.logTrace(eventName, params);

    }
}
