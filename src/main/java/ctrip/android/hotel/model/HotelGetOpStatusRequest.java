package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Polls the state of the operators of a session (request)
 */
public class HotelGetOpStatusRequest extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelGetOpStatusRequest() {
        this.realServiceCode = "17301501";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    /**
     * INT64 maps to a Java long, so ids past the int range fit. An id left unset reads as 0.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    /**
     * Operator ids, sent only while no session exists.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public ArrayList<String> opRedUID = new ArrayList<>();
    /**
     * Tags are counted per bean. bu is tag 5 here but tag 4 in HotelOpRedEntranceRequest, so never
     * copy tag numbers from one bean to another.
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 4, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isRobot = false;
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
}
