package ctrip.android.hotel.model.model;

/**
 * The question item under the name the screen code and the chat.model responses use. It adds no
 * field: every HotelBasicItemSettingModel is also a HotelBasicItemSetting, so one item serves both
 * generations of the code.
 */
public class HotelBasicItemSettingModel extends HotelBasicItemSetting implements Cloneable {
}
