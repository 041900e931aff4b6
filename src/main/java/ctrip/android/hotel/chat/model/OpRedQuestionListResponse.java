/*
 * Reply model for OpRedQuestionListRequest under the same realServiceCode, holding the outcome,
 * the questions as a flat questionList, QuestionSection entries in section, and the guid and
 * caseValue strings that OpRedQuestionDetailRequest also carries.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.chat.model.model.QuestionSection;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * 通用问题列表回复
 */
public class OpRedQuestionListResponse extends CtripBusinessBean implements Cloneable {

    public OpRedQuestionListResponse() {
        super.realServiceCode = "17302401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * Repeated message list that starts empty, so reading it before decoding needs no null check.
     */
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelBasicItemSettingModel> questionList = new ArrayList<>();
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String guid = "";
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String caseValue = "";
    /**
     * Second repeated list beside questionList; both start empty and are filled independently by
     * tag, so either may hold entries while the other stays empty.
     */
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<QuestionSection> section = new ArrayList<>();

}
