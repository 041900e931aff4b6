package ctrip.android.hotel.model.model;

/**
 * The invoice state under the name the order detail uses; it adds no field.
 */
public class InvoiceInformationModel extends InvoiceInformation implements Cloneable {
}
