package ctrip.android.hotel.sender.segmentLoad.coupon;

import ctrip.android.hotel.sender.segmentLoad.HotelSegmentLoadTask;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;

/**
 * Claims one coupon of a coupon strategy. Result code 0 is a claimed coupon; any other code, and
 * a failed call, is a failure. The result message is the server's text, or the call's error text
 * when the server gave none.
 */
public class HotelGeneralCouponReceiveTask extends HotelSegmentLoadTask {
    private int couponStrategyId;
    private int couponCategory;
    private String fromPage = "";
    private int resultCode;
    private String resultMessage = "";

    public HotelGeneralCouponReceiveTask(int couponStrategyId) {
        this.couponStrategyId = couponStrategyId;
    }

    /**
     * This is optional. Without it, category 0 is sent.
     */
    public void setCouponCategory(int couponCategory) {
        this.couponCategory = couponCategory;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String fetchResultMessage() {
        return resultMessage;
    }

    @Override
    public CtripBusinessBean buildRequest() {
        HotelGeneralCouponReceiveRequest request = new HotelGeneralCouponReceiveRequest();
        request.couponStrategyId = couponStrategyId;
        request.couponCategory = couponCategory;
        request.fromPage = fromPage;
        return request;
    }

    @Override
    public boolean handleResponse(CtripBusinessBean response) {
        // The cast expects the answer to be this service's response bean.
        HotelGeneralCouponReceiveResponse couponResponse = (HotelGeneralCouponReceiveResponse) response;
        // The code and text are kept even when the code is nonzero, so the caller can show why a
        // claim was refused.
        resultCode = couponResponse.resultCode;
        resultMessage = couponResponse.resultMessage;
        return resultCode == 0;
    }

    @Override
    public void handleFailure(BusinessResponseEntity responseEntity) {
        // The response bean is read even after a failed call, to pick up any server code and text.
        HotelGeneralCouponReceiveResponse couponResponse = (HotelGeneralCouponReceiveResponse) responseEntity.getResponseBean();
        resultCode = couponResponse.resultCode;
        // An empty server text falls back to the call's error text. For example, "" with error
        // "timeout" gives "timeout".
        resultMessage = couponResponse.resultMessage.length() > 0 ? couponResponse.resultMessage : responseEntity.getErrorInfo();
    }
}
