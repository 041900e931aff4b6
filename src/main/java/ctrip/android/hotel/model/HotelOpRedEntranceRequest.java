/*
 * Asks for the chat entrance card of an order or a hotel, given orderId, sessionId and an
 * entranceType. HotelOpRedEntranceResponse returns result, where 0 means no entrance, along with
 * groupId, the operator info, and the title and status texts for the card.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The chat entrance (operator card) of an order or a hotel (request)
 */
public class HotelOpRedEntranceRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOpRedEntranceRequest() {
        this.realServiceCode = "17302701";
    }

    /**
     * Tag 255 keeps the shared request header apart from the payload tags 1 to 5.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int entranceType = 0;
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    /**
     * Starts as a new OpRedUserValue, so this message field is not null when the bean is sent
     * unless a caller assigns null.
     */
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
}
