/*
 * Reply model for HotelOpRedUserValueRequest, matched by the same realServiceCode; result and
 * resultMessage report the outcome and value holds the returned OpRedUserValue.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 专属礼物信息的回复数据模型
 */
public class HotelOpRedUserValueResponse extends CtripBusinessBean implements Cloneable {

    public HotelOpRedUserValueResponse() {
        super.realServiceCode = "17302601";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * The same OpRedUserValue type is the value field of the gift, action-code and question
     * requests, so a decoded value can be assigned straight into those requests.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
}
