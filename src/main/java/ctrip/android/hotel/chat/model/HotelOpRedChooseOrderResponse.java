/*
 * Result bean for service code 17302002, matching HotelOpRedChooseOrderRequest, with the code
 * passed to the HotelCommonSimpleResultResponse constructor.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;

public class HotelOpRedChooseOrderResponse extends HotelCommonSimpleResultResponse {
    public int result = 0;
    public String resultMessage = "";

    public HotelOpRedChooseOrderResponse() {
        super("17302002");
    }
}
