/*
 * Request model for a list of questions, carrying a keyword together with the order, session and
 * bu it names; the reply arrives as OpRedQuestionListResponse under the same realServiceCode.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.RequestHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 通用问题列表请求
 */
public class OpRedQuestionListRequest extends CtripBusinessBean implements Cloneable {

    public OpRedQuestionListRequest() {
        super.realServiceCode = "17302401";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public RequestHead head = new RequestHead();
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bu = "";
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0;
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String keyword = "";
    @ProtoBufferField(tag = 4, type = Datatype.INT64, label = Label.OPTIONAL)
    public long sessionId = 0;
    /**
     * Pre-built empty OpRedUserValue, so the caller can fill its fields in place; the same type
     * comes back in HotelOpRedUserValueResponse.value.
     */
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OpRedUserValue value = new OpRedUserValue();
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String caseValue = "";
    @ProtoBufferField(tag = 7, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean generalQuestion = false;
    /**
     * preSaleInfo and caseValue are the same string fields that OpRedQuestionDetailRequest carries
     * at tags 11 and 10, so one value can feed both requests.
     */
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String preSaleInfo = "";

}
