/*
 * Response bean for service code 17301901, paired with HotelOpRedPostFavRequest, that maps only
 * result and resultMessage. Unlike the other annotated responses here, it declares no head at tag
 * 255.
 */
package ctrip.android.hotel.chat.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class HotelOpRedPostFavResponse extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    public HotelOpRedPostFavResponse() {
        this.realServiceCode = "17301901";
    }
}
