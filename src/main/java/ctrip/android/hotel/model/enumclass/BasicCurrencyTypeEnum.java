package ctrip.android.hotel.model.enumclass;

/**
 * Which currency an amount of an order is given in: RMB or the hotel's local currency.
 */
public enum BasicCurrencyTypeEnum {
    /**
     * HotelTinyPrice.priceType holds one of these, or null when the amount names no type.
     */
    RMB,
    Local
}
