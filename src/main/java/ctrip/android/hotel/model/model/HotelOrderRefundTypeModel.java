package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A refund type of an order; itemID picks it when cancelling.
 */
public class HotelOrderRefundTypeModel extends CtripBusinessBean implements Cloneable {

    /**
     * itemID names the refund type picked on cancelling. 0 is its initial value.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int itemID = 0;
}
