package ctrip.android.hotel.model;

import ctrip.android.hotel.model.model.OrderStatus;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * The user's order summary list (response)
 */
public class HotelOrderStatusListResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOrderStatusListResponse() {
        this.realServiceCode = "15000301";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * The list starts empty, so a user with no orders and a response that carried no list look the
     * same to callers.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<OrderStatus> orderSummaryList = new ArrayList<>();
}
