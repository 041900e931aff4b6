/*
 * Small static helpers for the chat screen. A per-version flag in shared preferences records
 * whether a dialog was shown, and text builders turn order and star-rating data into display
 * strings. A converter reshapes one response type into another, and factories build avatar image
 * options. Like the logging class in this package, every method first checks ASMUtils for a
 * replacement registered under this class's key and the method's own index, forwards to it and
 * casts the result back, and only otherwise runs its own body. toOpInfoJson also feeds
 * ChatLogTracker.logNetstarChat, and createAvatarDisplayOptions gets its rounding from
 * createAvatarRoundParams.
 */
package ctrip.android.hotel.chat.chat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.Toast;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.chat.model.HotelOpRedStartWithActionCodeResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {
    public static boolean hasShownDialog(Context context) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 1) != null) {
            return ((Boolean) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 1).accessFunc(1, new Object[]{context}, null)).booleanValue();
        }
        String versionName = "";
        try {
            // If the package lookup throws, the stack trace is printed and the flag is still read,
            // using a key with no version suffix.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // the flag is stored per app version
        return context.getSharedPreferences("dialog_show", Context.MODE_PRIVATE).getBoolean("dialog_show" + versionName, false);
    }

    public static boolean setDialogShown(Context context, boolean isShown) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 2) != null) {
            return ((Boolean) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 2).accessFunc(2, new Object[]{context, new Byte(isShown ? (byte) 1 : (byte) 0)}, null)).booleanValue();
        }
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The key scheme matches hasShownDialog, so a new versionName gives a fresh key and
        // hasShownDialog then reads the default false. commit writes synchronously, and its
        // success flag is returned to the caller.
        return context.getSharedPreferences("dialog_show", Context.MODE_PRIVATE).edit().putBoolean("dialog_show" + versionName, isShown).commit();
    }

    public static CharSequence buildOrderText(ChatState state) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 3) != null) {
            return (CharSequence) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 3).accessFunc(3, new Object[]{state}, null);
        }
        // netStarConfig and orderDetail on the state must be non-null, since their fields are read
        // directly.
        long orderID = state.netStarConfig.orderID;
        String hotelName = state.orderDetail.hotelName;
        String roomName = state.orderDetail.roomName;
        String roomInfo = state.orderDetail.roomInfo;
        // The result is five newline-separated lines: the order-number label with the id, the
        // hotel name, the room name, the room info, and the currency joined directly to the price
        // with no space.
        return "订单号" + orderID + "\n" + hotelName + "\n" + roomName + "\n" + roomInfo + "\n" + (state.orderDetail.currency + state.orderDetail.price);
    }

    public static String toOpInfoJson(ArrayList<HotelOpInfo> opInfoList) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 5) != null) {
            return (String) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 5).accessFunc(5, new Object[]{opInfoList}, null);
        } else if (opInfoList == null) {
            return "";
        } else {
            int i;
            JSONArray array = new JSONArray();
            try {
                // stayrank is the zero-based list position, so two entries log stayrank 0 and 1 in
                // list order.
                for (i = 0; i < opInfoList.size(); i++) {
                    HotelOpInfo info = opInfoList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("eid", info.opUserId);
                    object.put("status", info.opStatus);
                    object.put("stayrank", i);
                    array.put(object);
                }
            } catch (JSONException e) {
                // If a put fails, the loop stops and the entries added up to that point are still
                // returned.
                e.printStackTrace();
            }
            return array.toString();
        }
    }

    public static HotelOpInfo getCurrentOpInfo(ChatState state) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 6) != null) {
            return (HotelOpInfo) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 6).accessFunc(6, new Object[]{state}, null);
        }
        // The field is returned directly, without a copy or a null check.
        return state.currentOp;
    }

    public static HotelOpRedResponse toOpRedResponse(HotelOpRedStartWithActionCodeResponse fromResponse) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 7) != null) {
            return (HotelOpRedResponse) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 7).accessFunc(7, new Object[]{fromResponse}, null);
        }
        // A null response maps to null rather than to an empty object.
        if (fromResponse == null) {
            return null;
        }
        // Only the assigned fields are carried over, and every other field of the new object keeps
        // its default. The opInfo and currentOpInfo references are shared with the source, not
        // copied.
        HotelOpRedResponse toResponse = new HotelOpRedResponse();
        toResponse.threadId = fromResponse.threadId;
        toResponse.groupId = fromResponse.groupId;
        toResponse.opInfo = fromResponse.opInfo;
        toResponse.sessionId = fromResponse.sessionId;
        toResponse.threadId = fromResponse.threadId;
        toResponse.featureFlag = fromResponse.featureFlag;
        toResponse.currentOpInfo = fromResponse.currentOpInfo;
        toResponse.isRobotChat = fromResponse.isRobotChat;
        return toResponse;
    }

    public static CharSequence buildStarComment(int starCount, String hotelName, List<String> starCommentList) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 8) != null) {
            return (CharSequence) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 8).accessFunc(8, new Object[]{new Integer(starCount), hotelName, starCommentList}, null);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("对").append(hotelName).append("进行了").append(String.valueOf(starCount));
        builder.append("星评价:");
        // The counter places a comma only between entries. Hotel H with 4 stars and comments a and
        // b gives 对H进行了4星评价:a,b, and an empty list ends right after the colon.
        int i = 0;
        for (String str : starCommentList) {
            i++;
            builder.append(str);
            if (i < starCommentList.size()) {
                builder.append(",");
            }
        }
        return builder;
    }

    public static void showToast(CharSequence text, int length) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 9) != null) {
            ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 9).accessFunc(9, new Object[]{text, new Integer(length)}, null);
            return;
        }
        // The application instance is used as the context, so this can be called without an
        // Activity; length is passed straight through as the toast duration.
        Toast toast = Toast.makeText(CtripBaseApplication.getInstance(), text, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static IMMessage findMessageByLocalId(List<IMMessage> imMessageList, String localId) {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 10) != null) {
            return (IMMessage) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 10).accessFunc(10, new Object[]{imMessageList, localId}, null);
        }
        // This linear scan returns the first message whose local id matches, or null if none does.
        // Each message's getLocalId must be non-null, because equals is called on it.
        for (IMMessage msg : imMessageList) {
            if (msg.getLocalId().equals(localId)) {
                return msg;
            }
        }
        return null;
    }

    public static RoundParams createAvatarRoundParams() {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 11) != null) {
            return (RoundParams) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 11).accessFunc(11, new Object[0], null);
        }
        // The rounding radius is 50dp converted to pixels.
        return new RoundParams(DeviceUtil.getPixelFromDip(50.0f), 0.0f, -1);
    }

    /**
     * Images are cached in memory and on disk, the same drawable is used for loading and for empty
     * URIs, and the rounding comes from createAvatarRoundParams. A new options object is built on
     * every call.
     */
    public static DisplayImageOptions createAvatarDisplayOptions() {
        if (ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 12) != null) {
            return (DisplayImageOptions) ASMUtils.getInterface("c0914977c1722c1b0e64528015de565f", 12).accessFunc(12, new Object[0], null);
        }
        // 1040318470 is the placeholder drawable resource id
        return new DisplayImageOptions.Builder().showImageOnLoading(1040318470).showImageForEmptyUri(1040318470).cacheInMemory(true).cacheOnDisk(true).setRoundParams(createAvatarRoundParams()).build();
    }
}
