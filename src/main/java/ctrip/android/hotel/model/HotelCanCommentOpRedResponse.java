package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Asks which operators of a session the user may rate (response)
 */
public class HotelCanCommentOpRedResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelCanCommentOpRedResponse() {
        // This is the same code as HotelCanCommentOpRedRequest, and the two must change together.
        this.realServiceCode = "17301701";
    }

    /**
     * The head is read apart from the list, and the list starts empty rather than null.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * One item per operator: itemKey is the operator id, itemType 1 means it can be rated.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelBasicItemSetting> canCommentList = new ArrayList<>();
}
