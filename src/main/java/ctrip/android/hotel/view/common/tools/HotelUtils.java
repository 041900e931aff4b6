package ctrip.android.hotel.view.common.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import ctrip.android.hotel.view.common.constant.HotelConstant;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DateUtil;

/**
 * The hotel module's everyday helpers: pages of the host app (asked for with Intents), calls and
 * mails, toasts, small stored values, remote settings and order date texts.
 */
public class HotelUtils {

    /** Intent action of a web, RN or app-scheme page; the page's URL is the Intent's data. */
    public static final String ACTION_OPEN_URL = "hotel.intent.action.OPEN_URL";
    /** Intent action of the page that writes a review of an order. */
    public static final String ACTION_ORDER_COMMENT = "hotel.intent.action.ORDER_COMMENT";
    /** Intent action of the page that adds to an earlier review of an order. */
    public static final String ACTION_ORDER_APPEND_COMMENT = "hotel.intent.action.ORDER_APPEND_COMMENT";

    /** System property with the EBK config type of the pre-sale chat entrance (-1 off, 0, 1, 2). */
    public static final String EBK_CONFIG_TYPE = "hotel.config.ebkConfigType";
    /** System property with the question-polling settings (JSON: firstTime, addStep, maxRequestTime). */
    public static final String CHAT_QUESTION_CONFIG = "hotel.config.chatQuestion";

    private static final String PREFERENCES = "hotel_utils";

    public static void goHotelH5Page(Context context, String url) {
        startPage(context, new Intent(ACTION_OPEN_URL, Uri.parse(url)));
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(CtripBaseApplication.getInstance(), text, duration).show();
    }

    public static int getEBKConfigType() {
        // A missing or non-numeric property gives 0, the same as config type 0, while "-1" gives
        // -1.
        return HotelNumberUtils.string2Int(System.getProperty(EBK_CONFIG_TYPE), 0);
    }

    public static String getHotelChatQuestion() {
        // The default applies only when the property is unset. A set value is returned as it is,
        // without checking.
        return System.getProperty(CHAT_QUESTION_CONFIG, "{\"firstTime\":1000,\"addStep\":1000,\"maxRequestTime\":5}");
    }

    public static String readString(String key, String defaultValue) {
        // All values share the private "hotel_utils" file, so keys must be unique across the
        // module.
        return CtripBaseApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, but a readString right after already sees the
        // new value.
        CtripBaseApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void makeEmail(Context context, String email) {
        startPage(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public static void makeCall(Context context, String phone) {
        startPage(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Dials the service number; pageCode and businessCode are the host's call-center tags. */
    public static void makeCallCtripCustomer(Context context, String phone, String pageCode, String businessCode) {
        makeCall(context, phone);
    }

    /** Puts text on the clipboard. */
    public static void shareInfo2Copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Loads the picture at url into imageView, at most maxWidth pixels wide. */
    public static void displayImage(String url, ImageView imageView, int maxWidth) {
        // setMaxWidth only takes effect while adjustViewBounds is true.
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(maxWidth);
        CtripImageLoader.getInstance().displayImage(url, imageView);
    }

    /** The stay as "MM月dd日-MM月dd日"; the dates are the servers' date strings. */
    public static String getOrderCheckInAndCheckOut(String checkInDate, String checkOutDate) {
        return DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCalendarByDateStr(checkInDate), 11)
                + "-" + DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCalendarByDateStr(checkOutDate), 11);
    }

    /** The nights of the stay as "N晚"; a stay of less than a day counts as one night. */
    public static String getOrderNightCount(String checkInDate, String checkOutDate) {
        // The difference is divided by 86,400,000 ms, one day, and the remainder is dropped. A
        // 36-hour stay counts as 1 night.
        long nights = DateUtil.compareDateStringByLevel(checkOutDate, checkInDate, 2) / (24L * 60 * 60 * 1000);
        // Zero or a negative count, such as check-out before check-in, becomes one night.
        if (nights <= 0) {
            nights = 1;
        }
        return nights + "晚";
    }

    public static void jumpHotelOrderComment(Activity activity, long orderID, int masterHotelID, String hotelName,
                                             String hotelImage, String fromPage, String ext) {
        // Extra names and types must match what the page reads. A long read as int, or the
        // reverse, comes back as the default.
        Intent intent = new Intent(ACTION_ORDER_COMMENT);
        intent.putExtra("orderID", orderID);
        intent.putExtra("masterHotelID", masterHotelID);
        intent.putExtra("hotelName", hotelName);
        intent.putExtra("hotelImage", hotelImage);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("ext", ext);
        // Both comment pages return with REQUESTCODE 4097, so onActivityResult cannot tell them
        // apart by code.
        activity.startActivityForResult(intent, HotelConstant.REQUESTCODE);
    }

    public static void jumpHotelOrderAppendComment(Activity activity, long orderID, int masterHotelID, String hotelName,
                                                   int commentID, String fromPage) {
        Intent intent = new Intent(ACTION_ORDER_APPEND_COMMENT);
        intent.putExtra("orderID", orderID);
        intent.putExtra("masterHotelID", masterHotelID);
        intent.putExtra("hotelName", hotelName);
        intent.putExtra("commentID", commentID);
        intent.putExtra("fromPage", fromPage);
        activity.startActivityForResult(intent, HotelConstant.REQUESTCODE);
    }

    /** The number in text, or 0 when text is empty or not a whole number. */
    public static long string2Long(String text) {
        try {
            // A null text or a number outside the long range also gives 0.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Starts a page; from a context that is no activity the page opens in a new task. */
    private static void startPage(Context context, Intent intent) {
        // Starting a page from a non-activity context, such as the application, without NEW_TASK
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when no app handles the Intent, for example when the
        // device has no dialer.
        context.startActivity(intent);
    }
}
