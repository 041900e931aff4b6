package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A service entrance of an order: type 3 is the hotel phone (entranceTitle holds the number),
 * types 10 and 11 are special requirements.
 */
public class HotelEntranceInformation extends CtripBusinessBean implements Cloneable {

    /**
     * Only type 3 puts the hotel phone number in entranceTitle, so read it as a number for that
     * type alone.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int entranceType = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String entranceTitle = "";
}
