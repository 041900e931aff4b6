package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.BasicItemSetting;
import ctrip.android.hotel.model.model.HotelOpRedTagInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Rating tags and descriptions for commenting on an operator (response)
 */
public class HotelOpRedAvailableTagsResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOpRedAvailableTagsResponse() {
        this.realServiceCode = "17302101";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * Both lists start empty, never null, so callers can loop over them with no check even when no
     * tags come back.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpRedTagInfo> tagsList = new ArrayList<>();
    /**
     * commentDescs is a separate list from tagsList. Nothing in this bean ties an index in one to
     * an index in the other.
     */
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BasicItemSetting> commentDescs = new ArrayList<>();
}
