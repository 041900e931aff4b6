package ctrip.android.hotel.chat.chat.util;

import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Asks for the rating tags of an operator in a session (answer: HotelOpRedAvailableTagsResponse).
 */
public class OpRedAvailableTagsRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public OpRedAvailableTagsRequest() {
        // Set in the constructor so that every new request carries the code.
        this.realServiceCode = "17302101";
    }

    /**
     * Tag 255 keeps the head apart from the body tags 1 and 2; each tag must stay unique within
     * this bean.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * The fields start non-null, so callers can fill them in one by one.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpInfo opUserInfo = new HotelOpInfo();
    /**
     * The session, as the start-session response describes it.
     */
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpRedResponse sessionInfo = new HotelOpRedResponse();
}
