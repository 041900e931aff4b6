/*
 * Response bean for service code 17301801, paired with HotelOpRedFavListRequest. It returns
 * result, resultMessage and a repeated HotelOpInfo list under a head at tag 255.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

public class HotelOpRedFavListResponse extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * Uses the same HotelOpInfo element type and the same tag 3 as opInfo in
     * HotelOpRedChooseResponse. The starting value is an empty list.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpInfo> opInfo = new ArrayList<>();

    public HotelOpRedFavListResponse() {
        this.realServiceCode = "17301801";
    }
}
