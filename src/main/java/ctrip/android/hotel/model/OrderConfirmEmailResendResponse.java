package ctrip.android.hotel.model;

import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;

/**
 * The plain result answer of resending the order confirmation.
 */
public class OrderConfirmEmailResendResponse extends HotelCommonSimpleResultResponse {

    /**
     * Must match the service code of OrderConfirmEmailResendRequest.
     */
    public OrderConfirmEmailResendResponse() {
        // Change this code only together with OrderConfirmEmailResendRequest's code, or the pair
        // splits.
        super("17300701");
    }
}
