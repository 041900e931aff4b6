/*
 * One gift entry; ext starts non-null so its fields can be set directly.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class GiftModel {
    public GiftImageModel ext = new GiftImageModel();
    public String title;
    public String action;
    public boolean isPresent;

    public GiftModel() {
    }
}
