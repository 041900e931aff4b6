/*
 * A rating tag pairs an id the server knows with the text shown to the user. Both are strings, and
 * the class is Serializable.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.io.Serializable;

/**
 * A rating tag offered when the user comments on an operator.
 */
public class HotelOpRedTagInfo extends CtripBusinessBean implements Cloneable, Serializable {

    /**
     * serviceTagId is a string, so ids are held and matched as text.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String serviceTagId = "";
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String tagContent = "";
}
