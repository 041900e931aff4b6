package ctrip.android.hotel.common;

import java.util.List;

import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.model.BasicMessageInformation;
import ctrip.foundation.util.StringUtil;

/**
 * Readings of an order detail.
 */
public class HotelOrderDetailUtil {

    /** 2 for an overseas hotel (hotelStatus 2), 1 for an inland one. */
    public static int getHotelDataType(HotelOrderDetailSearchResponse response) {
        // Any other status, 0 included, counts as inland.
        return response.hotelStatus == 2 ? 2 : 1;
    }

    /** The first non-empty message with the given key, or "" when there is none. */
    public static String getRemark(List<? extends BasicMessageInformation> messages, int key) {
        // messages must not be null. An entry with the key but an empty message is skipped, so a
        // later entry with the key can be returned.
        for (BasicMessageInformation message : messages) {
            if (message.key == key && !StringUtil.emptyOrNull(message.message)) {
                return message.message;
            }
        }
        return "";
    }
}
