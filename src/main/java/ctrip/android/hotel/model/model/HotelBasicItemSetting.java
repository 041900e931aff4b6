package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.io.Serializable;

/**
 * A question item: itemName is shown, itemValue identifies it, itemCode carries its pass-through JSON.
 * itemKey and itemType are used by the can-comment list (itemType 1 means the operator can be rated).
 * HotelBasicItemSettingModel is the same item under its other name.
 */
public class HotelBasicItemSetting extends CtripBusinessBean implements Cloneable, Serializable {

    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String itemKey = "";
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String itemName = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String itemValue = "";
    /**
     * itemType 1 marks an operator that can be rated. Any other value, 0 included, does not.
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int itemType = 0;
    /**
     * itemCode is handed on as JSON text. Nothing here parses it.
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String itemCode = "";
}
