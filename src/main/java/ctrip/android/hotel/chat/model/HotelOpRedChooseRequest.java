/*
 * Request bean for service code 17301101, paired with HotelOpRedChooseResponse. It sends order,
 * session, scene and hotel context together with a single opRedUID and a list of them.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

public class HotelOpRedChooseRequest extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    /**
     * Tagged INT64 to match the Java long.
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0l;
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedUID = "";
    @ProtoBufferField(tag = 4, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0l;
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    /**
     * A repeated string field, set independently of the single opRedUID at tag 3. Its default is
     * an empty list.
     */
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.REPEATED)
    public ArrayList<String> opRedUIDs = new ArrayList<>();
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String sceneType = "";
    @ProtoBufferField(tag = 8, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

    public HotelOpRedChooseRequest() {
        this.realServiceCode = "17301101";
    }

    /**
     * Declared after the constructor, yet tag 9 belongs to the same numbering as tags 1 to 8.
     * hotelId is a 32-bit int here, while orderId and sessionId are 64-bit.
     */
    @ProtoBufferField(tag = 9, type = Datatype.INT32, label = Label.OPTIONAL)
    public int hotelId = 0;
}
