/*
 * Serializable hotel summary: name, score, type, price with currency, image and action URL as
 * empty-default strings, plus a comment count.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import java.io.Serializable;

public class HotelViewModel implements Serializable {
    public String hotelName = "";
    public String  score= "";
    public String type = "";
    public String currency = "";
    public String price = "";
    public String image = "";
    public String actionURL= "";
    public int commentNum;
}
