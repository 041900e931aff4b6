/*
 * Binds one chat row for any of several message types into a single layout that holds the views
 * for every kind. setRichText first calls updateVisibility to hide every part and reveal only
 * those the type uses. It then fills them per type: received rows sit on the left with the
 * sender's avatar, and the member's own rows sit on the right. Image taps gather every image in
 * the list passed to setRichTexts and open the gallery at the tapped one. Own messages show a
 * spinner, a simulated upload percentage or a retry button according to their send status, and
 * link spans in text bubbles are replaced so that phone numbers open a call-or-copy dialog.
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

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.hotel.chat.R;
import ctrip.android.hotel.chat.chat.HotelChatActivity;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.view.widget.OverlayImageView;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.common.tools.CommonUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.base.component.dialog.CtripAlertDialog;
import ctrip.base.ui.gallery.GalleryHelper;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.image.CtripCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageViewHolder extends ChatItemViewHolder implements View.OnClickListener {

    private ChatCallbacks chatCallbacks;
    /**
     * Bound to the Looper of the thread that builds the holder; it drives the upload-percentage
     * loop.
     */
    private Handler handler;
    /**
     * The running percentage loop, kept so that a rebind or a status change can cancel it before
     * another starts.
     */
    private Runnable progressTask;
    private ChatState chatState;
    private TextView contentText;
    private View bubbleView;
    private TextView secondaryText;
    private LinearLayout footerLayout;
    /**
     * Holds every row of the chat, replaced by setRichTexts; collectImages scans it to build the
     * gallery list.
     */
    private List<ChatMessageItem> messages;
    /**
     * Must be the hosting activity, because the image, link and gallery handlers cast it to
     * Activity, HotelChatActivity and CtripBaseActivity.
     */
    private Context activityContext;

    /**
     * Looks up every view once. The same holder serves all message types, so the layout has to
     * contain all of these ids; contentText and secondaryText are dereferenced right here.
     */
    public ChatMessageViewHolder(View view, Context context) {
        this.handler = new Handler();
        this.messages = new ArrayList<ChatMessageItem>();
        this.activityContext = context;
        contentText = (TextView) view.findViewById(R.id.primary_text);
        bubbleView = view.findViewById(R.id.bubble_view);
        secondaryText = (TextView) view.findViewById(R.id.secondary_text);
        footerLayout = (LinearLayout) view.findViewById(R.id.render_footer);
        // Setting a movement method before any setText makes the TextView store its text as a
        // Spannable, which enableLinks relies on when it casts.
        secondaryText.setMovementMethod(new LinkMovementMethod());
        contentText.setMovementMethod(new LinkMovementMethod());
        leftAvatar = (CtripCircleImageView) view.findViewById(R.id.left_avatar);
        rightAvatar = (CtripCircleImageView) view.findViewById(R.id.right_avatar);
        rowContainer = (RelativeLayout) view.findViewById(R.id.row_container);
        retryButton = (ImageView) view.findViewById(R.id.retry);
        photoView = (OverlayImageView) view.findViewById(R.id.image);
        thumbImage = (OverlayImageView) view.findViewById(R.id.left_image);
        dimOverlay = (OverlayImageView) view.findViewById(R.id.dim_overlay);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_anim);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        sendingStatusLayout = (RelativeLayout) view.findViewById(R.id.sending_status);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.rightVoicePlayer);
        voiceIcon = (ImageView) view.findViewById(R.id.sendVoiceImageAni);
        voiceText = (TextView) view.findViewById(R.id.sendVoiceText);
        ratingLayout = (RelativeLayout) view.findViewById(R.id.rating_row);
        ratingText = (TextView) view.findViewById(R.id.rating_title);
        nicknameText = (TextView) view.findViewById(R.id.header);
        imageLayout = (RelativeLayout) view.findViewById(R.id.image_row);
        ratingBar = (HotelCustomCommentRatingBar) view.findViewById(R.id.hotel_rating_bar);
        rightRow = (RelativeLayout) view.findViewById(R.id.right_row);
    }

    @Override
    public void setChatPageContext(ChatCallbacks callbacks) {
        this.chatCallbacks = callbacks;
    }

    @Override
    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    @Override
    public void setRichTexts(List<ChatMessageItem> items) {
        this.messages = items;
    }

    /**
     * Views for every message kind; updateVisibility decides which of them show for the bound
     * type.
     */
    private RelativeLayout rowContainer, imageLayout, voiceLayout, ratingLayout, rightRow;
    private HotelCustomCommentRatingBar ratingBar;
    private OverlayImageView photoView, thumbImage, dimOverlay;
    private ProgressBar progressBar;
    private TextView progressText, nicknameText;
    private RelativeLayout sendingStatusLayout;
    private ImageView retryButton, voiceIcon;
    private TextView voiceText, ratingText;
    private ImageView rightAvatar;
    private ImageView leftAvatar;

    @Override
    public void setRichText(final ChatMessageItem richText) {
        // A null item leaves the row exactly as it was last bound.
        if (richText == null) return;
        // Resetting visibility first stops a recycled row from showing parts left over from a
        // message of another type.
        updateVisibility(richText);
        int msgType = richText.getMsgType();
        // Types 2 and 13 are received plain text: a white bubble on the left with the sender's
        // avatar and nickname.
        if (msgType == 2 || msgType == 13) {
            rowContainer.setGravity(Gravity.LEFT);
            rightRow.setGravity(Gravity.LEFT);
            contentText.setText(richText.getText());
            contentText.setTextAppearance(activityContext, R.style.base_text_xlarge_22_cl_black_hotel);
            loadAvatar(leftAvatar, richText, chatState);
            bubbleView.setBackgroundResource(R.drawable.common_img_msg_white);
            // Runs after setText so that it rewrites the spans of the new text.
            enableLinks(contentText);
            showNickName(richText, nicknameText, chatState);
        } else if (msgType == 6) {
            // Type 6 is a received image; the message text holds its URL.
            rowContainer.setGravity(Gravity.LEFT);
            rightRow.setGravity(Gravity.LEFT);
            int h = richText.getThumbHeight();
            int w = richText.getThumbWidth();
            dimOverlay.setBackgroundResource(R.drawable.frame_image_loaded);
            ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
            if (lp != null) {
                // A positive thumb height means the size is known, so both dimensions are applied
                // as given; otherwise the view wraps the loaded image.
                if (h > 0) {
                    lp.height = h;
                    lp.width = w;
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                thumbImage.setLayoutParams(lp);
            }
            String text = richText.getText().toString();
            ImageLoader.getInstance().displayImage(text, thumbImage);
            loadAvatar(leftAvatar, richText, chatState);
            showNickName(richText, nicknameText, chatState);
            // A tap opens the full-screen gallery over every image in the chat, starting at this
            // one.
            thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageItem> imgPaths = collectImages();
                    // Brought to the front so that it draws above its sibling views.
                    View galleryRoot = ((Activity) activityContext).findViewById(R.id.galery_root_layout);
                    if (galleryRoot != null) {
                        galleryRoot.bringToFront();
                    }
                    // The activity is marked as gallery-open before zooming, and marked closed
                    // again when the gallery reports closing.
                    GalleryHelper.setCloseCalleryListener(new GalleryHelper.CloseCalleryListener() {
                        @Override
                        public void closeCallery() {
                            ((HotelChatActivity) activityContext).setGalleryClosed(true);
                        }
                    });
                    ((HotelChatActivity) activityContext).setGalleryClosed(false);
                    GalleryHelper.zoomImageFromThumb(activityContext, v, imgPaths, findImageIndex(imgPaths, richText));
                }
            });

        } else if (msgType == 8) {
            // Type 8 is a rating prompt. Starting to drag the bar reports the touched score, and
            // tapping the row itself reports 0.
            rowContainer.setGravity(Gravity.LEFT);
            loadAvatar(leftAvatar, richText, chatState);
            showNickName(richText, nicknameText, chatState);
            ratingText.setText(richText.getText());
            ratingBar.setOnRatingSliderChangeListener(new HotelCustomCommentRatingBar.OnRatingSliderChangeListener() {
                @Override
                public void onBeginRating(HotelCustomCommentRatingBar ratingBar, int i) {

                    if (chatCallbacks != null && chatCallbacks.commentRatingListener != null) {
                        HotelActionLogUtil.logCode("c_push_comment_click");
                        chatCallbacks.commentRatingListener.onRating(richText, i, false);
                    }
                }

                @Override
                public void onFinishRating(HotelCustomCommentRatingBar ratingBar, int i) {
                }

                @Override
                public void onCancelRating() {
                }
            });

            ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatCallbacks != null && chatCallbacks.commentRatingListener != null) {
                        chatCallbacks.commentRatingListener.onRating(richText, 0.0F, false);
                    }
                }
            });
        } else if (msgType == 1) {
            // Type 1 is the member's own text, right-aligned with the member's avatar and send
            // status.
            rowContainer.setGravity(Gravity.RIGHT);
            rightRow.setGravity(Gravity.RIGHT);
            contentText.setText(richText.getText());
            contentText.setTextAppearance(activityContext, R.style.base_text_large_26_cl_white_hotel);
            showMemberAvatar(rightAvatar);
            updateSendStatus(richText);
            bubbleView.setBackgroundResource(R.drawable.app_chat_right_bg);

            enableLinks(contentText);
        } else if (msgType == 9) {
            // Type 9 is the member's voice entry; its label comes from the title and its icon from
            // the image URL.
            rowContainer.setGravity(Gravity.RIGHT);
            showMemberAvatar(rightAvatar);
            updateSendStatus(richText);
            voiceText.setText(richText.getTitle());
            voiceText.setTextAppearance(activityContext, R.style.base_text_large_26_cl_white_hotel);
            ImageLoader.getInstance().displayImage(richText.getImage(), voiceIcon);
        } else if (msgType == 5) {
            // Type 5 is the member's own image, which may still be uploading; its URL is the
            // message text.
            rowContainer.setGravity(Gravity.RIGHT);
            rightRow.setGravity(Gravity.RIGHT);
            updateSendStatus(richText);
            showMemberAvatar(rightAvatar);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageItem> imgPaths = collectImages();
                    View galleryRoot = ((Activity) activityContext).findViewById(R.id.galery_root_layout);
                    if (galleryRoot != null) {
                        galleryRoot.bringToFront();
                    }
                    GalleryHelper.setCloseCalleryListener(new GalleryHelper.CloseCalleryListener() {
                        @Override
                        public void closeCallery() {
                            ((HotelChatActivity) activityContext).setGalleryClosed(true);
                        }
                    });
                    ((HotelChatActivity) activityContext).setGalleryClosed(false);
                    GalleryHelper.zoomImageFromThumb(activityContext, v, imgPaths, findImageIndex(imgPaths, richText));
                }
            });
            final ViewGroup.LayoutParams lp = photoView.getLayoutParams();
            if (lp != null) {
                int h = richText.getThumbHeight();
                int w = richText.getThumbWidth();
                if (h > 0) {
                    lp.height = h;
                    lp.width = w;
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                photoView.setLayoutParams(lp);
            }
            ImageLoader.getInstance().displayImage(richText.getText().toString(), photoView);
        } else if (msgType == 17) {
            // Type 17 is received text with a rich second part shown beneath it; neither text goes
            // through enableLinks.
            rowContainer.setGravity(Gravity.LEFT);
            loadAvatar(leftAvatar, richText, chatState);
            showNickName(richText, nicknameText, chatState);
            bubbleView.setBackgroundResource(R.drawable.common_img_msg_white);
            contentText.setTextAppearance(activityContext, R.style.base_text_xlarge_22_cl_black_hotel);
            contentText.setText(richText.getText());
            secondaryText.setText(richText.getRichText());
        }
        // The tag carries the sender id to the avatar listener. chatCallbacks must be set before
        // binding, because it is dereferenced here for every type.
        leftAvatar.setTag(richText.getSenderJid());
        leftAvatar.setOnClickListener(chatCallbacks.avatarClickListener);
        // 1、5、9 为自己发送的消息，头像显示在右侧
        leftAvatar.setVisibility(msgType == 2 || msgType == 6 || msgType == 8 || msgType == 13 || msgType == 17 ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE rather than GONE keeps each avatar's space in the row.
        rightAvatar.setVisibility(msgType == 1 || msgType == 5 || msgType == 9 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any type outside 1, 2, 5, 6, 8, 9, 13 and 17 ends with every optional part hidden.
     */
    public void updateVisibility(ChatMessageItem richText) {
        contentText.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        sendingStatusLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);
        nicknameText.setVisibility(View.GONE);
        thumbImage.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        bubbleView.setVisibility(View.GONE);

        if (richText.getMsgType() == 2 || richText.getMsgType() == 1 || richText.getMsgType() == 13) {
            bubbleView.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        } else if (richText.getMsgType() == 6) {
            imageLayout.setVisibility(View.VISIBLE);
            thumbImage.setVisibility(View.VISIBLE);
        } else if (richText.getMsgType() == 5) {
            imageLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
        } else if (richText.getMsgType() == 9) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else if (richText.getMsgType() == 8) {
            ratingLayout.setVisibility(View.VISIBLE);
        } else if (richText.getMsgType() == 17) {
            bubbleView.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            secondaryText.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces each URLSpan in the view's text with one that shows the phone dialog for tel: links
     * and opens any other link in a viewer app. The new span is drawn without underline in a fixed
     * colour; other ClickableSpans are left as they are.
     */
    private void enableLinks(final TextView textView) { // 添加href属性支持
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannable = (SpannableString) textView.getText();
        ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            // Skips detached spans, which report -1, and any span ending at index 0.
            if (start < 0 || end <= 0) {
                continue;
            }
            if (span instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) span;
                // getSpans returned a snapshot array, so swapping spans inside the loop does not
                // disturb the iteration.
                URLSpan linkSpan = new URLSpan(urlSpan.getURL()) {
                    @Override
                    public void onClick(View widget) {

                        if (getURL().startsWith("tel:")) {
                            // The number is taken from the visible text under the span, not from
                            // the tel: URL.
                            String phone = spannable.subSequence(start, end).toString();
                            showPhoneDialog((CtripBaseActivity) activityContext, phone);
                        } else {
                            Uri uri = Uri.parse(getURL());
                            Context context = widget.getContext();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Passing the app's package as the application id lets a browser reuse
                            // one window for links coming from this app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // 没有可打开链接的应用时忽略
                            }
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// 去掉下划线
                        super.updateDrawState(ds);

                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#258cfb"));
                    }
                };
                // The new span covers the same range and the original is removed, so only one
                // handler fires per tap.
                spannable.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.removeSpan(span);
            }
        }
    }


    /**
     * Offers to call (index 0, logged and then dialled) or to copy the number (index 1); a null or
     * empty number shows nothing.
     */
    public void showPhoneDialog(final CtripBaseActivity activity, final String phone) {
        if (phone == null || phone.equals("")) return;


        CtripAlertDialog.showAlert(activity, null, new String[]{
                        "呼叫", "复制电话"},
                null, new CtripAlertDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (index == 0) {
                            HotelActionLogUtil.logCode("c_conact_hotel");
                            HotelUtils.makeCallCtripCustomer(activity, phone, null, null);
                        } else if (index == 1) {
                            CommonUtils.shareInfo2Copy(activity, phone);
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        contentText.invalidate();
                    }
                }, true);


    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled here. Its tag is the failed message set in
        // updateSendStatus, and the click is logged even when the tag is missing.
        if (v.getId() == R.id.retry) {
            HotelActionLogUtil.logCode("c_chatmessage_resend");
            Object tag = v.getTag();
            if (tag instanceof ChatMessageItem) {
                ChatMessageItem item = (ChatMessageItem) tag;
                if (chatCallbacks != null && chatCallbacks.resendListener != null) {
                    chatCallbacks.resendListener.onResend(item);
                }
            }
        }
    }

    /**
     * Builds the gallery list from types 5 and 6 in chat order, taking largeUrl from the message
     * text and smallUrl from its thumbnail URL. For example, rows [text, image A, text, image B]
     * give [A, B]. Returns null, not an empty list, when no message list is set.
     */
    private ArrayList<ImageItem> collectImages() {
        ArrayList<ImageItem> imgPaths;
        if (messages == null) {
            imgPaths = null;
        } else {
            imgPaths = new ArrayList<ImageItem>();
            for (ChatMessageItem message : messages) {
                if (message.getMsgType() != 5 && message.getMsgType() != 6) {
                    continue;
                }
                ImageItem imgItem = new ImageItem();
                imgItem.largeUrl = message.getText().toString();
                imgItem.smallUrl = message.getThumbUrl();
                imgPaths.add(imgItem);
            }
        }
        return imgPaths;
    }

    /**
     * Returns the position of the first entry whose large and small URLs both match the item's,
     * ignoring case, with empty values treated as "". If nothing matches, or either argument is
     * null, the gallery opens at 0. With [A, B] and item B it returns 1.
     */
    private int findImageIndex(ArrayList<ImageItem> imgItems, ChatMessageItem richText) {
        if (imgItems == null || richText == null) {
            return 0;
        }
        int count = imgItems.size();
        for (int i = 0; i < count; i++) {
            ImageItem item = imgItems.get(i);
            String url = richText.getText().toString();
            String thumbUrl = richText.getThumbUrl();
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = "";
            }
            if (url.equalsIgnoreCase(item.largeUrl) && thumbUrl.equalsIgnoreCase(item.smallUrl)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps the send status onto the status area; any other status leaves the area hidden, as
     * updateVisibility left it.
     */
    public void updateSendStatus(ChatMessageItem richText) {
        MessageSendStatus msgStatus = richText.getSendStatus();
        if (msgStatus == MessageSendStatus.SENDING) {
            updateProgress(true, richText);
            sendingStatusLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (msgStatus == MessageSendStatus.ERROR) {
            updateProgress(false, richText);
            sendingStatusLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retryButton.setBackgroundResource(R.drawable.appk_message_input_fail_tip);
            retryButton.setTag(richText);
            retryButton.setOnClickListener(this);
        } else if (msgStatus == MessageSendStatus.SENT) {
            sendingStatusLayout.setVisibility(View.GONE);
            updateProgress(false, richText);
        }
    }


    /**
     * Only image messages get a simulated upload percentage; other types return before touching
     * the loop.
     */
    public void updateProgress(final boolean inUpload, final ChatMessageItem item) {
        if (item.getMsgType() != 5) return;
        // One progress loop per row: a rebind or a finished upload stops the earlier one.
        handler.removeCallbacks(progressTask);

        final TextView progressText = this.progressText;

        // When not uploading, the percentage and the dim overlay are hidden; the earlier loop was
        // already cancelled above.
        if (!inUpload) {
            progressText.setVisibility(View.GONE);
            dimOverlay.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            dimOverlay.setVisibility(View.VISIBLE);
            handler.post(progressTask = new Runnable() {
                @Override
                public void run() {
                    // The counter lives on the item, so a rebound row resumes where it stopped. It
                    // counts from its current value up to 99, one step every 120 ms: starting from
                    // 0 that is 100 steps, about 12 s. Once the counter passes 99, the label stays
                    // at 99%.
                    if (item.position <= 99) {
                        progressText.setText(item.position++ + "%");
                        handler.postDelayed(this, 120);
                    } else {
                        handler.removeCallbacks(this);
                    }
                }
            });
        }
    }

}
