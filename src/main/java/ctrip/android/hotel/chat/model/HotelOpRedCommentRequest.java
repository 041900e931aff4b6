/*
 * Request bean for service code 17301601, paired with HotelOpRedCommentResponse. It sends feedback
 * on a session: a double score, chosen tag ids, free-text suggestions, yes/no flags, an opUserID,
 * an OpRedUserValue and bu.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

public class HotelOpRedCommentRequest extends CtripBusinessBean implements Cloneable {

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0l;
    /**
     * Sent as a DOUBLE, so a fractional score such as 4.5 keeps its fraction. The starting value
     * is 0.0.
     */
    @ProtoBufferField(tag = 4, type = Datatype.DOUBLE, label = Label.OPTIONAL)
    public double score = 0.0;
    /**
     * Each list entry becomes one tag 5 value, and the empty default holds none.
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.REPEATED)
    public ArrayList<String> tagIdList = new ArrayList<>();
    @ProtoBufferField(tag = 6, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isExpectNexttime = false;
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String suggestions = "";
    @ProtoBufferField(tag = 8, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean needFavorite = false;
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opUserID = "";
    /**
     * Starts at -1, while the only other int here, serviceVersion, starts at 0. An untouched
     * instance therefore holds -1 in this field.
     */
    @ProtoBufferField(tag = 10, type = Datatype.INT32, label = Label.OPTIONAL)
    public int isSolveProblem = -1;
    @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();

    public HotelOpRedCommentRequest() {
        this.realServiceCode = "17301601";
    }

    /**
     * Tag 12 follows tag 11, even though it is declared below the constructor.
     */
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
}
