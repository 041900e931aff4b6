/*
 * Asks for the order summaries with a country type and a flag, then keeps the returned list as
 * OrderStatusModel objects for the screen to read once the send is over. Each successful answer
 * replaces the list instead of adding to it.
 */
package ctrip.android.hotel.sender.segmentLoad.inquire;

import com.alibaba.fastjson.JSON;

import ctrip.android.hotel.model.HotelOrderStatusListRequest;
import ctrip.android.hotel.model.HotelOrderStatusListResponse;
import ctrip.android.hotel.model.model.OrderStatusModel;
import ctrip.android.hotel.sender.segmentLoad.HotelSegmentLoadTask;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's order summaries. Until an answer arrives, and after a failed call, the list
 * is empty.
 */
public class HotelOrderStatusListSenderTask extends HotelSegmentLoadTask {
    private int countryType;
    private int flag;
    /**
     * Empty until an answer arrives; a failed call leaves it as it was.
     */
    private List<OrderStatusModel> orderSummaryModelList = new ArrayList<>();

    public HotelOrderStatusListSenderTask(int countryType, int flag) {
        this.countryType = countryType;
        this.flag = flag;
    }

    public List<OrderStatusModel> getOrderSummaryModelList() {
        // Hands out the kept list itself, not a copy.
        return orderSummaryModelList;
    }

    @Override
    public CtripBusinessBean buildRequest() {
        HotelOrderStatusListRequest request = new HotelOrderStatusListRequest();
        // The country type travels in the request's serviceVersion field.
        request.serviceVersion = countryType;
        request.flag = flag;
        return request;
    }

    /**
     * The response's summaries are copied field by field into the view's order models.
     */
    @Override
    public boolean handleResponse(CtripBusinessBean response) {
        HotelOrderStatusListResponse listResponse = (HotelOrderStatusListResponse) response;
        // The JSON round trip maps each summary onto OrderStatusModel by field name; a property
        // with no matching field in the model is dropped.
        orderSummaryModelList = JSON.parseArray(JSON.toJSONString(listResponse.orderSummaryList), OrderStatusModel.class);
        // Any decoded answer counts as success, even one with no orders.
        return true;
    }

    @Override
    public void handleFailure(BusinessResponseEntity responseEntity) {
    }
}
