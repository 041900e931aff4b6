package ctrip.android.hotel.viewmodel;

import ctrip.android.hotel.model.HotelOpRedEntranceResponse;
import ctrip.business.ViewModel;

/**
 * What a pre-sale page hands over to get the chat entrance URL parameters: the entrance answer and
 * the page's hotel, room and stay.
 */
public class ChatEntranceURLParamsViewModel extends ViewModel {
    /**
     * With result 1 the get_presale_entrance_url command builds parameters from this model; with
     * result 0 it answers an empty map.
     */
    public HotelOpRedEntranceResponse entranceResponse;
    public String chatTitle;
    public String extJson;
    public String bu;
    /**
     * This is JSON object text. The command adds hotelId as hotelID and hcfp as fromPage to it.
     */
    public String preSaleInfo;
    public String preSaleVersion;
    public String hcfp;
    public int cityId;
    public int hotelId;
    public int roomId;
    public int baseRoomID;
    public int hotelStart;
    /**
     * 1 jumps to the plus chat, 2 closes the robot.
     */
    public int netStarType;
    public String checkInDate;
    public String checkOutDate;
}
