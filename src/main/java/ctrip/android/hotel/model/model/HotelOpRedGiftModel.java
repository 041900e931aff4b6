/*
 * One gift entry: an id, an image string, a description and a price. It is Serializable, so a gift
 * can go through Java serialization.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.io.Serializable;

/**
 * A gift the user can send to an operator; price is in points, 0 means free.
 */
public class HotelOpRedGiftModel extends CtripBusinessBean implements Cloneable, Serializable {

    /**
     * giftId is INT64 on the wire, held in a long.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long giftId = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String giftImage = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String giftDesc = "";
    /**
     * price is a DOUBLE, so a whole point value such as 10 is held as 10.0.
     */
    @ProtoBufferField(tag = 4, type = Datatype.DOUBLE, label = Label.OPTIONAL)
    public double price = 0;
}
