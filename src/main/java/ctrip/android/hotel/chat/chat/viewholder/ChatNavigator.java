/*
 * Sends the user from the chat screen to other screens: an order-detail H5 page, the page opened
 * by NetStarChatLauncher.openChatH5, and this app's system settings page, reached either directly
 * or through a dialog that asks the user to enable notifications. Both H5 routes take their
 * parameters from state.starConfig, so the ChatState passed in must have starConfig set. The
 * settings route is started for a result, so the calling activity receives requestCode in its
 * result callback, and the dialog's right button reuses openAppSettings. All methods except
 * openChatPage first check ASMUtils for a handler keyed by this class and method index and hand
 * the call over when one exists.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.util.RnUrlConfig;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.view.HotelCustomDialog;

/**
 * Holds no fields; each call works only from its arguments.
 */
public class ChatNavigator {

    /**
     * 到H5界面
     */
    public void openOrderDetailH5(
            Activity activity,
            ChatState state,
            String opUserId) {
        if (ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 1) != null) {
            ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 1).accessFunc(1, new Object[]{activity, state, opUserId}, this);
            return;
        }
        // Parameters are appended with a leading &, so chooseStarDetailUrl must already carry a
        // query string. Example: orderID 123 and opUserId u1 produce
        // ...&orderID=123&type=detail&opUserId=u1&isFromNative=true&hotelId=...&bu=...
        StringBuilder url = new StringBuilder();
        url.append(RnUrlConfig.chooseStarDetailUrl);
        url.append("&orderID=").append(state.starConfig.orderID);
        url.append("&type=detail");
        url.append("&opUserId=").append(opUserId);
        // The hotelId and bu values of state.starConfig go in last, after the fixed
        // isFromNative flag.
        url.append("&isFromNative=true").append("&hotelId=" + state.starConfig.hotelId)
                .append("&bu=" + state.starConfig.bu);

        HotelUtils.goHotelH5Page(activity, url.toString());
    }

    /**
     * Opens the chat H5 page for the order the screen is about.
     */
    public void openChatPage(FragmentActivity activity, ChatState state) {
        // Forwards six fields of state.starConfig in the order openChatH5 takes them.
        NetStarChatLauncher.openChatH5(activity, state.starConfig.orderID, state.starConfig.bu, state.starConfig.orderTitle,
                state.starConfig.orderDesc, state.starConfig.ext, state.starConfig.chatTtile);
    }

    /**
     * 到系统APP设置界面
     */
    public void openAppSettings(Activity activity, int requestCode) {
        if (ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 2) != null) {
            ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 2).accessFunc(2, new Object[]{activity, requestCode}, this);
            return;
        }
        // The package: URI with the APPLICATION_DETAILS_SETTINGS action opens this app's details
        // page in system settings. The result comes back to the activity under requestCode.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 提示去系统设置界面开启通知权限
     */
    public void showNotificationPermissionDialog(FragmentActivity activity, int requestCode) {
        if (ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 3) != null) {
            ASMUtils.getInterface("b79e1464338b0efe2ddc12b5b419ccaf", 3).accessFunc(3, new Object[]{activity, requestCode}, this);
            return;
        }
        HotelCustomDialog dialog = new HotelCustomDialog();
        dialog.setTitle("“易行”想给您发送通知");
        // The left button declines notifications and the right button leads to settings.
        dialog.setContent("客服消息会通过系统消息发送给您，建议您打开系统通知方便接收消息。", "不允许", "前往设置");
        dialog.setDialogBtnClick(new HotelCustomDialog.HotelDialogBtnClickListener() {
            @Override
            public void leftBtnClick(HotelCustomDialog dialog) {
                if (ASMUtils.getInterface("c8f67f1098eac78402071d8259743196", 1) != null) {
                    ASMUtils.getInterface("c8f67f1098eac78402071d8259743196", 1).accessFunc(1, new Object[]{dialog}, this);
                    return;
                }
                // Declining dismisses the dialog and also finishes the whole activity, leaving the
                // chat screen.
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void rightBtnClick(HotelCustomDialog dialog) {
                if (ASMUtils.getInterface("c8f67f1098eac78402071d8259743196", 2) != null) {
                    ASMUtils.getInterface("c8f67f1098eac78402071d8259743196", 2).accessFunc(2, new Object[]{dialog}, this);
                    return;
                }
                // This branch does not dismiss the dialog; it only starts the settings screen for
                // a result.
                openAppSettings(activity, requestCode);
            }
        });
        // Shown through the activity's support fragment manager under the tag "dialog".
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
