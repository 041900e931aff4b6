package ctrip.android.hotel.model.common;

import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The plain result answer shared by several services. realServiceCodeV2 is set by the receiver to
 * the code of the service the answer came from.
 */
public class HotelCommonSimpleResultResponse extends CtripBusinessBean implements Cloneable {

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    /**
     * This field has no ProtoBufferField tag, so it is not one of the numbered wire fields. It
     * stays empty until the receiver sets it.
     */
    public String realServiceCodeV2 = "";

    /**
     * @param serviceCode the code of the service this answer belongs to
     */
    public HotelCommonSimpleResultResponse(String serviceCode) {
        // There is no no-argument constructor, so every subclass must pass its code up through
        // super.
        this.realServiceCode = serviceCode;
    }
}
