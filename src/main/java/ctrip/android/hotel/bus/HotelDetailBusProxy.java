package ctrip.android.hotel.bus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ctrip.android.hotel.common.HotelDetailPageRequest;

/**
 * Opens the hotel-detail page of the host app. The page is asked for with an Intent that carries
 * the page request; the host app holds the activity that answers it.
 */
public class HotelDetailBusProxy {

    /** Intent action of the hotel-detail page. */
    public static final String ACTION_HOTEL_DETAIL = "hotel.intent.action.HOTEL_DETAIL";
    /** The HotelDetailPageRequest (Serializable). */
    public static final String EXTRA_PAGE_REQUEST = "pageRequest";

    /**
     * A negative requestCode starts the page without waiting for a result. With a fragment the
     * result goes back to the fragment.
     */
    public static void startHotelDetailActivity(Activity activity, Fragment fragment, HotelDetailPageRequest pageRequest, int requestCode) {
        // The page is reached only by this action. If the host app has no activity for it,
        // starting the page fails with ActivityNotFoundException.
        Intent intent = new Intent(ACTION_HOTEL_DETAIL);
        intent.putExtra(EXTRA_PAGE_REQUEST, pageRequest);
        // The fragment takes precedence; when fragment is null, activity must not be null.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
