/*
 * Two public settings with defaults: hotelStarCanUseDID starts at 4 and lightCanUseDID at false.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class ChatLimitConfig{
    public int hotelStarCanUseDID = 4;
    public boolean lightCanUseDID= false;
}
