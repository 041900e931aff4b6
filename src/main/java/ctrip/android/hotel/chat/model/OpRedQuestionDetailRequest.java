/*
 * Request model for the answer to one chosen question: it carries ctripUid, threadId, groupId,
 * orderId and sessionId, embeds the chosen question whole in questionModel, and adds caseValue and
 * preSaleInfo, which OpRedQuestionListRequest also has. It shares realServiceCode with
 * OpRedQuestionDetailResponse.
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
 * 问题答案详情请求
 */
public class OpRedQuestionDetailRequest extends CtripBusinessBean implements Cloneable {

    public OpRedQuestionDetailRequest() {
        super.realServiceCode = "17302501";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String ctripUid = "";
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String threadId = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String groupId = "";
    /**
     * Carries the chosen question as a whole message; the entries of
     * OpRedQuestionListResponse.questionList are of this type.
     */
    @ProtoBufferField(tag = 4, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public HotelBasicItemSetting questionModel = new HotelBasicItemSetting();
    @ProtoBufferField(tag = 5, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    /**
     * guid matches the tag-4 string field of OpRedQuestionListResponse by name, so a value read
     * there can be passed back here unchanged.
     */
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String guid = "";
    @ProtoBufferField(tag = 8, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    @ProtoBufferField(tag = 9, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
    /**
     * caseValue and preSaleInfo also appear in OpRedQuestionListRequest as strings, so the same
     * values can be sent to both the list and the detail call.
     */
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String caseValue = "";
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    public String preSaleInfo = "";

}
