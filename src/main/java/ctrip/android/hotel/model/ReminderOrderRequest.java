/*
 * Asks the server to remind the hotel about one order. orderID picks the order, and the two times
 * travel as strings. The reply, ReminderOrderResponse, shares the service code and brings back a
 * list of keyed messages.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Reminds the hotel of an order (request)
 */
public class ReminderOrderRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public ReminderOrderRequest() {
        this.realServiceCode = "15000401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderID = 0;
    /**
     * Both times are plain strings, not timestamps; nothing in this bean parses or compares them,
     * so their format is left to caller and server.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String realReminderTime = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String lastReplyTime = "";
    /**
     * isOversea is a BOOL on the wire and defaults to false.
     */
    @ProtoBufferField(tag = 4, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isOversea = false;
    /**
     * reminderTransmisstion is an opaque string at tag 5, empty by default.
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String reminderTransmisstion = "";
}
