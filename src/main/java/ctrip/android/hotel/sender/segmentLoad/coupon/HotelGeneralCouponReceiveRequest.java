/*
 * Request message of the coupon claim: the strategy id, category and page it came from, plus the
 * common head.
 */
package ctrip.android.hotel.sender.segmentLoad.coupon;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Claims a coupon (HotelGeneralCouponReceiveTask). The service is named by this code, which
 * HotelGeneralCouponReceiveResponse shares.
 */
public class HotelGeneralCouponReceiveRequest extends CtripBusinessBean {

    public HotelGeneralCouponReceiveRequest() {
        // The response class sets the same code, so a change here must be made there too.
        super.realServiceCode = "HotelGeneralCouponReceive";
    }

    /**
     * Tag 255 keeps the head apart from the body's tags 1 to 3.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int couponStrategyId = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int couponCategory = 0;
    /**
     * Stays "" unless the task was given a page.
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String fromPage = "";
}
