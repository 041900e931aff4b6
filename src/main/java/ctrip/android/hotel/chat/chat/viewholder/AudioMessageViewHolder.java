/*
 * Binds one audio chat message to its row and handles taps on it. The host passes in the context,
 * callbacks, session and row view through the setters. setItemView and setContext must run before
 * setRichText, because it reads both. setRichText finds the row's child views, sizes the bubble by
 * duration, shows the send state and makes this object the click listener. A bubble tap wraps the
 * audio path in an IM message, stores it as pending on the ClipboardWatcher and starts playback on
 * the wave view; a fail-icon tap passes the item to the itemClick callback.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.ClipboardWatcher;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频对话
 */
public class AudioMessageViewHolder extends ChatItemViewHelper {
	protected View itemView;
	private FrameLayout bubbleLayout;
	private TextView durationText;
	private View waveView;
	private ImageView playIcon;
	private ImageView failIcon;
	private ProgressBar sendingProgress;
	protected Context viewContext;
	private ChatState chatState;
	private ChatCallbacks chatCallbacks;
    private List<ChatMessageItem> messages = new ArrayList<>();

	@Override
	public void setContext(Context context) {
		viewContext = context;
	}

	@Override
	public void setChatPageContext(ChatCallbacks chatCallbacks) {
		this.chatCallbacks = chatCallbacks;
	}

	@Override
	public void setChatSession(ChatState chatState) {
		this.chatState = chatState;
	}

	@Override
	public void setItemView(View itemView) {
		this.itemView = itemView;
	}

	@Override
	public void setRichText(ChatMessageItem richTextItem) {
		// A null item leaves the row's views exactly as an earlier bind left them.
		if (richTextItem == null)
			return;
		// Runs before the width formula below, which reads bubbleMinWidth and bubbleMaxWidth.
		initBubbleWidths(viewContext);
		bubbleLayout = (FrameLayout) itemView.findViewById(R.id.audio_bubble_layout);
		durationText = (TextView) itemView.findViewById(R.id.duration_text);
		waveView = itemView.findViewById(R.id.audio_wave);
		failIcon = (ImageView) itemView.findViewById(R.id.send_fail);
        sendingProgress = (ProgressBar) itemView.findViewById(R.id.sending_progress);
		playIcon = (ImageView) itemView.findViewById(R.id.audio_icon);

		showMemberAvatar(playIcon);
		updateSendStatus(richTextItem);
		float duration = richTextItem.getDuration();
		ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
		// Width grows linearly, adding bubbleMaxWidth for every 60 seconds: a 30-second clip gets
		// bubbleMinWidth plus half of bubbleMaxWidth. Nothing clamps the result, so clips over 60
		// seconds go past bubbleMinWidth + bubbleMaxWidth.
		params.width = (int) (bubbleMinWidth + bubbleMaxWidth / 60.0f * duration);
		bubbleLayout.setLayoutParams(params);
		// The int cast truncates, so a duration of 12.7 shows as 12".
		durationText.setText((int) duration+"\"");
		bubbleLayout.setLongClickable(true);
		// onClick reads this tag back as the message item.
		bubbleLayout.setTag(richTextItem);
		bubbleLayout.setOnClickListener(this);
	}

    protected void updateSendStatus(ChatMessageItem richTextItem) {
        // Any status other than SENDING, ERROR or SENT leaves both indicators as an earlier bind
        // set them.
        MessageSendStatus status = richTextItem.getSendStatus();
        if (status == MessageSendStatus.SENDING) {
            sendingProgress.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
        } else if (status == MessageSendStatus.ERROR) {
            sendingProgress.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            failIcon.setBackgroundResource(R.drawable.chat_img_fail);
            // Only the ERROR branch tags and wires the fail icon, so the fail icon can be clicked
            // only after it has an item tag.
            failIcon.setTag(richTextItem);
            failIcon.setOnClickListener(this);
        } else if (status == MessageSendStatus.SENT) {
            sendingProgress.setVisibility(View.GONE);
            failIcon.setVisibility(View.GONE);
        }
    }

    @Override
	public void onClick(View v) {
		// The superclass handler runs first on every click, before the view-specific handling
		// below.
		super.onClick(v);
        int id = v.getId();
        // Both clickable views are expected to carry a ChatMessageItem tag. The bubble's is set in
        // setRichText, the fail icon's in updateSendStatus.
        ChatMessageItem messageItem = (ChatMessageItem) v.getTag();

        if (id == R.id.audio_bubble_layout) {
            IMMessage imMessage = new IMMessage();
            IMAudioMessage audioMessage = new IMAudioMessage();
            String path = (String) messageItem.getText();
            // The pending message and, unless the summary is null, the playback fall back to the
            // summary when the text holds no path.
            if (StringUtil.emptyOrNull(path)) {
                audioMessage.setPath(messageItem.getSummary());
            }else {
                audioMessage.setPath(path);
            }
            imMessage.setContent(audioMessage);
            ClipboardWatcher.getInstance(viewContext.getApplicationContext()).setPendingMessage(imMessage);
            toggleAudioPlayback(0,waveView, audioMessage.getPath() == null ? path : audioMessage.getPath(), viewContext);
        } else if (id == R.id.send_fail
                && chatCallbacks != null
                && chatCallbacks.itemClick != null) {
            // This runs only when callbacks and an itemClick handler have both been set. Otherwise
            // a fail-icon tap gets only the superclass handling.
            chatCallbacks.itemClick.onItem(messageItem);
        }
	}

    @Override
    public void setRichTexts(List<ChatMessageItem> richTextItems) {
        this.messages = richTextItems;
    }
}
