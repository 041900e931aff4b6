package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Review state of an order: type 1 not yet reviewable, 2 reviewable, 3 review can be appended.
 */
public class CommentInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * The initial type 0 matches none of the three review states.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int type = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String commentID = "";
}
