/*
 * Pairs a gift id with an image string; both start null.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class GiftImageModel {
    public String giftId;
    public String image ;

    public GiftImageModel() {
    }
}
