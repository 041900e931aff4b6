package ctrip.android.hotel.common;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.common.interf.UserScoreCallback;
import ctrip.android.hotel.sender.hotel.HotelSender;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by the hotel pages.
 */
public class SharedUtils {
    /**
     * One sender is shared by every call of this class.
     */
    private static final HotelSender sender = new HotelSender();

    /**
     * Sends one service request; the callback gets the response bean, or on failure the response
     * the server gave back.
     */
    public static <T> void requestCommonRequest(CtripBusinessBean request, final SyncCallBackT<T> callBackT, String serviceName) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        // The service is chosen by serviceName through createSenderResult, and the call does not
        // block the caller.
        sender.sendNotBlockService(sender.createSenderResult(serviceName), new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                // The cast is unchecked. T must match the response bean of the request, or a
                // ClassCastException arises where the callback uses it.
                callBackT.sycnSuccess((T) senderTask.getResponseEntityArr()[index].getResponseBean());
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                // Failure reads the response bean at the same index and returns false, where
                // success returns true.
                callBackT.sycnFail((T) senderTask.getResponseEntityArr()[index].getResponseBean());
                return false;
            }
        }, entity);
    }

    /**
     * The date the given number of days after a yyyyMMdd date, in the same form; the date itself
     * when it cannot be read.
     */
    public static String nextDate(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing makes a month of 13 fail and return the input unchanged, rather than roll
        // into the next year.
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
        // days may be negative. Month and year roll over as needed.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /**
     * Asks the server for the signed-in user's points.
     */
    public static void queryUserScore(final UserScoreCallback callback) {
        requestCommonRequest(new HotelUserScoreRequest(), new SyncCallBackT<HotelUserScoreResponse>() {
            @Override
            public void sycnSuccess(HotelUserScoreResponse data) {
                // The score is passed on as the server gave it.
                callback.onSuccess(data.score);
            }

            @Override
            public void sycnFail(HotelUserScoreResponse data) {
                // The response is dropped, so the caller learns no reason.
                callback.onFailure();
            }
        }, "sendUserScoreService");
    }
}
