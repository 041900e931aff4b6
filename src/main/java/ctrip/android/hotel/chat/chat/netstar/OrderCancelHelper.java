/*
 * Runs the hotel order-detail cancel flow. cancelOrder reads a flag bit, logs trace and action
 * codes, and then either shows a toast or calls showCancelAlert. showCancelAlert picks a
 * presentation from response.alertModuleType: a practice-tips dialog, a confirm dialog built from
 * order remarks or the cancel description, a custom prompt dialog with styled refund amounts, a
 * Bus call to the "hotel_order/show_cancel" route, or a dialog that calls customer service.
 * Confirm buttons log c_cancel_confirm and hand control back through the caller's
 * View.OnClickListener; dismiss buttons only close the dialog. The static helpers hold no state
 * between calls.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.hotel.common.HotelOrderDetailUtil;
import ctrip.android.hotel.common.interf.SyncCallBack;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.model.HotelOrderPaymentDetailModel;
import ctrip.android.hotel.model.model.HotelOrderRefundTypeModel;
import ctrip.android.hotel.view.common.tools.DialogUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.view.HotelCustomDialog;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point is cancelOrder; every other method is a private static step of the dialogs it may
 * open.
 */
public class OrderCancelHelper {

    LayoutInflater inflater;

    /**
     * The constructor only stores the inflater; the static dialog helpers get their inflater from
     * the passed Context instead.
     */
    public OrderCancelHelper(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void cancelOrder(final HotelOrderDetailSearchResponse response,
                             final HotelOrderRefundTypeModel orderRefundTypeModel,
                             final CtripBaseActivity activity,
                             final SyncCallBack callBack,
                             final View.OnClickListener listener) {
        // Bit 3 of response.flag allows cancelling: flag 9 (binary 1001) gives 9 & 8 = 8, so
        // cancelling is enabled; flag 7 gives 0, so it is disabled.
        final boolean enableCancel = (response.flag & 8) == 8;
        //订单点取消触发埋点
        if(response.hotelStatus == 2){
            OrderTraceLogger.logOrderTrace("o_hotel_oversea_orderdetail_cancelchange",response,"cancel",enableCancel);
        } else {
            OrderTraceLogger.logOrderTrace("o_hotel_inland_orderdetail_cancelchange",response,"cancel",enableCancel);
        }
        HotelActionLogUtil.logCode("c_cancel");  //订单详情页点击取消时记录
        // Only an enabled order reaches a dialog; a disabled one logs c_cancelorder_disabled and
        // shows a toast saying the order cannot be cancelled.
        if (enableCancel) {
            showCancelAlert(response, orderRefundTypeModel, activity, callBack, listener);
        } else {
            HotelActionLogUtil.logCode("c_cancelorder_disabled");
            HotelUtils.showToast("该订单不可取消");
        }
    }

    /**
     * 拼接取消框加信息
     */
    private static String appendCancelIntimidateTips(String cancelAlertMsg, HotelOrderDetailSearchResponse response) {
        // The result is empty unless response is non-null and has non-empty cancelIntimidateTips,
        // so callers treat an empty result as "keep the original message".
        String resultString = "";
        if (response != null) {
            String cancelIntimidateTips = response.cancelIntimidateTips;
            if (!TextUtils.isEmpty(cancelIntimidateTips)) {
                // Example: message "A" with tips "B" gives "A\nB"; with an empty message it gives
                // "\nB", so the tips still start on their own line.
                resultString = cancelAlertMsg + "\n" + cancelIntimidateTips;
            }
        }
        return resultString;
    }
    /**
     * 显示演练态
     */
    private static void showPracticeTipsDialog(HotelOrderDetailSearchResponse response, final CtripBaseActivity activity, final View.OnClickListener listener) {
        // Callers check cancelPracticeTips first, but this method checks again, so an empty tip
        // string shows nothing.
        if (response == null) {
            return;
        }
        final String practiceTips = response.cancelPracticeTips;
        if (!TextUtils.isEmpty(practiceTips)) {
            DialogUtils.showDialog(activity, practiceTips,
                    activity.getString(R.string.book_string_ok),
                    activity.getString(R.string.hotel_cancel),
                    new HotelCustomDialog.HotelDialogBtnClickListener() {
                        @Override
                        public void leftBtnClick(HotelCustomDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightBtnClick(HotelCustomDialog dialog) {
                            HotelActionLogUtil.logCode("c_cancel_confirm");
                            // listener is called without a null check, so every caller reaching
                            // this dialog must pass a non-null listener.
                            listener.onClick(null);
                        }
                    }, "cancel_order");
        }
    }
    /**
     * 按弹窗类型展示取消提示
     */
    private static void showCancelAlert(final HotelOrderDetailSearchResponse response,
                                 final HotelOrderRefundTypeModel orderRefundTypeModel,
                                 final CtripBaseActivity activity,
                                 final SyncCallBack callBack,
                                 final View.OnClickListener listener) {
        CharSequence cancelAlertMsg = "";
        // Types 1 to 6 each take one branch; any other alertModuleType shows nothing. Types 1, 3
        // and 5 show the practice tips first and return, if tips are present.
        if (response.alertModuleType == 1) {
            //演练态优先判断
            if (!TextUtils.isEmpty(response.cancelPracticeTips)) {
                showPracticeTipsDialog(response, activity, listener);
                return;
            }
            String cancelAlertMessage = "";
            if (!TextUtils.isEmpty(cancelAlertMessage)) {
                cancelAlertMsg = cancelAlertMessage;
            } else {
                //非演练态-data
                List<String> orderMessages = new ArrayList<>();
                // Remark code 10 is read from orderMessageList and split on the literal "|"
                // character; the backslashes are needed because split takes a regex.
                String remark = HotelOrderDetailUtil.getRemark(response.orderMessageList, 10);
                if (!StringUtil.emptyOrNull(remark)) {
                    String[] remarks = remark.split("\\|");
                    Collections.addAll(orderMessages, remarks);
                }
                // The parts are joined with newlines and no trailing newline: "a|b|c" becomes
                // "a\nb\nc". An empty or null remark leaves the message empty.
                for (int i = 0; i < orderMessages.size(); i++) {
                    if (i != orderMessages.size() - 1) {
                        cancelAlertMsg = cancelAlertMsg + orderMessages.get(i) + "\n";
                    } else {
                        cancelAlertMsg = cancelAlertMsg + orderMessages.get(i);
                    }
                }
            }
            //拼接业务信息部分
            String intimidateTips = appendCancelIntimidateTips(cancelAlertMsg.toString(), response);
            if (!TextUtils.isEmpty(intimidateTips)) {
                cancelAlertMsg = intimidateTips;
            }

            DialogUtils.showDialog(activity, cancelAlertMsg,
                    activity.getString(R.string.book_string_ok),
                    activity.getString(R.string.hotel_cancel),
                    new HotelCustomDialog.HotelDialogBtnClickListener() {
                        @Override
                        public void leftBtnClick(HotelCustomDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightBtnClick(HotelCustomDialog dialog) {
                            HotelActionLogUtil.logCode("c_cancel_confirm");  //订单详情页点击取消弹窗的确认时记录
                            listener.onClick(null);
                        }
                    }, "cancel_order");
        } else if (response.alertModuleType == 3) {
            //演练态优先判断
            if (!TextUtils.isEmpty(response.cancelPracticeTips)) {
                showPracticeTipsDialog(response, activity, listener);
                return;
            }
            //非演练态-data
            ArrayList<HotelOrderRefundTypeModel> refundTypeList = response.refundTypeList;
            if (refundTypeList != null && refundTypeList.size() > 0) {
                // The caller's orderRefundTypeModel is changed in place to carry the first refund
                // type's itemID, so it must be non-null whenever refundTypeList has entries.
                orderRefundTypeModel.itemID = refundTypeList.get(0).itemID;
            }
            String cancelAlertMessage = "";
            final boolean isOldClient = TextUtils.isEmpty(cancelAlertMessage);
            if (isOldClient) {
                // With no prebuilt message, the alert is the styled per-payment refund breakdown,
                // which needs a non-null paymentDetailList.
                cancelAlertMsg = buildRefundDetailText(activity, response);
            } else {
                cancelAlertMsg = cancelAlertMessage;
            }

            // Adding "" turns the CharSequence into a String. That String is used only to test
            // whether tips exist; using it as the message would drop the refund styling.
            final String intimidateTips = appendCancelIntimidateTips(cancelAlertMsg + "", response);
            if (!TextUtils.isEmpty(intimidateTips)) {
                if (isOldClient) {
                    // The spans are kept by appending to a new builder: the styled breakdown
                    // first, then "\n" plus the tips, with only the tips styled
                    // cancel_alert_detail.
                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                    spannableBuilder.append(cancelAlertMsg);
                    int startIndex = spannableBuilder.length();
                    spannableBuilder.append(appendCancelIntimidateTips("", response));
                    spannableBuilder.setSpan(new TextAppearanceSpan(activity, R.style.cancel_alert_detail), startIndex, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cancelAlertMsg = spannableBuilder;
                } else {
                    cancelAlertMsg = intimidateTips;
                }
            }
            // Unlike types 1 and 5, this branch uses the custom refund-detail prompt dialog, not
            // DialogUtils.showDialog.
            showCancelPromptDialog(cancelAlertMsg, activity, listener);

        } else if (response.alertModuleType == 2) {
            // Types 2 and 4 call the same Bus route with different argument orders: response, 0,
            // callBack versus 1, callBack, response. Anything more happens in the route's handler.
            Bus.callData(activity, "hotel_order/show_cancel", response, 0, callBack);
        } else if (response.alertModuleType == 4){
            Bus.callData(activity, "hotel_order/show_cancel", 1, callBack, response);
        } else if (response.alertModuleType == 5) {
            //演练态优先判断
            if (!TextUtils.isEmpty(response.cancelPracticeTips)) {
                showPracticeTipsDialog(response, activity, listener);
                return;
            }
            //非演练态-data
            String cancelAlertMessage = response.orderCancelInfo.cancelAlertDesc;
            String alertMessage = "";
            if (!TextUtils.isEmpty(alertMessage)) {
                cancelAlertMsg = alertMessage;
            } else {
                cancelAlertMsg = cancelAlertMessage;
            }

            // The tips are added to cancelAlertMessage itself, so with tips the dialog shows
            // "description\ntips".
            String intimidateTips = appendCancelIntimidateTips(cancelAlertMessage, response);
            if (!TextUtils.isEmpty(intimidateTips)) {
                cancelAlertMsg = intimidateTips;
            }

                DialogUtils.showDialog(activity, cancelAlertMsg,
                        activity.getString(R.string.book_string_ok),
                        activity.getString(R.string.hotel_cancel),
                        new HotelCustomDialog.HotelDialogBtnClickListener() {
                            @Override
                            public void leftBtnClick(HotelCustomDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void rightBtnClick(HotelCustomDialog dialog) {
                                HotelActionLogUtil.logCode("c_cancel_confirm");
                                listener.onClick(null);
                            }
                        }, "cancel_order");
        } else if (response.alertModuleType == 6) {
            //有取消费的订单，点击取消，弹窗
            String cancelAlert;
            // Type 6 ignores the response: it shows a fixed title and content with "give up
            // cancelling" and "call customer service" buttons.
            String detailCancelAlert = "云途可代您与酒店协商减少损失，但您可能至少需要承担在线支付金额或担保金的20%作为取消费";
            if (!TextUtils.isEmpty(detailCancelAlert)) {
                cancelAlert = detailCancelAlert;
            } else {
                cancelAlert = "";
            }
            HotelCustomDialog.HotelDialogBtnClickListener cancelListener = new HotelCustomDialog.HotelDialogBtnClickListener() {
                @Override
                public void leftBtnClick(HotelCustomDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void rightBtnClick(HotelCustomDialog dialog) {
                    HotelActionLogUtil.logCode("c_cancel_confirm");
                    // Confirming here does not cancel the order; it calls HotelUtils.makeCall with
                    // the fixed number, and the listener is never called.
                    HotelUtils.makeCall(activity, "10100000");
                }
            };
            HotelCustomDialog dialog = new HotelCustomDialog();
            if (TextUtils.isEmpty("")) {
                dialog.setTitle("订单已过最晚取消时间，不可取消退款");
            }
            dialog.setContent(cancelAlert, "放弃取消", "致电客服");
            dialog.setDialogBtnClick(cancelListener);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Any exception thrown while showing the dialog is caught and ignored, so nothing is
            // shown and the flow ends quietly.
            try {
                dialog.show(ft, "cancel_order_with_cost");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示仅取消提示框
     */
    private static void showCancelPromptDialog(CharSequence cancelAlertMsg, final Context context, final View.OnClickListener listener) {
        // A plain Dialog is built from a layout; the notice text accepts a CharSequence so spans
        // from buildRefundDetailText survive.
        final Dialog dialog = new Dialog(context, R.style.hotel_comm_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.hotel_order_cancel_refund_detail_dialog, null);
        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.cancel_refund_pop_content);
        TextView contentTv = (TextView) contentView.findViewById(R.id.cancel_refund_dialog_cancel_notice_tv);
        contentTv.setText(cancelAlertMsg);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel_refund_dialog_cancel_btn);
        TextView payBtn = (TextView) contentView.findViewById(R.id.cancel_refund_dialog_residue_pay_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The confirm button closes the dialog before logging c_cancel_prompt and passing its own
        // view to the listener. Here a null listener is allowed and skipped.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                HotelActionLogUtil.logCode("c_cancel_prompt");  //订单详情页点击取消弹窗"取消订单"时记录
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 拼接当前可退部分金额以及明细
     */
    private static CharSequence buildRefundDetailText(Context context, HotelOrderDetailSearchResponse orderDetailSearchResponse) {
        // Each non-null payment adds three styled runs: the currency text from getFormatCurrency
        // (symbol style), the display amount plus a space (price style), and value_limit plus
        // refundItemTitle (detail style).
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // start marks where the current entry's currency text begins; it moves to the builder's
        // end only after a non-null entry has been appended.
        int start = 0;
        for (int i = 0; i < orderDetailSearchResponse.paymentDetailList.size(); i++) {
            HotelOrderPaymentDetailModel hotelOrderPaymentDetailModel = orderDetailSearchResponse.paymentDetailList.get(i);
            if (hotelOrderPaymentDetailModel != null) {
                spannableStringBuilder.append(StringUtil.getFormatCurrency(hotelOrderPaymentDetailModel.paymentCurrency));
                spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.cancel_alert_symbol), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int priceStart = spannableStringBuilder.length();
                spannableStringBuilder.append(hotelOrderPaymentDetailModel.paymentAmount.getPriceValueForDisplay()).append(" ");
                spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.cancel_alert_price), priceStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int refundItemStart = spannableStringBuilder.length();
                String itemTitle = context.getString(R.string.value_limit) + hotelOrderPaymentDetailModel.refundItemTitle;
                // A newline follows every entry except the last index. Two entries give "<cur>100
                // <limit>Room\n<cur>20 <limit>Fee", with no trailing newline.
                if (i < orderDetailSearchResponse.paymentDetailList.size() - 1) {
                    itemTitle += "\n";
                }
                spannableStringBuilder.append(itemTitle);
                spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.cancel_alert_detail), refundItemStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = spannableStringBuilder.length();
            }
        }
        return spannableStringBuilder;
    }
}
