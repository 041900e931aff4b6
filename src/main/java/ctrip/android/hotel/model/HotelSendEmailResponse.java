package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Sends an e-mail (the complaint mail) through the server (response)
 */
public class HotelSendEmailResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelSendEmailResponse() {
        this.realServiceCode = "15000601";
    }

    /**
     * The head is the only field, so the result of the send can be read from ResponseHead alone.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
}
