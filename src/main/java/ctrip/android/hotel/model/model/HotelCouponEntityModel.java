/*
 * Holds one coupon as the server describes it, arriving as an item of the repeated hotelCouponList
 * in HotelReceiveCouponCenterResponse. The text fields are shown as given, and state tells whether
 * the coupon can still be claimed.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A coupon offered in the chat; state 0 means it can still be claimed.
 */
public class HotelCouponEntityModel extends CtripBusinessBean implements Cloneable {

    /**
     * couponStrategyId and couponCategory are INT32 on the wire; this class gives their values no
     * meaning.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int couponStrategyId = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int couponCategory = 0;
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String couponName = "";
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String couponDesc = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String useDescription = "";
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String iconUrl = "";
    /**
     * startTime and endTime come as strings, so nothing here compares or validates them; they
     * start as empty strings.
     */
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String startTime = "";
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String endTime = "";
    /**
     * state starts at 0, which the class comment reads as claimable, so a coupon whose state was
     * never filled looks claimable.
     */
    @ProtoBufferField(tag = 9, type = Datatype.INT32, label = Label.OPTIONAL)
    public int state = 0;
}
