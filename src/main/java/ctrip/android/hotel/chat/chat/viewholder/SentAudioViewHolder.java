package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.util.ClipboardHelper;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice message row. The context, config, presenter and item view are kept in its own fields
 * instead of the base ones, so every lookup here goes through holderContext, holderView and
 * callback.
 */
public class SentAudioViewHolder extends BaseChatViewHolder {
    private ProgressBar progressBar;

    private ImageView resendIcon;

    private FrameLayout bubbleLayout;

    private TextView durationText;

    private ImageView avatarView;

    private View playingIndicator;

    /**
     * Starts empty, so the field is never null before setRichTextList runs.
     */
    private List<ChatMessageItem> messages = new ArrayList<>();

    protected Context holderContext;

    protected View holderView;

    private ChatCallbacks callback;

    private ChatState presenter;

    /**
     * Stored only in holderContext; setRichTextItem needs it, so call this before binding.
     */
    @Override
    public void setContext(Context context) {
        // When ASMUtils returns an interface for this class key and method index, the call is
        // handed to it and the body below is skipped. Each method here uses its own index, from 1
        // to 8.
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 1) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 1).accessFunc(1, new Object[]{context}, this);
            return;
        }
        this.holderContext = context;
    }

    @Override
    public void setChatConfig(ChatCallbacks chatConfig) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 2) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 2).accessFunc(2, new Object[]{chatConfig}, this);
            return;
        }
        this.callback = chatConfig;
    }

    @Override
    public void setChatModel(ChatState presenter) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 3) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 3).accessFunc(3, new Object[]{presenter}, this);
            return;
        }
        this.presenter = presenter;
    }

    /**
     * Only saves the view; the child lookups happen on each bind in setRichTextItem.
     */
    @Override
    public void setItemView(View itemView) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 4) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 4).accessFunc(4, new Object[]{itemView}, this);
            return;
        }
        holderView = itemView;
    }

    @Override
    public void setRichTextItem(ChatMessageItem item) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 5) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 5).accessFunc(5, new Object[]{item}, this);
            return;
        }
        // A null item leaves the row as it was.
        if (item == null)
            return;
        // This runs before the width math below, which uses bubbleMargin and maxBubbleWidth.
        initBubbleWidths(holderContext);

        // The lookups need setItemView to have run, because holderView is null until then.
        bubbleLayout = (FrameLayout) holderView.findViewById(R.id.bubble);

        durationText = (TextView) holderView.findViewById(R.id.tv_time);

        playingIndicator = holderView.findViewById(R.id.img_play);

        resendIcon = (ImageView) holderView.findViewById(R.id.img_exclamation_mark);

        progressBar = (ProgressBar) holderView.findViewById(R.id.pb_send);

        avatarView = (ImageView) holderView.findViewById(R.id.img_avatar);

        showMemberAvatar(avatarView);

        // This must come after the lookups above, since it uses progressBar and resendIcon.
        bindSendStatus(item);

        // bubble width grows with the audio duration, up to 60 seconds
        float time = item.getDuration();
        ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
        // Width is bubbleMargin plus a share of maxBubbleWidth scaled to 60 seconds, e.g. 30
        // seconds adds half of maxBubbleWidth. Nothing caps time, so clips over 60 seconds grow
        // past that width.
        params.width = (int) (bubbleMargin + maxBubbleWidth / 60.0F * time);
        bubbleLayout.setLayoutParams(params);

        // The duration is cut down to whole seconds and shown with a trailing double quote as the
        // seconds mark.
        durationText.setText((int) time + "\"");

        bubbleLayout.setLongClickable(true);
        // onClick reads the item back from this tag.
        bubbleLayout.setTag(item);
        // This holder handles clicks on both the bubble and the resend icon, and tells them apart
        // by view id.
        bubbleLayout.setOnClickListener(this);
    }

    /**
     * Sets the progress spinner and resend icon from the send state; any other status leaves both
     * as they were.
     */
    protected void bindSendStatus(ChatMessageItem item) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 6) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 6).accessFunc(6, new Object[]{item}, this);
            return;
        }
        MessageSendStatus status = item.getSendStatus();
        if (status == MessageSendStatus.SENDING) {
            progressBar.setVisibility(View.VISIBLE);
            resendIcon.setVisibility(View.GONE);
        } else if (status == MessageSendStatus.ERROR) {
            progressBar.setVisibility(View.GONE);
            resendIcon.setVisibility(View.VISIBLE);
            // The listener is not removed when the status later becomes SENT; hiding the icon is
            // what stops its clicks.
            resendIcon.setBackgroundResource(R.drawable.icon_exclam);
            resendIcon.setTag(item);

            // Only the error state makes the resend icon clickable; onClick then passes the
            // message to callback.itemClick.
            resendIcon.setOnClickListener(this);
        } else if (status == MessageSendStatus.SENT) {
            progressBar.setVisibility(View.GONE);
            resendIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 7) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 7).accessFunc(7, new Object[]{v}, this);
            return;
        }
        // The base handling runs for every click before the dispatch by id.
        super.onClick(v);
        int id = v.getId();
        // The cast assumes the click came from a view tagged with a ChatMessageItem: the bubble and
        // the resend icon both carry the bound item.
        ChatMessageItem item = (ChatMessageItem) v.getTag();
        if (R.id.bubble == id) {
            IMMessage msg = new IMMessage();
            IMAudioMessage audioMsg = new IMAudioMessage();
            // An audio item's content must be a String or null, or this cast throws.
            String content = (String) item.getContent();
            // Uses the content as the audio path, or the link text when content is empty;
            // playVoice receives the same path, or the content when the link text is null.
            if (StringUtil.emptyOrNull(content)) {
                audioMsg.setPath(item.getLinkText());
            } else {
                audioMsg.setPath(content);
            }
            msg.setContent(audioMsg);
            // The message is kept as the clipboard helper's pending message, using the application
            // context so no Activity is held.
            ClipboardHelper.getInstance(holderContext.getApplicationContext()).setPendingMessage(msg);

            playVoice(0, playingIndicator, audioMsg.getPath() == null ? content : audioMsg.getPath(), holderContext);

        } else if (R.id.img_exclamation_mark == id) {
            // Without a callback or an itemClick listener, a tap on the resend icon does nothing.
            if(callback == null ||callback.itemClick == null){
                return;
            }
            callback.itemClick.onItem(item);
        }
    }

    @Override
    public void setRichTextList(List<ChatMessageItem> list) {
        if (ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 8) != null) {
            ASMUtils.getInterface("edc2901d2c8186ea75bf0581a3236069", 8).accessFunc(8, new Object[]{list}, this);
            return;
        }
        messages = list;
    }
}
