package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The chat entrance (operator card) of an order or a hotel (response)
 */
public class HotelOpRedEntranceResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOpRedEntranceResponse() {
        this.realServiceCode = "17302701";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * result 0 means no entrance.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    /**
     * result also defaults to 0, so a bean never filled from the server reads as no entrance.
     * Check result before using groupId, opInfo or the two texts.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String groupId = "";
    /**
     * opInfo is never null on a new bean, so an empty card shows up as an empty HotelOpInfo rather
     * than a missing one.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpInfo opInfo = new HotelOpInfo();
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedEntranceTitle = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedEntranceStatusDesc = "";
}
