/*
 * Protobuf-mapped bean for one titled group of question items, with a fixed service code set in
 * the constructor.
 */
package ctrip.android.hotel.chat.model.model;

import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.ArrayList;
import java.util.List;

public class QuestionSection extends CtripBusinessBean implements Cloneable {
    /**
     * Tag 1; starts as an empty string, not null.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String title = "";

    /**
     * Repeated tag 2; starts as an empty mutable list.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public List<HotelBasicItemSettingModel> questionList = new ArrayList();

    public QuestionSection() {
        // Sets the inherited service code on every new instance.
        this.realServiceCode = "17302501";
    }
}
