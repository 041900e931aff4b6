/*
 * Binds one ChatMessageItem into a reused chat row and picks the row's layout from the item's kind
 * number. setRichTextItem first calls resetViews, which hides every part of the row and shows only
 * the parts for that kind. It then fills those parts and sets gravity, avatar, send status and the
 * read-status text. setChatConfig must run before any bind, because the bind reads
 * chatListener.tagClick, and the list passed to setRichTextList is the one image clicks use to
 * build the gallery. A single Handler runs two self-reposting loops, typing dots and upload
 * percent, and each bind cancels the loop that no longer fits the row.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.hotel.chat.HotelChatCardManager;
import ctrip.android.hotel.chat.chat.HotelChatActivity;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.view.widget.OverlayImageView;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.base.component.dialog.CtripAlertDialog;
import ctrip.base.ui.gallery.GalleryHelper;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder serves every message kind. It is its own click listener only for the resend button,
 * which updateSendStatus wires up.
 */
public class HotelChatMessageViewHolder extends BaseChatViewHolder implements View.OnClickListener {
    private ImageView avatarView, leftIcon;
    private RelativeLayout rowLayout;
    private TextView contentText, nameText, subText;
    private View bubbleBackground;
    private OverlayImageView imageView, stickerView, uploadOverlay;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Made on the thread that builds the holder, so the holder must be built on the main thread,
     * because both loops it runs change views.
     */
    private Handler handler = new Handler();
    /**
     * Kept so the next showUploadProgress call can cancel the earlier upload loop before it starts
     * or hides a new one.
     */
    private Runnable uploadTask;
    private TextView progressText;
    private RelativeLayout sendStatusLayout, bubbleLayout;
    /**
     * Besides being a Context, this is cast to Activity in the image and dots code, to
     * HotelChatActivity for the badge calls and to CtripBaseActivity for the phone dialog.
     */
    private Context activityContext;

    private RelativeLayout cardLayout, imageLayout, ratingLayout;
    private ImageView cardImage;
    private HotelCustomCommentRatingBar ratingBar;
    private TextView cardText, ratingText;

    /**
     * Holds the whole conversation, not just this row; collectImageItems scans it so the gallery
     * can page through every image.
     */
    private List<ChatMessageItem> richTextItems = new ArrayList<ChatMessageItem>();

    private ImageView resendButton;
    private ChatCallbacks chatListener;// 代替viewholder回调ChatListview的方法

    /**
     * A single instance per holder, so handler.removeCallbacks can find and drop a queued run of
     * it by reference.
     */
    LoadingDotsTask loadingDotsTask = new LoadingDotsTask();

    private View typingIndicatorView;

    /**
     * Draws the typing indicator view, which the kind 1 branch uses when the item is enabled.
     */
    private ChatBubbleHolder bubbleHolder;

    private LinearLayout contentContainer;

    /**
     * Looks up every child view once, so each rebind only changes visibility and content and never
     * searches the tree.
     */
    public HotelChatMessageViewHolder(View view, Context context) {
        activityContext = context;
        contentText = (TextView) view.findViewById(R.id.message_details);
        bubbleBackground = view.findViewById(R.id.message_bubble_bg);
        subText = (TextView) view.findViewById(R.id.message_subtitle);
        contentContainer = (LinearLayout) view.findViewById(R.id.v_chat_content_container);
        // Both text views need a movement method, or taps on their link spans would not reach the
        // spans' onClick.
        subText.setMovementMethod(new LinkMovementMethod());
        contentText.setMovementMethod(new LinkMovementMethod());
        avatarView = (ImageView) view.findViewById(R.id.message_avatar);
        leftIcon = (ImageView) view.findViewById(R.id.message_lefticon);
        rowLayout = (RelativeLayout) view.findViewById(R.id.chat_row_layout);
        resendButton = (ImageView) view.findViewById(R.id.msg_resend_btn);
        imageView = (OverlayImageView) view.findViewById(R.id.msgImage);
        stickerView = (OverlayImageView) view.findViewById(R.id.stickerImage);
        uploadOverlay = (OverlayImageView) view.findViewById(R.id.uploadOverlay);
        progressBar = (ProgressBar) view.findViewById(R.id.uploadProgressbar);
        progressText = (TextView) view.findViewById(R.id.progressText);
        sendStatusLayout = (RelativeLayout) view.findViewById(R.id.msg_status_layout);

        cardLayout = (RelativeLayout) view.findViewById(R.id.v_chatcard_card);
        cardImage = (ImageView) view.findViewById(R.id.v_card_image);
        cardText = (TextView) view.findViewById(R.id.v_card_text);

        ratingLayout = (RelativeLayout) view.findViewById(R.id.v_chatcard_rating);
        ratingText = (TextView) view.findViewById(R.id.v_rating_text);

        nameText = (TextView) view.findViewById(R.id.message_name);
        imageLayout = (RelativeLayout) view.findViewById(R.id.msgImage_relativelayout);
        ratingBar = (HotelCustomCommentRatingBar) view.findViewById(R.id.rating_bar);

        bubbleLayout = (RelativeLayout) view.findViewById(R.id.msg_bubble_layout);
        statusText = (TextView) view.findViewById(R.id.msg_status_text);
        typingIndicatorView = view.findViewById(R.id.v_typing_indicator);

        // The bubble helper gets the same callbacks later, when setChatConfig forwards the
        // listener.
        bubbleHolder = new ChatBubbleHolder(typingIndicatorView, context);
        bubbleHolder.setChatModel(chatModel);
    }

    @Override
    public void setChatConfig(ChatCallbacks listener) {
        // Every method here starts this way: if ASMUtils.getInterface returns an object for this
        // class key and method index, the arguments go to its accessFunc and the body below is
        // skipped; otherwise the body runs as written.
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 1) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 1).accessFunc(1, new Object[]{listener}, this);
            return;
        }
        // Stored for the rating, resend and avatar clicks. Binding reads chatListener.tagClick
        // without a null check, so this call must come before any bind.
        chatListener = listener;
        bubbleHolder.setChatConfig(listener);
    }

    @Override
    public void setRichTextList(List<ChatMessageItem> richTextItems) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 2) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 2).accessFunc(2, new Object[]{richTextItems}, this);
            return;
        }
        // The reference is kept, not copied, so later changes to the caller's list show up the
        // next time an image is tapped.
        this.richTextItems = richTextItems;
    }

    @Override
    public void setRichTextItem(final ChatMessageItem item) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 3) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 3).accessFunc(3, new Object[]{item}, this);
            return;
        }
        // A null item leaves the row exactly as the previous bind left it.
        if (item == null) {
            return;
        }
        // Resetting first matters because rows are reused; without it, the parts of the last kind
        // shown would stay visible under the new one.
        resetViews(item);
        int itemKind = item.getKind();
        // Stops the typing loop as soon as this row is bound to anything else, or its next run
        // would write the typing text over the new message.
        if (itemKind != 27) {
            handler.removeCallbacks(loadingDotsTask);
        }
        if (itemKind == 2 || itemKind == 13) //对方文字消息
        {
            // Text from the other side: left gravity, left text style and a bubble background,
            // with avatar and name.
            rowLayout.setGravity(Gravity.LEFT);
            bubbleLayout.setGravity(Gravity.LEFT);
            contentText.setText(item.getContent());
            contentText.setTextAppearance(activityContext, R.style.chat_left);
            loadSenderAvatar(avatarView, item, chatModel);
            bubbleBackground.setBackgroundResource(R.drawable.orange_background_selector);
            // Runs after setText, because it rewrites the link spans on whatever text the view
            // holds at that moment.
            setupRichText(contentText, false);
            bindSenderName(item, nameText, chatModel);
        } else if (itemKind == 1) //客人发送文字
        {
            // The user's own text goes on the right, with the member icon in place of the avatar
            // and the send status beside it.
            rowLayout.setGravity(Gravity.RIGHT);
            bubbleLayout.setGravity(Gravity.RIGHT);
            showMemberAvatar(leftIcon);
            updateSendStatus(item);
            contentText.setText(item.getContent());
            // An enabled item swaps plain text for the typing indicator view: one of the two is
            // shown, never both.
            typingIndicatorView.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
            contentText.setVisibility(item.isEnabled() ? View.GONE : View.VISIBLE);
            if (item.isEnabled()) {
                // The bubble is set to a fixed 360 dip width so the helper's layout has room;
                // resetViews returns it to WRAP_CONTENT on the next bind.
                bubbleLayout.getLayoutParams().width = DeviceUtil.getPixelFromDip(360.0F);
                bubbleHolder.resetItemLayout();
                bubbleHolder.setRichTextItem(item);
                bubbleBackground.setBackground(null);
            } else {
                String content = item.getContent().toString();
                // Text that starts with "http" is handed to HotelChatCardManager with this holder,
                // and the bubble is fixed at 250 dip for the card. Any other text keeps a
                // WRAP_CONTENT width, and both cases get the same background.
                if (content.startsWith("http")) {
                    bubbleLayout.getLayoutParams().width = DeviceUtil.getPixelFromDip(250.0F);
                    HotelChatCardManager.getInstance().requestCard(item, this);
                    bubbleBackground.setBackgroundResource(R.drawable.hotel_chatfrom_card_bg_selecotor);
                } else {
                    bubbleBackground.setBackgroundResource(R.drawable.hotel_chatfrom_card_bg_selecotor);
                }
            }
            // Style is applied before link handling so the link colors set in updateDrawState are
            // drawn over it.
            contentText.setTextAppearance(activityContext, R.style.chat_right);
            setupRichText(contentText, true);
        } else if (itemKind == 5)//图片
        {
            // An image the user sent. It shows send status and, while sending, the upload overlay
            // from showUploadProgress.
            rowLayout.setGravity(Gravity.RIGHT);
            bubbleLayout.setGravity(Gravity.RIGHT);
            updateSendStatus(item);
            showMemberAvatar(leftIcon);
            // Tapping the image opens the gallery over every image in the conversation, starting
            // at this one.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("a6010c8d6c80a736236b2695f50ada33", 1) != null) {
                        ASMUtils.getInterface("a6010c8d6c80a736236b2695f50ada33", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    ArrayList<ImageItem> galleryImages = collectImageItems();
                    // Opening the gallery requires activityContext to be an Activity, and the badge
                    // calls require it to be a HotelChatActivity.
                    View root = ((Activity) activityContext).findViewById(R.id.chat_container_id);
                    // Raises the chat container so the zoom animation is drawn above the other
                    // views.
                    if (root != null) {
                        root.bringToFront();
                    }
                    // Registered before the gallery opens, so the badge comes back when the
                    // gallery closes; the badge is hidden just before.
                    GalleryHelper.setCloseCalleryListener(new GalleryHelper.CloseCalleryListener() {
                        @Override
                        public void closeCallery() {
                            if (ASMUtils.getInterface("90877ec0f3ff2db1f1b85f78e4f440f8", 1) != null) {
                                ASMUtils.getInterface("90877ec0f3ff2db1f1b85f78e4f440f8", 1).accessFunc(1, new Object[0], this);
                                return;
                            }
                            ((HotelChatActivity) activityContext).setBadgeVisible(true);
                        }
                    });
                    ((HotelChatActivity) activityContext).setBadgeVisible(false);
                    // findImageIndex falls back to 0, so if this image is not found the gallery
                    // opens on the first image.
                    GalleryHelper.zoomImageFromThumb(activityContext, v, galleryImages,
                            findImageIndex(galleryImages, item));
                }
            });
            // getLayout() is used as the height and getType() as the width when the height is
            // positive. For example, 400 and 200 give a 200-by-400 pixel view; a height of 0 gives
            // a 300-by-300 square.
            ViewGroup.LayoutParams imageparams = imageView.getLayoutParams();
            if (imageparams != null) {
                if (item.getLayout() > 0) {
                    imageparams.height = item.getLayout();
                    imageparams.width = item.getType();
                } else {
                    imageparams.height = 300;
                    imageparams.width = 300;
                }
                imageView.setLayoutParams(imageparams);
            }
            // The content string is the image address here, not display text.
            CtripImageLoader.getInstance().displayImage(item.getContent().toString(), imageView);
        } else if (itemKind == 8) //评分卡片
        {
            rowLayout.setGravity(Gravity.LEFT);
            loadSenderAvatar(avatarView, item, chatModel);
            bindSenderName(item, nameText, chatModel);
            ratingText.setText(item.getContent());
            // Only onBeginRating does work locally: the first touch on a star is reported at once
            // with that rating. The finish and cancel callbacks only pass on to accessFunc when an
            // interface is set.
            ratingBar.setOnRatingSliderChangeListener(new HotelCustomCommentRatingBar.OnRatingSliderChangeListener() {
                @Override
                public void onFinishRating(HotelCustomCommentRatingBar ratingBar, int rating) {
                    if (ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 2) != null) {
                        ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 2).accessFunc(2, new Object[]{ratingBar, rating}, this);
                    }
                }

                @Override
                public void onCancelRating() {
                    if (ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 3) != null) {
                        ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 3).accessFunc(3, new Object[0], this);
                    }
                }

                @Override
                public void onBeginRating(HotelCustomCommentRatingBar ratingBar, int rating) {
                    if (ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 1) != null) {
                        ASMUtils.getInterface("f5c2c56908cd0528faae1e68e403821a", 1).accessFunc(1, new Object[]{ratingBar, rating}, this);
                        return;
                    }
                    // Both checks are needed because the callbacks object and its commentListener
                    // can each be absent.
                    if (chatListener != null && chatListener.commentListener != null) {
                        HotelActionLogUtil.logCode("c_push_comment_click");
                        chatListener.commentListener.onItem(item, rating, false);
                    }
                }
            });
            // A tap elsewhere on the card goes to the same listener with a rating of 0.0F.
            ratingLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("39e9e1cab3a1911046b6361be6e3b82f", 1) != null) {
                        ASMUtils.getInterface("39e9e1cab3a1911046b6361be6e3b82f", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    if (chatListener != null && chatListener.commentListener != null) {
                        chatListener.commentListener.onItem(item, 0.0F, false);
                    }
                }
            });
        } else if (itemKind == 6) //对方发送的图片
        {
            rowLayout.setGravity(Gravity.LEFT);
            bubbleLayout.setGravity(Gravity.LEFT);
            // Images from the other side use the sticker view with the sticker overlay background.
            uploadOverlay.setBackgroundResource(R.drawable.sticker_upload_overlay_selector);
            ViewGroup.LayoutParams stickerparams = stickerView.getLayoutParams();
            if (stickerparams != null) {
                // Same height and width rule as the user's images, but an unknown size falls back
                // to WRAP_CONTENT instead of a 300 pixel square.
                if (item.getLayout() > 0) {
                    stickerparams.height = item.getLayout();
                    stickerparams.width = item.getType();
                } else {
                    stickerparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    stickerparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                stickerView.setLayoutParams(stickerparams);
            }
            CtripImageLoader.getInstance().displayImage(item.getContent().toString(), stickerView);
            loadSenderAvatar(avatarView, item, chatModel);
            bindSenderName(item, nameText, chatModel);
            // Same gallery path as the user's images; collectImageItems takes kinds 5 and 6, so
            // both open in one gallery.
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("33a911611b3ce81c18ba27633774cf46", 1) != null) {
                        ASMUtils.getInterface("33a911611b3ce81c18ba27633774cf46", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    ArrayList<ImageItem> galleryImages = collectImageItems();
                    View root = ((Activity) activityContext).findViewById(R.id.chat_container_id);
                    if (root != null) {
                        root.bringToFront();
                    }
                    GalleryHelper.setCloseCalleryListener(new GalleryHelper.CloseCalleryListener() {
                        @Override
                        public void closeCallery() {
                            if (ASMUtils.getInterface("eec845025d628622ebe8e4b52fa0f056", 1) != null) {
                                ASMUtils.getInterface("eec845025d628622ebe8e4b52fa0f056", 1).accessFunc(1, new Object[0], this);
                                return;
                            }
                            ((HotelChatActivity) activityContext).setBadgeVisible(true);
                        }
                    });
                    ((HotelChatActivity) activityContext).setBadgeVisible(false);
                    GalleryHelper.zoomImageFromThumb(activityContext, v, galleryImages,
                            findImageIndex(galleryImages, item));
                }
            });
        } else if (itemKind == 17) //卡片消息
        {
            rowLayout.setGravity(Gravity.LEFT);
            loadSenderAvatar(avatarView, item, chatModel);
            bindSenderName(item, nameText, chatModel);
            bubbleBackground.setBackgroundResource(R.drawable.orange_background_selector);
            contentText.setTextAppearance(activityContext, R.style.chat_left);
            contentText.setText(item.getContent());
            // A card shows two texts: the content in the main text view and getDisplayText in the
            // subtitle. Both views have link movement, but setupRichText is not applied here.
            subText.setText(item.getDisplayText());
        } else if (itemKind == 9) //客人发送卡片
        {
            rowLayout.setGravity(Gravity.RIGHT);
            showMemberAvatar(leftIcon);
            updateSendStatus(item);
            // Card sent by the user: getText fills the card label, styled for the right-hand side.
            cardText.setText(item.getText());
            cardText.setTextAppearance(activityContext, R.style.chat_right);
            // The card image is loaded from the address that getSenderName returns for this kind.
            CtripImageLoader.getInstance().displayImage(item.getSenderName(), cardImage);
        } else if (itemKind == 27) //正在输入
        {
            rowLayout.setGravity(Gravity.LEFT);
            bubbleLayout.setGravity(Gravity.LEFT);
            contentText.setTextAppearance(activityContext, R.style.chat_left);
            loadSenderAvatar(avatarView, item, chatModel);
            bubbleBackground.setBackgroundResource(R.drawable.orange_background_selector);
            setupRichText(contentText, false);
            bindSenderName(item, nameText, chatModel);

            // The loop will append the changing dots to this base text. The first frame is set
            // directly so the row is not blank for the first 500 ms.
            loadingDotsTask.baseText = "正在输入";
            loadingDotsTask.dotSuffix = ".";
            contentText.setText("正在输入.");
            // The dots loop starts here and keeps itself going through LoadingDotsTask.run. A later
            // bind with a different kind stops it at the check above; a rebind of this kind drops
            // the queued run first, so one loop runs per holder. It ends when the screen is destroyed.
            handler.removeCallbacks(loadingDotsTask);
            handler.postDelayed(loadingDotsTask, 500);
        }
        // Messages from the other side show the avatar; the user's own messages, kinds 1, 5 and 9,
        // show the member icon.
        boolean needAvatar = itemKind == 2 || itemKind == 6 || itemKind == 8 || itemKind == 13
                || itemKind == 17 || itemKind == 27;
        boolean needIcon = itemKind == 1 || itemKind == 5 || itemKind == 9;
        // The subtitle is stored as the tag so the shared tagClick listener can tell which sender
        // was tapped.
        avatarView.setTag(item.getSubtitle());
        avatarView.setOnClickListener(chatListener.tagClick);
        // INVISIBLE keeps the avatar's space so the bubbles stay aligned, while the icon is GONE
        // and frees its space.
        avatarView.setVisibility(needAvatar ? View.VISIBLE : View.INVISIBLE);
        leftIcon.setVisibility(needIcon ? View.VISIBLE : View.GONE);

        // The read text is only for the user's own messages, and only once a message has no resend
        // button or progress bar showing, which means it was sent.
        boolean needStatus = needIcon;
        if (resendButton.getVisibility() != View.GONE || progressBar.getVisibility() != View.GONE) {
            needStatus = false;
        }
        if (needStatus) {
            // Even then the text is hidden when HotelChatLauncher.isSuptuj returns true for
            // chatModel.starConfig.
            needStatus = !HotelChatLauncher.isSuptuj(chatModel.starConfig);
        }
        statusText.setVisibility(needStatus ? View.VISIBLE : View.GONE);
        // The item's needsRefresh flag decides what the read-status text shows.
        setReadStatus(statusText, item.needsRefresh);
    }

    /**
     * Hides every optional part, then shows only what the item's kind needs. Kinds it does not
     * name keep every part hidden.
     */
    public void resetViews(ChatMessageItem item) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 4) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 4).accessFunc(4, new Object[]{item}, this);
            return;
        }
        contentText.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        sendStatusLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);

        nameText.setVisibility(View.GONE);

        stickerView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        subText.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        bubbleBackground.setVisibility(View.GONE);
        typingIndicatorView.setVisibility(View.GONE);
        // Undoes the fixed widths that the kind 1 branch may have set on an earlier bind.
        bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        int itemKind = item.getKind();
        if (itemKind == 2
                || itemKind == 13
                || itemKind == 1
                || itemKind == 27) {
            // Plain text kinds, including the typing row, need only the bubble and the main text.
            bubbleBackground.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        } else if (itemKind == 8) {
            ratingLayout.setVisibility(View.VISIBLE);
        } else if (itemKind == 9) {
            cardLayout.setVisibility(View.VISIBLE);
        } else if (itemKind == 5) {
            imageLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        } else if (itemKind == 6) {
            imageLayout.setVisibility(View.VISIBLE);
            stickerView.setVisibility(View.VISIBLE);
        } else if (itemKind == 17) {
            // The card kind alone also needs the subtitle and its container.
            bubbleBackground.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            subText.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    //设置富文本
    private void setupRichText(TextView contentTextView, final boolean isFromOutBoxText) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 5) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 5).accessFunc(5, new Object[]{contentTextView, new Byte(isFromOutBoxText ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // Rewrites each URLSpan in the text so a tap either opens a phone dialog or opens the
        // address, and sets the link color by which side sent the message.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The view's text must already be a SpannableString; any other CharSequence fails this
        // cast.
        final SpannableString contentSpannable = (SpannableString) contentTextView.getText();
        ClickableSpan[] spans = contentSpannable.getSpans(0, contentSpannable.length(),
                ClickableSpan.class);

        for (ClickableSpan span : spans) {
            final int start = contentSpannable.getSpanStart(span);
            final int end = contentSpannable.getSpanEnd(span);
            // getSpanStart returns -1 for a span no longer attached to the text, so such spans are
            // skipped.
            if (start < 0 || end <= 0) {
                continue;
            }

            if (span instanceof URLSpan) {
                final URLSpan urlSpan = (URLSpan) span;
                // The new span covers the same range and is added before the old one is removed,
                // so the link keeps its place in the text.
                contentSpannable.setSpan(new URLSpan(urlSpan.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        if (ASMUtils.getInterface("8be82d77b93379b2dcbed43994f2608b", 1) != null) {
                            ASMUtils.getInterface("8be82d77b93379b2dcbed43994f2608b", 1).accessFunc(1, new Object[]{widget}, this);
                            return;
                        }
                        // Phone links show the visible span text, not the URL, in the dialog.
                        boolean isTelUrl = getURL().startsWith("tel:");
                        if (isTelUrl) {
                            String tel = contentSpannable.subSequence(start, end).toString();
                            showPhoneDialog((CtripBaseActivity) activityContext, tel);
                            return;
                        }

                        Uri uri = Uri.parse(getURL());
                        Context context = widget.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Passing the package name as Browser.EXTRA_APPLICATION_ID asks a browser
                        // to reuse one window for links from this app, not open a new one each
                        // time.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        // If no app can open the address, the exception is caught and the tap does
                        // nothing.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (ASMUtils.getInterface("8be82d77b93379b2dcbed43994f2608b", 2) != null) {
                            ASMUtils.getInterface("8be82d77b93379b2dcbed43994f2608b", 2).accessFunc(2, new Object[]{ds}, this);
                            return;
                        }
                        // super sets the default link color and underline first; the two lines
                        // after it override them.
                        super.updateDrawState(ds);//还原样式 super中属性决定的样式
                        ds.setUnderlineText(true);
                        // Outgoing bubbles get one link color and incoming bubbles another, so
                        // links stay readable on each bubble background.
                        if (isFromOutBoxText) {
                            ds.setColor(Color.parseColor("#feffff"));
                        } else {
                            ds.setColor(Color.parseColor("#258cfb"));
                        }
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Without this removal the old span would also get the tap and open the link a
                // second time.
                contentSpannable.removeSpan(span);
            }
        }
    }

    /**
     * Offers two actions for a phone number picked from a message. The activity must be a
     * CtripBaseActivity, as setupRichText's cast requires.
     */
    public void showPhoneDialog(final CtripBaseActivity activity, final String phone) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 6) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 6).accessFunc(6, new Object[]{activity, phone}, this);
            return;
        }
        // A null or empty number shows no dialog.
        if (phone == null || "".equals(phone)) {
            return;
        }
        // The option order sets the positions read below: 0 is call, 1 is copy.
        CtripAlertDialog.showAlert(activity, null, new String[]{"呼叫", "复制电话"}, null, new CtripAlertDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (ASMUtils.getInterface("08f331dfbff1556b0f17731adc9baa16", 1) != null) {
                    ASMUtils.getInterface("08f331dfbff1556b0f17731adc9baa16", 1).accessFunc(1, new Object[]{position}, this);
                    return;
                }
                // Calling is logged before the dial; copying is not logged.
                if (position == 0) {
                    HotelActionLogUtil.logCode("c_conact_hotel");
                    HotelUtils.makeCallCtripCustomer(activity, phone, null, null);
                } else if (position == 1) {
                    HotelUtils.shareInfo2Copy(activity, phone);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ASMUtils.getInterface("a379848354543aef13b5dd6df07a4bba", 1) != null) {
                    ASMUtils.getInterface("a379848354543aef13b5dd6df07a4bba", 1).accessFunc(1, new Object[]{dialog}, this);
                    return;
                }
                // Redraws the text so the tapped link does not stay drawn as pressed after the
                // dialog closes.
                dialog.dismiss();
                contentText.invalidate();
            }
        }, true);
    }

    /**
     * Only the resend button is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 7) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 7).accessFunc(7, new Object[]{view}, this);
            return;
        }
        if (view.getId() == R.id.msg_resend_btn) {
            HotelActionLogUtil.logCode("c_chatmessage_resend");
            Object tag = view.getTag();
            // The tag holds the failed item, set by updateSendStatus, so resend does not depend on
            // which item the row shows now.
            if (tag instanceof ChatMessageItem) {
                ChatMessageItem item = (ChatMessageItem) tag;
                if (chatListener != null && chatListener.itemClick != null)
                    chatListener.itemClick.onItem(item);
            }
        }
    }


    /**
     * Builds the gallery list from the whole conversation in order, taking kinds 5 and 6 only. The
     * content string becomes the large address and getImageUrl the small one.
     */
    private ArrayList<ImageItem> collectImageItems() {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 8) != null) {
            return (ArrayList<ImageItem>) ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 8).accessFunc(8, new Object[0], this);
        }
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        ImageItem imageItem;
        // With no conversation list set, this returns null, not an empty list.
        if (richTextItems == null) {
            return null;
        }
        for (ChatMessageItem item : richTextItems) {
            if (item.getKind() == 5
                    || item.getKind() == 6) {
                imageItem = new ImageItem();
                imageItem.largeUrl = item.getContent().toString();
                imageItem.smallUrl = item.getImageUrl();
                images.add(imageItem);
            }
        }
        return images;
    }

    /**
     * Gives the position of the tapped item in the gallery list by matching both addresses,
     * ignoring case.
     */
    private int findImageIndex(ArrayList<ImageItem> images, ChatMessageItem item) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 9) != null) {
            return (Integer) ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 9).accessFunc(9, new Object[]{images, item}, this);
        }
        // Missing input or no match both give 0, so the gallery opens on its first image.
        if (images == null || item == null) {
            return 0;
        }
        ImageItem imageItem;
        String largeUrl, smallUrl;
        for (int i = 0, size = images.size(); i < size; ++i) {
            imageItem = images.get(i);
            largeUrl = item.getContent().toString();
            smallUrl = item.getImageUrl();
            // Empty or null addresses become "" so the comparison below cannot be called on null.
            if (TextUtils.isEmpty(largeUrl)) {
                largeUrl = "";
            }
            if (TextUtils.isEmpty(smallUrl)) {
                smallUrl = "";
            }


            // Both addresses must match. Two entries with the same pair resolve to the first,
            // since the loop returns at the first match.
            if (largeUrl.equalsIgnoreCase(imageItem.largeUrl) &&
                    smallUrl.equalsIgnoreCase(imageItem.smallUrl)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Sets the status area beside the user's own messages. Statuses other than the three handled
     * leave it as resetViews left it, hidden.
     */
    public void updateSendStatus(ChatMessageItem item) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 10) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 10).accessFunc(10, new Object[]{item}, this);
            return;
        }
        MessageSendStatus status = item.getSendStatus();
        // While sending, only the spinner shows and the upload overlay runs for images.
        if (status == MessageSendStatus.SENDING) //发送中 loading
        {
            showUploadProgress(true, item);
            sendStatusLayout.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        } else if (status == MessageSendStatus.ERROR) //发送错误 重发
        {
            // On error, the resend button shows with the item as its tag, and this holder handles
            // the tap in onClick.
            showUploadProgress(false, item);
            sendStatusLayout.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resendButton.setBackgroundResource(R.drawable.ic_send_error);
            resendButton.setTag(item);
            resendButton.setOnClickListener(this);
        } else if (status == MessageSendStatus.SENT) //发送成功
        {
            // Once sent, spinner and resend are both hidden, which lets setRichTextItem show the
            // read-status text.
            showUploadProgress(false, item);
            sendStatusLayout.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the upload overlay with a percent counter. It does nothing for kinds other
     * than 5, so the other sent kinds only get the spinner.
     */
    public void showUploadProgress(boolean show, final ChatMessageItem item) {
        if (ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 11) != null) {
            ASMUtils.getInterface("d0cdcce04fc86127547da620eb9b2309", 11).accessFunc(11, new Object[]{new Byte(show ? (byte) 1 : (byte) 0), item}, this);
            return;
        }
        // For any other kind this returns before the cancel below, so a loop started for an
        // earlier image keeps running until that image's counter passes 99.
        if ((item.getKind() == 5) == false) {
            return;
        }
        // One upload loop per holder: a rebind, or the end of the upload, stops the earlier one.
        handler.removeCallbacks(uploadTask);
        // Hiding stops the counter and removes the overlay and percent text.
        if (show == false) {
            progressText.setVisibility(View.GONE);
            uploadOverlay.setVisibility(View.GONE);

        } else {
            progressText.setVisibility(View.VISIBLE);
            uploadOverlay.setVisibility(View.VISIBLE);
            // Posted at once, so the first percent shows on the next frame, not after the 120 ms
            // delay.
            handler.post(uploadTask = new Runnable() {
                public void run() {
                    if (ASMUtils.getInterface("b481a18021f1512d6f89fc10f86c7fe0", 1) != null) {
                        ASMUtils.getInterface("b481a18021f1512d6f89fc10f86c7fe0", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    // item.priority is the counter and lives on the item, so a rebind resumes
                    // where it stopped. Starting from 0, it shows 0% to 99%, one step every 120
                    // ms, about 12 seconds in all, then stops once it reaches 100.
                    if (item.priority <= 99) {
                        progressText.setText(item.priority++ + "%");
                        handler.postDelayed(this, 120);
                    } else {
                        // Stops without changing the text, so "99%" stays until the status
                        // changes.
                        handler.removeCallbacks(this);
                    }
                }
            });
        }
    }

    /**
     * One step of the typing animation. Each run updates the text and queues the next run 500 ms
     * later.
     */
    class LoadingDotsTask implements Runnable {
        public String baseText;

        public String dotSuffix;

        /**
         * Not reset when a row is rebound to typing, so the dot count carries on from its last
         * value.
         */
        public int dotCount = 0;

        @Override
        public void run() {
            if (ASMUtils.getInterface("7e068eeb4f1338fa6254c2b05725dfc0", 1) != null) {
                ASMUtils.getInterface("7e068eeb4f1338fa6254c2b05725dfc0", 1).accessFunc(1, new Object[0], this);
                return;
            }
            // Once the chat screen is destroyed the loop stops instead of reposting forever.
            if (((Activity) activityContext).isDestroyed()) {
                return;
            }
            // The count mod 3 chooses the suffix. From 0 the runs give ".", "..", "" and then
            // repeat, for example "正在输入." then "正在输入..".
            dotCount++;
            if (dotCount % 3 == 0) {
                dotSuffix = "";
            } else if (dotCount % 3 == 1) {
                dotSuffix = ".";
            } else if (dotCount % 3 == 2) {
                dotSuffix = "..";
            }
            // Shown again on each run in case the view was hidden, since the loop may outlive the
            // bind that started it.
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(baseText + dotSuffix);
            // Reposts the shared instance, not this, so the removeCallbacks calls in the outer
            // class can find the queued run.
            handler.postDelayed(loadingDotsTask, 500);
        }
    }
}
