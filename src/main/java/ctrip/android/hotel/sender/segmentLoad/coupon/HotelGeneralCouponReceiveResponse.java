/*
 * Response message of the coupon claim, read by HotelGeneralCouponReceiveTask in both
 * handleResponse and handleFailure.
 */
package ctrip.android.hotel.sender.segmentLoad.coupon;

import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The outcome of a coupon claim: result code 0 when claimed, and a text for the user.
 */
public class HotelGeneralCouponReceiveResponse extends CtripBusinessBean {

    public HotelGeneralCouponReceiveResponse() {
        // Must match the request's service code.
        super.realServiceCode = "HotelGeneralCouponReceive";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * Defaults to 0, the value the task treats as a claimed coupon, so an answer that leaves it
     * unset counts as success.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int resultCode = 0;
    /**
     * When this is empty on a failed call, the task falls back to the call's error text.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
}
