/*
 * Request bean for service code 17301001. It gathers order, session, group and hotel ids, a chat
 * title, a nickname and avatar, scene strings, a question setting, a trace string and several
 * boolean switches. All of these are optional tagged fields numbered 1 to 20, plus a head at 255.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 运营红人服务请求参数
 */
public class HotelOpRedRequest extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opRedUID = "";
    /**
     * Held as a long and tagged INT64, the same as orderId in the bind and choose requests.
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0l;
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String chatTitle = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String nickName = "";
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String avatar = "";
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String hotelExtend = "";
    /**
     * The booleans here default to false. A caller that never touches noNeedToBindOp,
     * startWhenNoSession or isAddToAllocateQueue leaves all three off.
     */
    @ProtoBufferField(tag = 8, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean noNeedToBindOp = false;
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String actionCode = "";
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    @ProtoBufferField(tag = 11, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean startWhenNoSession = false;
    /**
     * Shares its name with the tag 6 flag in HotelOpRedChooseResponse.
     */
    @ProtoBufferField(tag = 12, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isAddToAllocateQueue = false;
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String sceneType = "";

    @ProtoBufferField(tag = 14, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
    /**
     * Starts as a new HotelBasicItemSetting, so question is non-null on a fresh instance.
     */
    @ProtoBufferField(tag = 15, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelBasicItemSetting question = new HotelBasicItemSetting();
    @ProtoBufferField(tag = 16, type = Datatype.STRING, label = Label.OPTIONAL)
    public String sOATrace = "";

    public HotelOpRedRequest() {
        this.realServiceCode = "17301001";
    }

    /**
     * sessionId, groupId, hotelId and chatSceneJson are declared after the constructor but are
     * ordinary fields at tags 17 to 20. As in HotelOpRedChooseRequest, sessionId is a 64-bit INT64
     * and hotelId a 32-bit INT32.
     */
    @ProtoBufferField(tag = 17, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    @ProtoBufferField(tag = 18, type = Datatype.STRING, label = Label.OPTIONAL)
    public String groupId = "";
    @ProtoBufferField(tag = 19, type = Datatype.INT32, label = Label.OPTIONAL)
    public int hotelId = 0;
    /**
     * Sent as a single STRING, so any structure inside it is not modeled by this class.
     */
    @ProtoBufferField(tag = 20, type = Datatype.STRING, label = Label.OPTIONAL)
    public String chatSceneJson = "";
}
