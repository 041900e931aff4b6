/*
 * Serializable holder for one image string, initialised empty rather than null.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import java.io.Serializable;

public class ChatImageData implements Serializable{
    public String  iamge = "";
}
