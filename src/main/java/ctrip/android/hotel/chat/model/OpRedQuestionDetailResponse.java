/*
 * Reply model for OpRedQuestionDetailRequest; unlike the other replies it extends
 * HotelCommonSimpleResultResponse and passes its service code to that superclass instead of
 * setting realServiceCode directly, and it declares no head field of its own.
 */
package ctrip.android.hotel.chat.model;

import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 问题答案详情回复
 */
public class OpRedQuestionDetailResponse extends HotelCommonSimpleResultResponse {

    public OpRedQuestionDetailResponse() {
        super("17302501");
    }

    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean immediateManualService = false;//是否需要立即转人工
}
