/*
 * Request model for sending a gift within a chat session: the caller fills sessionId, giftId,
 * number and opRedIdList, and each annotated field is written under its tag. It shares
 * realServiceCode with HotelOpRedSendGiftResponse, which models the reply.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * 赠送红包礼物的请求模型
 */
public class HotelOpRedSendGiftRequest extends CtripBusinessBean implements Cloneable {

    public HotelOpRedSendGiftRequest() {
        super.realServiceCode = "17301401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long giftId = 0;
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int number = 0;
    /**
     * Repeated string field: each added id is sent as its own tag-5 entry, and an empty list sends
     * none.
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.REPEATED)
    public ArrayList<String> opRedIdList = new ArrayList<>();
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
}
