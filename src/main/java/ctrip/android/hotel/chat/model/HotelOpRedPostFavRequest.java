/*
 * Request bean for service code 17301901, paired with HotelOpRedPostFavResponse. It sends an
 * opRedUID and an operator string along with serviceVersion, an OpRedUserValue and bu.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class HotelOpRedPostFavRequest extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    /**
     * Has no initializer, so opRedUID starts as null rather than the empty string most String
     * fields here start with. operator below does the same.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedUID;
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String operator;
    @ProtoBufferField(tag = 4, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

    public HotelOpRedPostFavRequest() {
        this.realServiceCode = "17301901";
    }

    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
}
