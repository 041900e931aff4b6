/*
 * Asks to leave the waiting queue of one chat session, named by sessionID.
 * HotelOpDequeueSessionResponse answers with a plain result and passes the same service code to
 * its superclass.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Leaves the queue of a session (request)
 */
public class HotelOpDequeueSessionRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOpDequeueSessionRequest() {
        this.realServiceCode = "17301201";
    }

    /**
     * Tag 255 keeps the shared request header apart from the payload tags 1 to 3.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * Stays 0 until the caller sets the session to leave.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionID = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
}
