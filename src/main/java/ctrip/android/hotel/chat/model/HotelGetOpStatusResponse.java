package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Polls the state of the operators of a session (response)
 */
public class HotelGetOpStatusResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelGetOpStatusResponse() {
        this.realServiceCode = "17301501";
    }

    /**
     * Tag 255 holds the head in every bean here, in requests and responses alike.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * The default false reads as a session still open.
     */
    @ProtoBufferField(tag = 1, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isSessionOver = false;
    /**
     * This starts as an empty list, not null.
     */
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpInfo> opInfo = new ArrayList<>();
    /**
     * This starts as an empty model, not null.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpInfo currentOpInfo = new HotelOpInfo();
    /**
     * Milliseconds until the next poll.
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int interval = 0;
}
