/*
 * Describes the request for the user's order summaries as annotated public fields, read by the
 * protobuf handling through their tags; the reply is parsed into HotelOrderStatusListResponse,
 * which carries the same service code.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The user's order summary list (request)
 */
public class HotelOrderStatusListRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOrderStatusListRequest() {
        this.realServiceCode = "15000301";
    }

    /**
     * The head sits at tag 255, far above the body tags 1 to 3, so body fields never share a tag
     * with it.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    /**
     * flag and scene are bare INT32 codes, 0 unless the caller sets them; this class gives no
     * meaning to their values.
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int flag = 0;
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int scene = 0;
}
