/*
 * Holds the tagged fields for one bind call: an order id, a bu string and an opRedUid, plus a head
 * message at tag 255. The constructor sets the same realServiceCode as HotelOpRedBindUserResponse,
 * and clone() gives the copy its own head.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 将订单与运营红人绑定
 */
public class HotelOpRedBindUserRequest extends CtripBusinessBean implements Cloneable {

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0l;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedUid = "";

    public HotelOpRedBindUserRequest() {
        this.realServiceCode = "17303001";
    }

    /**
     * Every field other than head is a long or a String, and Strings are immutable, so head is the
     * only field cloned by hand. If super.clone() throws, result stays null and null is returned.
     * If only head.clone() throws, the copy is returned with head as super.clone() left it.
     */
    @Override
    public HotelOpRedBindUserRequest clone() {
        HotelOpRedBindUserRequest result = null;
        try {
            result = (HotelOpRedBindUserRequest) super.clone();
            // A null head stays null in the copy instead of having clone() called on it.
            if (this.head != null) {
                result.head = this.head.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
