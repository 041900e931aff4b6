package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Details of one operator as the user sees it (response)
 */
public class HotelGetOpRedDetailResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelGetOpRedDetailResponse() {
        // A request and its response pair up only through this code, so change it here and in the
        // matching request together.
        this.realServiceCode = "17302201";
    }

    /**
     * Tag 255 sits above the body tags, which count up from 1, so new body fields can be added
     * without meeting the head.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpInfo hotelOpInfo = new HotelOpInfo();
}
