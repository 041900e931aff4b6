/*
 * Response bean for the bind call: a head at tag 255 and result and resultMessage at tags 1 and 2.
 * Its realServiceCode matches HotelOpRedBindUserRequest, and clone() gives the copy its own head.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class HotelOpRedBindUserResponse extends CtripBusinessBean implements Cloneable {

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    public HotelOpRedBindUserResponse() {
        this.realServiceCode = "17303001";
    }


    /**
     * Follows the same copy rule as the request. result is an int and resultMessage a String, so
     * only head is cloned. Any exception is printed and leaves either null or a copy still holding
     * the original head.
     */
    @Override
    public HotelOpRedBindUserResponse clone() {
        // This local result shadows the int field result, so result.head below refers to the local
        // copy.
        HotelOpRedBindUserResponse result = null;
        try {
            result = (HotelOpRedBindUserResponse) super.clone();
            if (this.head != null) {
                result.head = this.head.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
