package ctrip.android.hotel.model.model;

/**
 * The amount under the name the order detail lists use; it adds no field.
 */
public class HotelTinyPriceModel extends HotelTinyPrice implements Cloneable {
}
