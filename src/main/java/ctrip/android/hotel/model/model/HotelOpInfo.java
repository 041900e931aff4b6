/*
 * Describes one chat operator as the server sends it: two id strings, a display name and avatar,
 * flags for robot and favourite, and status numbers with their texts. Being Serializable, the
 * object can be written through Java serialization as a whole.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.io.Serializable;

/**
 * One operator (hotel agent or robot) of a chat session.
 * Serializable: it is passed as an Intent extra and held by NetStarInitConfig.
 */
public class HotelOpInfo extends CtripBusinessBean implements Cloneable, Serializable {

    /**
     * opUserId and ctripUid are separate strings; neither is derived from the other in this class.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opUserId = "";
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String ctripUid = "";
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String nickName = "";
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String avatar = "";
    /**
     * sex 1 is male, anything else female.
     */
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int sex = 0;
    /**
     * isRobot and isFav start as false, so an operator whose flags were never sent reads as a
     * person and not a favourite.
     */
    @ProtoBufferField(tag = 6, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isRobot = false;
    @ProtoBufferField(tag = 7, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isFav = false;
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String buCode = "";
    /**
     * specialOpStatus is a BOOL, kept apart from the int status fields that follow it.
     */
    @ProtoBufferField(tag = 9, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean specialOpStatus = false;
    /**
     * opStatus and opStatusCode are bare ints; this class attaches no meaning to their values, and
     * the two description strings after them are free text.
     */
    @ProtoBufferField(tag = 10, type = Datatype.INT32, label = Label.OPTIONAL)
    public int opStatus = 0;
    @ProtoBufferField(tag = 11, type = Datatype.INT32, label = Label.OPTIONAL)
    public int opStatusCode = 0;
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String askOtherOpDesc = "";
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String opChatStatusDesc = "";
    /**
     * waitingCont is an INT32 at tag 14 and defaults to 0.
     */
    @ProtoBufferField(tag = 14, type = Datatype.INT32, label = Label.OPTIONAL)
    public int waitingCont = 0;
}
