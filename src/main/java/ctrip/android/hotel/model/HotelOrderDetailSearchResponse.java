/*
 * Carries one order's detail in answer to HotelOrderDetailSearchRequest: hotel and room, stay
 * dates and room count, flag bits of allowed actions, and nested models for status, payment,
 * comments, invoice, cancellation, prices, messages, service entrances, refund types and payments.
 * Readers check result first, since 200 marks a found order. HotelOrderDetailUtil.getHotelDataType
 * maps hotelStatus to the data type that a hotel-detail page is opened with. flag is a bit set, so
 * 264 (8 plus 256) allows cancelling and modifying but does not mark an hour room. Each message
 * field starts as a new object and each repeated field as an empty list.
 */
package ctrip.android.hotel.model;

import ctrip.android.hotel.model.basicModel.BasicMessageInformationModel;
import ctrip.android.hotel.model.model.CommentInformationModel;
import ctrip.android.hotel.model.model.HotelEntranceInformationModel;
import ctrip.android.hotel.model.model.HotelOrderPaymentDetailModel;
import ctrip.android.hotel.model.model.HotelOrderRefundTypeModel;
import ctrip.android.hotel.model.model.HotelTinyPriceModel;
import ctrip.android.hotel.model.model.InvoiceInformationModel;
import ctrip.android.hotel.model.model.OrderCancelInformationModel;
import ctrip.android.hotel.model.model.OrderStatusPackageModel;
import ctrip.android.hotel.model.model.PrematurePaymentInformationModel;
import ctrip.android.hotel.model.model.ResponseHead;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;

/**
 * Order detail (response)
 */
public class HotelOrderDetailSearchResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The service code routes this bean; a request and its response share it.
     */
    public HotelOrderDetailSearchResponse() {
        this.realServiceCode = "15000201";
    }

    /**
     * The shared response header sits on tag 255, apart from the payload tags 1 to 33.
     */
    @ProtoBufferField(tag = 255, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public ResponseHead head = new ResponseHead();
    /**
     * result 200 is a found order.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    /**
     * This field is named orderID here but orderId in the request and cancel beans. Either way it
     * carries the order number as INT64.
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderID = 0;
    /**
     * HotelDetailPageRequest has fields of the same names for hotelId, hotelName, checkInDate,
     * checkOutDate and quantity. Its dates are yyyyMMdd, the form these dates take once they are
     * trimmed.
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int hotelId = 0;
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int masterHotelID = 0;
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cityID = 0;
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String hotelName = "";
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String roomName = "";
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String roomEnName = "";
    /**
     * Dates are yyyyMMdd, or yyyyMMddHHmmss before the sender trims them.
     */
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String checkInDate = "";
    /**
     * Uses the same form as checkInDate. SharedUtils.nextDate works on the yyyyMMdd form and
     * returns its input unchanged when it cannot parse it.
     */
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String checkOutDate = "";
    @ProtoBufferField(tag = 11, type = Datatype.INT32, label = Label.OPTIONAL)
    public int quantity = 0;
    /**
     * Bit flags of the allowed actions, e.g. 8 cancel, 256 modify, 0x80000 hour room.
     */
    @ProtoBufferField(tag = 12, type = Datatype.INT32, label = Label.OPTIONAL)
    public int flag = 0;
    /**
     * hotelStatus 2 is an overseas hotel.
     */
    @ProtoBufferField(tag = 13, type = Datatype.INT32, label = Label.OPTIONAL)
    public int hotelStatus = 0;
    /**
     * getHotelDataType decides from hotelStatus alone and does not read isOverSea: hotelStatus 2
     * gives 2, and any other value, 0 included, gives 1.
     */
    @ProtoBufferField(tag = 14, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isOverSea = false;
    @ProtoBufferField(tag = 15, type = Datatype.STRING, label = Label.OPTIONAL)
    public String countryCode = "";
    @ProtoBufferField(tag = 16, type = Datatype.STRING, label = Label.OPTIONAL)
    public String contactMobilephone = "";
    @ProtoBufferField(tag = 17, type = Datatype.STRING, label = Label.OPTIONAL)
    public String contactEmail = "";
    @ProtoBufferField(tag = 18, type = Datatype.STRING, label = Label.OPTIONAL)
    public String modifyContactTrans = "";
    /**
     * Defaults to false, so an answer that leaves this field out reads as no invoice allowed.
     */
    @ProtoBufferField(tag = 19, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean canAddInvoice = false;
    @ProtoBufferField(tag = 20, type = Datatype.INT32, label = Label.OPTIONAL)
    public int alertModuleType = 0;
    @ProtoBufferField(tag = 21, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cancelPracticeTips = "";
    @ProtoBufferField(tag = 22, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cancelIntimidateTips = "";
    @ProtoBufferField(tag = 23, type = Datatype.STRING, label = Label.OPTIONAL)
    public String reminderTransmission = "";
    @ProtoBufferField(tag = 24, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OrderStatusPackageModel orderStatusPackageModel = new OrderStatusPackageModel();
    @ProtoBufferField(tag = 25, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public PrematurePaymentInformationModel prematurePaymentInfoModel = new PrematurePaymentInformationModel();
    @ProtoBufferField(tag = 26, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public CommentInformationModel commentInfoModel = new CommentInformationModel();
    @ProtoBufferField(tag = 27, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public InvoiceInformationModel invoiceModel = new InvoiceInformationModel();
    @ProtoBufferField(tag = 28, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public OrderCancelInformationModel orderCancelInfo = new OrderCancelInformationModel();
    @ProtoBufferField(tag = 29, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelTinyPriceModel> orderTotalPriceList = new ArrayList<>();
    @ProtoBufferField(tag = 30, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BasicMessageInformationModel> orderMessageList = new ArrayList<>();
    @ProtoBufferField(tag = 31, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelEntranceInformationModel> serviceEntranceList = new ArrayList<>();
    /**
     * The elements have the same type as HotelOrderCancelRequest.refundType, so a chosen entry can
     * be set there directly when cancelling this order under the same orderId.
     */
    @ProtoBufferField(tag = 32, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOrderRefundTypeModel> refundTypeList = new ArrayList<>();
    /**
     * When the server sends no payment details, this stays the empty list created here.
     */
    @ProtoBufferField(tag = 33, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<HotelOrderPaymentDetailModel> paymentDetailList = new ArrayList<>();
}
