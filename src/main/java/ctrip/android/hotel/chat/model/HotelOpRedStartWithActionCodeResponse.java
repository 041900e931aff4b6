/*
 * Reply model for the action-code request, sharing its realServiceCode with
 * HotelOpRedStartWithActionCodeRequest. It carries the outcome in result and resultMessage, the
 * identifiers groupId, sessionId and threadId, and the chat entries in opInfo plus currentOpInfo.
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
 * 根据特定地址获取对话消息的信息的回复数据模型
 */
public class HotelOpRedStartWithActionCodeResponse extends CtripBusinessBean implements Cloneable {

    public HotelOpRedStartWithActionCodeResponse() {
        super.realServiceCode = "17302301";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * Declared after head but tagged 1; position in the class does not affect decoding, only the
     * tag does.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String groupId = "";
    @ProtoBufferField(tag = 4, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isNewSession = false;
    /**
     * Repeated message list holding the opInfo entries, while currentOpInfo at tag 11 is a
     * separate single message; it starts empty, so size checks work before decoding.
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
}
