/*
 * Renders one audio chat message as a bubble whose width grows with the clip length, and plays the
 * clip when the bubble is tapped. The host passes in the context, item view, callbacks and chat
 * state through the setters. setItemView must run before setRichText, because it looks up the
 * bubble, play icon, duration label, avatar and name views that binding writes to. On a tap,
 * onClick reads the bound item back from the bubble's tag, registers an IMMessage carrying the
 * audio path as the pending message on the ClipboardWatcher singleton, then passes the path to the
 * inherited toggleAudioPlayback.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.hotel.chat.R;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.ClipboardWatcher;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatAudioViewHolder extends ChatItemViewHolder {

    private ChatCallbacks chatCallbacks;
    private View.OnClickListener clickListener;
    /**
     * Set by setContext; onClick needs it to reach the application context, so it must be set
     * before any tap.
     */
    protected Context context;
    private ChatState chatState;
    protected View rootView;
    private List<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
    private FrameLayout container;
    private ImageView avatarView;
    private TextView durationText, nameText;
    private View voiceView;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setItemView(View itemView) {
        this.rootView = itemView;
        container = (FrameLayout) itemView.findViewById(R.id.bubble);
        voiceView = itemView.findViewById(R.id.img_play);
        durationText = (TextView) itemView.findViewById(R.id.tv_time);
        avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
        nameText = (TextView) itemView.findViewById(R.id.message_name);
    }

    @Override
    public void setChatPageContext(ChatCallbacks chatContext) {
        this.chatCallbacks = chatContext;
    }

    @Override
    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    @Override
    public void setRichText(final ChatMessageItem richText) {
        // A null item leaves the recycled views as they were last bound.
        if (richText == null) return;

        // 设置头像和昵称
        loadAvatar(avatarView, richText, chatState);
        showNickName(richText, nameText, chatState);

        float duration = richText.getDuration();
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The width is the minimum plus a share of bubbleMaxWidth proportional to the duration out
        // of 60, so a 30-second clip adds half of bubbleMaxWidth. The sum is truncated to int and
        // is not capped.
        lp.width = (int) (bubbleMinWidth + bubbleMaxWidth / 60f * duration);
        container.setLayoutParams(lp);
        // The cast truncates, so a duration of 12.7 shows as 12".
        durationText.setText((int) duration + "\"");
        container.setLongClickable(true);
        // The tag carries the item to onClick, which reads it back from the clicked view.
        container.setTag(richText);
        container.setOnClickListener(this);
        avatarView.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click; only bubble clicks go on to playback.
        super.onClick(v);
        if (v.getId() == R.id.bubble) {
            // 播放点击的语音消息
            ChatMessageItem chatMessageItem = (ChatMessageItem) v.getTag();
            IMMessage imMessage = new IMMessage();
            IMAudioMessage audioMessage = new IMAudioMessage();
            String path = (String) chatMessageItem.getText();
            // An empty or null text falls back to the summary as the audio path, for the pending
            // message and, unless the summary is null, the playback.
            if (StringUtil.emptyOrNull(path)) {
                audioMessage.setPath(chatMessageItem.getSummary());
            } else {
                audioMessage.setPath(path);
            }

            imMessage.setContent(audioMessage);
            ClipboardWatcher.getInstance(context.getApplicationContext()).setPendingMessage(imMessage);

            toggleAudioPlayback(1, voiceView, audioMessage.getPath() == null ? path : audioMessage.getPath(), context);
        }
    }

    @Override
    public void setRichTexts(List<ChatMessageItem> items) {
        this.messages = items;
    }
}
