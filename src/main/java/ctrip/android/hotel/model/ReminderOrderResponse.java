package ctrip.android.hotel.model;

import ctrip.android.hotel.model.basicModel.BasicMessageInformationModel;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Reminds the hotel of an order (response)
 */
public class ReminderOrderResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public ReminderOrderResponse() {
        this.realServiceCode = "15000401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * The list uses BasicMessageInformationModel, the same type as orderMessageList in the order
     * detail. It starts empty, never null on a new bean.
     */
    @ProtoBufferField(tag = 1, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BasicMessageInformationModel> reminderMessageList = new ArrayList<>();
}
