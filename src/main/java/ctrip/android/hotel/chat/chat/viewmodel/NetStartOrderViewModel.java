/*
 * Order card fields, all strings starting null, including the order id and price.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class NetStartOrderViewModel {
    public String msgInfo;
    public String orderId;
    public String desp1;
    public String desp2;
    public String status;
    public String price;
    public String title;
    public String extInfo;
}
