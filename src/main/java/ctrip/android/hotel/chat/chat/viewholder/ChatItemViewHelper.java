/*
 * Provides shared helpers for chat message item views: it resolves a sender's nickname and avatar,
 * shows the logged-in member's avatar, and toggles voice-message playback with a speaker
 * animation. Sender lookups scan the session's operator list first, then its robot operator list,
 * matching the sender ID case-insensitively. When neither list matches, they fall back to an
 * asynchronous group-member fetch through the IM SDK. Callers inject the context, item view,
 * session and callbacks through setters before rendering. Playback state (playing view, type and
 * current URL) lives in instance fields, so one helper instance tracks one playing clip at a time.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.ClipboardWatcher;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick is empty at this level, so clicks routed here do nothing unless a subclass overrides it.
 */
public class ChatItemViewHelper implements View.OnClickListener {
    protected Context context;
    protected List<ChatMessageItem> richTexts;
    protected ChatMessageItem richText;
    protected ChatState chatSession;
    protected ChatCallbacks chatPageContext;
    /**
     * 当前播放的view，主要用于播放时将喇叭动画变换显示
     */
    View playingView;
    /**
     * 当前播放音频的类型
     */
    int playingType;
    /**
     * 当前播放地址
     */
    private String currentAudioUrl;

    protected View itemView;
    protected int bubbleMaxWidth = 0;
    protected int bubbleMinWidth = 0;

    /**
     * Starts with an empty list and a blank item so these fields are non-null before the setters
     * run, and with no view marked as playing.
     */
    public ChatItemViewHelper() {
        richTexts = new ArrayList<ChatMessageItem>();
        richText = new ChatMessageItem();
        playingView = null;
        playingType = 0;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Bubble widths are fractions of the screen width, truncated to int; for example, a 1080 px
     * screen gives a maximum of 756 and a minimum of 162.
     */
    protected void initBubbleWidths(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.bubbleMaxWidth = (int) (dm.widthPixels * 0.7f);
        this.bubbleMinWidth = (int) (dm.widthPixels * 0.15f);
    }

    public void setChatPageContext(ChatCallbacks chatPageContext) {
        this.chatPageContext = chatPageContext;
    }

    public void setChatSession(ChatState chatSession) {
        this.chatSession = chatSession;
    }

    public void setRichText(ChatMessageItem richText) {
        this.richText = richText;
    }

    public void setRichTexts(List<ChatMessageItem> richTexts) {
        this.richTexts = richTexts;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A null item or an empty sender ID returns at once and leaves the label as it was. An
     * operator whose nickname is empty does not end the search, because the robot list is still
     * scanned when nLabel is empty.
     */
    public void showNickName(final ChatMessageItem richText, final TextView nickName, ChatState chatSession) {
        String nLabel = "";
        if (richText == null || StringUtil.emptyOrNull(richText.getSenderJid()))
            return;
        for (HotelOpInfo hoi : chatSession.operatorInfos) {
            if (hoi == null) {
                continue;
            }
            if (richText.getSenderJid().equalsIgnoreCase(hoi.opUserId)) {
                nLabel = hoi.nickName;
                break;
            }
        }
        if (StringUtil.emptyOrNull(nLabel)) {
            for (HotelOpInfo hoi : chatSession.robotOperators) {
                if (hoi == null)
                    continue;
                if (richText.getSenderJid().equalsIgnoreCase(hoi.opUserId)) {
                    nLabel = hoi.nickName;
                    break;
                }
            }
        }


        // With no local nickname, the label is filled in only later, if the group-member fetch
        // returns a member.
        if (StringUtil.emptyOrNull(nLabel)) {
            String groupId = chatSession.redResponse.groupId;
            String senderJid = richText.getSenderJid();
            loadGroupMemberNick(nickName, groupId, senderJid);
        } else {
            String nickNameStr = nLabel;
            if (richText.visible
                    && chatSession.currentOperator.opStatusCode != 0) {
                nickNameStr += "";
            }
            applyNickName(nickName, nickNameStr);
        }
    }

    /**
     * The error code and exception are ignored, so a failed or empty fetch leaves the label
     * unchanged. A member that is found is applied via the main looper, so the TextView is touched
     * on the UI thread whichever thread delivers the result.
     */
    private void loadGroupMemberNick(final TextView nickName, String groupId, String uid) {
        IMGroupService imGroupService = IMSDK.getService(IMGroupService.class);
        imGroupService.fetchGroupMember(uid, groupId, new IMResultCallBack<IMGroupMember>() {
            @Override
            public void onResult(ErrorCode errorCode, IMGroupMember data, Exception e) {
                handleMember(errorCode, data, e);
            }

            public void handleMember(ErrorCode errorCode, final IMGroupMember data, Exception e) {
                if (data != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            applyNickName(nickName, data.getNick());
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty name does not hide the view or clear its text, so earlier content stays visible.
     */
    private void applyNickName(TextView nickName, String data) {
        if (!StringUtil.emptyOrNull(data)) {
            nickName.setVisibility(View.VISIBLE);
            nickName.setText(data);
        }
        // Whenever the view sits in a RelativeLayout, its params are replaced with fresh
        // WRAP_CONTENT params carrying one alignment rule, which drops any margins or rules set on
        // it before.
        if (nickName.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1040646237);
            nickName.setLayoutParams(layoutParams);
        }
    }

    protected static String getMemberAvatarUrl() {
        List<BasicItemSettingModel> imgList = CtripLoginManager
                .getUserModel().userIconList;
        for (BasicItemSettingModel itemModel : imgList) {
            if (itemModel.itemType == 4) {
                if (!StringUtil.isEmpty(itemModel.itemValue)) {
                    return itemModel.itemValue;
                }
                break;
            }
        }
        return "drawable://" + getDefaultAvatarResId();
    }

    /**
     * The same ID serves as both the loading placeholder and the empty-URI placeholder in
     * loadAvatar.
     */
    public static int getDefaultAvatarResId() {
        return 2130838609;
    }

    /**
     * Does nothing when no member is logged in or the view is null, so the image view keeps
     * whatever it showed.
     */
    protected void showMemberAvatar(ImageView imgView) {
        if (CtripLoginManager.isMemberLogin() && null != imgView) {
            ImageLoaderHelper.displayImage(ChatItemViewHelper.getMemberAvatarUrl(), ChatItemViewHelper.getDefaultAvatarResId(),
                    imgView);
        }
    }

    /**
     * 播放/停止音频
     */
    protected void toggleAudioPlayback(final int type, final View view, final String url, final Context ctx) {
        // Tapping the clip that is already current stops it. Clearing currentAudioUrl means the
        // next tap starts it again instead of stopping.
        if (url.equals(currentAudioUrl)) {//当前播放的和点击的相同
            CTChatPlayerManager.getInstance(ctx).stop();
            currentAudioUrl = null;
        } else {
            // The URL is recorded before play starts so the callbacks can tell whether this clip
            // is still the current one.
            currentAudioUrl = url;
            // Type 0 selects one pair of backgrounds and any other type the other pair. The play
            // background is expected to be an AnimationDrawable, since onPrepared and onResume
            // cast it and start it.
            final int playId = type == 0 ? 1040318522 : 1040318521;
            final int stopId = type == 0 ? 1040318534 : 1040318531;
            view.setBackgroundResource(playId);

            // A different view that was playing is reset to the idle background for its own type,
            // not for the new type.
            if (playingView != null && view != playingView)
                playingView.setBackgroundResource(playingType == 0 ? 1040318534 : 1040318531);
            playingView = view;
            playingType = type;

            CTChatPlayerManager.getInstance(ctx).play(url, new IMAudioPalyCallBack() {
                // Marks whether onPrepared has run, so onStop resets the background only for a
                // clip that actually began playing.
                boolean prepared = false;

                @Override
                public void onPrepared() {
                    view.setBackgroundResource(playId);
                    prepared = true;
                    ((AnimationDrawable) view.getBackground()).start();

                }

                @Override
                public void onComplete() {
                    Drawable drawable = view.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                    prepared = false;
                    // Clearing the URL on completion means tapping the same message again replays
                    // it rather than calling stop.
                    currentAudioUrl = null;
                    view.setBackgroundResource(stopId);

                    // Completion also clears the clipboard watcher's pending message through the
                    // application context.
                    ClipboardWatcher clipboardWatcher = ClipboardWatcher.getInstance(ctx.getApplicationContext());
                    clipboardWatcher.clearPendingMessage();
                }

                @Override
                public void onPause() {
                    // Pausing keeps currentAudioUrl, so a tap on the same message while paused
                    // goes down the stop branch.
                    Drawable drawable = view.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                    view.setBackgroundResource(stopId);
                }

                @Override
                public void onResume() {
                    view.setBackgroundResource(playId);
                    ((AnimationDrawable) view.getBackground()).start();
                }

                @Override
                public void onStop() {
                    // The URL is cleared only if it still names this clip. When another clip has
                    // already started, currentAudioUrl holds the new URL and must not be wiped.
                    if (url.equals(currentAudioUrl)) {
                        currentAudioUrl = null;
                    }
                    if (prepared) {
                        prepared = false;
                        Drawable drawable = view.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                        }
                        view.setBackgroundResource(stopId);
                    }
                }

                @Override
                public void onError() {
                    // The same ownership check as onStop applies here. On error the background is
                    // reset whether or not the clip was prepared.
                    if (url.equals(currentAudioUrl)) {
                        currentAudioUrl = null;
                    }
                    Drawable drawable = view.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                    view.setBackgroundResource(stopId);
                }
            });

        }
    }

    /**
     * Returns an empty string, never null, when nothing matches. For example, sender "abc" matches
     * an operator with ID "ABC", but if that operator's avatar is null or empty, the robot list is
     * scanned next.
     */
    public String getAvatarUrl(ChatMessageItem richText, ChatState chatSession) {
        if (null == richText || null == chatSession || StringUtil.emptyOrNull(richText.getSenderJid())) {
            return "";
        }
        String avatarUrl = null;
        for (HotelOpInfo hoi : chatSession.operatorInfos) {
            if (null == hoi) {
                continue;
            }
            if (richText.getSenderJid().equalsIgnoreCase(hoi.opUserId)) {
                avatarUrl = hoi.avatar;
                break;
            }
        }
        if (StringUtil.emptyOrNull(avatarUrl)) {
            for (HotelOpInfo hoi : chatSession.robotOperators) {
                if (hoi == null) {
                    continue;
                }
                if (richText.getSenderJid().equalsIgnoreCase(hoi.opUserId)) {
                    avatarUrl = hoi.avatar;
                    break;
                }
            }
        }
        return avatarUrl == null ? "" : avatarUrl;
    }

    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel instead of the four of ARGB_8888.
     */
    protected void loadAvatar(final ImageView imgView, final ChatMessageItem richText, final ChatState chatSession) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(2130838609)
                .showImageForEmptyUri(2130838609)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        String url = getAvatarUrl(richText, chatSession);
        if (!StringUtil.emptyOrNull(url)) {
            ImageLoader.getInstance().displayImage(url, imgView, options);
        } else {
            // With no avatar from the session lists, the group member's portrait URL is loaded. A
            // null member leaves the view on whatever it showed before.
            IMGroupService imGroupService = IMSDK.getService(IMGroupService.class);
            String opUserId = richText.getSenderJid();
            String groupId = chatSession.redResponse.groupId;
            imGroupService.fetchGroupMember(opUserId, groupId, new IMResultCallBack<IMGroupMember>() {
                @Override
                public void onResult(ErrorCode errorCode, IMGroupMember data, Exception e) {
                    handleMember(errorCode, data, e);
                }

                public void handleMember(ErrorCode errorCode, IMGroupMember data, Exception e) {
                    if (data != null) {
                        ImageLoader.getInstance().displayImage(data.getPortraitUrl(), imgView, options);
                    }
                }
            });
        }
    }
}
