/*
 * Asks the server to send an order's confirmation again, to an e-mail address or a mobile number.
 * orderId picks the order. The answer is OrderConfirmEmailResendResponse, whose constructor passes
 * the same service code to its superclass.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Resends the order confirmation (request)
 */
public class OrderConfirmEmailResendRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public OrderConfirmEmailResendRequest() {
        this.realServiceCode = "17300701";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * orderId is INT64 on the wire and held in a long, so order numbers past the int range fit; it
     * stays 0 if never set.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    /**
     * email and mobile both start as empty strings rather than null.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String email = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String mobile = "";
    /**
     * noticeType and country are plain INT32 codes; this class names none of their values.
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int noticeType = 0;
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int country = 0;
}
