package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Hands the chat's extension info to the server (request)
 */
public class ChatExInfoTransmissionRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public ChatExInfoTransmissionRequest() {
        this.realServiceCode = "17302801";
    }

    /**
     * Tag 255 holds the head, as in every bean here.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * The extension info is sent as one string field, which defaults to empty rather than null.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String exInfo = "";
}
