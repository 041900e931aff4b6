/*
 * One refund line: a currency code, an amount held in a nested PriceValueModel, and a title to
 * show.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * One refund item of an order shown before cancelling.
 */
public class HotelOrderPaymentDetailModel extends CtripBusinessBean implements Cloneable {

    /**
     * paymentCurrency is a code string kept beside the amount, not inside it.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentCurrency = "";
    /**
     * paymentAmount starts as a new PriceValueModel, so reading it on a fresh bean does not hit
     * null.
     */
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public PriceValueModel paymentAmount = new PriceValueModel();
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String refundItemTitle = "";
}
