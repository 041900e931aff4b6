/*
 * Reply model whose public fields each carry a ProtoBufferField annotation giving a protobuf tag,
 * type and label, so the tag number, not the order of declaration, decides which wire field fills
 * it. Its fields match those of HotelOpRedStartWithActionCodeResponse tag for tag, and it adds
 * isStartByHotel at tag 13.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * 自定义请求的回复数据模型
 */
public class HotelOpRedResponse extends CtripBusinessBean implements Cloneable {

    /**
     * Every instance is stamped with the same realServiceCode at creation, before any field is
     * filled.
     */
    public HotelOpRedResponse() {
        super.realServiceCode = "17301001";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String groupId = "";
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 4, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isNewSession = false;
    /**
     * Starts as an empty list rather than null, so reading it before or without decoding needs no
     * null check.
     */
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOpInfo> opInfo = new ArrayList<>();
    @ProtoBufferField(tag = 6, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String threadId = "";
    @ProtoBufferField(tag = 10, type = Datatype.INT64, label = Label.OPTIONAL)
    public long featureFlag = 0;
    @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelOpInfo currentOpInfo = new HotelOpInfo();
    @ProtoBufferField(tag = 12, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isRobotChat = false;
    @ProtoBufferField(tag = 13, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isStartByHotel = false;
}
