/*
 * Turns a hotel order-detail response into display values for a chat order card, and opens the
 * order pages that card links to. buildOrderDetailViewModel drives the display side. It calls
 * buildOrderTitle, which uses buildDateRangeText and findMessageByKey, and it calls
 * getPriceStrings, which falls back to findTinyPriceViewModel. The other methods build a JSON
 * string, route to other screens through Bus, HotelUtils or HotelDetailBusProxy, or check operator
 * status. Each method first asks ASMUtils.getInterface for an entry under this class's key and its
 * own index; when one exists, its accessFunc gets the arguments and its result replaces the method
 * body.
 */
package ctrip.android.hotel.chat.chat.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.fastjson.JSON;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.hotel.bus.HotelDetailBusProxy;
import ctrip.android.hotel.chat.chat.viewmodel.ChatOrderDeatilViewModel;
import ctrip.android.hotel.common.HotelDetailPageRequest;
import ctrip.android.hotel.common.HotelOrderDetailUtil;
import ctrip.android.hotel.common.SharedUtils;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.enumclass.BasicCurrencyTypeEnum;
import ctrip.android.hotel.model.model.BasicMessageInformation;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelTinyPrice;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.common.constant.HotelConstant;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.viewmodel.hotel.viewmodel.HotelTinyPriceViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 *
 * 订单详情业务类
 *
 */
public class ChatOrderDetailHelper {

    /**
     * Assembles the card model from the response; the response and its orderStatusPackageModel
     * must be non-null, since both are dereferenced directly.
     */
    public static ChatOrderDeatilViewModel buildOrderDetailViewModel(Context context, HotelOrderDetailSearchResponse response) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 1) != null) {
            return (ChatOrderDeatilViewModel) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 1).accessFunc(1, new Object[]{context, response}, null);
        }

        ChatOrderDeatilViewModel viewModel = new ChatOrderDeatilViewModel();
        // 房型信息
        viewModel.roomInfo = buildOrderTitle(context, response).toString();
        // 订单价格
        String[] orderTotalPrice = getPriceStrings(response);
        // getPriceStrings returns a two-element array: index 0 is the formatted currency and index
        // 1 is the display amount.
        viewModel.currency = orderTotalPrice[0];
        viewModel.price = orderTotalPrice[1];
        // 酒店房型及订单状态
        viewModel.hotelName = response.hotelName;
        viewModel.roomName = response.roomName;
        viewModel.orderStatus = response.orderStatusPackageModel.statusName;
        viewModel.hotelNameEn = "";
        viewModel.roomNameEn = response.roomEnName;
        return viewModel;
    }

    // 订单title: 入住日期、间夜数
    public static CharSequence buildOrderTitle(Context context, HotelOrderDetailSearchResponse response) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 2) != null) {
            return (CharSequence) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 2).accessFunc(2, new Object[]{context, response}, null);
        }

        // Room count text is the quantity followed by the text of a string resource. For example,
        // quantity 2 gives "2" plus that resource text.
        String roomCount = response.quantity + context.getString(906625517);
        String message = ChatOrderDetailHelper.findMessageByKey(response.orderMessageList, 16);
        if (!TextUtils.isEmpty(message)) {
            String[] split = message.split(" ");
            String roomType = split[split.length - 1];
        }

        CharSequence date = buildDateRangeText(context, response);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Output is the date range, two tabs, the room count, two tabs. append keeps the spans
        // already set on the date text, so its styling carries into the title.
        spannableBuilder
        .append(date).append("\t\t")
        .append(roomCount).append("\t\t")
        .append("");
        return spannableBuilder;
    }

    public static CharSequence buildDateRangeText(Context context, HotelOrderDetailSearchResponse response) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 3) != null) {
            return (CharSequence) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 3).accessFunc(3, new Object[]{context, response}, null);
        }

        // 钟点房订单标记位
        boolean isHourOrder = (response.flag & 0x80000) == 0x80000;

        // Both dates are parsed and then formatted with the same format code, so the two ends of
        // the range read alike.
        Calendar checkInDate = DateUtil.getCalendarByDateStr(response.checkInDate);
        Calendar checkOutDate = DateUtil.getCalendarByDateStr(response.checkOutDate);
        String checkInDateStr = DateUtil.getCalendarStrBySimpleDateFormat(checkInDate, 11);
        String checkOutDateStr = DateUtil.getCalendarStrBySimpleDateFormat(checkOutDate, 11);
        String space = "\t";
        SpannableStringBuilder dateRange = new SpannableStringBuilder();
        long stayMillis = DateUtil.compareDateStringByLevel(response.checkOutDate, response.checkInDate, 2);
        // stayMillis is in milliseconds; dividing by 1000 and then by 86400 counts whole days. Example:
        // 172800000 ms → 172800 s → 2 nights.
        long seconds = stayMillis / 1000;
        // Hourly orders show only the check-in date, with no end date and no night count.
        if (isHourOrder) {
            dateRange.append(checkInDateStr);
            dateRange.setSpan(new TextAppearanceSpan(context, 2131494327), 0, dateRange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return dateRange;
        } else {
            dateRange.append(checkInDateStr).append("-").append(checkOutDateStr);
            // The span covers only the text present now (the date range). Because it is exclusive
            // at both ends, the tabs and night count appended below stay unstyled.
            dateRange.setSpan(new TextAppearanceSpan(context, 2131494327), 0, dateRange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            long dayCount = seconds / 86400;
            // A stay shorter than a full day rounds down to 0 and is shown as 1 night. For
            // example, 86399000 ms becomes 86399 s, then 0 days, then "1晚".
            if (dayCount <= 0) {
                dayCount = 1;
            }
            dateRange.append(space).append(space).append(String.valueOf(dayCount)).append("晚");
            return dateRange;

        }
    }

    public static String[] getPriceStrings(HotelOrderDetailSearchResponse response) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 4) != null) {
            return (String[]) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 4).accessFunc(4, new Object[]{response}, null);
        }

        // Both slots start as "", so callers always get two non-null elements from the body below.
        String[] prices = new String[]{"", ""};
        // The prepayment amount wins when its value is positive; otherwise the currency and price
        // come from the order total price list.
        boolean showAllInAmount = response.prematurePaymentInfoModel.amountInfoModel.price.priceValue > 0;
        if (showAllInAmount) {
            prices[0] = StringUtil.getFormatCurrency(response.prematurePaymentInfoModel.amountInfoModel.currency);
            prices[1] = response.prematurePaymentInfoModel.amountInfoModel.price.getPriceValueForDisplay();
        } else {
            HotelTinyPriceViewModel otItem = findTinyPriceViewModel(response.orderTotalPriceList);
            prices[0] = StringUtil.getFormatCurrency(otItem.currency);
            prices[1] = otItem.price.getPriceValueForDisplay();
        }
        return prices;
    }

    /**
     * Chooses which total price to show. A null or empty list yields a fresh, empty
     * HotelTinyPriceViewModel rather than null.
     */
    public static HotelTinyPriceViewModel findTinyPriceViewModel(ArrayList<? extends HotelTinyPrice> orderTotalPriceList) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 5) != null) {
            return (HotelTinyPriceViewModel) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 5).accessFunc(5, new Object[]{orderTotalPriceList}, null);
        }

        HotelTinyPriceViewModel totalPrice = new HotelTinyPriceViewModel();
        if (orderTotalPriceList == null || orderTotalPriceList.size() <= 0) {
            return totalPrice;
        }
        // With several entries, RMB entries are skipped and the last Local entry wins; if no Local
        // entry exists, the empty model is returned. For example, [RMB, Local] yields the Local
        // price.
        if (orderTotalPriceList.size() > 1) {
            for (HotelTinyPrice price : orderTotalPriceList) {
                if(price != null && price.priceType == BasicCurrencyTypeEnum.RMB){
                    continue;
                }
                if(price != null  && price.priceType == BasicCurrencyTypeEnum.Local){
                    totalPrice = HotelTinyPriceViewModel.changeModel(price);
                }
            }
        } else {
            // A single entry is used whatever its price type, unless it is null.
            HotelTinyPrice price = orderTotalPriceList.get(0);
            if (price != null) {
                totalPrice = HotelTinyPriceViewModel.changeModel(price);
            }
        }
        return totalPrice;
    }

    /**
     * Returns the message of the first entry that has moduleType 1, the given key and a non-empty
     * message, or "" when none matches or the list is null.
     */
    public static String findMessageByKey(ArrayList<? extends BasicMessageInformation> informations, int key) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 7) != null) {
            return (String) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 7).accessFunc(7, new Object[]{informations, key}, null);
        }

        if (informations != null) {
            for (BasicMessageInformation info : informations) {
                if (info != null && info.moduleType == 1 && info.key == key && !StringUtil.emptyOrNull(info.message)) {
                    return info.message;
                }
            }
        }
        return "";
    }

    public static String buildHotelNameJson(String hotelName, String hotelNameEn, String roomNameCn, String roomNameEn) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 8) != null) {
            return (String) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 8).accessFunc(8, new Object[]{hotelName, hotelNameEn, roomNameCn, roomNameEn}, null);
        }

        // Each value has every "&" removed before it is stored, so "A&B" becomes "AB". A null
        // argument throws inside the try; the catch then leaves only the fields put before it, so
        // a null hotelNameEn yields JSON holding just hotelName.
        JSONObject hotelNameJson = new JSONObject();
        try {
            hotelNameJson.put("hotelName", hotelName.replaceAll("&", ""));
            hotelNameJson.put("hotelNameEn", hotelNameEn.replaceAll("&", ""));
            hotelNameJson.put("roomName", roomNameCn.replaceAll("&", ""));
            hotelNameJson.put("roomNameEn", roomNameEn.replaceAll("&", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotelNameJson.toString();
    }

    public static void openHotelDetail(HotelOrderDetailSearchResponse newResponse, CtripBaseActivity baseActivity) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 9) != null) {
            ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 9).accessFunc(9, new Object[]{newResponse, baseActivity}, null);
            return;
        }

        // Builds the detail-page request from the order's hotel, city, quantity and data type.
        HotelDetailPageRequest hotelDetailPageRequest = new HotelDetailPageRequest();
        hotelDetailPageRequest.hotelId = newResponse.masterHotelID;
        hotelDetailPageRequest.hotelName = newResponse.hotelName;
        // A check-in date already in the past is replaced by today, with check-out the day after;
        // otherwise the order's own dates are reused.
        if (DateUtil.dateStringBeforeToday(newResponse.checkInDate, 2)) {
            hotelDetailPageRequest.checkInDate = DateUtil.getCurrentDate();
            hotelDetailPageRequest.checkOutDate = SharedUtils.nextDate(hotelDetailPageRequest.checkInDate, 1);
        } else {
            hotelDetailPageRequest.checkInDate = newResponse.checkInDate;
            hotelDetailPageRequest.checkOutDate = newResponse.checkOutDate;
        }
        hotelDetailPageRequest.hotelCityId = newResponse.cityID;
        hotelDetailPageRequest.quantity = newResponse.quantity;
        hotelDetailPageRequest.hotelDataType = HotelOrderDetailUtil.getHotelDataType(newResponse);
        // No extra argument is passed in the second slot, and -1 is the request code.
        HotelDetailBusProxy.startHotelDetailActivity(baseActivity, null, hotelDetailPageRequest,
            -1);
    }

    public static void goToGuarantee(HotelOrderDetailSearchResponse response, Activity activity, Fragment fragment) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 11) != null) {
            ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 11).accessFunc(11, new Object[]{response, activity, fragment}, null);
            return;
        }

        // Hands the whole response to the Bus route "hotel_order/go_guarantee". The fragment
        // argument is not passed on.
        Bus.callData(activity, "hotel_order/go_guarantee", response);
    }

    public static void goToPrePayPage(Activity activity, long orderId, int status) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 12) != null) {
            ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 12).accessFunc(12, new Object[]{activity, orderId, status}, null);
            return;
        }

        // Passes the order id and status to the pre-pay Bus route, with true as a fixed third
        // argument.
        Bus.callData(activity, "hotel_order/go_to_pre_pay_page", orderId, status, true);
    }

    /**
     * 打开修改联系方式编辑
     */
    public static void openContactEdit(Activity activity, HotelOrderDetailSearchResponse response, int flag) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 13) != null) {
            ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 13).accessFunc(13, new Object[]{activity, response, flag}, null);
            return;
        }

        String rnPageUrl = "";
        try {
            // The six contact and order fields are serialized with fastjson and Base64-encoded.
            // The result can contain '+', '/' and '=', so it is URL-encoded as UTF-8 before being
            // appended as the data parameter.
            com.alibaba.fastjson.JSONObject orderData = new com.alibaba.fastjson.JSONObject();
            orderData.put("countryCode", response.countryCode);
            orderData.put("contactMobilephone", response.contactMobilephone);
            orderData.put("contactEmail", response.contactEmail);
            orderData.put("orderID", response.orderID);
            orderData.put("modifyContactTrans", response.modifyContactTrans);
            orderData.put("hotelStatus", response.hotelStatus);
            byte[] encodeBase64 = Base64.encodeBase64(JSON.toJSONString(orderData).getBytes());
            String rnParams = new String(encodeBase64);
            rnPageUrl = "/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages" +
                    "&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=ContactEditPage&operType=1" + "&data="
                    + URLEncoder.encode(rnParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When any step above throws, rnPageUrl is still "" and no page is opened.
        if (!StringUtil.emptyOrNull(rnPageUrl)) {
            HotelUtils.goHotelH5Page(activity, rnPageUrl);
        }
    }

    public static void openComment(Activity activity, HotelOrderDetailSearchResponse response) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 14) != null) {
            ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 14).accessFunc(14, new Object[]{activity, response}, null);
            return;
        }

        // Comment type 2 opens a new review, 3 opens an append-review for the existing commentID,
        // and 1 shows a toast that reviews open after check-in. Any other type does nothing.
        int commentType = response.commentInfoModel.type;
        int requestCode = HotelConstant.REQUESTCODE;
        int masterHotelID = response.masterHotelID;
        long orderID = response.orderID;
        String hotelName = response.hotelName;
        if (commentType == 2) {
            HotelUtils.jumpHotelOrderComment(activity, orderID, masterHotelID, hotelName, "",
                    "netstar_chat_page", "");
            // Type 2 logs its action code after the jump, while type 3 logs before it.
            HotelActionLogUtil.logCode("c_comment_hotel");
        } else if (commentType == 3) {
            HotelActionLogUtil.logCode("c_append_comment_hotel");
            HotelUtils.jumpHotelOrderAppendComment(activity, orderID, masterHotelID,
                    hotelName, StringUtil.toInt(response.commentInfoModel.commentID),
                    "netstar_chat_page");
        } else if (commentType == 1) {
            CommonUtil.showToast("入住后才可以点评哦");
        }
    }

    /**
     * Returns true only when every operator entry has status code 2 or is a robot. A null or empty
     * list returns false. For example, 3 entries with 2 matches give count 2, which is not 3, so
     * the result is false.
     */
    public static boolean isAllOpsHandled(List<HotelOpInfo> infoList) {
        if (ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 15) != null) {
            return (Boolean) ASMUtils.getInterface("5fc32829ca1bb42408f696ba01a86192", 15).accessFunc(15, new Object[]{infoList}, null);
        }

        if (infoList == null || infoList.size() == 0) {
            return false;
        }
        int count = 0;
        for (HotelOpInfo info : infoList) {
            if (info.opStatusCode == 2 || info.isRobot) {
                ++count;
            }
        }
        return count == infoList.size();
    }
}
