package ctrip.android.hotel.sender.segmentLoad;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;

/**
 * One service call that keeps its own result, sent by HotelSegmentLoadSender.sendSingleTask. The
 * caller reads the result from the task once the send is over.
 */
public abstract class HotelSegmentLoadTask {

    /**
     * sendSingleTask calls this before sending. The tasks shown build a new bean on each call.
     */
    public abstract CtripBusinessBean buildRequest();

    /**
     * Keeps what the answer holds; returns whether the answer counts as a success.
     */
    public abstract boolean handleResponse(CtripBusinessBean response);

    /**
     * This is called for failed calls, and the send then always counts as a failure.
     */
    public abstract void handleFailure(BusinessResponseEntity responseEntity);
}
