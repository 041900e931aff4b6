/*
 * Turns hotel chat messages from the IM library into ChatMessageItem rows and turns outgoing items
 * back into IMMessage objects. fromIMMessage picks a builder by the class of the message content.
 * Each builder copies ids, the sent time and the sender, then sets a numeric kind from the message
 * direction or the action code. Some builders add clickable spans, and those spans pass their
 * clicks to the item's clickListener. buildMessage works the other way: it chooses a
 * MessageBuilder call by kind, and fromPlainText and fromRedGift create items of kinds it can
 * send. Items sort by createTime and count as equal when they share a unique key, session id or
 * local id, while most methods first ask ASMUtils for a handler under their own index and, if one
 * is returned, delegate to it and skip their body.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.xsvg.XSVG;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.hotel.chat.chat.callback.MessageSendCallback;
import ctrip.android.hotel.chat.chat.util.ChatLogTracker;
import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.GiftModel;
import ctrip.android.hotel.chat.chat.viewmodel.InquireCtripViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.RichLinkViewModel;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The class implements raw Comparable, so compareTo takes any Object and casts it. Sorting a
 * collection that mixes ChatMessageItem with other types fails with a ClassCastException.
 */
public class ChatMessageItem implements Comparable {
    public MessageSendCallback sendCallback;
    public boolean highlighted;
    /**
     * A number that selects how the item is treated. The builders set it from the direction or the
     * action code, for example 1 for sent text and 2 for received text, and buildMessage reads it
     * to choose the outgoing message type. It stays 0 when no branch assigns it.
     */
    private int kind;
    /**
     * Both ids default to empty. equals ignores an id that is empty or "-1", so a fresh item never
     * matches another item on either of them.
     */
    private String sessionId = "";
    private String localId = "";
    /**
     * Set to the current clock time when the item is constructed. Every IM builder overwrites it
     * with the message's sent time, and compareWith orders items by this value.
     */
    private long createTime = DateUtil.getCurrentCalendar().getTimeInMillis();
    private String text;
    /**
     * Holds the main text, a file path or a URL, depending on the kind. getContent turns null into
     * an empty string.
     */
    private CharSequence content;
    public boolean hasAction;
    public boolean needsRefresh;
    private String senderName = "";
    private String subtitle;
    private MessageSendStatus sendStatus;
    /**
     * fromImageMessage stores the thumbnail height here.
     */
    private int layout;
    private XSVG svgIcon;
    private boolean enabled;
    /**
     * fromImageMessage stores the thumbnail width here.
     */
    private int type;
    private String msgKey;
    /**
     * fromRedGift stores the gift id here.
     */
    private long sentTime;
    private float duration;
    /**
     * Set only by the NHT06 linked branch. There it carries the clickable link text, while content
     * holds the plain title.
     */
    private CharSequence displayText;
    public boolean hidden = false;
    /**
     * Every clickable span built in this class reads this field when it is clicked. A listener set
     * after the item is built therefore still receives the clicks.
     */
    private View.OnClickListener clickListener;
    private String summary = "";
    private String linkText = "";
    public String headerText;
    public ChatMessageItem quotedItem;
    public boolean isAiAnswer;
    public CardMsgViewModel cardModel;
    public int priority = 0;
    public int count = 0;
    /**
     * Filled by the CHT04 branch from the ext richlist. It starts as an empty list.
     */
    public List<RichLinkViewModel> richLinks = new ArrayList<>();
    public String relationId = "";
    /**
     * Created when the item is created, so the NHT06 inquiry branch can write its fields without a
     * null check.
     */
    public InquireCtripViewModel inquireModel = new InquireCtripViewModel();
    private String imageUrl;
    /**
     * Copied from the IM message id. It is the first key that equals checks.
     */
    private String uniqueKey;
    /**
     * After fromIMMessage runs, this holds the IM thread id. getExtra and setExtra read and write
     * it as text.
     */
    private long timestamp;
    /**
     * The IMMessage the item came from. Only fromIMMessage sets it here.
     */
    private IMMessage message;
    public String queueName;
    public boolean visible;
    public boolean expanded;

//============chat model===================

    public static ChatMessageItem copyItem(ChatMessageItem item) {
        // When ASMUtils.getInterface returns a handler for this method's index, the call and its
        // arguments go to that handler, and the body below is skipped. Many methods in this class
        // open with the same check under their own index.
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 31) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 31).accessFunc(31, new Object[]{item}, null);
        }
        // The copy gets kind 4 and the source's createTime, and nothing else. Every other field
        // keeps its default, so the copy sorts at the same position as the source but shares none
        // of its ids.
        ChatMessageItem copyItem = new ChatMessageItem();
        copyItem.kind = 4;
        copyItem.setCreateTime(item.getCreateTime());
        return copyItem;
    }

    //============chat param===================
    private String sourceTag;

    /**
     * The argument is cast before the comparison. A null reaches compareWith, which returns 1; an
     * object of any other type throws a ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareWith((ChatMessageItem) o);
    }

    public boolean isEnabled() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 1) != null) {
            return (boolean) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 1).accessFunc(1, new Object[0], this);
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 2) != null) {
            // The handler receives the boolean as a Byte, with 1 for true and 0 for false.
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 2).accessFunc(2, new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        this.enabled = enabled;
    }

    public void setSvgIcon(XSVG svgIcon) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 3) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 3).accessFunc(3, new Object[]{svgIcon}, this);
            return;
        }
        this.svgIcon = svgIcon;
    }

    public void setSessionId(String sessionId) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 5) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 5).accessFunc(5, new Object[]{sessionId}, this);
            return;
        }
        this.sessionId = sessionId;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 6) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 6).accessFunc(6, new Object[]{clickListener}, this);
            return;
        }
        this.clickListener = clickListener;
    }

    public void setSourceTag(String sourceTag) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 8) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 8).accessFunc(8, new Object[]{sourceTag}, this);
            return;
        }
        this.sourceTag = sourceTag;
    }

    public String getLinkText() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 10) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 10).accessFunc(10, new Object[0], this);
        }
        return linkText;
    }

    public float getDuration() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 11) != null) {
            return (float) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 11).accessFunc(11, new Object[0], this);
        }
        return duration;
    }

    public void setDuration(float duration) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 12) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 12).accessFunc(12, new Object[]{duration}, this);
            return;
        }
        this.duration = duration;
    }

    public String getSummary() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 13) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 13).accessFunc(13, new Object[0], this);
        }
        return summary;
    }

    public void setSummary(String summary) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 14) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 14).accessFunc(14, new Object[]{summary}, this);
            return;
        }
        this.summary = summary;
    }

    public int getType() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 15) != null) {
            return (int) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 15).accessFunc(15, new Object[0], this);
        }
        return type;
    }

    public void setType(int type) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 16) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 16).accessFunc(16, new Object[]{type}, this);
            return;
        }
        this.type = type;
    }

    public int getLayout() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 17) != null) {
            return (int) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 17).accessFunc(17, new Object[0], this);
        }
        return layout;
    }

    public void setLayout(int layout) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 18) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 18).accessFunc(18, new Object[]{layout}, this);
            return;
        }
        this.layout = layout;
    }

    public long getSentTime() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 19) != null) {
            return (long) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 19).accessFunc(19, new Object[0], this);
        }
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 20) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 20).accessFunc(20, new Object[]{sentTime}, this);
            return;
        }
        this.sentTime = sentTime;
    }

    public void setText(String text) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 21) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 21).accessFunc(21, new Object[]{text}, this);
            return;
        }
        this.text = text;
    }

    public String getText() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 22) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 22).accessFunc(22, new Object[0], this);
        }
        return text;
    }

    public String getImageUrl() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 23) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 23).accessFunc(23, new Object[0], this);
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 24) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 24).accessFunc(24, new Object[]{imageUrl}, this);
            return;
        }
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 25) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 25).accessFunc(25, new Object[0], this);
        }
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 26) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 26).accessFunc(26, new Object[]{subtitle}, this);
            return;
        }
        this.subtitle = subtitle;
    }

    public String getLocalId() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 27) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 27).accessFunc(27, new Object[0], this);
        }
        return localId;
    }

    public void setLocalId(String localId) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 28) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 28).accessFunc(28, new Object[]{localId}, this);
            return;
        }
        this.localId = localId;
    }

    public void setMsgKey(String msgKey) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 29) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 29).accessFunc(29, new Object[]{msgKey}, this);
            return;
        }
        this.msgKey = msgKey;
    }

    public long getCreateTime() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 32) != null) {
            return (long) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 32).accessFunc(32, new Object[0], this);
        }
        return createTime;
    }

    public void setCreateTime(long createTime) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 33) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 33).accessFunc(33, new Object[]{createTime}, this);
            return;
        }
        this.createTime = createTime;
    }

    public int getKind() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 34) != null) {
            return (int) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 34).accessFunc(34, new Object[0], this);
        }
        return kind;
    }

    public void setKind(int kind) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 35) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 35).accessFunc(35, new Object[]{kind}, this);
            return;
        }
        this.kind = kind;
    }

    public CharSequence getContent() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 36) != null) {
            return (CharSequence) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 36).accessFunc(36, new Object[0], this);
        }
        // Never returns null: unset content reads as "". NHT06 items get this empty value when
        // bindClickSpan finds no link in the title.
        return content == null ? "" : content;
    }

    public void setContent(CharSequence content) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 37) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 37).accessFunc(37, new Object[]{content}, this);
            return;
        }
        this.content = content;
    }

    public String getSenderName() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 38) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 38).accessFunc(38, new Object[0], this);
        }
        return senderName;
    }

    public void setSenderName(String senderName) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 39) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 39).accessFunc(39, new Object[]{senderName}, this);
            return;
        }
        this.senderName = senderName;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 40) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 40).accessFunc(40, new Object[]{sendStatus}, this);
            return;
        }
        this.sendStatus = sendStatus;
    }

    public MessageSendStatus getSendStatus() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 41) != null) {
            return (MessageSendStatus) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 41).accessFunc(41, new Object[0], this);
        }
        return sendStatus;
    }

    public static ChatMessageItem fromIMMessage(IMMessage message, boolean showAllQuestions, boolean isNHT08Allowed, boolean isAIAllowed) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 42) != null) {
            // The three flags are passed to the handler as Bytes of 1 or 0, in the same order as
            // the parameters.
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 42).accessFunc(42, new Object[]{message, new Byte(showAllQuestions ? (byte) 1 : (byte) 0), new Byte(isNHT08Allowed ? (byte) 1 : (byte) 0), new Byte(isAIAllowed ? (byte) 1 : (byte) 0)}, null);
        }
        ChatMessageItem chatMessageItem = null;
        // message must not be null. Only the class of its content chooses the builder, and only
        // the custom system builder receives the three flags.
        IMMessageContent messageContent = message.getContent();
        if (messageContent instanceof IMTextMessage) {
            chatMessageItem = fromTextMessage(message);
        } else if (messageContent instanceof IMSystemMessage) {
            chatMessageItem = fromSystemMessage(message);
        } else if (messageContent instanceof IMImageMessage) {
            chatMessageItem = fromImageMessage(message);
        } else if (messageContent instanceof IMCustomMessage) {
            chatMessageItem = fromCustomMessage(message);
        } else if (messageContent instanceof IMCustomSysMessage) {
            chatMessageItem = fromCustomSysMessage(message, showAllQuestions, isNHT08Allowed, isAIAllowed);
        } else if (messageContent instanceof IMAudioMessage) {
            chatMessageItem = fromAudioMessage(message);
        }

        // A null item comes from a content class that no branch handles, or from
        // fromCustomSysMessage rejecting the action. It is returned as null.
        if (chatMessageItem != null) {
            // This runs after the builder, so the thread id replaces any timestamp the builder
            // set, such as the CHT02 sid.
            chatMessageItem.setTimestamp(message.getThreadId());
            // The source message is kept so that callers can reach fields the item does not copy.
            chatMessageItem.setMessage(message);
        }
        return chatMessageItem;
    }

    private static ChatMessageItem fromAudioMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 43) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 43).accessFunc(43, new Object[]{message}, null);
        }
        // The local path of the audio becomes the content. buildMessage later casts it back to
        // String for kind 14.
        IMAudioMessage audioMessage = (IMAudioMessage) message.getContent();
        ChatMessageItem item = new ChatMessageItem();
        item.setContent(audioMessage.getPath());
        item.setDuration(audioMessage.getDuration());
        item.setCreateTime(message.getSentTime());
        // subtitle holds the sender jid, which getSenderJid reads back.
        item.setSubtitle(message.getSenderJId());
        item.setSessionId(message.getId());
        // A direction other than SEND or RECEIVE leaves kind at 0.
        if (message.getMessageDirection() == MessageDirection.SEND) {
            item.setKind(14);
        } else if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            item.setKind(15);
        }
        return item;
    }

    private static ChatMessageItem fromCustomSysMessage(IMMessage message, boolean showAllQuestions, boolean isNHT08Allowed, boolean isAIAllowed) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 44) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 44).accessFunc(44, new Object[]{message, new Byte(showAllQuestions ? (byte) 1 : (byte) 0), new Byte(isNHT08Allowed ? (byte) 1 : (byte) 0), new Byte(isAIAllowed ? (byte) 1 : (byte) 0)}, null);
        }
        IMCustomSysMessage sysMessage = (IMCustomSysMessage) (message.getContent());
        ChatMessageItem item = new ChatMessageItem();
        // The action code chooses the branch. Comparisons ignore case, and a null code matches no
        // branch, so the method returns null for it.
        String actionCode = sysMessage.getAction();
        String title = sysMessage.getTitle();
        item.setLocalId(message.getLocalId());
        item.setUniqueKey(message.getMessageId());
        item.setSessionId(message.getId());
        item.setCreateTime(message.getSentTime());
        item.setSubtitle(message.getSenderJId());
        // NHT01 gives kind 12. NHT02, NHT03 and NHT04 all give kind 11, and NHT05 gives kind 20.
        // Each of these shows the message title as content.
        if ("NHT01".equalsIgnoreCase(actionCode)) {
            item.setContent(title);
            item.setKind(12);
        } else if ("NHT02".equalsIgnoreCase(actionCode)) {
            item.setContent(title);
            item.setKind(11);
        } else if ("NHT04".equalsIgnoreCase(actionCode)) {
            item.setContent(title);
            item.setKind(11);
        } else if ("NHT03".equalsIgnoreCase(actionCode)) {
            item.setContent(title);
            item.setKind(11);
        } else if ("NHT05".equalsIgnoreCase(actionCode)) {
            item.setContent(title);
            item.setKind(20);
        } else if ("NHT06".equalsIgnoreCase(actionCode)) {
            //红色动态和链接跳转
            JSONObject jsonObject = JSON.parseObject(sysMessage.getExt());
            // A missing or empty ext parses to null; it reads as an ext with no fields.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // All five ext values may be null when their keys are missing. Later branches treat a
            // null link text or operator id as empty.
            String linkText = jsonObject.getString("highlight");
            String opID = jsonObject.getString("opUserId");
            String actionName = jsonObject.getString("action");
            String forwardTitle = jsonObject.getString("title");
            String iconUrl = jsonObject.getString("img");
            // Three actions build an inquiry item instead of a text link. chooseOtherCtripOp and
            // DIDCallHTL give kind 29 and call ChatLogTracker.logContactTelShow(true);
            // questionretry gives kind 18.
            if ("questionretry".equals(actionName) || "chooseOtherCtripOp".equals(actionName) || "DIDCallHTL".equals(actionName)) {
                if ("chooseOtherCtripOp".equals(actionName) || "DIDCallHTL".equals(actionName)) {
                    item.setKind(29);
                    ChatLogTracker.logContactTelShow(true);
                } else {
                    item.setKind(18);
                }
                // The ext image and ext title go into the model. highlight becomes the action
                // link, and the message title becomes the action text.
                item.inquireModel.iconUrl = iconUrl;
                item.inquireModel.titleDesc = forwardTitle;
                item.inquireModel.actionLink = linkText;
                item.inquireModel.actionDesc = sysMessage.getTitle();
                if (jsonObject != null) {
                    String queueName = jsonObject.getString("qName");
                    // An empty or missing qName leaves queueName null.
                    if (!StringUtil.emptyOrNull(queueName)) {
                        item.queueName = queueName;
                    }
                }
            } else if (StringUtil.emptyOrNull(opID) || TextUtils.isEmpty(linkText)) {
                // Without an operator id or without link text, kind 16 shows the title with the
                // link text made clickable where it appears. If bindClickSpan finds no usable
                // link, content stays unset and reads as empty.
                item.setKind(16);
                bindClickSpan(item, title, linkText);
            } else {
                // When both the operator id and the link text are present, kind 17 keeps the title
                // plain in content and puts the clickable link text alone into displayText.
                item.setKind(17);
                // The span covers the whole link text.
                SpannableStringBuilder builder = new SpannableStringBuilder(linkText);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ASMUtils.getInterface("243eb23f4642164de94864e4733d084c", 1) != null) {
                            ASMUtils.getInterface("243eb23f4642164de94864e4733d084c", 1).accessFunc(1, new Object[]{widget}, this);
                            return;
                        }
                        // The click is logged before it is forwarded to the listener. Unlike the
                        // span in bindClickSpan, this one does not put the item on the view tag.
                        HotelActionLogUtil.logCode("c_chatotheropred_click");
                        if (item.clickListener != null) {
                            item.clickListener.onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (ASMUtils.getInterface("243eb23f4642164de94864e4733d084c", 2) != null) {
                            ASMUtils.getInterface("243eb23f4642164de94864e4733d084c", 2).accessFunc(2, new Object[]{ds}, this);
                            return;
                        }
                        super.updateDrawState(ds);
                        // The span draws without an underline and in a fixed link color, applied
                        // on top of the default link style.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#258cfb"));
                    }
                };
                // The span covers the link text from its first character to its last; for example,
                // "Ask again" gets a span from 0 to 9. Text inserted at the start would join the
                // span, and text inserted at the end would not.
                builder.setSpan(span, 0, linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                item.setDisplayText(builder);
                item.setContent(title);
            }
        } else if ("CHT04".equalsIgnoreCase(actionCode)) {
            if (showAllQuestions) {
                // headerText is set only when showAllQuestions is true. Otherwise it stays null.
                item.headerText = "全部常见问题";
            }
            item.setKind(21);
            String jsonString = sysMessage.getExt();
            try {
                // Any failure in this block is swallowed, for example an ext without a richlist.
                // The item is still returned as kind 21 and keeps the links already added, but
                // relationId stays empty and isAiAnswer stays false.
                JSONObject extJson = JSON.parseObject(jsonString);
                String relationId = extJson.getString("relationId");
                JSONArray jsonArray = extJson.getJSONArray("richlist");
                int aiAnswer = extJson.getIntValue("isAIAns");
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each richlist entry is turned back into JSON text and parsed into a
                    // RichLinkViewModel. The links are added in list order.
                    RichLinkViewModel link = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(), RichLinkViewModel.class);
                    item.richLinks.add(link);
                }
                item.relationId = relationId;
                // All three conditions must hold. For example, isAIAns 1 with isAIAllowed true but
                // isNHT08Allowed false gives false.
                item.isAiAnswer = aiAnswer == 1 && isAIAllowed && isNHT08Allowed;
            } catch (Exception ex) {
            }
        } else if ("NHT08".equalsIgnoreCase(actionCode) && isNHT08Allowed) {
            // NHT08 is kept only when isNHT08Allowed is true. Otherwise it falls through to the
            // final branch, and the method returns null.
            item.setKind(27);
            sysMessage.getExt();
        } else {
            // Any other action produces no item, so fromIMMessage returns null for it.
            return null;
        }
        return item;

    }

    /**
     * Makes the first occurrence of linkStr in text clickable and stores the result as the item's
     * content. When linkStr is empty or not found, the method returns early and leaves content
     * unchanged. text must not be null whenever linkStr is non-empty.
     */
    public static void bindClickSpan(ChatMessageItem item, String
            text, String linkStr) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 45) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 45).accessFunc(45, new Object[]{item, text, linkStr}, null);
            return;
        }
        if (TextUtils.isEmpty(linkStr) || !text.contains(linkStr)) {
            return;
        }
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ASMUtils.getInterface("c8b35467c5edbf1e8947c7e8c91263e2", 1) != null) {
                    ASMUtils.getInterface("c8b35467c5edbf1e8947c7e8c91263e2", 1).accessFunc(1, new Object[]{widget}, this);
                    return;
                }
                // The item is put on the clicked view's tag before the listener runs, so a
                // listener shared by many items can read which item was clicked.
                widget.setTag(item);
                if (item.clickListener != null) {
                    item.clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ASMUtils.getInterface("c8b35467c5edbf1e8947c7e8c91263e2", 2) != null) {
                    ASMUtils.getInterface("c8b35467c5edbf1e8947c7e8c91263e2", 2).accessFunc(2, new Object[]{ds}, this);
                    return;
                }
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#258cfb"));
            }
        };

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (text.contains(linkStr)) {
            // Example: for text "Tap here now" and linkStr "here", start is 4 and end is 8, so
            // only "here" becomes clickable.
            int startIndex = text.indexOf(linkStr);
            int endIndex = text.indexOf(linkStr) + linkStr.length();
            if (startIndex >= 0 && endIndex > 0) {
                builder.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                item.setContent(builder);
            }
        }
    }

    private static ChatMessageItem fromCustomMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 46) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 46).accessFunc(46, new Object[]{message}, null);
        }
        IMCustomMessage customMessage = (IMCustomMessage) (message.getContent());
        ChatMessageItem item = new ChatMessageItem();
        // The custom content must be JSON object text with action and title keys. The action
        // selects the branch, and the title fills it.
        String messageContent = customMessage.getContent();

        item.setCreateTime(message.getSentTime());
        item.setSubtitle(message.getSenderJId());
        item.setLocalId(message.getLocalId());
        item.setUniqueKey(message.getMessageId());
        item.setSessionId(message.getId());
        JSONObject messageJson = JSON.parseObject(messageContent);


        // An action that matches none of the four codes skips every branch. It still returns an
        // item.
        String actionCode = messageJson.getString("action");
        String contentText = messageJson.getString("title");
        if ("CHT01".equalsIgnoreCase(actionCode)) {
            JSONObject ext = messageJson.getJSONObject("ext");
            String imageUrl = null;
            if (ext != null) {
                // ext is optional. Without it the image URL stays null.
                imageUrl = ext.getString("image");
            }
            item.setText(contentText);
            // senderName receives the ext image URL here, as fromRedGift also does with the gift
            // image.
            item.setSenderName(imageUrl);
            item.setSendStatus(message.getSendStatus());
            // Only a sent CHT01 message gets kind 9. A received one keeps kind 0.
            if (message.getMessageDirection() == MessageDirection.SEND) {
                item.setKind(9);
            }
        } else if ("CHT02".equalsIgnoreCase(actionCode)) {
            item.setContent(contentText);
            // Only a received CHT02 message gets kind 8. A sent one keeps kind 0.
            if (message.getMessageDirection() == MessageDirection.RECEIVE) {
                item.setKind(8);
            }
            long queueIndex = 0;
            try {
                // A missing or non-numeric sid leaves the queue index at 0. For example, "17"
                // gives 17.
                queueIndex = Long.parseLong(messageJson.getString("sid"));
            } catch (Exception e) {
            }
            item.setTimestamp(queueIndex);
        } else if ("CHT03".equalsIgnoreCase(actionCode)) {
            // CHT03 shows the title with the selected content appended as a clickable tail.
            item.setKind(13);
            SpannableStringBuilder display = new SpannableStringBuilder(contentText);
            String selectedContent = "";
            JSONObject ext = messageJson.getJSONObject("ext");
            if (ext != null) {
                // The key is read exactly as written, colon included. A missing ext or an empty
                // value means nothing is appended, and the content is the title alone.
                selectedContent = ext.getString("selContent:");
            }
            if (!TextUtils.isEmpty(selectedContent)) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ASMUtils.getInterface("c30ff5406f224bfd424a2a4cb9bef472", 1) != null) {
                            ASMUtils.getInterface("c30ff5406f224bfd424a2a4cb9bef472", 1).accessFunc(1, new Object[]{widget}, this);
                            return;
                        }
                        if (item.clickListener != null) {
                            item.clickListener.onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (ASMUtils.getInterface("c30ff5406f224bfd424a2a4cb9bef472", 2) != null) {
                            ASMUtils.getInterface("c30ff5406f224bfd424a2a4cb9bef472", 2).accessFunc(2, new Object[]{ds}, this);
                            return;
                        }
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#258cfb"));
                    }
                };

                SpannableString clickableText = new SpannableString(selectedContent);
                clickableText.setSpan(span, 0, clickableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Example: title "You chose " and selection "Room A" give "You chose Room A", with
                // the span over characters 10 to 16.
                display.append(clickableText);
            }

            item.setContent(display);
        } else if ("CHT06".equalsIgnoreCase(actionCode)) {
            ///chatOpCard
            item.setKind(24);
            try {
                // A missing ext or a failed parse is swallowed. cardModel stays null, and kind
                // stays 24.
                String jsonString = messageJson.getJSONObject("ext").toJSONString();
                item.cardModel = JSON.parseObject(jsonString, CardMsgViewModel.class);
            } catch (Exception ex) {
            }
        }

        // Unlike fromCustomSysMessage, an unknown action still produces an item here, with ids and
        // times set and kind 0.
        return item;
    }

    private static ChatMessageItem fromSystemMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 47) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 47).accessFunc(47, new Object[]{message}, null);
        }
        IMSystemMessage sysMessage = (IMSystemMessage) (message.getContent());

        ChatMessageItem item = new ChatMessageItem();
        // The trimmed system text becomes the content. Every system message gets kind 3, and no
        // sender or send status is copied.
        item.setContent(sysMessage.getContent().trim());
        item.setCreateTime(message.getSentTime());
        item.setKind(3);
        item.setLocalId(message.getLocalId());
        item.setUniqueKey(message.getMessageId());
        item.setSessionId(message.getId());
        return item;

    }

    private static ChatMessageItem fromTextMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 48) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 48).accessFunc(48, new Object[]{message}, null);
        }
        IMTextMessage textMsg = (IMTextMessage) (message.getContent());
        ChatMessageItem item = new ChatMessageItem();
        // The text is trimmed, so leading and trailing whitespace never appears in the row.
        item.setContent(textMsg.getText().trim());
        item.setCreateTime(message.getSentTime());
        // msgKey takes the partner jid. No session id is copied, so equals can match these items
        // only by unique key or local id.
        item.setMsgKey(message.getPartnerJId());
        item.setSubtitle(message.getSenderJId());
        item.setSendStatus(message.getSendStatus());
        item.setLocalId(message.getLocalId());
        item.setUniqueKey(message.getMessageId());
        if (message.getMessageDirection() == MessageDirection.SEND) {
            item.setKind(1);
            // A sent text takes the itemValue of the first icon entry of the logged-in user as
            // senderName. With no icons, the name stays empty.
            ArrayList<BasicItemSettingModel> icons = CtripLoginManager.getUserModel().userIconList;
            if (icons != null && icons.size() > 0) {
                item.setSenderName(icons.get(0).itemValue);
            }
        } else if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            item.setKind(2);
        }
        return item;
    }

    private static ChatMessageItem fromImageMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 49) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 49).accessFunc(49, new Object[]{message}, null);
        }
        IMImageMessage imgMsg = (IMImageMessage) (message.getContent());
        ChatMessageItem item = new ChatMessageItem();
        // content gets the full image URL, and imageUrl gets the thumbnail URL. type and layout
        // carry the thumbnail width and height.
        item.setContent(imgMsg.getImageUrl());
        item.setImageUrl(imgMsg.getThumbUrl());
        item.setSubtitle(message.getSenderJId());
        item.setCreateTime(message.getSentTime());
        item.setSendStatus(message.getSendStatus());
        item.setType(imgMsg.getThumbWidth());
        item.setLayout(imgMsg.getThumbHeight());
        item.setLocalId(message.getLocalId());
        item.setUniqueKey(message.getMessageId());
        item.setSessionId(message.getId());
        if (message.getMessageDirection() == MessageDirection.SEND) {
            item.setKind(5);
        } else if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            item.setKind(6);
        }
        return item;
    }

    /**
     * Orders items by create time, oldest first. A null argument always sorts this item after it.
     * Equal times compare as 0, so a stable sort keeps such items in their order.
     */
    public int compareWith(ChatMessageItem item) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 50) != null) {
            return (int) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 50).accessFunc(50, new Object[]{item}, this);
        }
        if (item != null) {
            return Long.compare(this.getCreateTime(), item.getCreateTime());
        }
        return 1;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 51) != null) {
            return (boolean) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 51).accessFunc(51, new Object[]{otherObj}, this);
        }
        // equals returns true on the first key that is set on this item and equal on the other:
        // uniqueKey when non-null, then sessionId and localId when neither is empty or "-1".
        // Example: two items with null unique keys and session id "-1" but the same local id "L1"
        // are equal.
        if (!(otherObj instanceof ChatMessageItem)) return false;
        ChatMessageItem other = (ChatMessageItem) otherObj;
        if (other == this) return true;
        if (uniqueKey != null && uniqueKey.equals(other.uniqueKey)) return true;
        if (!"-1".equals(sessionId) && !TextUtils.isEmpty(sessionId) && sessionId.equals(other.sessionId))
            return true;
        if (!"-1".equals(localId) && !TextUtils.isEmpty(localId) && localId.equals(other.localId))
            return true;
        return false;
    }

    public String getUniqueKey() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 52) != null) {
            return (String) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 52).accessFunc(52, new Object[0], this);
        }
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 53) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 53).accessFunc(53, new Object[]{uniqueKey}, this);
            return;
        }
        this.uniqueKey = uniqueKey;
    }

    public long getTimestamp() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 54) != null) {
            return (long) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 54).accessFunc(54, new Object[0], this);
        }
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 55) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 55).accessFunc(55, new Object[]{timestamp}, this);
            return;
        }
        this.timestamp = timestamp;
    }

    public IMMessage getMessage() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 56) != null) {
            return (IMMessage) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 56).accessFunc(56, new Object[0], this);
        }
        return message;
    }

    public void setMessage(IMMessage message) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 57) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 57).accessFunc(57, new Object[]{message}, this);
            return;
        }
        this.message = message;
    }

    public CharSequence getDisplayText() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 58) != null) {
            return (CharSequence) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 58).accessFunc(58, new Object[0], this);
        }
        return displayText;
    }

    public void setDisplayText(CharSequence displayText) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 59) != null) {
            ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 59).accessFunc(59, new Object[]{displayText}, this);
            return;
        }
        this.displayText = displayText;
    }

    public static ChatMessageItem fromRedGift(HotelOpRedGiftModel
                                                      model, HotelOpInfo info) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 60) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 60).accessFunc(60, new Object[]{model, info}, null);
        }
        ChatMessageItem chatMessageItem = new ChatMessageItem();

        GiftModel giftModel = new GiftModel();
        chatMessageItem.setSenderName(model.giftImage);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Example: nickName "A" and giftDesc "B" give the text "A,B". That text is used as both
        // the item text and the gift title.
        spannable.append(info.nickName).append(",").append(model.giftDesc);
        chatMessageItem.setText(spannable.toString());

        giftModel.title = spannable.toString();
        giftModel.ext.giftId = String.valueOf(model.giftId);
        giftModel.ext.image = model.giftImage;
        giftModel.action = "CHT01";
        giftModel.isPresent = true;
        // The gift is serialized and parsed back, so content holds JSON text with action CHT01,
        // the title and an ext with the gift id and image. If parsing gives null, content stays
        // unset.
        JSONObject giftJson = JSON.parseObject(JSON.toJSONString(giftModel));
        if (giftJson != null) {
            chatMessageItem.setContent(giftJson.toString());
        }
        // sentTime carries the gift id. Kind 9 is the kind buildMessage sends as a custom message.
        chatMessageItem.setSentTime(model.giftId);
        chatMessageItem.setKind(9);
        return chatMessageItem;
    }

    public static ChatMessageItem fromPlainText(String text) {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 61) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 61).accessFunc(61, new Object[]{text}, null);
        }
        ChatMessageItem chatMessageItem = new ChatMessageItem();
        // Kind 1 is the kind buildMessage sends as a text message, and the given text becomes the
        // content.
        chatMessageItem.setKind(1);
        chatMessageItem.setContent(text);
        return chatMessageItem;
    }

    public static IMMessage buildMessage
            (ChatMessageItem chatMessageItem, String messageContent, String id) throws
            MessageBuilderException {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 62) != null) {
            return (IMMessage) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 62).accessFunc(62, new Object[]{chatMessageItem, messageContent, id}, null);
        }
        IMMessage iMMessage = null;
        // Only kinds 1, 5, 9, 14 and 28 produce a message, each built for a group chat with the
        // given id. Any other kind returns null without changing the item.
        if (chatMessageItem.getKind() == 1) {
            iMMessage = MessageBuilder.createTextMessage(ConversationType.GROUP_CHAT, id, messageContent);
        } else if (chatMessageItem.getKind() == 5) {
            StringBuilder imagePath = new StringBuilder();
            if (!messageContent.startsWith("file://")) {
                imagePath.append("file://").append(messageContent);
                chatMessageItem.setContent(imagePath);
            } else {
                chatMessageItem.setContent(messageContent);
                messageContent = messageContent.substring("file://".length(), messageContent.length());
            }

            iMMessage = MessageBuilder.creatImageMessage(ConversationType.GROUP_CHAT, id, messageContent);
        } else if (chatMessageItem.getKind() == 9) {
            iMMessage = MessageBuilder.creatCustomMessage(ConversationType.GROUP_CHAT, id, messageContent);
        } else if (chatMessageItem.getKind() == 14) {
            // content must be a String here, as fromAudioMessage sets it; any other CharSequence
            // throws a ClassCastException. The duration is rounded to a whole number, for example
            // 3.5 becomes 4.
            String path = (String) chatMessageItem.getContent();
            float duration = chatMessageItem.getDuration();
            iMMessage = MessageBuilder.creatAudioMessage(ConversationType.GROUP_CHAT, id, "语音", path, Math.round(duration), "", "");
        } else if (chatMessageItem.getKind() == 28) {
            // Kind 28 is sent as a custom system message with action NHT09 and the given content.
            iMMessage = MessageBuilder.creatCustomSysMessage(ConversationType.GROUP_CHAT, id, messageContent, "NHT09", "", false);
        }
        return iMMessage;
    }

    /**
     * Alias for kind that reads the field directly, without the ASMUtils check.
     */
    public int getMsgType() {
        return kind;
    }

    /**
     * Writes kind directly, without the ASMUtils check.
     */
    public void setMsgType(int msgType) {
        this.kind = msgType;
    }

    /**
     * The sender's id, kept in subtitle.
     */
    public String getSenderJid() {
        return subtitle;
    }

    /**
     * Writes subtitle, the same field the IM builders fill with the sender jid.
     */
    public void setSenderJid(String senderJid) {
        this.subtitle = senderJid;
    }

    /**
     * The id of the thread the message belongs to, as text; it is kept in timestamp, where
     * fromIMMessage puts the thread id of a received message.
     */
    public String getExtra() {
        return String.valueOf(timestamp);
    }

    public void setExtra(String threadId) {
        // Text that is not a decimal long, including null, sets timestamp to 0. For example, "42"
        // gives 42.
        try {
            this.timestamp = Long.parseLong(threadId);
        } catch (NumberFormatException e) {
            this.timestamp = 0L;
        }
    }

    public XSVG getSvgIcon() {
        if (ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 63) != null) {
            return (XSVG) ASMUtils.getInterface("f78555153a0a56cf9fc5cec39e651b6d", 63).accessFunc(63, new Object[0], this);
        }
        return svgIcon;
    }
}
