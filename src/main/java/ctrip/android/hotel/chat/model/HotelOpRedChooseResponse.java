/*
 * Response bean for service code 17301101, paired with HotelOpRedChooseRequest. It carries a head,
 * a result code and message, a repeated list of HotelOpInfo, an ad image URL, an ad jump URL and
 * an isAddToAllocateQueue flag.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

public class HotelOpRedChooseResponse extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * Initialized to an empty list, so a fresh instance has no null to check.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpInfo> opInfo = new ArrayList<>();
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String adImageUrl = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String adJumpUrl = "";
    /**
     * Has the same name as the tag 12 flag in HotelOpRedRequest, but sits at tag 6 here.
     */
    @ProtoBufferField(tag = 6, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isAddToAllocateQueue = false;

    public HotelOpRedChooseResponse() {
        this.realServiceCode = "17301101";
    }
}
