// Stands in for the IM SDK's chat service: chat listeners per conversation and sending, on the IM server stand-in
// (IMServerStandIn); the send result arrives on the main looper.
package ctrip.android.imlib.sdk.msg;

import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMMessage;

public class IMChatService {

    public void addChatListener(IMChatManagerListener listener, String conversationId) {
        IMServerStandIn.addListener(conversationId, listener);
    }

    public void removeChatListener(IMChatManagerListener listener, String conversationId) {
        IMServerStandIn.removeListener(conversationId, listener);
    }

    public void sendMessage(IMMessage message, IMSendMessageCallBack callBack) {
        IMServerStandIn.send(message, callBack);
    }
}
