package ctrip.android.hotel.common;

import java.io.Serializable;

/**
 * What the hotel-detail page is opened with: the hotel, the stay and whether the hotel is inland
 * (hotelDataType 1) or overseas (2).
 */
public class HotelDetailPageRequest implements Serializable {

    public int hotelId;
    public String hotelName = "";
    /** Dates are the servers' yyyyMMdd strings. */
    public String checkInDate = "";
    /**
     * It uses the same yyyyMMdd form as checkInDate. The strings default to empty, not null.
     */
    public String checkOutDate = "";
    public int hotelCityId;
    /** Rooms booked. */
    public int quantity;
    /**
     * 1 is inland and 2 is overseas, as HotelOrderDetailUtil.getHotelDataType returns.
     */
    public int hotelDataType;
}
