package ctrip.android.hotel.model.model;

import ctrip.android.hotel.model.enumclass.BasicCurrencyTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * An amount with its currency code; priceType tells the RMB amount from the local one.
 */
public class HotelTinyPrice extends CtripBusinessBean implements Cloneable {

    /**
     * currency is the code, and price holds the amount in hundredths of that currency's unit.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String currency = "";
    /**
     * price starts as a zero amount, so price.priceValue can be read without a null check until it
     * is reassigned.
     */
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public PriceValueModel price = new PriceValueModel();
    /**
     * Tag 3 on the wire (an enum; ProtoBufferField has no enum type here, so it is not annotated).
     * Null when the amount names no currency type.
     */
    public BasicCurrencyTypeEnum priceType;
}
