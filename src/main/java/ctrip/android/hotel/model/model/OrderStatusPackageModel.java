package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Status of an order and the action its right button offers.
 */
public class OrderStatusPackageModel extends CtripBusinessBean implements Cloneable {

    /**
     * orderStatus is the status code, and statusName is its text.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int orderStatus = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String statusName = "";
    /**
     * The time the order may be reminded at.
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String remark = "";
    /**
     * The button's label is unused when rightBtnStyle is 3, since the button is then hidden.
     */
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String rightBtnName = "";
    /**
     * Style 3 hides the button.
     */
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int rightBtnStyle = 0;
    /**
     * rightBtnAction only matters when the button is shown, meaning rightBtnStyle is not 3.
     */
    @ProtoBufferField(tag = 6, type = Datatype.INT32, label = Label.OPTIONAL)
    public int rightBtnAction = 0;
}
