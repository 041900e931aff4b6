// Stands in for the IM SDK's conversation service: history, unread counts, read marks, deletion and the latest
// thread of a conversation, answered from the IM server stand-in (IMServerStandIn); callbacks run on the main looper.
package ctrip.android.imlib.sdk.conversation;

import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;

import java.util.List;

public class IMConversationService {

    /**
     * Up to count stored messages older than beforeMessage (the newest ones when it is null), oldest first.
     */
    public void fetchHistoryMessagesInConversation(String conversationId, IMMessage beforeMessage, int count, final IMResultCallBack<List<IMMessage>> callBack) {
        final List<IMMessage> result = IMServerStandIn.history(conversationId, beforeMessage, count);
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, result, null);
            }
        });
    }

    public Integer unReadMessageCountInConversation(String conversationId) {
        return IMServerStandIn.unreadCount(conversationId);
    }

    public void markLocalMessagesReadInConversation(String conversationId, final IMResultCallBack<Object> callBack, boolean sendReceipt) {
        IMServerStandIn.markRead(conversationId);
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            }
        });
    }

    public void sendReadReceiptRequest(String conversationId, final IMResultCallBack<Object> callBack) {
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            }
        });
    }

    public void deleteMessage(IMMessage message) {
        IMServerStandIn.delete(message);
    }

    /**
     * The thread link set for the conversation, or FAILED with no result when there is none.
     */
    public void latestMessageThreadInfoInConversation(String conversationId, final IMResultCallBack<IMThreadInfo> callBack) {
        String link = IMServerStandIn.threadLink(conversationId);
        final IMThreadInfo info = link == null ? null : new IMThreadInfo(link);
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(info == null ? IMResultCallBack.ErrorCode.FAILED : IMResultCallBack.ErrorCode.SUCCESS, info, null);
            }
        });
    }
}
