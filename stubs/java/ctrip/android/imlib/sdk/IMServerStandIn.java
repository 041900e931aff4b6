// Stands in for the IM server behind the IM SDK (no network): keeps each conversation's messages, their unread marks,
// the groups' members and the conversations' latest thread links in memory for the life of the process. The SDK
// services (IMChatService, IMConversationService, IMGroupService) read and write it. The start and the tests seed it
// (seedHistory, addGroupMember, setThreadLink), deliver messages from the other side to the registered chat
// listeners (deliver, deliverText), make sends fail (setSendFails), read what was stored (getMessages) and clear it (reset).
package ctrip.android.imlib.sdk;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IMServerStandIn {
    private static final Map<String, List<IMMessage>> messages = new HashMap<>();
    private static final Map<String, Set<IMMessage>> unread = new HashMap<>();
    private static final Map<String, List<IMChatManagerListener>> listeners = new HashMap<>();
    private static final Map<String, Map<String, IMGroupMember>> groups = new HashMap<>();
    private static final Map<String, String> threadLinks = new HashMap<>();
    private static boolean sendFails;
    private static long lastId;

    // ---- for the start and the tests ----

    /**
     * Forgets every message, member, listener and link, and lets sends succeed again.
     */
    public static void reset() {
        messages.clear();
        unread.clear();
        listeners.clear();
        groups.clear();
        threadLinks.clear();
        sendFails = false;
    }

    /**
     * Stores messages as history of their conversations (getPartnerJId) without telling any listener. Missing ids,
     * time (now), direction (RECEIVE) and status (SENT) are filled in; received ones stay unread until the
     * conversation is marked read.
     */
    public static void seedHistory(IMMessage... seeded) {
        for (IMMessage message : seeded) {
            store(message);
        }
    }

    /**
     * A message from the other side: stored like seedHistory, then handed to the chat listeners registered for its
     * conversation on the main looper. A message already stored is handed on marked as in the store (getIsInDb 1).
     */
    public static void deliver(final IMMessage message) {
        if (find(message) != null) {
            message.setIsInDb(1);
        } else {
            store(message);
        }
        List<IMChatManagerListener> registered = listeners.get(message.getPartnerJId());
        if (registered == null) {
            return;
        }
        for (final IMChatManagerListener listener : new ArrayList<>(registered)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveMessage(new ArrayList<>(Collections.singletonList(message)));
                }
            });
        }
    }

    /**
     * Delivers a text message from senderJId in the group conversation groupId, sent now.
     */
    public static IMMessage deliverText(String groupId, String senderJId, String text) {
        IMMessage message = new IMMessage();
        message.setConversationType(ConversationType.GROUP_CHAT);
        message.setPartnerJId(groupId);
        message.setSenderJId(senderJId);
        message.setContent(new IMTextMessage(text));
        deliver(message);
        return message;
    }

    public static void addGroupMember(String groupId, String userId, String nick, String portraitUrl) {
        Map<String, IMGroupMember> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashMap<>();
            groups.put(groupId, members);
        }
        members.put(userId, new IMGroupMember(nick, portraitUrl));
    }

    /**
     * The native link of the latest thread in a conversation (a query string or a full link).
     */
    public static void setThreadLink(String conversationId, String nativeLink) {
        threadLinks.put(conversationId, nativeLink);
    }

    /**
     * While set, every send is stored and reported with status ERROR.
     */
    public static void setSendFails(boolean fails) {
        sendFails = fails;
    }

    /**
     * The stored messages of a conversation, oldest first.
     */
    public static List<IMMessage> getMessages(String conversationId) {
        List<IMMessage> stored = messages.get(conversationId);
        return stored == null ? new ArrayList<IMMessage>() : new ArrayList<>(stored);
    }

    // ---- for the SDK services (IMChatService, IMConversationService, IMGroupService) ----

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void addListener(String conversationId, IMChatManagerListener listener) {
        List<IMChatManagerListener> registered = listeners.get(conversationId);
        if (registered == null) {
            registered = new ArrayList<>();
            listeners.put(conversationId, registered);
        }
        if (!registered.contains(listener)) {
            registered.add(listener);
        }
    }

    public static void removeListener(String conversationId, IMChatManagerListener listener) {
        List<IMChatManagerListener> registered = listeners.get(conversationId);
        if (registered != null) {
            registered.remove(listener);
        }
    }

    /**
     * Stores an outgoing message (a resent one replaces its earlier copy) and reports SENDING, then SENT, or ERROR
     * while sends fail.
     */
    public static void send(final IMMessage message, final IMSendMessageCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSent(message, MessageSendStatus.SENDING, "");
            }
        });
        IMMessage earlier = find(message);
        if (earlier != null) {
            messages.get(earlier.getPartnerJId()).remove(earlier);
        }
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(sendFails ? MessageSendStatus.ERROR : MessageSendStatus.SENT);
        store(message);
        final String error = sendFails ? "send failed" : "";
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSent(message, message.getSendStatus(), error);
            }
        });
    }

    /**
     * Up to count stored messages just before the given one (or the newest when it is null), oldest first.
     */
    public static List<IMMessage> history(String conversationId, IMMessage before, int count) {
        List<IMMessage> stored = getMessages(conversationId);
        int end = stored.size();
        if (before != null) {
            IMMessage known = find(before);
            if (known != null) {
                end = stored.indexOf(known);
            } else {
                end = 0;
                while (end < stored.size() && stored.get(end).getSentTime() < before.getSentTime()) {
                    end++;
                }
            }
        }
        return new ArrayList<>(stored.subList(Math.max(0, end - count), end));
    }

    public static int unreadCount(String conversationId) {
        Set<IMMessage> marked = unread.get(conversationId);
        return marked == null ? 0 : marked.size();
    }

    public static void markRead(String conversationId) {
        unread.remove(conversationId);
    }

    /**
     * Removes the stored message with the same local id or message id from the message's conversation.
     */
    public static void delete(IMMessage message) {
        IMMessage known = find(message);
        if (known != null) {
            messages.get(known.getPartnerJId()).remove(known);
            Set<IMMessage> marked = unread.get(known.getPartnerJId());
            if (marked != null) {
                marked.remove(known);
            }
        }
    }

    public static String threadLink(String conversationId) {
        return threadLinks.get(conversationId);
    }

    public static List<IMGroupMember> members(String groupId) {
        Map<String, IMGroupMember> members = groups.get(groupId);
        return members == null ? new ArrayList<IMGroupMember>() : new ArrayList<>(members.values());
    }

    public static IMGroupMember member(String userId, String groupId) {
        Map<String, IMGroupMember> members = groups.get(groupId);
        return members == null ? null : members.get(userId);
    }

    // ---- the store ----

    private static void store(IMMessage message) {
        if (message.getLocalId().isEmpty()) {
            message.setLocalId(UUID.randomUUID().toString());
        }
        if (message.getMessageId().isEmpty() && message.getSendStatus() != MessageSendStatus.ERROR) {
            message.setMessageId(String.valueOf(++lastId));
        }
        if (message.getSentTime() == 0L) {
            message.setSentTime(System.currentTimeMillis());
        }
        if (message.getMessageDirection() == null) {
            message.setMessageDirection(MessageDirection.RECEIVE);
        }
        if (message.getSendStatus() == null) {
            message.setSendStatus(MessageSendStatus.SENT);
        }
        message.setId(String.valueOf(++lastId));
        List<IMMessage> stored = messages.get(message.getPartnerJId());
        if (stored == null) {
            stored = new ArrayList<>();
            messages.put(message.getPartnerJId(), stored);
        }
        int index = stored.size();
        while (index > 0 && stored.get(index - 1).getSentTime() > message.getSentTime()) {
            index--;
        }
        stored.add(index, message);
        if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            Set<IMMessage> marked = unread.get(message.getPartnerJId());
            if (marked == null) {
                marked = new HashSet<>();
                unread.put(message.getPartnerJId(), marked);
            }
            marked.add(message);
        }
    }

    /**
     * The stored message that is the same object or has the same non-empty local id or message id.
     */
    private static IMMessage find(IMMessage message) {
        List<IMMessage> stored = messages.get(message.getPartnerJId());
        if (stored == null) {
            return null;
        }
        for (IMMessage candidate : stored) {
            if (candidate == message
                    || !message.getLocalId().isEmpty() && message.getLocalId().equals(candidate.getLocalId())
                    || !message.getMessageId().isEmpty() && message.getMessageId().equals(candidate.getMessageId())) {
                return candidate;
            }
        }
        return null;
    }
}
