/*
 * Builds the page in code as a column with a title, the order number and one button. The button
 * sends the order's cancel request through HotelOpRedSender and CtripServerManager, and the
 * BaseServerInterface callbacks decide the outcome. Only bussinessSuccess sets a result and closes
 * the page; a failure shows a toast and leaves the page open for another tap.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.model.model.HotelOrderRefundTypeModel;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Asks the user to confirm the cancel request for an order the hotel has not confirmed in time
 * (extra "orderId"). Confirming sends the order's cancel request; when the server accepts it, the
 * page returns "overTimeCancleService" = "success" and the "orderId" to the chat, which then shows
 * the submitted-request hint; a refusal shows the server's error. Going back returns nothing.
 */
public class HotelChatOverTimeCancleOrderActivity extends CtripBaseActivity {
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String RESULT_SERVICE = "overTimeCancleService";

    /**
     * Read once in onCreate, then used both for the request and for the returned extra.
     */
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is then shown and sent as the order number.
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0L);
        int padding = DeviceInfoUtil.getPixelFromDip(15);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("酒店超时未确认订单，申请取消订单");
        root.addView(title);
        TextView order = new TextView(this);
        order.setText("订单号：" + orderId);
        root.addView(order);
        Button confirm = new Button(this);
        confirm.setText("申请取消");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund type is a newly constructed HotelOrderRefundTypeModel with default
                // fields; each tap builds and sends its own request.
                SenderResultModel resultModel = HotelOpRedSender.getInstance().cancelOrder(orderId, new HotelOrderRefundTypeModel());
                // Wraps the sender's result model in the exchange model that CtripServerManager
                // runs.
                CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).create();
                exchangeModel.addServerInterface(new BaseServerInterface() {
                    // Start and cancel do nothing, so a cancelled request neither sets a result
                    // nor closes the page.
                    public void bussinessStar(SenderResultModel senderResultModel) {
                    }

                    // The status flag is not checked; reaching this callback counts as acceptance.
                    // The order id goes back as a long under the same key the page was started
                    // with.
                    public void bussinessSuccess(String tag, ResponseModel responseModel, boolean status) {
                        Intent data = new Intent();
                        data.putExtra(RESULT_SERVICE, "success");
                        data.putExtra(EXTRA_ORDER_ID, orderId);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    public void bussinessFail(String tag, ResponseModel responseModel, boolean status) {
                        // Shows the server's error text; no result is set and the page stays open.
                        HotelUtils.showToast(responseModel.getErrorInfo());
                    }

                    public void bussinessCancel(String tag, ResponseModel responseModel) {
                    }
                });
                // Starts the exchange; its answer arrives through the interface added above.
                CtripServerManager.getTargetNow(exchangeModel, null, HotelChatOverTimeCancleOrderActivity.this);
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
