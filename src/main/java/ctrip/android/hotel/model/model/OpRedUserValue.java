package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.io.Serializable;

/**
 * The user's self-service value and level, sent with the chat requests.
 * Serializable because NetStarInitConfig carries it.
 */
public class OpRedUserValue extends CtripBusinessBean implements Cloneable, Serializable {

    /**
     * Both values are sent with chat requests as they are, and level is not derived from value
     * here. Any uIValue other than 1, including the initial 0, leaves the chat menu off.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int selfServiceValue = 0;
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int selfServiceLevel = 0;
    /**
     * uIValue 1 turns the chat menu on.
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int uIValue = 0;
}
