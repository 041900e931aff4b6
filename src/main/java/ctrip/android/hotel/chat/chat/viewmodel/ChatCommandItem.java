package ctrip.android.hotel.chat.chat.viewmodel;

/**
 * One order the user can pick to talk about: the order card's texts.
 */
public class ChatCommandItem {
    /**
     * The order id is kept as text here.
     */
    public String orderId;
    public String title;
    /**
     * Stay dates and nights ("desp1" of an order card).
     */
    public String cruxInfo;
    /**
     * Room name ("desp2" of an order card).
     */
    public String secondCruxInfo;
    /**
     * These are display texts, shown as given and not parsed here.
     */
    public String statusInfo;
    public String priceInfo;
    public String extInfo;
    public String msgInfo;
    public String tip;
    public String unit;
    public String startTip;
}
