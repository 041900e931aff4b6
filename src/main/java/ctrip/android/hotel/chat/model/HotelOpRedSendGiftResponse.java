/*
 * Reply model for the gift-sending call, stamped with the same realServiceCode as
 * HotelOpRedSendGiftRequest; result and resultMessage report the outcome and giftList carries the
 * returned gift data.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 赠送红包礼物的回复数据模型
 */
public class HotelOpRedSendGiftResponse extends CtripBusinessBean implements Cloneable {

    public HotelOpRedSendGiftResponse() {
        super.realServiceCode = "17301401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * Despite its name this is a single optional message, not a repeated field; it starts as an
     * empty model, so it is non-null before decoding.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpRedGiftModel giftList = new HotelOpRedGiftModel();

}
