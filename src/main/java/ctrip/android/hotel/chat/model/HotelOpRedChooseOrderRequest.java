/*
 * Request bean for service code 17302002, paired with HotelOpRedChooseOrderResponse. It sends a
 * session id, an order id, a free-form extInfo string, an OpRedUserValue message and bu.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class HotelOpRedChooseOrderRequest extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0l;
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0l;
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String extInfo = "";
    /**
     * Starts as a new OpRedUserValue, so it is never null unless a caller assigns null.
     */
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

    public HotelOpRedChooseOrderRequest() {
        this.realServiceCode = "17302002";
    }

    /**
     * Declared below the constructor, but tag 6 continues the 1 to 5 sequence above. The tag
     * number, not where the field sits in the class, numbers it.
     */
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
}
