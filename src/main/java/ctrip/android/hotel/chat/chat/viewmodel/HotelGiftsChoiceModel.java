/*
 * Pairs a HotelOpInfo, created eagerly, with a selection flag that starts false.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.business.ViewModel;

public class HotelGiftsChoiceModel extends ViewModel {
    public HotelOpInfo opInfo = new HotelOpInfo();
    public boolean isSelected = false;
}
