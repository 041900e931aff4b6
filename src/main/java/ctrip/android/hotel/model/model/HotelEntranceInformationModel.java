package ctrip.android.hotel.model.model;

/**
 * The service entrance under the name the order detail lists use; it adds no field.
 */
public class HotelEntranceInformationModel extends HotelEntranceInformation implements Cloneable {
}
