// Stands in for the IM SDK's message: ids, conversation, sender, body, time, direction and send status, as the
// IM server stand-in (ctrip.android.imlib.sdk.IMServerStandIn) stores and hands them out.
package ctrip.android.imlib.sdk.model;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;

public class IMMessage {
    private String id = "";
    private String localId = "";
    private String messageId = "";
    private ConversationType conversationType;
    private String partnerJId = "";
    private String senderJId = "";
    private String threadId = "";
    private String bizType = "";
    private IMMessageContent content;
    private long sentTime;
    private MessageSendStatus sendStatus;
    private MessageDirection messageDirection;
    private int isInDb;

    /**
     * The local row id the store gave the message; empty until it is stored.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * The conversation (group) id.
     */
    public String getPartnerJId() {
        return partnerJId;
    }

    public void setPartnerJId(String partnerJId) {
        this.partnerJId = partnerJId;
    }

    public String getSenderJId() {
        return senderJId;
    }

    public void setSenderJId(String senderJId) {
        this.senderJId = senderJId;
    }

    /**
     * The thread id as a number; 0 when it is empty or not numeric.
     */
    public long getThreadId() {
        try {
            return Long.parseLong(threadId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public IMMessageContent getContent() {
        return content;
    }

    public void setContent(IMMessageContent content) {
        this.content = content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    /**
     * 1 when the message was already in the local store before it was delivered again.
     */
    public int getIsInDb() {
        return isInDb;
    }

    public void setIsInDb(int isInDb) {
        this.isInDb = isInDb;
    }
}
