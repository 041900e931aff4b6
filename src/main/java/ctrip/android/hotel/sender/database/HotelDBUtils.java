/*
 * Forwards remark lookups by id to the storage-package HotelDBUtils.
 */
package ctrip.android.hotel.sender.database;

/**
 * Remote-config remarks by id; see ctrip.android.hotel.storage.database.HotelDBUtils.
 */
public class HotelDBUtils {

    public static String getRemarkSpecialOfferByID(int id) {
        // There, an unknown id yields "".
        return ctrip.android.hotel.storage.database.HotelDBUtils.getRemarkSpecialOfferByID(id);
    }
}
