// Stands in for the IM SDK's send callback: reports the final send status of a message.
package ctrip.android.imlib.sdk.callback;

import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

public interface IMSendMessageCallBack {
    void onSent(IMMessage message, MessageSendStatus status, String errorMessage);
}
