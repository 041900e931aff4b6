// Stands in for the IM SDK's message builder: makes the user's outgoing messages (local id, time, sender, status
// SENDING) for the IM server stand-in. A picture stays a local file; its URLs are file:// URLs of it.
package ctrip.android.imlib.sdk.msg;

import android.graphics.BitmapFactory;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.business.login.CtripLoginManager;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(ConversationType type, String partnerId, String text) {
        return create(type, partnerId, new IMTextMessage(text));
    }

    /**
     * The thumbnail size is the picture's own size.
     */
    public static IMMessage creatImageMessage(ConversationType type, String partnerId, String path) throws MessageBuilderException {
        if (!new File(path).isFile()) {
            throw new MessageBuilderException("no picture at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String url = "file://" + path;
        return create(type, partnerId, new IMImageMessage(url, url, options.outWidth, options.outHeight));
    }

    public static IMMessage creatCustomMessage(ConversationType type, String partnerId, String content) {
        return create(type, partnerId, new IMCustomMessage(content));
    }

    /**
     * title is the text shown for the voice message elsewhere and url its uploaded copy; the stand-in keeps only
     * the local file and the length in seconds.
     */
    public static IMMessage creatAudioMessage(ConversationType type, String partnerId, String title, String path, int duration, String url, String ext) {
        return create(type, partnerId, new IMAudioMessage(path, duration));
    }

    /**
     * isPresent (whether the other side shows it) is not kept by the stand-in.
     */
    public static IMMessage creatCustomSysMessage(ConversationType type, String partnerId, String title, String action, String ext, boolean isPresent) {
        return create(type, partnerId, new IMCustomSysMessage(title, action, ext));
    }

    private static IMMessage create(ConversationType type, String partnerId, IMMessageContent content) {
        IMMessage message = new IMMessage();
        message.setLocalId(UUID.randomUUID().toString());
        message.setConversationType(type);
        message.setPartnerJId(partnerId);
        message.setSenderJId(CtripLoginManager.getUserID());
        message.setContent(content);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        return message;
    }
}
