package ctrip.android.hotel.view.common.constant;

/**
 * Constants of the hotel pages.
 */
public class HotelConstant {

    /** Request code of the order-comment pages opened from the module. */
    public static final int REQUESTCODE = 4097;
}
