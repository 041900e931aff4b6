/*
 * Request model that asks for conversation data identified by actionCode, alongside order, display
 * and prior-session details. Each annotated field maps to its protobuf tag under the
 * realServiceCode it shares with HotelOpRedStartWithActionCodeResponse, which receives the reply.
 * String fields start empty and numeric ones at zero, so fields the caller leaves unset hold those
 * values rather than null.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 根据特定路径获取对话消息的信息的请求模型
 */
public class HotelOpRedStartWithActionCodeRequest extends CtripBusinessBean implements Cloneable {

    public HotelOpRedStartWithActionCodeRequest() {
        super.realServiceCode = "17302301";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedUID = "";
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String chatTitle = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String nickName = "";
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String avatar = "";
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String hotelExtend = "";
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String actionCode = "";
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    /**
     * A long like sessionId in the replies, so an id taken from a
     * HotelOpRedStartWithActionCodeResponse fits here without narrowing.
     */
    @ProtoBufferField(tag = 10, type = Datatype.INT64, label = Label.OPTIONAL)
    public long priorSessionId = 0;
    /**
     * Optional nested message pre-built as an empty OpRedUserValue, so callers can set its fields
     * directly without creating it first.
     */
    @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

}
