/*
 * Reports the outcome of sending an IMMessage, passing the message, its MessageSendStatus and a
 * userMsgId.
 */
package ctrip.android.hotel.chat.chat.callback;

import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

public interface MessageSendCallback {

    void onSendResult(IMMessage message, MessageSendStatus status, String userMsgId);

}
