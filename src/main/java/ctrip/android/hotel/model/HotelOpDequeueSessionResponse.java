package ctrip.android.hotel.model;

import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;

/**
 * The plain result answer of leaving a session's queue.
 */
public class HotelOpDequeueSessionResponse extends HotelCommonSimpleResultResponse {

    /**
     * Must match the service code of HotelOpDequeueSessionRequest.
     */
    public HotelOpDequeueSessionResponse() {
        // Changing this code without the request's code splits the pair.
        super("17301201");
    }
}
