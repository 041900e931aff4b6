/*
 * The points answer to HotelUserScoreRequest: SharedUtils.queryUserScore gets this bean on success
 * and passes score to UserScoreCallback.onSuccess, and on failure it calls onFailure without
 * reading score.
 */
package ctrip.android.hotel.common;

import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The signed-in user's points.
 */
public class HotelUserScoreResponse extends CtripBusinessBean {

    public HotelUserScoreResponse() {
        super.realServiceCode = "HotelUserScore";
    }

    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * Stays 0 when the server leaves the field out.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long score = 0;
}
