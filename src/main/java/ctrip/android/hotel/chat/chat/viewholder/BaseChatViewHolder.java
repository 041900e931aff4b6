/*
 * Base holder for chat message rows. It keeps the context, row view, callbacks and chat state
 * passed in through setters, and gives subclasses helpers for voice playback, the sender's avatar
 * and name, and read status. Every method first asks ASMUtils for a replacement keyed by this
 * class's string and the method's index. When one exists, it runs with the same arguments and the
 * method's own body is skipped. Sender lookups match the message subtitle against the operator
 * list, then the robot list, and otherwise fetch the group member from the IM SDK asynchronously.
 * Voice playback keeps one playing url and one animated view per holder, and swaps backgrounds
 * between animated and idle drawables as the player reports progress.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.util.ChatUtils;
import ctrip.android.hotel.chat.chat.util.ClipboardHelper;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so a row can register the holder itself as its click listener.
 */
public class BaseChatViewHolder implements View.OnClickListener {
    protected Context context;
    protected View itemView;
    protected ChatCallbacks chatConfig;
    protected ChatState chatModel;
    /**
     * These start as an empty list and a blank item, and setRichTextList and setRichTextItem
     * replace them.
     */
    protected List<ChatMessageItem> richTextList = new ArrayList<>();
    protected ChatMessageItem richTextItem = new ChatMessageItem();
    /**
     * The view whose background shows the playing animation, and the type it was started with.
     * playVoice uses both to put the previous view back to its own idle drawable when a different
     * clip starts.
     */
    View lastPlayingView = null;
    int playType = 0;
    /**
     * Url of the clip playVoice last started, or null when none is marked as playing. A second tap
     * on an equal url stops playback instead of restarting it.
     */
    private String playingUrl;
    /**
     * Both widths stay 0 until a subclass calls initBubbleWidths.
     */
    protected int maxBubbleWidth = 0;
    protected int bubbleMargin = 0;

    public void setContext(Context context) {
        // If ASMUtils returns a replacement for index 1, that replacement receives the argument
        // and this holder, and the assignment below is skipped. Every method in both holders
        // follows this pattern with its own key and index.
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 1) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 1).accessFunc(1, new Object[] { context }, this);
            return;
        }
        this.context = context;
    }

    public void setItemView(View itemView) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 2) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 2).accessFunc(2, new Object[] { itemView },
                    this);
            return;
        }
        this.itemView = itemView;
    }

    /**
     * Derives bubble sizes from the display width. For a 1080-pixel-wide screen, maxBubbleWidth
     * becomes 756 and bubbleMargin 162, and the int casts drop any fraction. The context must be
     * able to supply the window service.
     */
    protected void initBubbleWidths(Context context) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 3) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 3).accessFunc(3, new Object[] { context }, this);
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        maxBubbleWidth = (int) (outMetrics.widthPixels * 0.7f);
        bubbleMargin = (int) (outMetrics.widthPixels * 0.15f);
    }

    public void setChatConfig(ChatCallbacks chatConfig) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 4) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 4).accessFunc(4, new Object[] { chatConfig },
                    this);
            return;
        }
        this.chatConfig = chatConfig;
    }

    public void setChatModel(ChatState chatModel) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 5) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 5).accessFunc(5, new Object[] { chatModel },
                    this);
            return;
        }
        this.chatModel = chatModel;
    }

    /**
     * MessageAdapter's name for setChatConfig(ChatCallbacks).
     */
    public void setCallback(ChatCallbacks callback) {
        setChatConfig(callback);
    }

    /**
     * MessageAdapter's name for setChatModel.
     */
    public void setChatConfig(ChatState chatModel) {
        // This overload of setChatConfig is chosen by parameter type, so a ChatState argument ends
        // up in chatModel, not in chatConfig.
        setChatModel(chatModel);
    }

    public void setRichTextItem(ChatMessageItem richTextItem) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 6) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 6).accessFunc(6, new Object[] { richTextItem },
                    this);
            return;
        }
        this.richTextItem = richTextItem;
    }

    public void setRichTextList(List<ChatMessageItem> richTextList) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 7) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 7).accessFunc(7, new Object[] { richTextList },
                    this);
            return;
        }
        this.richTextList = richTextList;
    }

    /**
     * Toggles playback on the player from CTChatPlayerManager. A url equal to playingUrl stops the
     * player and clears the mark. Any other url becomes the playing one and starts. Type 0 selects
     * one pair of animated and idle drawables, and any other value selects the second pair.
     */
    protected void playVoice(final int type, final View view, final String url, final Context context) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 8) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 8).accessFunc(8,
                    new Object[] { new Integer(type), view, url, context }, this);
            return;
        }
        // url must not be null, because equals is called on it. A null playingUrl just compares
        // unequal, so the clip starts.
        if (url.equals(playingUrl)) {
            CTChatPlayerManager.getInstance(context).stop();
            playingUrl = null;
        } else {
            playingUrl = url;
            // These values are final locals captured by the callback. Each clip therefore restores
            // the drawable pair it started with, even after playType changes for a later clip.
            final int animRes = type == 0 ? 1040318542 : 1040318541;
            final int idleRes = type == 0 ? 1040318551 : 1040318548;
            view.setBackgroundResource(animRes);
            // Only a different view is reset. Its idle drawable is chosen from playType, which
            // still holds the earlier clip's type because it is only overwritten below.
            if (lastPlayingView != null && view != lastPlayingView) {
                int lastRes = playType == 0 ? 1040318551
                        : 1040318548;
                lastPlayingView.setBackgroundResource(lastRes);
            }
            lastPlayingView = view;
            playType = type;
            // The anonymous callback closes over this call's view, url and drawables. Its started
            // flag records whether onPrepared ran for this clip.
            CTChatPlayerManager.getInstance(context).play(url, new IMAudioPalyCallBack() {
                boolean started;

                @Override
                public void onPrepared() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 1) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 1).accessFunc(1, new Object[] {}, this);
                        return;
                    }
                    // The animated drawable is set again before the cast, because onPause or
                    // another clip may have replaced the background. The cast expects animRes to
                    // resolve to an AnimationDrawable.
                    view.setBackgroundResource(animRes);
                    started = true;
                    ((AnimationDrawable) view.getBackground()).start();
                }

                @Override
                public void onComplete() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 2) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 2).accessFunc(2, new Object[] {}, this);
                        return;
                    }
                    Drawable background = view.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).stop();
                    }
                    started = false;
                    // Completion clears playingUrl without comparing it to url, so the next tap on
                    // any clip starts playback.
                    playingUrl = null;
                    view.setBackgroundResource(idleRes);
                    // Completion also clears the pending message kept by ClipboardHelper, which is
                    // obtained through the application context.
                    ClipboardHelper.getInstance(context.getApplicationContext()).clearPendingMessage();
                }

                @Override
                public void onPause() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 3) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 3).accessFunc(3, new Object[] {}, this);
                        return;
                    }
                    // Pause only swaps the drawable to idle. playingUrl and started keep their
                    // values, so a tap on the same url still stops the player.
                    Drawable background = view.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).stop();
                    }
                    view.setBackgroundResource(idleRes);
                }

                @Override
                public void onResume() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 4) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 4).accessFunc(4, new Object[] {}, this);
                        return;
                    }
                    // Resume sets the animated drawable again because onPause replaced it with the
                    // idle one.
                    view.setBackgroundResource(animRes);
                    ((AnimationDrawable) view.getBackground()).start();
                }

                @Override
                public void onStop() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 5) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 5).accessFunc(5, new Object[] {}, this);
                        return;
                    }
                    // A clip cut off by another one clears playingUrl, so the next tap on it
                    // starts it again.
                    if (url.equals(playingUrl)) {
                        playingUrl = null;
                    }
                    // started is false when onPrepared never ran, and in that case the background
                    // is left as it is.
                    if (started) {
                        started = false;
                        // After onPause the background is already the idle drawable.
                        Drawable background = view.getBackground();
                        if (background instanceof AnimationDrawable) {
                            ((AnimationDrawable) background).stop();
                        }
                        view.setBackgroundResource(idleRes);
                    }
                }

                @Override
                public void onError() {
                    if (ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 6) != null) {
                        ASMUtils.getInterface("b839b45db4eb10428263e29e36259c93", 6).accessFunc(6, new Object[] {}, this);
                        return;
                    }
                    // playingUrl is cleared only when it still names this clip. An error on an
                    // older clip therefore leaves the mark of the clip now playing.
                    if (url.equals(playingUrl)) {
                        playingUrl = null;
                    }
                    Drawable background = view.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).stop();
                    }
                    view.setBackgroundResource(idleRes);
                }
            });
        }
    }

    /**
     * Shows the sender's avatar. A non-empty url from getAvatarUrl is loaded directly. Otherwise
     * the group member is fetched from IMGroupService, using the message subtitle as member id and
     * the chat's group id, and the member's portrait is loaded when the result arrives.
     */
    protected void loadSenderAvatar(final ImageView avatar, final ChatMessageItem chatMessage, final ChatState state) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 9) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 9).accessFunc(9,
                    new Object[] { avatar, chatMessage, state }, this);
            return;
        }
        String url = getAvatarUrl(chatMessage, state);
        if (!StringUtil.emptyOrNull(url)) {
            // Exceptions from the image loader are caught and ignored, so a failed load leaves the
            // avatar as it was.
            try {
                CtripImageLoader.getInstance().displayImage(url, avatar,
                        ChatUtils.createAvatarDisplayOptions());
            } catch (Exception ex) {
            }
        } else {
            // Reached for any empty url, including a null message or state;
            // state.redResponse must be non-null here.
            String groupId = state.redResponse.groupId;
            String memberId = chatMessage.getSubtitle();
            IMGroupService groupService = IMSDK.getService(IMGroupService.class);
            // onResult forwards to onMemberFetched, which has its own replacement lookup under a
            // separate key.
            groupService.fetchGroupMember(memberId, groupId, new IMResultCallBack<IMGroupMember>() {
                @Override
                public void onResult(ErrorCode errorCode, IMGroupMember imGroupMember, Exception error) {
                    onMemberFetched(errorCode, imGroupMember, error);
                }

                public void onMemberFetched(ErrorCode errorCode, IMGroupMember member, Exception error) {
                    if (ASMUtils.getInterface("466bdb7bca531f0087c7d7e356580e8a", 1) != null) {
                        ASMUtils.getInterface("466bdb7bca531f0087c7d7e356580e8a", 1).accessFunc(1,
                                new Object[] { errorCode, member, error }, this);
                        return;
                    }
                    // A null member leaves the avatar unchanged. The error code and exception are
                    // not inspected.
                    if (member != null) {
                        try {
                            CtripImageLoader.getInstance().displayImage(member.getPortraitUrl(), avatar,
                                    ChatUtils.createAvatarDisplayOptions());
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches the message subtitle, ignoring case, against state.operatorInfos first and against
     * state.robotOperators only if that gives nothing; the first match wins. For subtitle "op7"
     * and an operator whose opUserId is "OP7", that operator's avatar is returned. Null entries
     * are skipped. A null message or state, an empty subtitle, no match, or a null avatar all give
     * the empty string.
     */
    public String getAvatarUrl(ChatMessageItem chatMessage, final ChatState state) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 10) != null) {
            return (String) ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 10).accessFunc(10,
                    new Object[] { chatMessage, state }, this);
        }
        String avatarUrl = "";
        if (chatMessage != null && state != null && !StringUtil.emptyOrNull(chatMessage.getSubtitle())) {
            for (HotelOpInfo imOpInfo : state.operatorInfos) {
                if (imOpInfo != null) {
                    if (chatMessage.getSubtitle().equalsIgnoreCase(imOpInfo.opUserId)) {
                        avatarUrl = imOpInfo.avatar;
                        break;
                    }
                }
            }

            // This check also catches an operator that matched but had an empty avatar, so a robot
            // with the same id can still supply one.
            if (StringUtil.emptyOrNull(avatarUrl)) {
                for (HotelOpInfo robot : state.robotOperators) {
                    if (robot != null) {
                        if (chatMessage.getSubtitle().equalsIgnoreCase(robot.opUserId)) {
                            avatarUrl = robot.avatar;
                            break;
                        }
                    }
                }
            }
        }
        return avatarUrl == null ? "" : avatarUrl;
    }

    /**
     * Loads the logged-in member's avatar. Nothing happens when no member is logged in or the view
     * is null.
     */
    protected void showMemberAvatar(ImageView view) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 11) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 11).accessFunc(11, new Object[] { view }, this);
            return;
        }
        if (CtripLoginManager.isMemberLogin() && view != null)
            CtripImageLoader.getInstance().displayImage(getDefaultAvatarUrl(),
                    view, ChatUtils.createAvatarDisplayOptions());
    }

    protected static String getDefaultAvatarUrl() {
        // The method is static and has no instance, so null is passed in place of this.
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 12) != null) {
            return (String) ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 12).accessFunc(12, new Object[] {}, null);
        }
        for (BasicItemSettingModel model : CtripLoginManager.getUserModel().userIconList) {
            if (model.itemType == 4) {
                if (!StringUtil.isEmpty(model.itemValue)) {
                    return model.itemValue;
                } else {
                    // The loop breaks instead of continuing, so a later entry of the same type is
                    // never used.
                    break;
                }
            }
        }

        return "drawable://" + getDefaultAvatarRes();
    }

    public static int getDefaultAvatarRes() {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 13) != null) {
            return (int) ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 13).accessFunc(13, new Object[] {}, null);
        }
        return 2130838747;
    }

    @Override
    public void onClick(View v) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 14) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 14).accessFunc(14, new Object[] { v }, this);
            return;
        }
    }

    /**
     * Fills in the sender label. The name and buCode come from the operator list, then the robot
     * list, matched on the subtitle ignoring case. If no name is found, loadSenderNickname fetches
     * the group member's nickname instead. Nothing happens for a null message or an empty
     * subtitle. state must be non-null, because it is read without a check.
     */
    public void bindSenderName(ChatMessageItem chatMessage, final TextView textView, final ChatState state) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 15) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 15).accessFunc(15, new Object[] { chatMessage, textView, state }, this);
            return;
        }
        String sendName = "";
        String buCode = "";
        if (chatMessage != null && !StringUtil.emptyOrNull(chatMessage.getSubtitle())) {
            for (HotelOpInfo imOpInfo : state.operatorInfos) {
                if (imOpInfo != null) {
                    if (chatMessage.getSubtitle().equalsIgnoreCase(imOpInfo.opUserId)) {
                        sendName = imOpInfo.nickName;
                        buCode = imOpInfo.buCode;
                        break;
                    }
                }
            }

            // The robot list is consulted only when the operator list left the name empty.
            if (StringUtil.emptyOrNull(sendName)) {
                for (HotelOpInfo robot : state.robotOperators) {
                    if (robot != null) {
                        if (chatMessage.getSubtitle().equalsIgnoreCase(robot.opUserId)) {
                            sendName = robot.nickName;
                            buCode = robot.buCode;
                            break;
                        }
                    }
                }
            }
            if (StringUtil.emptyOrNull(sendName)) {
                loadSenderNickname(textView, state.redResponse.groupId, chatMessage.getSubtitle());
            } else {
                // The suffix is added only when three things all hold: the message is hidden, the
                // current operator's status code is nonzero, and redResponse marks a robot chat.
                // currentOperator and redResponse must be non-null.
                if (chatMessage.hidden && state.currentOperator.opStatusCode != 0
                        && state.redResponse.isRobotChat) {
                    sendName += "(智能回复)";
                }
                setSenderLabel(textView, sendName, buCode);
            }
        }
    }

    /**
     * Fetches the member asynchronously. The label is set by a runnable posted to the main looper,
     * so the TextView is updated on the UI thread whichever thread delivers the result. A null
     * member leaves the label as it was, and these labels get no buCode prefix.
     */
    private void loadSenderNickname(final TextView textView, final String groupId, final String memberId) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 16) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 16).accessFunc(16, new Object[] { textView, groupId, memberId }, this);
            return;
        }
        IMGroupService groupService = IMSDK.getService(IMGroupService.class);
        groupService.fetchGroupMember(memberId, groupId, new IMResultCallBack<IMGroupMember>() {
            @Override
            public void onResult(ErrorCode errorCode, IMGroupMember imGroupMember, Exception error) {
                onMemberFetched(errorCode, imGroupMember, error);
            }

            public void onMemberFetched(ErrorCode errorCode, final IMGroupMember member, Exception error) {
                if (ASMUtils.getInterface("cdf99293503282322c708477bb537272", 1) != null) {
                    ASMUtils.getInterface("cdf99293503282322c708477bb537272", 1).accessFunc(1, new Object[] { errorCode, member, error }, this);
                    return;
                }
                if (member != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ASMUtils.getInterface("71cfe52793682364c8de8a814b184da1", 1) != null) {
                                ASMUtils.getInterface("71cfe52793682364c8de8a814b184da1", 1).accessFunc(1, new Object[] {}, this);
                                return;
                            }
                            String nickName = member.getNick();
                            setSenderLabel(textView, nickName, "");
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds a buCode prefix only when HotelChatLauncher.needBuPrefix accepts chatModel.starConfig,
     * so chatModel must be set first. A buCode that starts with HTL, or equals EBK or SUPTUJ,
     * selects one of three prefixes. Any other code leaves the label unchanged.
     */
    private void setSenderLabel(final TextView textView, String label, String bucode) {
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 17) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 17).accessFunc(17, new Object[] { textView, label, bucode }, this);
            return;
        }
        if (HotelChatLauncher.needBuPrefix(chatModel.starConfig)
                && !StringUtil.emptyOrNull(bucode)) {
            if (bucode.startsWith("HTL")) {
                label = "示例管家：" + label;
            } else if ("EBK".equals(bucode)) {
                // An EBK label that already starts with its prefix is not prefixed a second time.
                if (!label.startsWith("酒店客服")) {
                    label = "酒店客服：" + label;
                }
            } else if ("SUPTUJ".equals(bucode)) {
                label = "合作方客服：" + label;
            }
        }
        // A null or empty label leaves the view's text and visibility as they were.
        if (!StringUtil.emptyOrNull(label)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(label);
        }
        // Inside a RelativeLayout, the label gets new wrap-content params aligned to the left edge
        // of chat_content_layout. These replace any earlier margins or rules on the view.
        if (textView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.chat_content_layout);
            textView.setLayoutParams(params);
        }
    }

    /**
     * 设置已读未读状态
     *
     * @param tvReadStatus 状态文本
     * @param read         是否已读
     */
    protected void setReadStatus(TextView tvReadStatus, boolean read) {
        // The boolean is boxed as a Byte for the replacement call: 1 for read and 0 for unread.
        if (ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 19) != null) {
            ASMUtils.getInterface("9f1238ac670bbbdc059a4d7406cff7e8", 19).accessFunc(19, new Object[] { tvReadStatus, new Byte(read ? (byte) 1 : (byte) 0) }, this);
            return;
        }
        // A missing or GONE status view is left untouched, so rows that hide it skip the update.
        if (tvReadStatus == null || tvReadStatus.getVisibility() == View.GONE) {
            return;
        }
        tvReadStatus.setText(read ? "已读" : "未读");
        // One text appearance is used for read and a different one for unread. It is applied
        // through the view's own context.
        tvReadStatus.setTextAppearance(tvReadStatus.getContext(),
                read ? 2131493843 : 906690910);

    }

}
