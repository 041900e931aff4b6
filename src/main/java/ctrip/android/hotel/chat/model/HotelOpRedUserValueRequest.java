/*
 * Request model asking for the user-value data of one order, sharing realServiceCode with
 * HotelOpRedUserValueResponse.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 专属礼物信息的请求模型
 */
public class HotelOpRedUserValueRequest extends CtripBusinessBean implements Cloneable {

    public HotelOpRedUserValueRequest() {
        super.realServiceCode = "17302601";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    /**
     * Unlike the bu fields of the other requests here, this one starts as "HTL", so a caller that
     * never assigns it still holds a non-empty value.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "HTL";

}
