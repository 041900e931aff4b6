/*
 * Tells whether an order needs an invoice and what the user can do about it. invoiceType and
 * invoiceWay describe the invoice, actionType together with actionSel picks the action, and email
 * holds an address string.
 */
package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Invoice state of an order.
 */
public class InvoiceInformation extends CtripBusinessBean implements Cloneable {

    /**
     * needInvoice defaults to false.
     */
    @ProtoBufferField(tag = 1, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean needInvoice = false;
    /**
     * invoiceType 1 is a voucher, otherwise an invoice.
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int invoiceType = 0;
    /**
     * invoiceWay is a bare INT32; no value of it is named in this class.
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int invoiceWay = 0;
    /**
     * actionType 1 resends the e-mail, 2 and 4 open pages.
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int actionType = 0;
    /**
     * actionSel is a string kept beside actionType; this class does not interpret its content.
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String actionSel = "";
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String email = "";
}
