/*
 * Serializable order summary: hotel and room names with English variants, room info, price,
 * currency and status, all strings defaulting to empty.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import java.io.Serializable;

public class ChatOrderDeatilViewModel implements Serializable{

    public String hotelName = "";

    public String roomName = "";

    public String roomInfo = "";

    public String currency = "";

    public String price = "";

    public String orderStatus = "";

    public String hotelNameEn = "";

    public String roomNameEn = "";

}
