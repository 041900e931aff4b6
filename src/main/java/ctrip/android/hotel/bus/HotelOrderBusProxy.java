package ctrip.android.hotel.bus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens order pages of the host app. The page is asked for with an Intent; the host app holds
 * the activity that answers it.
 */
public class HotelOrderBusProxy {

    /** Intent action of the page that extends the stay of an order. */
    public static final String ACTION_ORDER_EXTEND = "hotel.intent.action.ORDER_EXTEND";
    public static final String EXTRA_ORDER_ID = "orderID";
    public static final String EXTRA_SOURCE = "source";

    /**
     * No result is asked for. When fragment is null, activity must not be null.
     */
    public static void jumpToOrderExtendActivity(long orderID, Activity activity, Fragment fragment, String source) {
        Intent intent = new Intent(ACTION_ORDER_EXTEND);
        // The order id goes in as a long, so the receiving page must read it with getLongExtra.
        intent.putExtra(EXTRA_ORDER_ID, orderID);
        intent.putExtra(EXTRA_SOURCE, source);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }
}
