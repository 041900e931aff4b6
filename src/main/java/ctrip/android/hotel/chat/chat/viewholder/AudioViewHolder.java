/*
 * Binds one voice message to a chat row: it caches the row's bubble, play indicator, duration
 * label, avatar and name views, sizes the bubble by clip length, and plays the clip when the
 * bubble is tapped. The setters must run in order: setContext before setItemView, because bubble
 * widths are computed from holderContext, and setChatModel before setRichTextItem, whose avatar
 * and name helpers read chatState. A tap first stores the audio path in a pending message on
 * ClipboardHelper, then starts playback. Every public method first asks ASMUtils for a handler
 * keyed by this class and a method index; if one exists, the call goes to it and the local body is
 * skipped.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.util.ClipboardHelper;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息控制器
 */

public class AudioViewHolder extends BaseChatViewHolder {

    /**
     * Holds whatever list setRichTextList last passed in.
     */
    private List<ChatMessageItem> richTextItems = new ArrayList<>();
    private FrameLayout bubbleLayout;
    private View indicatorView;// 声波Indicate
    private TextView durationText;// 时长提示
    private ImageView avatarView;// 头像
    private TextView nameText;// 发送者名称
    protected Context holderContext;
    private ChatCallbacks callbacks;
    private ChatState chatState;
    protected View holderView;
    private View.OnClickListener clickListener;

    @Override
    public void setContext(Context context) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 1) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 1).accessFunc(1, new Object[]{context}, this);
            return;
        }
        this.holderContext = context;
    }

    @Override
    public void setItemView(View itemView) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 2) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 2).accessFunc(2, new Object[]{itemView}, this);
            return;
        }
        this.holderView = itemView;
        bubbleLayout = (FrameLayout) itemView.findViewById(R.id.bubble);
        indicatorView = itemView.findViewById(R.id.img_play);
        durationText = (TextView) itemView.findViewById(R.id.tv_time);
        avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
        nameText = (TextView) itemView.findViewById(R.id.message_name);
        // holderContext is passed here, so setContext must already have been called or this
        // receives null.
        initBubbleWidths(holderContext);
    }

    @Override
    public void setChatConfig(ChatCallbacks callbacks) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 3) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 3).accessFunc(3, new Object[]{callbacks}, this);
            return;
        }
        this.callbacks = callbacks;
    }

    @Override
    public void setChatModel(ChatState chatState) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 4) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 4).accessFunc(4, new Object[]{chatState}, this);
            return;
        }
        // The state is stored twice, as chatState for this class and as the inherited chatModel,
        // so base-class code that reads chatModel sees the same object.
        this.chatState = chatState;
        this.chatModel = chatState;
    }

    @Override
    public void setRichTextItem(ChatMessageItem textItem) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 5) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 5).accessFunc(5, new Object[]{textItem}, this);
            return;
        }
        // A null item returns early and leaves the row showing whatever the previous bind set.
        if (textItem == null) {
            return;
        }

        loadSenderAvatar(avatarView, textItem, chatState);
        bindSenderName(textItem, nameText, chatState);
        final float duration = textItem.getDuration();
        final ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
        // Width grows linearly with duration: bubbleMargin plus maxBubbleWidth/60 per second. With
        // maxBubbleWidth 300 and bubbleMargin 40, a 15-second clip gives 40 + 5 × 15 = 115 px and
        // a 60-second clip gives 340; the float result is truncated to int.
        params.width = (int) (bubbleMargin + maxBubbleWidth / 60.0F * duration);
        bubbleLayout.setLayoutParams(params);

        // The int cast truncates, so a 12.7-second clip shows as 12".
        durationText.setText((int) duration + "\"");

        bubbleLayout.setLongClickable(true);
        // The tag carries the item to onClick, which reads it back from the clicked view.
        bubbleLayout.setTag(textItem);
        bubbleLayout.setOnClickListener(this);//Layout触发事件
        avatarView.setOnClickListener(this.clickListener);
    }

    @Override
    public void onClick(View v) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 6) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 6).accessFunc(6, new Object[]{v}, this);
            return;
        }
        // The base handler runs before the bubble branch, so its click handling happens ahead of
        // playback.
        super.onClick(v);
        switch (v.getId()) {
            case 1040646300:
                // Only the bubble view's id reaches this branch, so its tag is the ChatMessageItem
                // set in setRichTextItem.
                final ChatMessageItem textItem = (ChatMessageItem) v.getTag();
                final IMMessage cachedMessage = new IMMessage();
                final IMAudioMessage audioMessage = new IMAudioMessage();
                // getContent() must return a String or null here, otherwise the cast throws
                // ClassCastException.
                String path = (String) textItem.getContent();
                // When the content is null or empty, the link text is used as the audio path of
                // the pending message and, unless it is null, of the playback.
                if (StringUtil.emptyOrNull(path)) {
                    audioMessage.setPath(textItem.getLinkText());
                } else {
                    audioMessage.setPath(path);//从数据中读取当前的path
                }
                cachedMessage.setContent(audioMessage);
                // The pending message is stored before playback starts, and the ClipboardHelper
                // instance is obtained through the application context rather than the row's
                // context.
                ClipboardHelper.getInstance(holderContext.getApplicationContext())
                        .setPendingMessage(cachedMessage);

                // Example: empty content with link text x.amr sends x.amr both to the pending
                // message and to playVoice.
                playVoice(1, indicatorView, audioMessage.getPath() == null ? path : audioMessage.getPath(), holderContext);
                break;
            default:
                break;
        }

    }

    @Override
    public void setRichTextList(List<ChatMessageItem> elements) {
        if (ASMUtils.getInterface("76653aca71f887e2250897721144a861", 7) != null) {
            ASMUtils.getInterface("76653aca71f887e2250897721144a861", 7).accessFunc(7, new Object[]{elements}, this);
            return;
        }
        // Stores the caller's list itself, not a copy.
        this.richTextItems = elements;
    }


}
