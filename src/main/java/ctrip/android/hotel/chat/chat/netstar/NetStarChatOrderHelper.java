/*
 * Turns a hotel order detail response into what the chat screen shows and acts on: summary text
 * with dates, night count and room count, a currency and price pair, and a JSON of hotel and room
 * names. It also opens order-related pages through Bus routes, a hotel-detail proxy or an encoded
 * React Native URL. buildOrderViewModel drives the display path. It calls buildOrderSummaryText,
 * which calls buildStayDateSpan, and it calls getCurrencyAndPrice, which falls back to
 * pickTinyPriceModel. All methods are static and keep no state.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.hotel.bus.HotelDetailBusProxy;
import ctrip.android.hotel.chat.chat.viewmodel.ChatOrderDeatilViewModel;
import ctrip.android.hotel.common.HotelDetailPageRequest;
import ctrip.android.hotel.common.HotelOrderDetailUtil;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.basicModel.BasicMessageInformationModel;
import ctrip.android.hotel.model.enumclass.BasicCurrencyTypeEnum;
import ctrip.android.hotel.model.model.HotelTinyPriceModel;
import ctrip.android.hotel.view.common.constant.HotelConstant;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.viewmodel.hotel.viewmodel.HotelTinyPriceViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class NetStarChatOrderHelper {
    /**
     * 构造房间信息/订单状态等信息
     *
     * @param context
     * @param orderDetail
     * @return
     */
    public static ChatOrderDeatilViewModel buildOrderViewModel(Context context, HotelOrderDetailSearchResponse orderDetail) {
        // orderDetail and its orderStatusPackageModel must be non-null. hotelNameEn is always set
        // to empty, while roomNameEn comes from the response.
        ChatOrderDeatilViewModel viewModel = new ChatOrderDeatilViewModel();
        viewModel.roomInfo = buildOrderSummaryText(context, orderDetail).toString();
        String[] currencyPrice = NetStarChatOrderHelper.getCurrencyAndPrice(orderDetail);
        // currencyPrice always has two entries: index 0 is the formatted currency and index 1 is
        // the display price.
        viewModel.currency = currencyPrice[0];
        viewModel.price = currencyPrice[1];
        viewModel.hotelName = orderDetail.hotelName;
        viewModel.roomName = orderDetail.roomName;
        viewModel.orderStatus = orderDetail.orderStatusPackageModel.statusName;
        viewModel.hotelNameEn = "";
        viewModel.roomNameEn = orderDetail.roomEnName;
        return viewModel;
    }

    /**
     * 创建订单信息
     *
     * @param context
     * @param orderDetail
     * @return
     */
    public static CharSequence buildOrderSummaryText(Context context, HotelOrderDetailSearchResponse orderDetail) {
        // The room count text is the quantity followed by a string resource; for example, quantity
        // 2 gives "2" followed by that resource text.
        String subRoomString = orderDetail.quantity + context.getString(906625509);

        String breakfast = NetStarChatOrderHelper.findMessageByKey(orderDetail.orderMessageList, 16);
        if (!TextUtils.isEmpty(breakfast)) {
            String[] breakfastArray = breakfast.split(" ");
            breakfast = breakfastArray[breakfastArray.length - 1];
        }
        CharSequence dateString = buildStayDateSpan(context, orderDetail);

        SpannableStringBuilder summary = new SpannableStringBuilder();
        // The result is the date span, two tabs, then the room count. The spans from
        // buildStayDateSpan are kept because the builder appends a CharSequence.
        summary.append(dateString).append("\t\t").append(subRoomString).append("\t\t").append("");
        return summary;

    }

    /**
     * 创建入离日期信息
     *
     * @param context
     * @param orderDetail
     * @return
     */
    public static CharSequence buildStayDateSpan(Context context, HotelOrderDetailSearchResponse orderDetail) {
        boolean isHourRoom;
        // Hour rooms are marked by bit 0x80000 in flag. 524288 is the same value in decimal, so
        // the test is true exactly when that bit is set.
        isHourRoom = (orderDetail.flag & 0x80000) == 524288;
        Calendar checkinDate = DateUtil.getCalendarByDateStr(orderDetail.checkInDate);
        String checkinDateStr = DateUtil.getCalendarStrBySimpleDateFormat(checkinDate,
                11);

        Calendar checkoutDate = DateUtil.getCalendarByDateStr(orderDetail.checkOutDate);
        String checkoutDateStr = DateUtil.getCalendarStrBySimpleDateFormat(checkoutDate,
                11);
        // The date difference is divided by 1000 here and by 86400 below. With a millisecond
        // difference, a two-night stay gives 172800000 / 1000 / 86400 = 2.
        long subSeconds = DateUtil.compareDateStringByLevel(orderDetail.checkOutDate,
                orderDetail.checkInDate, 2) / 1000;
        SpannableStringBuilder dateSpan = new SpannableStringBuilder();
        // Hour rooms show only the check-in date, with no range and no night count.
        if (isHourRoom) {
            dateSpan.append(checkinDateStr);
            dateSpan.setSpan(new TextAppearanceSpan(context, 2131428699), 0, dateSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            dateSpan.append(checkinDateStr).append("-").append(checkoutDateStr);
            // The style covers only the date range, because its end is taken before the night
            // count is appended.
            dateSpan.setSpan(new TextAppearanceSpan(context, 2131428699), 0, dateSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Integer division drops partial days. A zero or negative result, such as from a
            // same-day or reversed pair of dates, is shown as 1 night.
            long nights = subSeconds / (24 * 60 * 60);
            if (nights <= 0) {
                nights = 1;
            }

            dateSpan.append("\t").append("\t").append(String.valueOf(nights)).append("晚");
        }
        return dateSpan;
    }

    /**
     * 货币符号转换+价格取值
     *
     * @param orderDetail
     * @return
     */
    public static String[] getCurrencyAndPrice(HotelOrderDetailSearchResponse orderDetail) {
        String[] currencyPrice = {"", ""};
        // A positive prepayment amount wins; otherwise the total price list decides. The nested
        // prepayment models must be non-null either way, since the check reads through them.
        if (orderDetail.prematurePaymentInfoModel.amountInfoModel.price.priceValue > 0) {//预付款金额不为0
            currencyPrice[0] = StringUtil.getFormatCurrency(orderDetail.prematurePaymentInfoModel.amountInfoModel.currency);
            currencyPrice[1] = orderDetail.prematurePaymentInfoModel.amountInfoModel.price.getPriceValueForDisplay();
        } else {
            HotelTinyPriceViewModel tinyPrice = pickTinyPriceModel(orderDetail.orderTotalPriceList);
            currencyPrice[0] = StringUtil.getFormatCurrency(tinyPrice.currency);
            currencyPrice[1] = tinyPrice.price.getPriceValueForDisplay();

        }
        return currencyPrice;
    }

    /**
     * Picks which price to show. A null or empty list gives a default-constructed model, and a
     * single entry is used whatever its type. With several entries, RMB ones are skipped and the
     * last Local one wins. For example, [RMB, Local] returns the Local entry, while [RMB, RMB]
     * returns the default model.
     */
    public static HotelTinyPriceViewModel pickTinyPriceModel(ArrayList<HotelTinyPriceModel> priceLst) {
        HotelTinyPriceViewModel priceModel = new HotelTinyPriceViewModel();
        if (priceLst != null && priceLst.size() > 0) {
            if (priceLst.size() > 1) {
                for (HotelTinyPriceModel model : priceLst) {
                    if (model != null && model.priceType == BasicCurrencyTypeEnum.RMB) {
                        continue;
                    }
                    if (model != null && model.priceType == BasicCurrencyTypeEnum.Local) {
                        priceModel = HotelTinyPriceViewModel.changeModel(model);
                    }
                }
            } else {
                HotelTinyPriceModel model = priceLst.get(0);
                if (model != null) {
                    priceModel = HotelTinyPriceViewModel.changeModel(model);
                }
            }
        }
        return priceModel;
    }

    /**
     * Returns the first message with moduleType 1, the given key and non-empty text. A null list
     * or no match gives an empty string, never null.
     */
    public static String findMessageByKey(ArrayList<BasicMessageInformationModel> msgList, int msgKey) {
        if (msgList != null) {
            for (BasicMessageInformationModel msg : msgList) {
                if (msg != null && msg.moduleType == 1 && msg.key == msgKey
                        && !StringUtil.emptyOrNull(msg.message)) {
                    return msg.message;
                }
            }
        }
        return "";
    }


    /**
     * Every "&" is removed from each name. A null argument throws inside the try and is caught, so
     * the JSON keeps only the fields put before it; for example, a null hotelNameEn leaves just
     * hotelName.
     */
    public static String buildHotelInfoJson(String hotelName, String hotelNameEn, String roomName, String roomNameEn) {
        JSONObject hotelInfo = new JSONObject();
        try {
            hotelInfo.put("hotelName", hotelName.replaceAll("&", ""));
            hotelInfo.put("hotelNameEn", hotelNameEn.replaceAll("&", ""));
            hotelInfo.put("roomName", roomName.replaceAll("&", ""));
            hotelInfo.put("roomNameEn", roomNameEn.replaceAll("&", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotelInfo.toString();
    }

    /**
     * 打开酒店详情页
     *
     * @param orderData
     * @param activity
     */
    public static void openHotelDetail(HotelOrderDetailSearchResponse orderData, CtripBaseActivity activity) {
        // Only these order fields reach the detail page, which is started with a null second
        // argument and request code -1.
        HotelDetailPageRequest pageRequest = new HotelDetailPageRequest();
        pageRequest.hotelId = orderData.masterHotelID;
        pageRequest.hotelName = orderData.hotelName;
        pageRequest.checkInDate = orderData.checkInDate;
        pageRequest.checkOutDate = orderData.checkOutDate;
        pageRequest.hotelCityId = orderData.cityID;//酒店城市id
        pageRequest.quantity = orderData.quantity;//预订间数
        pageRequest.hotelDataType = HotelOrderDetailUtil.getHotelDataType(orderData);
        HotelDetailBusProxy.startHotelDetailActivity(activity, null, pageRequest,
                -1);
    }


    /**
     * 去担保
     */
    public static void goToGuarantee(final HotelOrderDetailSearchResponse orderDetail, Activity activity, Fragment fragment) {
        // The order is passed as the only argument of the hotel_order/go_guarantee bus route.
        Bus.callData(activity, "hotel_order/go_guarantee", new Object[]{orderDetail});
    }

    /**
     * 前往预付页面
     *
     * @param activity
     * @param orderID
     **/
    public static void goToPrePayPage(Activity activity, long orderID) {
        Bus.callData(activity, "hotel_order/go_to_pre_pay_page", new Object[]{orderID});
    }

    /**
     * 修改入住联系人
     *
     * @param activity
     * @param orderData
     * @param requestCode
     */
    public static void openContactEditPage(Activity activity, HotelOrderDetailSearchResponse orderData, int requestCode) {
        // url stays empty if building it fails, and the emptiness check below then skips opening
        // any page.
        String url = "";
        try {
            com.alibaba.fastjson.JSONObject contactEditObj = new com.alibaba.fastjson.JSONObject();
            contactEditObj.put("countryCode", orderData.countryCode);
            contactEditObj.put("contactMobilephone", orderData.contactMobilephone);
            contactEditObj.put("contactEmail", orderData.contactEmail);
            contactEditObj.put("orderID", orderData.orderID);
            contactEditObj.put("modifyContactTrans", orderData.modifyContactTrans);
            contactEditObj.put("hotelStatus", orderData.hotelStatus);
            // The contact fields become a JSON string, then Base64 bytes, then URL-encoded text,
            // since Base64 output can hold "+", "/" and "=" that would break the query string.
            byte[] encodedBytes = Base64.encodeBase64(JSON.toJSONString(contactEditObj).getBytes());
            String encode = URLEncoder.encode(new String(encodedBytes), "utf-8");
            url = "/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=ContactEditPage&operType=1&data=" + encode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtil.emptyOrNull(url)) {
            HotelUtils.goHotelH5Page(activity, url);
        }
    }

    /**
     * 点评和附评论
     * @param activity
     * @param order
     */
    public static void openCommentPage(Activity activity, HotelOrderDetailSearchResponse order) {
        // commentInfoModel must be non-null. Type 2 opens a new comment, type 3 appends to
        // commentID, type 1 only shows a toast, and any other value does nothing.
        int state = order.commentInfoModel.type;
        int requestCode = HotelConstant.REQUESTCODE;
        int hotelId = order.masterHotelID;
        long orderId = order.orderID;
        String hotelName = order.hotelName;
        if (state == 2) {//发表点评
            Intent intent = new Intent();
            intent.putExtra("hotelId", hotelId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("hotelName", hotelName);
            intent.putExtra("pageId", "netstar_chat_page");
            // Both comment routes receive a null first argument, the shared request code and the
            // Intent carrying hotel, order and page ids.
            Bus.callData(activity, "hotel_order/edit", new Object[]{null, requestCode, intent});
            HotelActionLogUtil.logCode("c_comment_hotel");
        } else if (state == 3) {//追加点评
            HotelActionLogUtil.logCode("c_append_comment_hotel");
            Intent intent = new Intent();
            intent.putExtra("hotelId", hotelId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("hotelName", hotelName);
            intent.putExtra("commentId", order.commentInfoModel.commentID);
            intent.putExtra("pageId", "netstar_chat_page");
            Bus.callData(activity, "hotel_order/append", new Object[]{null, requestCode, intent});
        } else if (state == 1) {
            CommonUtil.showToast("入住后才可以点评哦");
        }
    }

}
