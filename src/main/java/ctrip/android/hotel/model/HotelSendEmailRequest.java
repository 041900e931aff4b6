/*
 * Carries a mail that the server sends on the user's behalf. The subject, the two addresses and
 * the body travel as strings, and type travels as an int. Every field starts as an empty string or
 * 0, so none is null when the bean is sent.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Sends an e-mail (the complaint mail) through the server (request)
 */
public class HotelSendEmailRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelSendEmailRequest() {
        this.realServiceCode = "15000601";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * Every string field here is free text; this bean checks no address form and no length.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subject = "";
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String receiver = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String sender = "";
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bodyContent = "";
    /**
     * type has no values named in this class; it stays 0 if the caller never sets it.
     */
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int type = 0;
}
