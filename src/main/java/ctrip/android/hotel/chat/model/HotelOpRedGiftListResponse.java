/*
 * Response bean for service code 17301301, paired with HotelOpRedGiftListRequest. It returns one
 * page of HotelOpRedGiftModel entries together with the total page count.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

public class HotelOpRedGiftListResponse extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * Holds one page's entries as a repeated message at tag 3, and is an empty list by default.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpRedGiftModel> giftList = new ArrayList<>();
    /**
     * The total number of pages, to set against the request's pageIndex; it is 0 until set.
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int totalPageCount = 0;

    public HotelOpRedGiftListResponse() {
        this.realServiceCode = "17301301";
    }
}
