/*
 * Wraps an order's prepaid amount as one nested message under tag 1.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The prepayment of an order.
 */
public class PrematurePaymentInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * Starts as an empty model rather than null, so readers can go through it before it is filled.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelTinyPriceModel amountInfoModel = new HotelTinyPriceModel();
}
