/*
 * Static helpers for the chat screen. They keep a "guide shown" flag per app version in
 * SharedPreferences, and build text for order info and ratings. They also build gift choices, turn
 * an operator list into JSON, convert a start response into a HotelOpRedResponse, show a centred
 * toast and find a message by local ID. Each one works only from its arguments, or from the
 * application instance in the case of the toast.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.Toast;

import ctrip.android.hotel.chat.chat.viewmodel.HotelGiftsChoiceModel;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.chat.model.HotelOpRedStartWithActionCodeResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {

    /**
     * The key is "dialog_show" plus versionName, so each new app version reads false until it is
     * set. If the package lookup fails, the version stays empty. The setter builds the key the
     * same way, so the two must stay in step.
     */
    public static boolean isNotifyGuideShown(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sp = context.getSharedPreferences("dialog_show", Context.MODE_PRIVATE);
        return sp.getBoolean("dialog_show" + version, false);
    }

    public static boolean setNotifyGuideShown(Context context, boolean isShown) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sp = context.getSharedPreferences("dialog_show", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit() writes synchronously and returns whether the write succeeded.
        return editor.putBoolean("dialog_show" + version, isShown).commit();
    }

    /**
     * orderViewModel must be non-null. The result is five lines joined by "\n", and the price line
     * is currency and price joined with no separator.
     */
    public static CharSequence buildOrderInfoText(ChatState chatState) {
        long orderId = chatState.starConfig.orderID;
        String hotelName = chatState.orderViewModel.hotelName;
        String roomName = chatState.orderViewModel.roomName;
        String roomInfo = chatState.orderViewModel.roomInfo;
        String priceInfo = chatState.orderViewModel.currency + chatState.orderViewModel.price;
        return ("订单号" + orderId + "\n" +
                hotelName + "\n" +
                roomName + "\n" +
                roomInfo + "\n" +
                priceInfo);
    }

    public static ArrayList<HotelGiftsChoiceModel> buildGiftChoices(ArrayList<HotelOpInfo> opList, HotelOpInfo current) {
        ArrayList<HotelGiftsChoiceModel> choices = new ArrayList<>();
        for (HotelOpInfo opInfo : opList) {
            HotelGiftsChoiceModel model = new HotelGiftsChoiceModel();
            model.opInfo = opInfo;
            // This is an identity comparison, so only the very object passed as current is marked
            // selected.
            if (opInfo == current) {
                model.isSelected = true;
            }
            // Robots are dropped unless the list has exactly one entry, the same rule
            // ChatState.extractRobots uses.
            if (!opInfo.isRobot) {
                choices.add(model);
            } else if (opList.size() == 1) {
                choices.add(model);
            }
        }
        return choices;
    }

    /**
     * Null gives "" and an empty list gives "[]". stayrank is the list index, so [a, b] gives
     * ranks 0 and 1. A JSONException stops the loop and returns the entries built so far.
     */
    public static String toOperatorJson(ArrayList<HotelOpInfo> operatorInfos) {
        if (operatorInfos == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < operatorInfos.size(); ++i) {
                HotelOpInfo info = operatorInfos.get(i);
                JSONObject object = new JSONObject();
                object.put("eid", info.opUserId);
                object.put("status", info.opStatus);
                object.put("stayrank", i);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * 获取显示的服务员
     * @param chatState 聊天状态
     * @return 服务员
     */
    public static HotelOpInfo pickDisplayOperator(ChatState chatState) {
        // Priority: the first entry of selectedOperators, then pendingOperator if it has a nickname,
        // otherwise currentOperator.
        HotelOpInfo displayedOp = chatState.currentOperator;
        if (chatState.selectedOperators.size() > 0) {
            displayedOp = chatState.selectedOperators.get(0);
        } else if (!StringUtil.emptyOrNull(chatState.pendingOperator.nickName)) {
            displayedOp = chatState.pendingOperator;
        }
        return displayedOp;
    }

    /**
     * Null in gives null out. Only the listed fields are copied into a new response.
     */
    public static HotelOpRedResponse toRedResponse(HotelOpRedStartWithActionCodeResponse hotelOpRedStartWithActionCodeResponse) {
        if (hotelOpRedStartWithActionCodeResponse == null) return null;
        HotelOpRedResponse res = new HotelOpRedResponse();
        res.threadId = hotelOpRedStartWithActionCodeResponse.threadId;
        res.groupId = hotelOpRedStartWithActionCodeResponse.groupId;
        res.opInfo = hotelOpRedStartWithActionCodeResponse.opInfo;
        res.sessionId = hotelOpRedStartWithActionCodeResponse.sessionId;
        res.threadId = hotelOpRedStartWithActionCodeResponse.threadId;
        res.featureFlag = hotelOpRedStartWithActionCodeResponse.featureFlag;
        res.currentOpInfo = hotelOpRedStartWithActionCodeResponse.currentOpInfo;
        res.isRobotChat = hotelOpRedStartWithActionCodeResponse.isRobotChat;
        return res;
    }

    /**
     * For example, score 5, name A and labels [x, y] give "对A进行了5星评价:x,y". Score 3 gives
     * "对A进行了3星评价,并提出了宝贵的意见", and the labels are ignored.
     */
    public static CharSequence buildEvaluationText(int score, String operatorName, List<String> labels) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("对").append(operatorName).append("进行了").append(String.valueOf(score));
        if (score > 3) {
            ssb.append("星评价:");
            int i = 0;
            for (String label : labels) {
                ++i;
                ssb.append(label);
                if (i < labels.size()) {
                    ssb.append(",");
                }
            }
        } else {
            ssb.append("星评价");
            ssb.append(",并提出了宝贵的意见");
        }
        return ssb;
    }

    /**
     * Uses the application context, so it can be called without an Activity, and centres the toast
     * on screen.
     */
    public static void showToast(CharSequence string, int duration) {
        Toast toast = Toast.makeText(CtripBaseApplication.getInstance(), string, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns the first message whose local ID equals localId, or null when none does.
     */
    public static IMMessage findMessageByLocalId(List<IMMessage> source, String localId) {
        for (IMMessage m : source) {
            if (m.getLocalId().equals(localId)) {
                return m;
            }
        }
        return null;
    }


}
