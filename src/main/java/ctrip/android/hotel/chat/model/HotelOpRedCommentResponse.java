/*
 * Result bean for service code 17301601, matching HotelOpRedCommentRequest, built on
 * HotelCommonSimpleResultResponse through its code-taking constructor.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;

public class HotelOpRedCommentResponse extends HotelCommonSimpleResultResponse {
    public int result = 0;
    public String resultMessage = "";

    public HotelOpRedCommentResponse() {
        super("17301601");
    }
}
