package ctrip.android.hotel.common;

/**
 * Names shared with the order-detail page of the host app.
 */
public class OrderDetailDefinition {

    /** Broadcast action sent when the chat page closes, so the order-detail page can refresh. */
    public static final String ORDER_CHAT_FILTER = "hotel.intent.action.ORDER_CHAT_FILTER";
}
