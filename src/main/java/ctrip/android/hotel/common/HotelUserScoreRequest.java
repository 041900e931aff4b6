package ctrip.android.hotel.common;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Asks for the signed-in user's points (SharedUtils.queryUserScore). The service is named by
 * this code, which HotelUserScoreResponse shares.
 */
public class HotelUserScoreRequest extends CtripBusinessBean {

    public HotelUserScoreRequest() {
        // This must stay equal to HotelUserScoreResponse's code, and a change to one must be made
        // in both.
        super.realServiceCode = "HotelUserScore";
    }

    /**
     * Tag 255 carries the head, as in the other beans.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
}
