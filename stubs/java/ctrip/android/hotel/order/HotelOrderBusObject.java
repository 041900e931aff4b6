// Stands in for the host app's order module, reached over the Bus as "hotel_order" (its pages are the host's, not
// the module's): register it with the Bus under the host name "hotel_order". Each command asks for the host's order
// page with an Intent (HotelUtils.ACTION_OPEN_URL, the URL "ctrip://wireless/hotel_order/<command>?orderID=<id>",
// the id read from the order, the number or the Intent that the caller hands), then answers the caller as the page
// would when done: a SyncCallBack among the arguments gets its success, an async call's listener "1".
package ctrip.android.hotel.order;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.hotel.common.interf.SyncCallBack;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.view.common.tools.HotelUtils;

public class HotelOrderBusObject extends BusObject {

    public HotelOrderBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String cmd, Object... params) {
        long orderID = 0;
        SyncCallBack callBack = null;
        for (Object param : params) {
            if (param instanceof HotelOrderDetailSearchResponse) {
                orderID = ((HotelOrderDetailSearchResponse) param).orderID;
            } else if (param instanceof Long) {
                orderID = (Long) param;
            } else if (param instanceof Intent) {
                orderID = ((Intent) param).getLongExtra("orderId", 0);
            } else if (param instanceof SyncCallBack) {
                callBack = (SyncCallBack) param;
            }
        }
        HotelUtils.goHotelH5Page(context, "ctrip://wireless/" + cmd + "?orderID=" + orderID);
        if (callBack != null) {
            callBack.sycnSuccess(null);
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String cmd, AsyncCallResultListener listener, Object... params) {
        doDataJob(context, cmd, params);
        if (listener != null) {
            listener.asyncCallResult("1", "success");
        }
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
