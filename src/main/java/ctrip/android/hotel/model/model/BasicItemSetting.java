package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A typed text setting; the comment screen picks its description by itemType.
 */
public class BasicItemSetting extends CtripBusinessBean implements Cloneable {

    /**
     * itemType picks the description on the comment screen, and itemValue is the text for that
     * type.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int itemType = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String itemValue = "";
}
