/*
 * Holds the alert text for a cancelled order in one string field at tag 1.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Texts shown when an order is cancelled.
 */
public class OrderCancelInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * cancelAlertDesc starts as an empty string, not null, so it can be shown without a null
     * check.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cancelAlertDesc = "";
}
