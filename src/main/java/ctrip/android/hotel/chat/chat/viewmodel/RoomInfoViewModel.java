/*
 * Serializable room summary: name, price, image, and an action label with URL, all defaulting to
 * empty.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import java.io.Serializable;

public class RoomInfoViewModel implements Serializable{
    public String  roomName = "";
    public String price = "";
    public String roomImg= "";
    public String actionName= "";
    public String actionUrl = "";
}
