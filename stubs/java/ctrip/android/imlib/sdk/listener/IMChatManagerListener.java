// Stands in for the IM SDK's chat listener: the IM server stand-in calls onReceiveMessage with messages from the other side.
package ctrip.android.imlib.sdk.listener;

import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.model.IMMessage;

import java.util.List;

public interface IMChatManagerListener {
    void onReceiveMessage(List<IMMessage> messageList);

    void onReceiveMessageReceipt(String conversationId, String messageId, long time);

    void onReceiveTypingMessage(@IMGlobalDefs.CTChatInputStatus int inputStatus, String userId);

    void onMessageSyncStatusChange(@IMGlobalDefs.IMSyncStatus int syncStatus, boolean isSyncingGroup);
}
