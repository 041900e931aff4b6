/*
 * Holds one order's summary as a protobuf message, with each public field bound to the tag in its
 * @ProtoBufferField. Every field starts at 0 or "", so code that reads a summary before it is
 * filled sees empty values, not null.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * One order of the user's order summary list.
 */
public class OrderStatus extends CtripBusinessBean implements Cloneable {

    /**
     * The tag, not the field name, identifies each value in the message, so tags 1 to 7 must stay
     * unique and unchanged.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String hotelName = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String roomName = "";
    /**
     * The check-in and check-out dates stay as the server's strings; nothing here parses them.
     */
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String checkInDate = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String checkOutDate = "";
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String priceDesc = "";
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String orderStatusMsg = "";
}
