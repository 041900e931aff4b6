/*
 * Runs a chat screen between the user and service operators, robot or human, optionally tied to an
 * order, over an IM SDK group conversation. onCreate builds the layout and sections,
 * initFromIntent loads the launch config, and setupChatFlow either reuses an existing group or
 * starts a session. Requests reply through Messages whose what is a MSGCODE, positive on success
 * and negated on failure, handled by MessageHandler or by per-request CallbackHandler and
 * ActionHandler objects. Shared state lives in chatCache, which the fragments and BaseSection
 * presenters read when rebound. Sent items reach the IM service through MessageSendTask, and
 * received ones arrive through chatListener.
 */
package ctrip.android.hotel.chat.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.chat.chat.adapter.GiftsAdapter;
import ctrip.android.hotel.chat.chat.adapter.MessageAdapter;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.callback.MessageSendCallback;
import ctrip.android.hotel.chat.chat.callback.StringCallback;
import ctrip.android.hotel.chat.chat.util.ChatLogTracker;
import ctrip.android.hotel.chat.chat.holder.AssociatedQuestionSection;
import ctrip.android.hotel.chat.chat.holder.BaseSection;
import ctrip.android.hotel.chat.chat.holder.ChatStatusHolder;
import ctrip.android.hotel.chat.chat.holder.OperatorListHolder;
import ctrip.android.hotel.chat.chat.holder.OrderActionSection;
import ctrip.android.hotel.chat.chat.holder.OrderHintHolder;
import ctrip.android.hotel.chat.chat.holder.OrderInfoSection;
import ctrip.android.hotel.chat.chat.holder.RedGiftSection;
import ctrip.android.hotel.chat.chat.holder.SpacerSection;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.ChatUtils;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLogHelper;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatOrderHelper;
import ctrip.android.hotel.chat.chat.netstar.OrderCardConverter;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.richtext.KeyboardPopupHelper;
import ctrip.android.hotel.chat.chat.richtext.RichTextEditorFragment;
import ctrip.android.hotel.chat.chat.richtext.RichTextUtils;
import ctrip.android.hotel.chat.chat.view.popup.ChatCommandPopup;
import ctrip.android.hotel.chat.chat.view.popup.ItemListPopup;
import ctrip.android.hotel.chat.chat.view.popup.QuestionPopup;
import ctrip.android.hotel.chat.chat.view.widget.DividerDecoration;
import ctrip.android.hotel.chat.chat.view.widget.ScrollFollowLayout;
import ctrip.android.hotel.chat.chat.viewholder.ChatNavigator;
import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.ChatCommandItem;
import ctrip.android.hotel.chat.chat.viewmodel.ChatOrderDeatilViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.HotelChatOverTimeCancleOrderActivity;
import ctrip.android.hotel.chat.chat.viewmodel.HotelGiftsChoiceModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.chat.viewmodel.OpCommentModel;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.chat.chat.viewmodel.RichLinkViewModel;
import ctrip.android.hotel.chat.model.HotelGetOpStatusResponse;
import ctrip.android.hotel.chat.model.HotelOpRedChooseResponse;
import ctrip.android.hotel.chat.model.HotelOpRedGiftListResponse;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.chat.model.HotelOpRedStartWithActionCodeResponse;
import ctrip.android.hotel.chat.model.OpRedQuestionDetailResponse;
import ctrip.android.hotel.chat.model.OpRedQuestionListResponse;
import ctrip.android.hotel.common.OrderDetailDefinition;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelCanCommentOpRedResponse;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.HotelReceiveCouponCenterResponse;
import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.model.model.HotelCouponEntityModel;
import ctrip.android.hotel.model.model.HotelEntranceInformationModel;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.sender.database.HotelDBUtils;
import ctrip.android.hotel.sender.segmentLoad.HotelSegmentLoadSender;
import ctrip.android.hotel.sender.segmentLoad.coupon.HotelGeneralCouponReceiveTask;
import ctrip.android.hotel.sender.segmentLoad.inquire.HotelOrderStatusListSenderTask;
import ctrip.android.hotel.view.UI.abt.HotelABTMaping;
import ctrip.android.hotel.view.common.tools.HotelLogUtil;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.widget.DragHandler;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.MessageCenter;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.ui.gallery.ViewPagerFixed;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HotelChatActivity extends CtripBaseActivity {
    /**
     * Result codes come in pairs: a positive value for success and its negation for failure.
     * CallbackHandler and ActionHandler branch on the sign, and requestOpUsers turns a success
     * code into its failure twin by multiplying by -1. A new request code therefore needs both
     * halves, and a case for each in MessageHandler if it is sent to uiHandler.
     */
    private static final int MSGCODE_INIT = 201;
    private static final int MSGCODE_ERROR = -201;
    private static final int MSGCODE_GET_OP_REQUEST = 202;
    private static final int MSGCODE_GET_OP_ERROR = -202;
    private static final int MSGCODE_START_SESSION = 203;
    private static final int MSGCODE_START_SESSION_ERROR = -203;
    private static final int MSGCODE_SEND_OP_STATUS = 204;
    private static final int MSGCODE_SEND_OP_STATUS_ERROR = -204;
    private static final int MSGCODE_START_SESSION_CANCEL = 205;
    private static final int MSGCODE_START_SESSION_CANCEL_ERROR = -205;
    private static final int MSGCODE_FETCH_GIFT_LIST = 206;
    private static final int MSGCODE_FETCH_GIFT_LIST_ERROR = -206;
    private static final int MSGCODE_SEND_GIFT = 207;
    private static final int MSGCODE_SEND_GIFT_ERROR = -207;
    private static final int MSGCODE_OP_IDLE = 208;
    private static final int MSGCODE_SEND_SCORE = 210;
    private static final int MSGCODE_SEND_RATING_ERROR = -210;
    private static final int MSGCODE_START_SESSION_ERROR_END = -213;
    private static final int MSGCODE_START_SESSION_ERROR_CANCEL = -214;
    private static final int MSGCODE_FETCH_RATING_DATA = 215;
    private static final int MSGCODE_RATING_MAP_ERROR = -215;
    private static final int MSGCODE_ORDER_INFO = 216;
    private static final int MSGCODE_ORDER_INFO_ERROR = -216;
    private static final int MSGCODE_BACK_CLICK = 217;
    private static final int MSGCODE_BACK_CLICK_ERROR = -217;
    private static final int MSGCODE_SESSION_RESPONSE = 218;
    private static final int MSGCODE_SESSION_RESPONSE_ERROR = -218;
    private static final int MSGCODE_FETCH_HOTEL_ANSWER = 219;
    private static final int MSGCODE_FETCH_HOTEL_ANSWER_ERROR = -219;
    private static final int MSGCODE_SEND_TEXT_MESSAGE = 220;
    private static final int MSGCODE_SEND_TEXT_MESSAGE_ERROR = -220;
    private static final int MSGCODE_FETCH__QUESTION_DETAIL = 221;
    private static final int MSGCODE_FETCH__QUESTION_DETAIL_ERROR = -221;
    private static final int MSGCODE_FETCH__QUESTION_LIST = 222;
    private static final int MSGCODE_FETCH__QUESTION_LIST_ERROR = -222;

    /**
     * Request codes for screens started from here. onActivityResult compares them, together with
     * the literal 5, to decide whether to finish, reload the order detail or handle an overtime
     * cancellation.
     */
    public static final int REQ_SHOW_SETTING = 1002;
    public static final int REQ_OPERATION_CANCEL_ORDER = 126;
    public static final int REQ_OPERATION_APPEAL_ORDER = 125;
    public static final int REQ_SHOW_OVER_TIME_CANCLE = 127;
    public static final int REQ_SHOW_OVER_BACK_CLICK = 128;
    private static final String PARAM_NET_STAR_INIT_CONFIG = "net_star_init_config";
    public static final String CTRIP_UBT_PAGE_CODE = "netstar_chat_page";
    /**
     * Values for the static menuMode. The operation and info menu listeners set these while their
     * popup is open, and the popup dismiss callbacks put 0 back.
     */
    public static final int SHOW_OPERATION_MODE = 1;
    public static final int SHOW_INFO_MODE = 2;

    private QuestionPopup hotelInfoPopup;
    private ViewPagerFixed viewPager;
    private TextView titleView;

    private HotelChatFragment chatFragment;
    private RichTextEditorFragment editorFragment;

    private CtripProcessDialogFragmentV2 progressDialog;

    private ChatCommandPopup orderMenuPopup;

    /**
     * Static, so every instance of this activity reads and writes the same value.
     */
    public static int menuMode;
    private ScrollFollowLayout scrollLayout;
    private ChatNavigator navigator = new ChatNavigator();
    private View statusView;
    /**
     * Sections created by initChatItems, kept in creation order. refreshChatItems rebinds them to
     * chatCache in that order, onDestroy releases them, and handleOverTimeCancel clears the list
     * down to bottomBar before rebuilding it.
     */
    private List<BaseSection> presenters = new ArrayList<>();
    private OrderInfoSection optionsBar;
    private OrderActionSection bottomBar;
    /**
     * True from onSessionReady until the comment permission map, or its error, arrives. While it
     * is set, handleOpStatus rebuilds the gift choice layout and re-requests operator data even
     * when the operator count has not changed.
     */
    private boolean sessionLoading;
    /**
     * State shared with both fragments (through bindChatCacheBean) and with the sections (through
     * bind). Handlers here change it and then call refreshChatItems so that the sections redraw
     * from it.
     */
    private ChatState chatCache = new ChatState();
    /**
     * Created during field initialisation with Handler's no-argument constructor, so it belongs to
     * the looper of the thread that constructs the activity. Callbacks below post through it
     * before they touch views.
     */
    private MessageHandler uiHandler = new MessageHandler();

    /**
     * The delayed question lookup scheduled by inputCallback. It is kept so that the next text
     * change can remove it before scheduling another.
     */
    Runnable pendingRunnable;
    private RelativeLayout rootLayout = null;
    private RelativeLayout messageLayout = null;
    private RelativeLayout footerLayout = null;
    private RecyclerView choiceRecycler;
    private GiftsAdapter choiceAdapter;

    /**
     * Static and capped at 100 ids, with the oldest dropped first, so it outlives this screen. It
     * lists sessions in which the user sent a message or tapped a question, and updateCommentEntry
     * enables the comment button only for a session found here. Example: with 100 ids stored,
     * adding a 101st first removes index 0.
     */
    private static ArrayList<Long> sessionIds = new ArrayList<>(100);
    private RedGiftSection.SingleSelection<HotelOpRedGiftModel> giftSelection = new RedGiftSection.SingleSelection<>();
    private ImageView commentButton;

    private View anchorView;
    /**
     * IM messages whose send ended in ERROR, collected from send callbacks and from loaded
     * history. resendFailedMessage looks them up by local id and removes the one it resends.
     */
    private List<IMMessage> failedMessages = new ArrayList<>();

    private ChatCallbacks callbacks = new ChatCallbacks();

    private RedGiftSection giftPanel;
    private ArrayList<HotelGiftsChoiceModel> choiceList = new ArrayList<>();
    private View giftPanelView;
    private View choiceView;
    /**
     * One third of the screen height in pixels, computed once. The root layout listener treats a
     * bottom-edge change larger than this as the soft keyboard opening or closing. On a 1920-pixel
     * screen the threshold is 640.
     */
    private int scrollThreshold = DeviceUtil.getScreenHeight() / 3;

    /**
     * Debounces lookups of associated questions while the user types. Every change cancels the
     * pending lookup. Empty text stops polling, resets requestCount and requestDelayMs, clears the
     * pending questions and rebinds. Non-empty text schedules sendText after requestDelayMs while
     * requestCount is below maxRequestCount, and each run lengthens the delay by retryIntervalMs.
     * With firstTime 500, addStep 200 and a limit of 3, lookups that each run before the next
     * keystroke wait 500, 700 and 900 ms. After that nothing more is scheduled until the text is
     * cleared or a question is sent.
     */
    StringCallback inputCallback = new StringCallback() {
        @Override
        public void onTextChosen(String text) {
            // Bit 0x10 of featureFlag gates the whole lookup. With the bit clear, typing neither
            // cancels nor schedules anything.
            if ((chatCache.redResponse.featureFlag & 0x10L) == 16L) {
                if (pendingRunnable != null) {
                    uiHandler.removeCallbacks(pendingRunnable);
                }
                if (!chatCache.starConfig.isCloseAI) {
                    if (StringUtil.emptyOrNull(text)) {
                        chatCache.pollingEnabled = false;
                        chatCache.requestCount = 0;
                        chatCache.requestDelayMs = chatCache.pollIntervalMs;
                        resetInputState();
                        chatCache.redQuestionsPending = new OpRedQuestionListResponse();
                    } else {
                        // requestCount grows when a lookup is scheduled, not when it runs, so
                        // lookups cancelled by fast typing still use up the allowance.
                        if (chatCache.requestCount < chatCache.maxRequestCount) {
                            chatCache.requestCount++;
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    chatCache.requestDelayMs += chatCache.retryIntervalMs;
                                    sendText(text);
                                }
                            };
                            uiHandler.postDelayed(pendingRunnable, chatCache.requestDelayMs);
                        }
                    }
                }
            }
        }
    };

    /**
     * Posts a local type-25 item. scheduleAutoAsk arms it 60 seconds after a send for the "EBK"
     * bu, and removes any pending copy before re-arming it.
     */
    Runnable askRunnable = new Runnable() {
        @Override
        public void run() {
            ChatMessageItem item = new ChatMessageItem();
            item.setMsgType(25);
            postItem(item, false);
        }
    };
    /**
     * Runs after history has loaded. It scrolls to the newest message, then sets showingRedPacket
     * when any listed type-8 item's extra equals the current threadId. That flag stops
     * finishOrRate from opening the rating dialog on exit.
     */
    private Runnable historyRunnable = new Runnable() {
        @Override
        public void run() {
            chatFragment.smoothScrollToLast();
            List<ChatMessageItem> list = chatFragment.getMessageList();
            for (ChatMessageItem item : list) {
                if (item.getMsgType() == 8) {
                    if (chatCache.redResponse.threadId.equals(item.getExtra())) {
                        chatCache.showingRedPacket = true;
                    }
                }
            }
        }
    };
    /**
     * Receives live messages for the group registered in addChatListener. The other three
     * callbacks are left empty.
     */
    private IMChatManagerListener chatListener = new IMChatManagerListener() {
        @Override
        public void onReceiveMessage(List<IMMessage> messageList) {
            // Computed once per batch. Items are built in robot mode only for the "sendCFAQ"
            // scene, in a robot chat, while the question bar is shown.
            boolean isRobot = "sendCFAQ".equals(chatCache.starConfig.sceneType) && chatCache.redResponse.isRobotChat
                    && bottomBar.isQuestionBarShown();
            for (IMMessage imMessage : messageList) {
                // Messages already stored (getIsInDb() == 1) are skipped. Each new one is logged
                // by its id before conversion.
                if (imMessage.getIsInDb() != 1) {
                    Map<String, Object> tags = new HashMap<String, Object>(8);
                    tags.put("messageid", imMessage.getMessageId());
                    CtripActionLogUtil.logCode("chat_receive_message", tags);
                    final ChatMessageItem item = ChatMessageItem.fromIMMessage(imMessage, isRobot, true, true);
                    // fromIMMessage may return null or an item of type 0, and neither is shown.
                    if (item == null || item.getMsgType() == 0) {
                        continue;
                    }

                    item.visible = true;
                    if (item.getMsgType() == 8) {
                        if (chatCache.redResponse.threadId.equals(item.getExtra())) {
                            chatCache.showingRedPacket = true;
                        }
                    }
                    // The append is posted to uiHandler, so the fragment's list changes on the
                    // handler's thread rather than on the listener's.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            chatFragment.appendMessage(item, false);
                        }
                    });
                }
            }
            // Marks the conversation read whenever the batch is non-empty, even if every message
            // in it was skipped above.
            if (messageList.size() > 0) {
                markMessagesRead();
            }
        }

        @Override
        public void onReceiveMessageReceipt(String conversationId, String messageId, long time) {

        }

        @Override
        public void onReceiveTypingMessage(@IMGlobalDefs.CTChatInputStatus int inputStatus, String userId) {

        }

        @Override
        public void onMessageSyncStatusChange(@IMGlobalDefs.IMSyncStatus int syncStatus, boolean isSyncingGroup) {

        }
    };

    /**
     * Places the bottom bar in one of three layouts. With no order (orderID 0), or with the menu
     * enabled, it is a 40dp strip above the editor and the ask and choice buttons are hidden; the
     * menu case also shows the editor's input bar and turns menu mode off. Otherwise it is a 45dp
     * strip aligned to the editor's bottom, the ask button shows, and the choice and ask buttons
     * swap between the bar and the text input. The view is removed first because this runs twice,
     * from onCreate and from initFromIntent, and addView throws for a view that already has a
     * parent.
     */
    private void attachBottomView(final View bottomView, boolean menuEnabled) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.root_layout);
        layout.removeView(bottomView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View askView = layout.findViewById(R.id.ask_container);
        View choiceChatView = bottomView.findViewById(R.id.choice_chat_view);
        if (chatCache.starConfig.orderID == 0L) {
            params.height = DeviceInfoUtil.getPixelFromDip(40);
            params.addRule(RelativeLayout.ABOVE, R.id.rich_text_editor_fragment);
            layout.addView(bottomView, params);
            ((RelativeLayout.LayoutParams) scrollLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, bottomView.getId());
            editorFragment.displayInputBar(false);
            // addInputItem creates bottomBar on its first call and returns early on later calls
            // because of its null check.
            addInputItem();
            bottomBar.setMenuMode(true);
            askView.setVisibility(View.GONE);
            choiceChatView.setVisibility(View.GONE);
        } else if (menuEnabled) {
            params.height = DeviceInfoUtil.getPixelFromDip(40);
            params.addRule(RelativeLayout.ABOVE, R.id.rich_text_editor_fragment);
            layout.addView(bottomView, params);
            ((RelativeLayout.LayoutParams) scrollLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, bottomView.getId());
            editorFragment.displayInputBar(true);
            bottomBar.setMenuMode(false);
            addInputItem();
            askView.setVisibility(View.GONE);
            choiceChatView.setVisibility(View.GONE);
        } else {
            params.height = DeviceInfoUtil.getPixelFromDip(45);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rich_text_editor_fragment);
            final View inputContainer = findViewById(R.id.inputBar);
            layout.addView(bottomView, params);
            askView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) scrollLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.rich_text_editor_fragment);
            addInputItem();
            anchorView.setVisibility(View.GONE);
            bottomBar.setMenuMode(true);
            setInputVisible(false);
            choiceChatView.setVisibility(View.VISIBLE);
            // Tapping the choice button hides the bar and reveals the text input. The ask button's
            // listener below does the reverse and also closes the keyboard.
            choiceChatView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomView.setVisibility(View.GONE);
                    inputContainer.setVisibility(View.VISIBLE);
                    bottomBar.setMenuMode(true);
                }
            });
            askView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomView.setVisibility(View.VISIBLE);
                    inputContainer.setVisibility(View.GONE);
                    if (editorFragment != null) {
                        editorFragment.hideKeyboard();
                    }
                    bottomBar.setMenuMode(false);
                }
            });
        }
    }

    /**
     * onKeyDown dereferences both popups, so they are created first. The fragments are looked up
     * by tag in the inflated layout, and callbacks is filled before initChatItems passes the same
     * ChatCallbacks instance to each section. The first attachBottomView call passes menuEnabled
     * true as a provisional layout until initFromIntent knows the real value. When initFromIntent
     * returns false it has already called finish, so the comment button and the session flow are
     * skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用于统计数据
        PageCode = CTRIP_UBT_PAGE_CODE;
        orderMenuPopup = new ChatCommandPopup(this);
        hotelInfoPopup = new QuestionPopup(this);
        setContentView(R.layout.activity_net_star_chat);
        scrollLayout = (ScrollFollowLayout) findViewById(R.id.scroll_layout);
        anchorView = getLayoutInflater().inflate(R.layout.layout_hotel_chat_bottom_bar, null);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager_index);
        titleView = (TextView) findViewById(R.id.title_view);
        messageLayout = (RelativeLayout) findViewById(R.id.message_root);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_root);
        FragmentManager fragmentManager = getSupportFragmentManager();
        chatFragment = (HotelChatFragment) fragmentManager.findFragmentByTag("mHotelChatFragment");
        editorFragment = (RichTextEditorFragment) fragmentManager.findFragmentByTag("mRichTextEditorFragment");
        attachBottomView(anchorView, true);
        bindEditorCallbacks();
        initChatItems();
        if (initFromIntent()) {
            addCommentEntry();
            setupChatFlow();
        }
    }


    /**
     * Applies stored settings for business units that are neither hotel nor flight. The string
     * HotelDBUtils returns for 151955 is parsed as a JSON object keyed by starConfig.bu; a parse
     * failure or a missing key leaves obj null and changes nothing. When the unit's entry has
     * menuInfo, that object's JSON becomes noticeText and the chooseOrder and getOrderInfo strings
     * become the order URLs. Without menuInfo the URLs stay unset. Example: bu "X" with
     * {"X":{"menuInfo":{...},"chooseOrder":"u1","getOrderInfo":"u2"}} sets chooseOrderUrl to "u1".
     */
    private void applyChatConfig(NetStarInitConfig starConfig) {
        String config = HotelDBUtils.getRemarkSpecialOfferByID(151955);
        if (!TextUtils.isEmpty(config)) {
            JSONObject obj = null;
            try {
                obj = JSON.parseObject(config).getJSONObject(starConfig.bu);
            } catch (Exception e) {
            }
            if (obj != null) {
                JSONObject menuObj = obj.getJSONObject("menuInfo");
                if (menuObj != null) {
                    chatCache.noticeText = menuObj.toJSONString();
                    chatCache.starConfig.chooseOrderUrl = obj.getString("chooseOrder");
                    chatCache.starConfig.getOrderInfoUrl = obj.getString("getOrderInfo");
                }
            }
        }
    }

    /**
     * Loads the launch config. It returns false, after closeWithError, when the extras, the
     * serialized NetStarInitConfig or a convertible chatResponse is missing, or, for chats with an
     * order, when there is no current operator. Orderless chats force uIValue to 0, fetch the
     * question list with preSaleInfo and read orderTitle and orderDesc from ext. Chats with an
     * order fetch the list without it and load the order detail; hotel and flight units also ask
     * the bus for menu text when mChatShowMenu is set.
     */
    private boolean initFromIntent() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            closeWithError();
            return false;
        }
        NetStarInitConfig starConfig = (NetStarInitConfig) b.getSerializable(PARAM_NET_STAR_INIT_CONFIG);
        if (starConfig == null) {
            closeWithError();
            return false;
        }
        chatCache.currentOperator = starConfig.hotelOpInfo;
        chatCache.starConfig = starConfig;
        boolean isHotelOrFlight = NetStarChatLauncher.isHotelConfig(starConfig)
                || NetStarChatLauncher.isFlightConfig(starConfig);
        if (!isHotelOrFlight) {
            applyChatConfig(starConfig);
        }
        // Recomputed once starConfig is stored, then used to redo the bottom bar layout that
        // onCreate set up provisionally.
        final boolean menuEnabled = isMenuEnabled();
        attachBottomView(anchorView, menuEnabled);
        // A session response passed in through the config. When it is present and converts, it
        // seeds redResponse and the operator lists and requests gifts with retry count 0. A
        // response that does not convert closes the screen.
        String json = starConfig.chatResponse;
        if (!StringUtil.emptyOrNull(json)) {
            final HotelOpRedStartWithActionCodeResponse parsedJson = JsonUtils.parse(json, HotelOpRedStartWithActionCodeResponse.class);
            HotelOpRedResponse redResponse = ChatUtils.toRedResponse(parsedJson);
            if (redResponse == null) {
                closeWithError();
                return false;
            }
            chatCache.redResponse = redResponse;
            chatCache.updateOperators(redResponse.opInfo, redResponse.currentOpInfo);
            requestGiftList(0);
        }

        Calendar calendar = CtripTime.getCurrentCalendar();
        chatCache.createdTime = calendar.getTime().getTime();
        if (chatCache.starConfig.orderID == 0) {
            chatCache.inputDisabled = false;
            setInputVisible(false);
            // Setting uIValue to 0 makes isMenuEnabled return false from here on, unless something
            // else rewrites the value.
            chatCache.starConfig.opRedUserValue.uIValue = 0;
            sendQuestion("", false, chatCache.starConfig.preSaleInfo, MSGCODE_FETCH__QUESTION_LIST);
            try {
                // The regex "\\\\" matches one backslash, so every backslash is removed before
                // org.json parses the text; {\"orderTitle\":\"A\"} becomes {"orderTitle":"A"}. A
                // missing key or bad JSON is only logged. orderTitle is assigned before orderDesc
                // is read, so a missing orderDesc still keeps the new title.
                String extJson = chatCache.starConfig.ext.replaceAll("\\\\", "");
                org.json.JSONObject jsonObject = new org.json.JSONObject(extJson);

                chatCache.starConfig.orderTitle = jsonObject.getString("orderTitle");
                chatCache.starConfig.orderDesc = jsonObject.getString("orderDesc");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            optionsBar.bind(chatCache);
        } else {
            if (isHotelOrFlight) {
                if (!StringUtil.emptyOrNull(chatCache.starConfig.mChatShowMenu)) {
                    // The bus reply may carry the menu text as a String in objects[0].
                    // refreshChatItems then rebinds, but it skips binding if the reply arrives on
                    // a thread other than the main one.
                    Bus.asyncCallData(null, chatCache.starConfig.mChatShowMenu, new BusObject.AsyncCallResultListener() {
                        @Override
                        public void asyncCallResult(String s, Object... objects) {
                            if (objects[0] instanceof String){
                                chatCache.noticeText = (String) objects[0];
                                refreshChatItems();
                            }
                        }
                    }, chatCache.starConfig.orderID);
                }
            } else if (chatCache.starConfig.orderID > 0) {
                // Other units with a positive order id start with the bar in non-menu mode and the
                // question list collapsed.
                bottomBar.setMenuMode(false);
                bottomBar.setQuestionsExpanded(false);
            }

            sendQuestion("", false, "", MSGCODE_FETCH__QUESTION_LIST);
            loadOrderDetail(chatCache.starConfig.orderID, false, false);
            // Checked only after the question-list and order-detail requests have already been
            // sent.
            if (chatCache.currentOperator == null) {
                closeWithError();
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a short toast and finishes. Callers must still return false themselves so that no
     * later setup runs.
     */
    private void closeWithError() {
        ChatUtils.showToast("信息缺失，页面关闭", Toast.LENGTH_SHORT);
        finish();
    }

    /**
     * Wires the editor's text callback. For chats with an order, it also loads the polling
     * settings and watches the root layout for keyboard changes before choosing how to start.
     * shouldInquireOther requests operator choice (type 1); the "complain" scene,
     * isMustStartHumanChat and the "EBK" bu start an operator session; a missing groupId starts a
     * robot session; an existing group goes straight to onSessionReady(true). The session starters
     * hand out a uiHandler MSGCODE_START_SESSION message, whose case also calls
     * onSessionReady(true).
     */
    private void setupChatFlow() {
        if (chatCache != null) {
            editorFragment.setInputCallBack(inputCallback);
            if (chatCache.starConfig.orderID != 0L) {
                InAppNotificationUtil.cancleDialog();
                loadChatQuestionConfig();
                rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldleft, int oldtop, int oldright, int oldbottom) {
                        // A bottom edge that grows by more than scrollThreshold is read as the
                        // keyboard closing: polling stops and the sections are rebound. A bottom
                        // edge that shrinks by more is read as the keyboard opening: polling is
                        // enabled and only the AssociatedQuestionSection is rebound. Example: with
                        // a threshold of 640, a bottom going from 1800 to 1000 is an 800-pixel
                        // shrink, so polling turns on. Zero bottoms are ignored.
                        if (oldbottom != 0 && bottom != 0 && (bottom - oldbottom) > scrollThreshold) {
                            resetInputState();
                        } else if (oldbottom != 0 && bottom != 0 && oldbottom - bottom > scrollThreshold) {
                            chatCache.pollingEnabled = true;
                            for (BaseSection p : presenters) {
                                if (p instanceof AssociatedQuestionSection) {
                                    p.bind(chatCache);
                                }
                            }
                        }
                    }
                });
                refreshChatItems();
            }
            chatFragment.bindChatCacheBean(chatCache);
            if ("EBK".equals(chatCache.starConfig.bu)) {
                bottomBar.hideOrderEntry();
            }
            if (chatCache.starConfig.shouldInquireOther) {
                startOpRedChoice(uiHandler, 1);
            } else if ("complain".equals(chatCache.starConfig.sceneType)) {
                startOpSession(uiHandler, chatCache.currentOperator);
            } else if (chatCache.starConfig.isMustStartHumanChat || "EBK".equals(chatCache.starConfig.bu)) {
                startOpSession(uiHandler, chatCache.currentOperator);
            } else if (StringUtil.emptyOrNull(chatCache.redResponse.groupId)) {
                startRobotSession(uiHandler, chatCache.currentOperator);
            } else {
                onSessionReady(true);
            }

        }
    }

    /**
     * Reads the question polling settings from HotelUtils. firstTime seeds both pollIntervalMs and
     * the current requestDelayMs, addStep sets the per-run increase, and maxRequestTime sets the
     * lookup limit. All three are read before any field is assigned, so a missing key throws
     * before any assignment and leaves every setting unchanged.
     */
    private void loadChatQuestionConfig() {
        String json = HotelUtils.getHotelChatQuestion();
        try {
            org.json.JSONObject obj = new org.json.JSONObject(json);
            int first = obj.getInt("firstTime");
            int add = obj.getInt("addStep");
            int max = obj.getInt("maxRequestTime");
            chatCache.pollIntervalMs = first;
            chatCache.retryIntervalMs = add;
            chatCache.maxRequestCount = max;
            chatCache.requestDelayMs = first;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Session gate. When a session is already starting or usable, it replies to the handler at
     * once with code 200. Otherwise it sets sessionStarting and starts a session whose
     * MSGCODE_START_SESSION (203) message comes from the same handler. With isHotelChat, a robot
     * chat, disabled input or session id 0 starts an operator session. Without it, disabled input
     * or session id 0 starts a robot session. For an ActionHandler, 200 runs just its action,
     * while 203 also posts its requestCode to uiHandler.
     */
    private void startSession(Handler handler, boolean isHotelChat) {
        if (chatCache.sessionStarting) {
            handler.sendEmptyMessage(200);
        } else if (isHotelChat) {
            if (chatCache.redResponse.isRobotChat || chatCache.inputDisabled || chatCache.redResponse.sessionId == 0) {
                chatCache.sessionStarting = true;
                startOpSession(handler, chatCache.currentOperator);
            } else {
                handler.sendEmptyMessage(200);
            }
        } else if (chatCache.inputDisabled || chatCache.redResponse.sessionId == 0) {
            chatCache.sessionStarting = true;
            startRobotSession(handler, chatCache.currentOperator);
        } else {
            handler.sendEmptyMessage(200);
        }
    }


    /**
     * statusView is the spacer section's view. showLoading is called from loadOrderDetail when
     * clicked is true, and hideLoading runs on order info, on failures and on common results.
     */
    private void showLoading() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        statusView.setVisibility(View.GONE);
    }

    /**
     * Adds a floating 45dp comment button at the bottom right of the root layout, 105dp up and
     * 15dp in, for configs that isEbkConfig rejects. It starts disabled, updateCommentEntry
     * enables it once the session qualifies, and the chat fragment also receives a reference to
     * it.
     */
    private void addCommentEntry() {
        if (!NetStarChatLauncher.isEbkConfig(chatCache.starConfig)) {
            commentButton = new ImageView(HotelChatActivity.this);
            chatFragment.setCommentImageView(commentButton);
            RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(105);
            layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
            layoutParams.height = DeviceInfoUtil.getPixelFromDip(45);
            layoutParams.width = DeviceInfoUtil.getPixelFromDip(45);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.alignWithParent = true;
            commentButton.setClickable(false);
            commentButton.setEnabled(false);
            commentButton.setBackgroundResource(R.drawable.icon_netstar_add_comment);
            rootLayout.addView(commentButton, layoutParams);
            commentButton.setOnClickListener(this::onCommentClick);
        }
    }

    /**
     * Disables the button when commenting is not allowed or input is disabled. Enables it only
     * when the current session id is in sessionIds, and otherwise leaves its state unchanged. Does
     * nothing for EBK configs, where addCommentEntry never creates the button.
     */
    private void updateCommentEntry() {
        if (commentButton != null) {
            if (!chatCache.commentEnabled || chatCache.inputDisabled) {
                commentButton.setClickable(false);
                commentButton.setEnabled(false);
            } else {
                if (sessionIds.contains(chatCache.redResponse.sessionId)) {
                    commentButton.setClickable(true);
                    commentButton.setEnabled(true);
                }
            }
        }
    }


    /**
     * Opens rating for the whole session. The item carries only the current operator as sender,
     * and autoOperator true makes commentListener use the session id and the full operator list
     * instead of this item.
     */
    private void onCommentClick(View v) {
        if (!chatCache.commentEnabled || callbacks == null || callbacks.commentListener == null) {
            return;
        }
        CtripActionLogUtil.logCode("c_comment_click");
        ChatMessageItem item = new ChatMessageItem();

        item.setSenderJid(chatCache.currentOperator.opUserId);
        callbacks.commentListener.onItem(item, 0, true);
    }

    // true when any entry of the map is false
    private boolean anyRated(HashMap<String, Boolean> optionFlags) {
        // An empty map counts as false. For example {} gives false, while {"u1":true,"u2":false}
        // gives true.
        if (optionFlags.size() == 0) {
            return false;
        }
        for (Boolean status : optionFlags.values()) {
            if (!status) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the current operator's user id. An empty map or a missing id gives false, so
     * {"u1":true} gives true for operator u1 and false for u2. The result is boxed, and callers
     * unbox it.
     */
    private Boolean canCommentCurrentOp(HashMap<String, Boolean> optionFlags) {
        Boolean flag = false;
        if (optionFlags.size() == 0) {
            flag = false;
        } else {
            flag = optionFlags.get(chatCache.currentOperator.opUserId);
            if (flag == null) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Loads order commands through the bus. With no mChatShowAction the popup goes to mode 2, the
     * mode showOrderCommands uses for an empty list; otherwise mode 0 is shown while the bus call
     * runs. Hotel configs pass the activity, an empty string and the order detail as JSON. Flight
     * configs pass only the order id and leave the other two slots null.
     */
    private void loadOrderCommands() {
        if (StringUtil.emptyOrNull(chatCache.starConfig.mChatShowAction)) {
            orderMenuPopup.setMode(2);
        } else {
            orderMenuPopup.setMode(0);
            final Object[] args = new Object[3];
            if (NetStarChatLauncher.isHotelConfig(chatCache.starConfig)) {
                args[0] = this;
                args[1] = "";
                args[2] = JSON.toJSONString(chatCache.orderDetail);
            } else if (NetStarChatLauncher.isFlightConfig(chatCache.starConfig)) {
                args[0] = chatCache.starConfig.orderID;
            }

            Bus.asyncCallData(HotelChatActivity.this, chatCache.starConfig.mChatShowAction, new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String resultCode, Object... objects) {
                    final Object arg = objects[0];
                    // A String payload with a result code other than "0" is parsed on uiHandler. A
                    // parse failure is swallowed and leaves the popup in mode 0. Any other reply
                    // sets mode 2 from the bus callback's own thread.
                    if (arg instanceof String && !"0".equals(resultCode)) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String json = (String) arg;
                                try {
                                    List<OrderDetailCommandModel> models = JSON.parseArray(json, OrderDetailCommandModel.class);
                                    showOrderCommands(models);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        orderMenuPopup.setMode(2);
                    }
                }
            }, args);
        }
    }

    /**
     * A non-empty list gets the order-command click handler and mode 1. An empty list gets mode 2.
     */
    private void showOrderCommands(List<OrderDetailCommandModel> models) {
        if (models.size() > 0) {
            orderMenuPopup.setClickListener(callbacks.orderCommandClick);
            orderMenuPopup.setCommands(models);
            orderMenuPopup.setMode(1);
        } else {
            orderMenuPopup.setMode(2);
        }
    }

    /**
     * Fetches order commands from getOrderInfoUrl instead of the bus by posting {bu, orderId,
     * userid} as JSON. The reply's orderInfo array is converted on the HTTP callback thread and
     * shown via uiHandler. An unparseable reply, a missing array or a network failure returns
     * silently and leaves the popup in mode 0. The raw reply is logged only outside the production
     * environment.
     */
    private void fetchOrderInfo() {
        orderMenuPopup.setMode(0);
        String url = chatCache.starConfig.getOrderInfoUrl;
        JSONObject param = new JSONObject();
        param.put("bu", chatCache.starConfig.bu);
        param.put("orderId", chatCache.starConfig.orderID);
        param.put("userid", CtripLoginManager.getUserID());
        String postStr = param.toJSONString();
        CtripHTTPClientV2.getInstance().asyncPost(url, postStr, new CtripHTTPCallbackV2() {

            @Override
            public void onResponse(CtripHttpResponse response) {
                String respStr = response.getResponseString();
                JSONArray array;
                try {
                    JSONObject object = JSON.parseObject(respStr);
                    array = object.getJSONArray("orderInfo");
                    if (array == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                if (!Env.isProductEnv()) {
                    Log.d("123", "OrderOperation:" + respStr);
                }
                final List<OrderDetailCommandModel> models = JSON.parseArray(array.toJSONString(), OrderDetailCommandModel.class);
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showOrderCommands(models);
                    }
                });
            }

            @Override
            public void onFailure(CtripHttpFailure failure) {

            }
        });
    }


    /**
     * Fills the shared callbacks object and hands it to both fragments. The sections built in
     * initChatItems hold this same instance, so they see these listeners too.
     */
    private void bindEditorCallbacks() {
        callbacks.textSend = new RichTextEditorFragment.SendListener() {
            @Override
            public void onSend(ChatMessageItem item, String messageSource) {
                // Items of type 7 are ignored here. For other items, queued
                // MSGCODE_FETCH__QUESTION_DETAIL messages are dropped from uiHandler and polling
                // stops before sending. The log records the typed text against the pending
                // questions with isClick "1".
                if (item.getMsgType() != 7) {
                    uiHandler.removeMessages(MSGCODE_FETCH__QUESTION_DETAIL);
                    chatCache.pollingEnabled = false;
                    String isClick = "1";
                    NetStarChatLogHelper.logAssociateQuestion(isClick, editorFragment.getEditText().getText().toString(), chatCache.redQuestionsPending.questionList, chatCache.redResponse.sessionId, "");
                    dispatchItem(item, false, true);
                }
            }
        };
        callbacks.scrollToLast = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFragment.smoothScrollToLast();
            }
        };

        callbacks.pictureSend = new RichTextEditorFragment.PictureMessageListener() {
            @Override
            public void onImageMessage(ChatMessageItem item) {
                dispatchItem(item, false, true);
            }
        };
        // Expanded items are fresh sends and go straight to appendItem. Other items are sent as a
        // resend of a failed message, through the session gate in dispatchItem.
        callbacks.itemClick = new MessageAdapter.ItemCallback() {
            @Override
            public void onItem(ChatMessageItem item) {
                if (item.expanded) {
                    appendItem(item, false);
                } else {
                    dispatchItem(item, true, true);
                }
            }
        };
        // When the keyboard shows or hides, scrolls to the newest message and, in menu mode,
        // expands the question bar along with the keyboard.
        callbacks.keyboardListener = new KeyboardPopupHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardChanged(boolean isShown) {
                chatFragment.smoothScrollToLast();
                if (isMenuEnabled()) {
                    bottomBar.setQuestionsExpanded(isShown);
                }
            }
        };
        // With autoOperator, the rating covers the whole session: its id and every current
        // operator. Otherwise the clicked item is a comment prompt. Its timestamp serves as the
        // session id, and its sender is looked up in operatorInfos and then in the group cache; an
        // unknown sender shows a toast instead of the dialog. The prompt item is kept in
        // commentItem so sendScoreMessage can delete it after rating.
        callbacks.commentListener = new MessageAdapter.CommentCallback() {
            @Override
            public void onItem(ChatMessageItem item, float rate, boolean autoOperator) {
                long threadId;
                ArrayList<HotelOpInfo> operatorList = new ArrayList<>();
                if (autoOperator) {
                    threadId = chatCache.redResponse.sessionId;
                    operatorList = chatCache.operatorInfos;
                } else {
                    chatCache.commentItem = item;
                    threadId = item.getTimestamp();
                    HotelOpInfo operator = chatCache.findOperatorByUserId(chatCache.operatorInfos, item.getSenderJid());
                    if (operator == null) {
                        operator = chatCache.loadOperatorFromGroup(item.getSenderJid());
                    }
                    if (operator == null) {
                        HotelUtils.showToast("该评价已过期", Toast.LENGTH_SHORT);
                        return;
                    }
                    operatorList.add(operator);
                }
                showCommentDialog(operatorList, threadId, rate);
            }
        };

        // The tapped view's tag holds the order id string. "EBK" chats do not open order pages.
        callbacks.tagClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"EBK".equals(chatCache.starConfig.bu)) {
                    String orderId = (String) v.getTag();
                    navigator.openOrderDetailH5(HotelChatActivity.this, chatCache, orderId);
                }
            }
        };
        // A completed drag loads up to 20 messages older than the first one shown.
        callbacks.pullListener = new DragHandler.OnPullStateListenerAdapter() {
            @Override
            public void onPullReleased(boolean isDragged, int dragY) {
                if (isDragged) {
                    loadHistory(null, 20);
                }
            }
        };
        // Reuses onKeyDown by synthesising a back key press. The on-screen back button therefore
        // gets the same popup, gallery, notification-prompt and rated-exit handling as the
        // hardware key.
        callbacks.backClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_back");
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK,event);
            }
        };
        callbacks.otherOpClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_chatotheropred_click");
                startOpRedChoice(uiHandler, 2);
            }
        };
        // Makes sure a session exists before listing orders. The ActionHandler runs chooseOrder
        // once the gate replies. If a new session had to be started (203), it also posts
        // MSGCODE_START_SESSION so that onSessionReady runs. Only the log code depends on which
        // view was tapped.
        callbacks.chooseOrderClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.other_order_view_click) {
                    CtripActionLogUtil.logCode("c_consult_otherOrder");
                } else {
                    CtripActionLogUtil.logCode("c_choice_order");
                }
                ActionHandler handler = new ActionHandler(new Runnable() {
                    @Override
                    public void run() {
                        chooseOrder();
                    }
                }, MSGCODE_START_SESSION);
                startSession(handler, false);
            }
        };
        callbacks.orderCardClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                navigator.openChatPage(HotelChatActivity.this, chatCache);
            }
        };
        // Only a live session can be closed. The cancel reply arrives as MSGCODE_BACK_CLICK or its
        // negative, and both end in finishOrRate, so the screen moves on to rating or closing even
        // when cancellation fails.
        callbacks.closeSessionClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chatCache.redResponse.sessionId != 0L && !chatCache.inputDisabled) {
                    CtripActionLogUtil.logCode(" c_netstar_closeSession");
                    final Message message = uiHandler.obtainMessage(MSGCODE_BACK_CLICK);
                    HotelOpRedSender.getInstance().cancelOpRed(chatCache, message);
                }
            }
        };
        // Double taps are dropped. With more than one operator, the user must first pick a
        // recipient in the choice list, and a gift must also be selected. The first selected gift
        // is sent with showGiftResult 0, so no result screen opens, and the selection is then
        // cleared.
        callbacks.giftClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (chatCache.operatorInfos.size() > 1 && chatCache.selectedOperators.size() == 0) {
                    ChatUtils.showToast("请选择要发送礼物的人", 2000);
                } else if (giftSelection.getSelected().size() == 0) {
                    ChatUtils.showToast("您还未选择礼物", 2000);
                } else {
                    editorFragment.hideKeyboard();
                    sendGiftItem(giftSelection.getSelected().get(0), 0);
                    giftPanel.clearSelection();
                }
            }

        };
        // Handles a tapped question whose tag is a HotelBasicItemSettingModel. For TextView taps,
        // the session is added to sessionIds (which may enable the comment button) and the tap is
        // logged according to the view's content description. Then the info popup closes, the
        // action button is deselected, the question is sent through the session gate, and the
        // pending suggestions are cleared.
        callbacks.questionClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof HotelBasicItemSettingModel) {
                    final HotelBasicItemSettingModel question = (HotelBasicItemSettingModel) v.getTag();
                    if (v instanceof TextView) {
                        CharSequence desc = v.getContentDescription();
                        if (!sessionIds.contains(chatCache.redResponse.sessionId)) {
                            if (sessionIds.size() >= 100) {
                                sessionIds.remove(0);
                            }
                            sessionIds.add(chatCache.redResponse.sessionId);
                            updateCommentEntry();
                        }

                        if ("chat_asso_question".equals(desc)) {
                            CtripActionLogUtil.logCode("c_question_associate_click");
                            String isClick = "0";
                            NetStarChatLogHelper.logAssociateQuestion(isClick, editorFragment.getEditText().getText().toString(), chatCache.redQuestionsPending.questionList, chatCache.redResponse.sessionId, question.itemValue);
                        } else if ("chat_common_question".equals(desc)) {
                            CtripActionLogUtil.logCode("c_question_click");
                            NetStarChatLogHelper.logQuestionClick(chatCache.redResponse.sessionId, question.itemValue, "1");
                        } else if ("chat_want_question".equals(desc)) {
                            CtripActionLogUtil.logCode("c_question_click");
                            NetStarChatLogHelper.logQuestionClick(chatCache.redResponse.sessionId, question.itemValue, "2");
                        } else if ("chat_hotel_question".equals(desc)) {
                            NetStarChatLogHelper.logHotelQuestionClick(chatCache.redResponse.sessionId, chatCache.starConfig.orderID, question.itemName);
                        }
                    }
                    hotelInfoPopup.closePopup();
                    if (bottomBar != null) {
                        bottomBar.actionView.setSelected(false);
                    }
                    sendQuestionItem(question);
                    chatCache.redQuestionsPending = new OpRedQuestionListResponse();
                }
            }
        };
        // The tag is the item whose link was tapped, such as the retry item from handleOpDetail.
        // Without a quotedItem, a default expanded type-1 item is built; with one, its content and
        // type are copied. A tag of type 18 sends its queueName through dispatchItem, and any
        // other tag type goes straight to appendItem.
        callbacks.startSessionClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessageItem itemTag = (ChatMessageItem) v.getTag();
                ChatMessageItem quoted = itemTag.quotedItem;
                ChatMessageItem item;
                if (quoted == null) {
                    item = new ChatMessageItem();
                    item.setContent("发起会话");
                    item.setMsgType(1);
                    item.expanded = true;
                } else {
                    item = new ChatMessageItem();
                    item.setContent(quoted.getContent());
                    item.setMsgType(quoted.getMsgType());
                }
                if (itemTag.getMsgType() == 18) {
                    item.setContent(itemTag.queueName);
                    dispatchItem(item, false, true);
                } else {
                    appendItem(item, false);
                }
            }
        };
        // Dispatches on textType. 1 does nothing. 7 requests operator choice (type 3), except that
        // a non-robot current operator outside a robot chat gets a toast instead. 5 dials
        // model.text and 6 emails it. 9 runs an order action. Any other type opens model.link when
        // it is set.
        callbacks.richLinkClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLinkViewModel model = (RichLinkViewModel) v.getTag();
                if (model.textType == 1) {
                } else if (model.textType == 7) {
                    if (!chatCache.redResponse.currentOpInfo.isRobot && !chatCache.redResponse.isRobotChat) {
                        HotelUtils.showToast("人工管家已为您服务中");
                    } else {
                        startOpRedChoice(uiHandler, 3);
                    }
                } else if (model.textType == 5) {
                    HotelUtils.makeCall(HotelChatActivity.this, model.text);
                } else if (model.textType == 6) {
                    HotelUtils.makeEmail(HotelChatActivity.this, model.text);
                } else if (model.textType == 9) {
                    handleRichLink(model);
                } else if (!StringUtil.emptyOrNull(model.link)) {
                    HotelUtils.goHotelH5Page(HotelChatActivity.this, model.link);
                }
            }
        };
        // Card taps open the card's jumpUrl, action-button taps do nothing, and coupon taps claim
        // the coupon using the JSON params that sendCouponCard stored.
        callbacks.cardClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof CardMsgViewModel) {
                    CardMsgViewModel model = (CardMsgViewModel) object;
                    NetStarChatLogHelper.logCardClick(model);
                    String url = model.jumpUrl;
                    HotelUtils.goHotelH5Page(HotelChatActivity.this, url);
                } else if (object instanceof CardMsgViewModel.ActionButtonViewModel) {
                } else if (object instanceof CardMsgViewModel.CouponViewModel) {
                    NetStarChatLogHelper.logCouponClick((CardMsgViewModel.CouponViewModel) object);
                    CardMsgViewModel.CouponViewModel model = (CardMsgViewModel.CouponViewModel) object;
                    claimCoupon(model.couponParams);
                }
            }
        };
        // Closes the popup first. A tag without a command model is ignored.
        callbacks.orderCommandClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                orderMenuPopup.dismissPopup();
                OrderDetailCommandModel model = (OrderDetailCommandModel) v.getTag();
                if (model != null) {
                    NetStarChatLogHelper.logOrderCommandClick(chatCache.redResponse.sessionId, chatCache.starConfig.orderID, model.title);
                    runOrderCommand(model);
                }
            }
        };

        // Toggles the order-command popup. When menuMode already says it is open, the tap
        // dismisses it, and the dismiss callback resets menuMode and the button. Otherwise the
        // popup is shown under anchorView and filled from getOrderInfoUrl when that is configured,
        // or from the bus otherwise.
        callbacks.operatorMenuClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);

                if (menuMode == HotelChatActivity.SHOW_OPERATION_MODE) {
                    orderMenuPopup.dismissPopup();
                    if (bottomBar != null) {
                        bottomBar.actionView.setSelected(false);
                    }
                } else {
                    menuMode = HotelChatActivity.SHOW_OPERATION_MODE;
                    orderMenuPopup.setDismissCallback(new ChatCommandPopup.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            v.setSelected(false);
                            menuMode = 0;
                        }
                    });
                    CtripActionLogUtil.logCode("c_chat_clickOperMenu");
                    if (!orderMenuPopup.popupWindow.isShowing()) {
                        orderMenuPopup.showAsDropDown(anchorView);
                        if (!TextUtils.isEmpty(chatCache.starConfig.getOrderInfoUrl)) {
                            fetchOrderInfo();
                        } else {
                            loadOrderCommands();
                        }
                    }
                }
            }
        };

        // Same toggle for the hotel info popup, filled from chatCache.hotelInfo (the question list
        // reply). No sections shows state 2; otherwise the popup lists the sections with
        // questionClick as their listener, in state 1.
        callbacks.infoMenuClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (menuMode == HotelChatActivity.SHOW_INFO_MODE) {
                    hotelInfoPopup.closePopup();
                    if (bottomBar != null) {
                        bottomBar.orderActionView.setSelected(false);
                    }
                } else {
                    menuMode = HotelChatActivity.SHOW_INFO_MODE;

                    hotelInfoPopup.setDismissCallback(new QuestionPopup.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            v.setSelected(false);
                            menuMode = 0;
                        }
                    });
                    CtripActionLogUtil.logCode("c_chat_clickHotelInfoMenu");
                    if (!hotelInfoPopup.popupWindow.isShowing()) {
                        hotelInfoPopup.showBelow(anchorView);
                        if (chatCache.hotelInfo.section.size() == 0) {
                            hotelInfoPopup.setState(2);
                        } else {
                            hotelInfoPopup.setQuestionSections(chatCache.hotelInfo.section);
                            hotelInfoPopup.setClickListener(callbacks.questionClick);
                            hotelInfoPopup.setState(1);
                        }
                    }
                }
            }

        };
        callbacks.hideKeyboardClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorFragment != null) {
                    editorFragment.hideKeyboard();
                }
            }
        };
        // A hidden editor is shown again, and updateInputBar(false) expands the question bar
        // outside menu mode. A robot operator in a robot chat then posts a local prompt, a robot
        // outside a robot chat posts nothing, and a human operator posts a local greeting. None of
        // these are sent to the server.
        callbacks.askClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorFragment.getView() != null && editorFragment.getView().getVisibility() == View.GONE) {
                    setInputVisible(false);
                    updateInputBar(false);
                }
                if (chatCache.currentOperator.isRobot) {
                    if (chatCache.redResponse.isRobotChat) {
                        ChatMessageItem item = new ChatMessageItem();
                        item.setMsgType(2);
                        item.setSenderJid(chatCache.currentOperator.opUserId);
                        item.setContent("亲，请先输入问题，人工管家马上为您解答");
                        postItem(item, false);
                    }
                } else {
                    ChatMessageItem item = new ChatMessageItem();
                    item.setMsgType(2);
                    item.setSenderJid(chatCache.currentOperator.opUserId);
                    item.setContent("请问有什么可以帮助您的");
                    postItem(item, false);
                }
            }
        };
        callbacks.allQuestionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQuestionsMessage(0);
            }
        };
        // Starting to drag a rating bar tagged with a RichLinkViewModel opens its link rather than
        // recording a rating here. The other two callbacks do nothing.
        callbacks.ratingListener = new HotelCustomCommentRatingBar.OnRatingSliderChangeListener() {
            @Override
            public void onBeginRating(HotelCustomCommentRatingBar ratingBar, int rating) {
                if (ratingBar.getTag() instanceof RichLinkViewModel) {
                    CtripActionLogUtil.logCode("c_chat_comment_gotohotelcomment");
                    RichLinkViewModel model = (RichLinkViewModel) ratingBar.getTag();
                    HotelUtils.goHotelH5Page(HotelChatActivity.this, model.link);
                }
            }

            @Override
            public void onFinishRating(HotelCustomCommentRatingBar ratingBar, int rating) {

            }

            @Override
            public void onCancelRating() {

            }
        };
        // Dials the number in entranceTitle of the first service entrance whose entranceType is 3.
        // With no such entrance nothing happens.
        callbacks.callHotelClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_call_hotel");
                ArrayList<HotelEntranceInformationModel> serviceEntranceList = chatCache.orderDetail.serviceEntranceList;
                for (HotelEntranceInformationModel entranceModel : serviceEntranceList) {
                    if (entranceModel.entranceType == 3) {
                        String hotelTelephone = entranceModel.entranceTitle;
                        HotelUtils.makeCall(HotelChatActivity.this, hotelTelephone);
                        break;
                    }
                }
            }
        };
        // Opens the page from buildNetStarUrl with an extra tracking parameter appended.
        callbacks.ctripServiceClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_ctrip_service");
                String url = NetStarChatLauncher.buildNetStarUrl(chatCache);
                url += "&htcp=c_ctrip_service_busy";
                HotelUtils.goHotelH5Page(HotelChatActivity.this, url);
            }
        };
        // Logs true for the thumbs-up view and false for any other view, keyed by the tagged
        // item's relationId and the current session.
        callbacks.feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatLogTracker.logReplyLike(v.getId() == R.id.iv_thumbups, ((ChatMessageItem) v.getTag()).relationId, chatCache.redResponse.sessionId);
            }
        };
        editorFragment.setCallbacks(callbacks);
        chatFragment.setCallbacks(callbacks);
    }

    /**
     * Claims a coupon from the JSON that sendCouponCard stored in couponParams. Success posts the
     * task's result message as a local system item. A failure with result code 301 shows the
     * message as a toast, and any other failure posts it as a system item. The request runs with a
     * cover over the screen.
     */
    private void claimCoupon(String param) {

        HotelCouponEntityModel model = JSON.parseObject(param, HotelCouponEntityModel.class);
        final HotelGeneralCouponReceiveTask task = new HotelGeneralCouponReceiveTask(model.couponStrategyId);
        task.setCouponCategory(model.couponCategory);
        task.setFromPage("OpRedChat");
        SenderResultModel resultModel = HotelSegmentLoadSender.getInstance().sendSingleTask(task);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.setbShowCover(true);
        builder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel req) {

            }

            @Override
            public void bussinessSuccess(String key, ResponseModel responseModel, boolean isBitmap) {
                String message = task.fetchResultMessage();
                sendSystemText(message);
            }

            @Override
            public void bussinessFail(String key, ResponseModel responseModel, boolean isBitmap) {
                int resultCode = task.getResultCode();
                String message = task.fetchResultMessage();
                if (resultCode == 301) {
                    HotelUtils.showToast(message);
                } else {
                    sendSystemText(message);
                }
            }

            @Override
            public void bussinessCancel(String s, ResponseModel responseModel) {

            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    /**
     * Posts a local type-3 item stamped with the current time. It is not sent through the IM
     * service.
     */
    private void sendSystemText(String message) {
        ChatMessageItem item = new ChatMessageItem();
        item.setMsgType(3);
        item.setContent(message);
        item.setCreateTime(System.currentTimeMillis());
        postItem(item, false);
    }

    /**
     * Runs an order action from a rich link whose ext JSON names the current order; a different or
     * missing orderid shows a toast and stops. The actionCode checks assign the command in turn,
     * and a link starting with "action/delaystay" overrides them. CancelOrderOverTime opens its
     * own screen; everything else goes through the bus with jumpUrl "hotel_chat/execAction".
     * Example: {"orderid":123,"actionCode":"action/ToBePaid"} with current order 123 gives command
     * "go_to_pay".
     */
    private void handleRichLink(RichLinkViewModel model) {
        OrderDetailCommandModel commandModel = new OrderDetailCommandModel();
        JSONObject ext = JSON.parseObject(model.ext);
        if (ext == null) {
            return;
        }
        if (!(ext.containsKey("orderid") && (ext.getLongValue("orderid") == chatCache.starConfig.orderID))) {
            HotelUtils.showToast("不是当前订单，无法操作");
            return;
        }

        if (ext.containsKey("actionCode") && ("action/CancelOrder".equals(ext.get("actionCode")))) {
            commandModel.command = "cancelOrder";
        }
        if (ext.containsKey("actionCode") && ("action/UrgeConfirmOrder".equals(ext.get("actionCode")))) {
            // The urge-confirm action is refused when the order status has no right button name or
            // its rightBtnStyle is 3.
            if (StringUtil.emptyOrNull(chatCache.orderDetail.orderStatusPackageModel.rightBtnName)
                    || (chatCache.orderDetail.orderStatusPackageModel.rightBtnStyle == 3)) {
                HotelUtils.showToast("该订单无需催确认");
                return;
            }
            commandModel.command = "reminder_confirm";
        }
        if (ext.containsKey("actionCode") && ("action/UrgeGuarantee".equals(ext.get("actionCode"))
                || "action/UrgeCashback".equals(ext.get("actionCode")) || "action/UrgeGC".equals(ext.get("actionCode")))) {
            commandModel.command = "reminder_deal";
        }
        if (ext.containsKey("actionCode") && ("action/ResendConfirm".equals(ext.get("actionCode")))) {
            commandModel.command = "resend_confirm";
        }
        if (ext.containsKey("actionCode") && ("action/ModifyContact".equals(ext.get("actionCode")))) {
            commandModel.command = "alter_contacts";
        }
        if (ext.containsKey("actionCode") && ("action/ToBePaid".equals(ext.get("actionCode")))) {
            commandModel.command = "go_to_pay";
        }

        if (!StringUtil.emptyOrNull(model.link) && model.link.startsWith("action/delaystay")) {
            commandModel.command = "delay_arrive";
        }

        if (ext.containsKey("actionCode") && ("action/CancelOrderOverTime".equals(ext.get("actionCode")))) {
            openOverTimeCancel();
        } else {
            commandModel.jumpUrl = "hotel_chat/execAction";
            commandModel.bu = chatCache.starConfig.bu;
            commandModel.actionType = OrderDetailCommandModel.ACTION_TYPE_BUS;
            runOrderCommand(commandModel);
        }
    }

    /**
     * The result comes back to onActivityResult under REQ_SHOW_OVER_BACK_CLICK.
     */
    private void openOverTimeCancel() {
        Intent intent = new Intent(HotelChatActivity.this, HotelChatOverTimeCancleOrderActivity.class);
        intent.putExtra("orderId", chatCache.starConfig.orderID);
        startActivityForResult(intent, REQ_SHOW_OVER_BACK_CLICK);
    }

    /**
     * Rebuilds the header and footer sections after an overtime cancellation. presenters keeps
     * only bottomBar, which addInputItem will not recreate. The current time is stored in
     * OrderHintHolder.shownTimes under the returned order id, so initChatItems inserts the hint
     * section when that id matches the current order. A local confirmation message from the
     * current operator follows.
     */
    private void handleOverTimeCancel(long orderId) {
        presenters.clear();
        presenters.add(bottomBar);
        messageLayout.removeAllViews();
        footerLayout.removeAllViews();
        long currentTime = System.currentTimeMillis();
        OrderHintHolder.shownTimes.put(orderId, currentTime);
        initChatItems();
        ChatMessageItem item = new ChatMessageItem();
        item.setMsgType(2);
        item.setSenderJid(chatCache.currentOperator.opUserId);
        item.setContent("您的取消订单申请已提交，30分钟内示例平台会通过服务管家告知您处理结果，烦请耐心等待。");
        postItem(item, false);
    }

    /**
     * Commands that carry args open that page directly. Others go to the mCallBackBus handler with
     * the command and the order detail as JSON. Its "refreshOrder" reply reloads the order, and
     * "specialRemark" expects an org.json object whose message is posted as an operator item. If
     * reading either field fails, id stays empty and nothing is posted.
     */
    private void runOrderCommand(OrderDetailCommandModel commandModel) {

        if (!TextUtils.isEmpty(commandModel.args)) {
            HotelUtils.goHotelH5Page(HotelChatActivity.this, commandModel.args);
        } else {
            String data = JSON.toJSONString(commandModel);
            Bus.asyncCallData(HotelChatActivity.this, chatCache.starConfig.mCallBackBus, new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String action, Object... objects) {
                    if ("refreshOrder".equals(action)) {
                        loadOrderDetail(chatCache.starConfig.orderID, false, false);
                    } else if ("specialRemark".equals(action)) {
                        String msg = "";
                        String id;
                        try {
                            msg = (((org.json.JSONObject) objects[0]).getString("message"));
                            id = "" + (((org.json.JSONObject) objects[0]).getInt("orderId"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = "";
                        }
                        if (!StringUtil.emptyOrNull(id) && !StringUtil.emptyOrNull(msg)) {
                            ChatMessageItem item = new ChatMessageItem();
                            item.setMsgType(2);
                            item.setSenderJid(chatCache.currentOperator.opUserId);
                            item.setContent(msg);
                            postItem(item, false);
                        }
                    }
                }
            }, data, JSON.toJSONString(chatCache.orderDetail));
        }
    }


    private void sendQuestionItem(final HotelBasicItemSettingModel question) {
        // With requestCode 200, a session started by the gate (reply 203) also posts 200 to
        // uiHandler. Its default branch gets a null obj and shows nothing, so onSessionReady is
        // not triggered this way.
        ActionHandler handler = new ActionHandler(new Runnable() {
            @Override
            public void run() {
                sendAssociatedQuestion(question);
            }
        }, 200);
        startSession(handler, false);
    }

    /**
     * Sends a question as the user's text. Markup is stripped with a non-greedy tag regex, so
     * "<b>Wifi</b>?" becomes "Wifi?". Once the IM send reports SENT, the item becomes richTextEnd
     * (which the retry item quotes), the polling counters reset, the input clears, and the
     * question detail is requested with MSGCODE_SEND_TEXT_MESSAGE so that handleOpDetail sees the
     * answer.
     */
    private void sendAssociatedQuestion(final HotelBasicItemSettingModel question) {
        String text = question.itemName.replaceAll("<.*?>", "");
        final ChatMessageItem item = new ChatMessageItem();
        item.setMsgType(1);
        item.setContent(text);
        item.expanded = true;
        item.sendCallback = new MessageSendCallback() {
            @Override
            public void onSendResult(IMMessage msg, MessageSendStatus sendStatus, String code) {
                if (sendStatus == MessageSendStatus.SENT) {
                    chatCache.richTextEnd = item;
                    chatCache.requestCount = 0;
                    chatCache.requestDelayMs = chatCache.pollIntervalMs;
                    editorFragment.clearInputText();
                    Message message = uiHandler.obtainMessage(MSGCODE_SEND_TEXT_MESSAGE);
                    sendQuestionMessage(message, question);
                }
            }
        };
        appendItem(item, false);
    }

    /**
     * Requests an operator once the session gate clears. The runnable refreshes the operators. A
     * robot current operator starts an operator chat with the result shown. A non-robot with a
     * non-zero status code asks the server to choose; that reply starts a chat with the first
     * offered operator, falls back to the current one when none is offered, or shows a toast when
     * the user was queued. Status 0 in a robot chat starts an operator chat; outside one, only
     * request types 3 and above post a local greeting.
     */
    private void startOpRedChoice(final Handler sessionHandler, final int requestType) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(int what, Object response) {
                HotelOpRedChooseResponse optionResponse = (HotelOpRedChooseResponse) response;
                if (optionResponse.isAddToAllocateQueue) {
                    HotelUtils.showToast(optionResponse.resultMessage, Toast.LENGTH_SHORT);
                } else {
                    if (optionResponse.opInfo.size() > 0) {
                        if (chatCache.redResponse.isRobotChat) {
                            startRobotChat(uiHandler, optionResponse.opInfo.get(0), false, "1", requestType);
                        } else {
                            startOpChat(sessionHandler, optionResponse.opInfo.get(0), false, "1", requestType);
                        }
                    } else {
                        startOpChat(sessionHandler, chatCache.currentOperator, true, "2", requestType);
                    }
                }
            }

            @Override
            public void onError(int what, Object error) {
                HotelOpRedChooseResponse optionResponse = (HotelOpRedChooseResponse) error;
                if (optionResponse != null) {
                    HotelUtils.showToast(optionResponse.resultMessage, Toast.LENGTH_SHORT);
                }
            }
        };
        final CallbackHandler chooseHandler = new CallbackHandler(callback);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                chatCache.updateOperators(chatCache.redResponse.opInfo, chatCache.redResponse.currentOpInfo);
                if (chatCache.currentOperator.isRobot || chatCache.currentOperator.opStatusCode != 0) {
                    if (chatCache.currentOperator.isRobot) {
                        startOpChat(sessionHandler, chatCache.currentOperator, true, "2", requestType);
                    } else {
                        Message message = chooseHandler.obtainMessage(MSGCODE_SEND_OP_STATUS);
                        sendWithCheck(message);
                    }
                } else {
                    if (chatCache.redResponse.isRobotChat) {
                        startOpChat(sessionHandler, chatCache.currentOperator, false, "2", requestType);
                    } else {
                        // The callers pass 1 from setupChatFlow, 2 from the other-operator button,
                        // 3 from a rich link, 4 and 5 from sendAfterCheck, and 6 from
                        // handleOpDetail. A type-2 tap therefore never gets this greeting.
                        if (requestType >= 3) {
                            ChatMessageItem item = new ChatMessageItem();
                            item.setContent("亲，我现在空闲，可以为您服务了，请问您遇到了什么问题？");
                            item.setCreateTime(DateUtil.getLocalCalendar().getTime().getTime());
                            item.setSenderJid(chatCache.currentOperator.opUserId);
                            item.setSendStatus(MessageSendStatus.SENT);
                            item.setMsgType(2);
                            appendMessageToView(item, false);
                        }
                    }
                }
            }
        };
        startSession(new ActionHandler(runnable, MSGCODE_START_SESSION), false);
    }

    /**
     * Deletes one message from the IM store and from the on-screen list, matched by local id and
     * by the server id kept in uniqueKey. Nothing is deleted while input is disabled.
     */
    public void deleteItem(ChatMessageItem item) {
        if (item != null) {
            IMMessage imMessage = new IMMessage();
            imMessage.setLocalId(item.getLocalId());
            imMessage.setConversationType(ConversationType.GROUP_CHAT);
            imMessage.setMessageId(item.getUniqueKey());
            imMessage.setPartnerJId(chatCache.redResponse.groupId);
            MessageDeleteTask task = new MessageDeleteTask(imMessage, item);
            if (!chatCache.inputDisabled) {
                task.run();
            }
        }
    }


    /**
     * Sends an item after making sure a session exists. With disabled input or no session id, a
     * robot session is started; otherwise code 200 sends at once. Operator chats send directly.
     * Robot chats with checkQuestion route the text through sendAfterCheck, which may switch to an
     * operator first. A failed session start marks the item ERROR and shows it.
     */
    public void dispatchItem(final ChatMessageItem item, final boolean resend, final boolean checkQuestion) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(int what, Object response) {
                // Any success code other than 200 means a session was just started, so setup runs
                // first, without the welcome toast.
                if(what != 200) {
                    onSessionReady(false);
                }
                if(!sessionIds.contains(chatCache.redResponse.sessionId)){
                    if(sessionIds.size() >= 100){
                        sessionIds.remove(0);
                    }
                    sessionIds.add(chatCache.redResponse.sessionId);
                    updateCommentEntry();
                }
                if (!chatCache.redResponse.isRobotChat) {
                    appendItem(item, resend);
                } else {
                    if (!checkQuestion) {
                        appendItem(item, resend);
                    } else {
                        sendAfterCheck(item, resend);
                    }
                }
            }

            @Override
            public void onError(int what, Object error) {
                item.setSendStatus(MessageSendStatus.ERROR);
                appendMessageToView(item, false);
            }
        };
        final CallbackHandler handler = new CallbackHandler(callback);
        if (chatCache.inputDisabled || chatCache.redResponse.sessionId == 0) {
            chatCache.sessionStarting = true;
            startRobotSession(handler, chatCache.currentOperator);
        }else {
            handler.sendEmptyMessage(200);
        }
    }

    /**
     * In a robot chat, asks the question service about the text before sending it. If the answer
     * calls for immediate manual service, an operator is requested (type 4) and the item is sent
     * once that session is ready; otherwise it is sent now. A failed lookup also requests an
     * operator (type 5). A successful reply that is not a detail response sends nothing.
     */
    private void sendAfterCheck(final ChatMessageItem item, final boolean resend) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(int what, Object response) {
                if(what != 200) {
                    onSessionReady(false);
                }
                appendItem(item, resend);
            }

            @Override
            public void onError(int what, Object error) {
                item.setSendStatus(MessageSendStatus.ERROR);
                appendMessageToView(item, false);
            }
        };
        final CallbackHandler sessionHandler = new CallbackHandler(callback);
        ResultCallback sendCallback = new ResultCallback() {
            @Override
            public void onSuccess(int what, Object response) {
                if (response instanceof OpRedQuestionDetailResponse) {
                    OpRedQuestionDetailResponse drResponse = (OpRedQuestionDetailResponse) response;
                    if (drResponse.immediateManualService) {
                        startOpRedChoice(sessionHandler, 4);
                    } else {
                        appendItem(item, resend);
                    }
                }
            }

            @Override
            public void onError(int what, Object error) {
                startOpRedChoice(sessionHandler, 5);
            }
        };
        final CallbackHandler detailHandler = new CallbackHandler(sendCallback);
        HotelBasicItemSettingModel itemSetting = new HotelBasicItemSettingModel();
        itemSetting.itemName = item.getContent().toString();
        sendQuestionMessage(detailHandler.obtainMessage(200), itemSetting);
    }

    /**
     * Stamps the current time and thread id and trims newlines; empty content stops here. New
     * items go to the IM service and are shown at once, before any result arrives, while resends
     * reuse the stored failed IMMessage. In both cases the session is recorded for the comment
     * button and the "EBK" auto-ask timer restarts.
     */
    public void appendItem(ChatMessageItem item, boolean resend) {
        item.setCreateTime(DateUtil.getCurrentCalendar().getTimeInMillis());
        item.setExtra(chatCache.redResponse.threadId);
        item.setContent(RichTextUtils.trimNewlines(item.getContent()));
        if (!TextUtils.isEmpty(item.getContent())) {
            if (!resend) {
                sendTextMessage(item.getContent().toString(), item);
                appendMessageToView(item, false);
            } else {
                resendFailedMessage(item);
            }
            if (!sessionIds.contains(chatCache.redResponse.sessionId)) {
                if (sessionIds.size() >= 100) {
                    sessionIds.remove(0);
                }
                sessionIds.add(chatCache.redResponse.sessionId);
                updateCommentEntry();
            }
            scheduleAutoAsk();
        }

    }

    /**
     * Restarted on each call, so the local prompt appears 60 seconds after the latest one. Once a
     * type-25 item is in the list, it is not scheduled again.
     */
    public void scheduleAutoAsk() {
        if ("EBK".equals(chatCache.starConfig.bu) && chatFragment.findMessageItemByType(25).size() <= 0) {
            uiHandler.removeCallbacks(askRunnable);
            uiHandler.postDelayed(askRunnable, 60000L);
        }
    }

    /**
     * Resets polling and rebinds the sections first, then posts the append and, 100 ms later, a
     * full refresh of the list.
     */
    private void appendMessageToView(final ChatMessageItem item, final boolean history) {
        resetInputState();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                chatFragment.appendMessage(item, history);
            }
        });
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatFragment.refreshUI();
            }
        }, 100L);
    }

    /**
     * Resends the failed IMMessage that has the item's local id and removes it from the list; if
     * the send fails again, the callback adds it back. With no match nothing happens.
     */
    public void resendFailedMessage(ChatMessageItem item) {
        IMMessage message = ChatUtils.findMessageByLocalId(failedMessages, item.getLocalId());
        if (message != null) {
            sendMessageWithCallback(message, item);
            failedMessages.remove(message);
        }
    }

    /**
     * Wraps each status report in a uiHandler post that updates the item. ERROR stores the message
     * for resend, SENDING only refreshes, and SENT copies the server message id into uniqueKey
     * (later used by deleteItem) and scrolls. The item's own sendCallback, when set, runs
     * afterwards with the same status.
     */
    public void sendMessageWithCallback(final IMMessage imMessage, final ChatMessageItem item) {
        MessageSendCallback callback = new MessageSendCallback() {

            @Override
            public void onSendResult(final IMMessage message, final MessageSendStatus status, final String code) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.setSendStatus(status);
                        item.setMessage(imMessage);
                        item.setLocalId(imMessage.getLocalId());
                        if (status == MessageSendStatus.ERROR) {
                            failedMessages.add(imMessage);
                            chatFragment.smoothScrollToLast();
                            chatFragment.refreshUI();
                        } else {
                            if (status == MessageSendStatus.SENDING) {
                                chatFragment.refreshUI();
                            } else if (status == MessageSendStatus.SENT) {
                                item.setUniqueKey(message.getMessageId());
                                chatFragment.smoothScrollToLast();
                                chatFragment.refreshUI();
                            }
                        }
                        if (item.sendCallback != null) {
                            item.sendCallback.onSendResult(message, status, code);
                        }
                    }
                });
            }
        };
        sendMessageTask(imMessage, item, callback);
    }

    /**
     * Runs the task on the caller's thread instead of posting it.
     */
    public void sendMessageTask(IMMessage message, ChatMessageItem item, MessageSendCallback callback) {
        MessageSendTask task = new MessageSendTask(message, item, callback);
        task.run();
    }

    /**
     * Builds a group message for this conversation. A MessageBuilderException is only logged, and
     * the item, which appendItem shows anyway, then gets no status update. messageSent is set only
     * after a successful build.
     */
    public void sendTextMessage(String text, ChatMessageItem item) {
        try {
            final IMMessage imMessage = ChatMessageItem.buildMessage(item, text, chatCache.redResponse.groupId);
            sendMessageWithCallback(imMessage, item);
            chatCache.messageSent = true;
        } catch (MessageBuilderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches up to count messages older than the first one shown. The drag state is restored
     * before anything else, so the pull indicator resets even for an empty result. Fewer results
     * than count marks the history complete, for example 12 results for a count of 20. Failed
     * messages are collected, onLoaded is posted, and a SENT status on the first returned message
     * restarts the auto-ask timer. A zero redQuestionHistory becomes 3.
     */
    private void loadHistory(final Runnable onLoaded, final int count) {
        IMMessage beforeMessage = chatFragment.getFirstMessage();
        if (chatCache.redResponse != null) {
            IMSDK.getService(IMConversationService.class).fetchHistoryMessagesInConversation(chatCache.redResponse.groupId, beforeMessage, count, new IMResultCallBack<List<IMMessage>>() {
                @Override
                public void onResult(IMResultCallBack.ErrorCode errorCode, List<IMMessage> result, Exception e) {
                    handleResult(errorCode, result, e);
                }

                public void handleResult(IMResultCallBack.ErrorCode errorCode, List<IMMessage> messages, Exception e) {
                    chatFragment.restoreDragState();
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    if (chatCache.redQuestionHistory == 0) {
                        chatCache.redQuestionHistory = 3;
                    }
                    chatFragment.headMessages(messages);
                    if (messages.size() < count) {
                        chatFragment.onAllHistoryLoaded();
                    }
                    addFailedMessages(messages);
                    if (onLoaded != null) {
                        uiHandler.post(onLoaded);
                    }
                    IMMessage message = messages.get(0);
                    if (message.getSendStatus() == MessageSendStatus.SENT) {
                        scheduleAutoAsk();
                    }
                }
            });
        }
    }

    private void addFailedMessages(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (message.getSendStatus() == MessageSendStatus.ERROR) {
                this.failedMessages.add(message);
            }
        }
    }

    /**
     * Builds the sections in a fixed order. First the operator list in the message area, then the
     * order info below it. Then either a hint and a status section, when this order has a hint
     * time recorded, or the status section alone. Last come the spacer, the associated-question
     * section and the bottom bar. refreshChatItems binds them in this same order.
     */
    private void initChatItems() {
        OperatorListHolder operatorListHolder = addHeadItem();
        optionsBar = addOrderInfoItem(operatorListHolder);
        if (OrderHintHolder.shownTimes.containsKey(chatCache.starConfig.orderID)) {
            OrderHintHolder hintHolder = addOrderHintItem(optionsBar);
            addStatusItemAfterHint(hintHolder);
        } else {
            addStatusItem(optionsBar);
        }

        addSpacerItem(operatorListHolder, optionsBar);
        addNoticeItem();
        addInputItem();

    }

    private OperatorListHolder addHeadItem() {
        OperatorListHolder operatorListHolder = new OperatorListHolder(1, getLayoutInflater(), callbacks);
        messageLayout.addView(operatorListHolder.createView(messageLayout));
        presenters.add(operatorListHolder);
        return operatorListHolder;
    }

    /**
     * Creates the bottom bar once and binds it to the existing op_container view. Later calls
     * return early.
     */
    private void addInputItem() {
        if (bottomBar == null) {
            bottomBar = new OrderActionSection(1, getLayoutInflater(), callbacks);
            bottomBar.bindView(findViewById(R.id.op_container));
            presenters.add(bottomBar);
        }
    }


    /**
     * Places the order info below the operator list's view id and adds it to the footer.
     */
    private OrderInfoSection addOrderInfoItem(OperatorListHolder operatorListHolder) {
        OrderInfoSection orderInfoHolder = new OrderInfoSection(2, getLayoutInflater(), callbacks);
        RelativeLayout.LayoutParams orderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        orderLayoutParams.addRule(RelativeLayout.BELOW, operatorListHolder.createView(footerLayout).getId());
        orderInfoHolder.createView(footerLayout).setLayoutParams(orderLayoutParams);
        footerLayout.removeView(footerLayout);
        footerLayout.addView(orderInfoHolder.createView(footerLayout));
        presenters.add(orderInfoHolder);
        return orderInfoHolder;
    }

    /**
     * Used when a hint time exists for this order, which handleOverTimeCancel records. Places the
     * hint below the order info.
     */
    private OrderHintHolder addOrderHintItem(OrderInfoSection orderInfoHolder) {
        OrderHintHolder hintHolder = new OrderHintHolder(3, getLayoutInflater(), callbacks);
        RelativeLayout.LayoutParams orderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        orderLayoutParams.addRule(RelativeLayout.BELOW, orderInfoHolder.createView(footerLayout).getId());
        hintHolder.createView(footerLayout).setLayoutParams(orderLayoutParams);
        footerLayout.addView(hintHolder.createView(footerLayout));
        presenters.add(hintHolder);
        return hintHolder;
    }

    /**
     * The same status section as addStatusItem, but anchored below the hint instead of below the
     * order info.
     */
    private ChatStatusHolder addStatusItemAfterHint(OrderHintHolder hintHolder) {
        ChatStatusHolder bottomSection = new ChatStatusHolder(4, getLayoutInflater(), callbacks);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, hintHolder.createView(footerLayout).getId());
        bottomSection.createView(footerLayout).setLayoutParams(layoutParams);
        footerLayout.addView(bottomSection.createView(footerLayout));
        presenters.add(bottomSection);
        return bottomSection;
    }

    private ChatStatusHolder addStatusItem(OrderInfoSection orderInfoHolder) {
        ChatStatusHolder bottomSection = new ChatStatusHolder(4, getLayoutInflater(), callbacks);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, orderInfoHolder.createView(footerLayout).getId());
        bottomSection.createView(footerLayout).setLayoutParams(layoutParams);
        footerLayout.addView(bottomSection.createView(footerLayout));
        presenters.add(bottomSection);
        return bottomSection;
    }

    /**
     * Its view becomes statusView, centred and hidden, which showLoading and hideLoading toggle.
     */
    private SpacerSection addSpacerItem(OperatorListHolder operatorListHolder, OrderInfoSection orderInfoHolder) {
        SpacerSection spacerSection = new SpacerSection(5, getLayoutInflater(), callbacks);
        statusView = spacerSection.createView(footerLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        statusView.setLayoutParams(layoutParams);
        statusView.setVisibility(View.GONE);
        footerLayout.addView(statusView);
        presenters.add(spacerSection);
        return spacerSection;
    }

    /**
     * Binds to the root layout itself. The root layout listener rebinds it when the keyboard
     * opens.
     */
    private AssociatedQuestionSection addNoticeItem() {
        AssociatedQuestionSection noticeSection = new AssociatedQuestionSection(6, getLayoutInflater(), callbacks);
        presenters.add(noticeSection);
        noticeSection.bindView(rootLayout);
        return noticeSection;
    }


    /**
     * Runs once per screen, guarded by presenterBound. It fetches group data, registers
     * chatListener, then loads history and opening answers. In a robot chat, zero unread messages
     * loads history with count 0 and asks for hotel answers with init set. Unread messages load
     * ten and ask again only for "sendCFAQ" without a preset question. Operator chats load ten
     * unless isFastChat, and ask only for "sendCFAQ" with an order.
     */
    private void startChatData() {
        fetchGroupInfo();
        fetchGroupMembers();
        addChatListener();
        MessageCenter.getNotifyId(chatCache.redResponse.groupId);
        if (chatCache.redResponse.isRobotChat) {
            Integer unreadCount = IMSDK.getService(IMConversationService.class).unReadMessageCountInConversation(chatCache.redResponse.groupId);
            // instanceof rejects null, so a missing unread count returns before history loading
            // and read marking.
            if (!(unreadCount instanceof Integer)) {
                return;
            }
            if (unreadCount <= 0) {
                loadHistory(historyRunnable, 0);
                sendQuestion("", true, chatCache.starConfig.preSaleInfo, MSGCODE_FETCH_HOTEL_ANSWER);
            } else {
                loadHistory(historyRunnable, 10);
                if (!chatCache.starConfig.isHideCommentQuestion) {
                    if ("sendCFAQ".equals(chatCache.starConfig.sceneType) && StringUtil.emptyOrNull(chatCache.starConfig.questionModel.itemValue)) {
                        sendQuestion("", true, chatCache.starConfig.preSaleInfo, MSGCODE_FETCH_HOTEL_ANSWER);
                    }
                }
            }
        } else {
            if (!chatCache.starConfig.isFastChat) {
                loadHistory(historyRunnable, 10);
            }
            if ("sendCFAQ".equals(chatCache.starConfig.sceneType) && StringUtil.emptyOrNull(chatCache.starConfig.questionModel.itemValue) && chatCache.starConfig.orderID != 0){
                sendQuestion("", true, chatCache.starConfig.preSaleInfo, MSGCODE_FETCH_HOTEL_ANSWER);
            }
        }
        markMessagesRead();
    }

    private void addChatListener() {
        IMSDK.getService(IMChatService.class).addChatListener(chatListener, chatCache.redResponse.groupId);
    }

    /**
     * Boxing with Long.valueOf makes List.remove(Object) apply, so the id is removed as a value
     * instead of being treated as an index.
     */
    private void markSessionEnded() {
        chatCache.inputDisabled = true;
        sessionIds.remove(Long.valueOf(chatCache.redResponse.sessionId));
    }

    /**
     * Does nothing while finishing or when called off the main thread. Otherwise it gives each
     * section uiHandler and rebinds it to chatCache.
     */
    public void refreshChatItems() {
        if (!isFinishing()) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                for (BaseSection holder : presenters) {
                    holder.setHandler(uiHandler);
                    holder.bind(chatCache);
                }
            }
        }
    }

    /**
     * Polls operator status after interval milliseconds, raised to at least 10 000. handleOpStatus
     * calls this again with the server's interval, so polling continues while replies keep coming
     * and input stays enabled. Example: 3000, or the 0 passed after a status error, both wait 10
     * 000 ms. Any pending poll is replaced.
     */
    public void scheduleIdleCheck(int interval) {
        if (chatCache.inputDisabled) {
            return;
        }
        uiHandler.removeMessages(MSGCODE_OP_IDLE);
        if (interval < 10000) {
            interval = 10000;
        }
        Message msg = uiHandler.obtainMessage(MSGCODE_OP_IDLE);
        uiHandler.sendMessageDelayed(msg, interval);
    }

    /**
     * Loads the order detail for hotel configs and the "EBK" bu; other configs return. clicked
     * shows the spinner and a blocking cover. The sync callback stores the detail; isRated is true
     * when result is not 200, and on failure. On business success a view model is built and, when
     * it is non-null, an order card is sent with the hotel name, room info and room names as ext.
     * commenUsed decides whether the order is first bound on the server.
     */
    private void loadOrderDetail(final long orderId, final boolean commenUsed, final boolean clicked) {
        if (NetStarChatLauncher.isHotelConfig(chatCache.starConfig) || "EBK".equals(chatCache.starConfig.bu)) {
            if (clicked) {
                showLoading();
            }
            SyncCallBackT callbackT = new SyncCallBackT() {
                @Override
                public void sycnFail(Object object) {
                    onOrderDetailError((HotelOrderDetailSearchResponse) object);
                }

                @Override
                public void sycnSuccess(Object object) {
                    onOrderDetailSuccess((HotelOrderDetailSearchResponse) object);
                }

                public void onOrderDetailSuccess(HotelOrderDetailSearchResponse response) {
                    chatCache.orderDetail = response;
                    chatCache.isRated = (chatCache.orderDetail.result != 200);
                }

                public void onOrderDetailError(HotelOrderDetailSearchResponse response) {
                    chatCache.orderDetail = new HotelOrderDetailSearchResponse();
                    chatCache.isRated = true;
                }
            };
            SenderResultModel resultModel = HotelOpRedSender.getInstance().queryOrderDetail(callbackT, orderId);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            builder.setJumpFirst(false).setbIsCancleable(true).setbShowCover(clicked);
            CtripBussinessExchangeModel request = builder.create();
            builder.addServerInterface(new CtripServerInterfaceNormal() {

                @Override
                public void bussinessSuccess(String s, ResponseModel responseModel, boolean b) {
                    chatCache.orderViewModel = NetStarChatOrderHelper.buildOrderViewModel(HotelChatActivity.this, chatCache.orderDetail);
                    if (chatCache.orderViewModel != null) {
                        ChatOrderDeatilViewModel detailViewModel = NetStarChatOrderHelper.buildOrderViewModel(HotelChatActivity.this, chatCache.orderDetail);
                        String ext = NetStarChatOrderHelper.buildHotelInfoJson(detailViewModel.hotelName,
                                "", detailViewModel.roomName, detailViewModel.roomNameEn);
                        sendOrderCard(detailViewModel.hotelName, detailViewModel.roomInfo,
                                ext, "", commenUsed);
                    }
                }

                @Override
                public void bussinessFail(String s, ResponseModel responseModel, boolean b) {
                    chatCache.orderDetail = new HotelOrderDetailSearchResponse();
                    hideLoading();
                }
            });
            CtripServerManager.getTargetNow(request, null, this);
        }
    }

    /**
     * Packs the card into a MSGCODE_ORDER_INFO message. With bindOrder, the message is handed to
     * the bind request in sendOpExt; without it, the message goes to uiHandler now. arg1 repeats
     * the flag: handleOrderInfo reads arg1 to post the order text and reads the bundle flag to
     * refresh answers.
     */
    private void sendOrderCard(final String orderTitle, final String orderDesc, final String ext, final String message, boolean bindOrder) {
        Message msg = uiHandler.obtainMessage(MSGCODE_ORDER_INFO);
        Bundle bundle = new Bundle();
        bundle.putString("order_title", orderTitle);
        bundle.putString("order_desc", orderDesc);
        bundle.putString("op_ext", ext);
        bundle.putString("op_message", message);
        bundle.putBoolean("bind_order", bindOrder);
        msg.arg1 = bindOrder ? 1 : 0;
        msg.setData(bundle);
        if (bindOrder) {
            sendOpExt(msg);
        } else {
            msg.sendToTarget();
        }
    }


    private String getLoginUserId() {
        return CtripLoginManager.getUserID();
    }

    /**
     * A progress dialog that cannot be cancelled. Its fragment is kept so dismissProgressDialog
     * can close it.
     */
    private void showProgressDialog() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        CtripDialogExchangeModel dialog = builder.setBussinessCancleable(false).creat();
        progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialog, null, this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && !progressDialog.isDetached()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Lists the user's other orders from one of three sources: a POST to chooseOrderUrl (orderId
     * sent as a string) that reads chooseOrderDetails, the flight bus for flight configs, or the
     * order status list request. The first two show a progress dialog and display results via
     * uiHandler. A reply without the array goes to onFailure(null), which just closes the dialog.
     */
    private void chooseOrder() {
        if (!TextUtils.isEmpty(chatCache.starConfig.chooseOrderUrl)) {
            String url = chatCache.starConfig.chooseOrderUrl;
            JSONObject param = new JSONObject();
            param.put("bu", chatCache.starConfig.bu);
            param.put("orderId", "" + chatCache.starConfig.orderID);
            param.put("userid", getLoginUserId());
            String postStr = param.toJSONString();
            showProgressDialog();
            CtripHTTPClientV2.getInstance().asyncPost(url, postStr, new CtripHTTPCallbackV2() {
                @Override
                public void onResponse(CtripHttpResponse response) {
                    String responseString = response.getResponseString();
                    org.json.JSONArray chooseOrderDetails = null;
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(responseString);
                        chooseOrderDetails = object.getJSONArray("chooseOrderDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (chooseOrderDetails != null) {
                        if (!Env.isProductEnv()) {
                            Log.d("123", "SelectOrder:" + responseString);
                        }
                        chatCache.chatItems = OrderCardConverter.parseOrderCardArray(chooseOrderDetails);
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                showOrderChoices(chatCache.chatItems);
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(CtripHttpFailure failure) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            });
        } else if (NetStarChatLauncher.isFlightConfig(chatCache.starConfig)) {
            // Flight configs get the list from the "flight/opChooseOrder" bus call as a String in
            // objects[0].
            showProgressDialog();
            Bus.asyncCallData(HotelChatActivity.this, "flight/opChooseOrder", new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String tag, Object... objects) {
                    if (objects != null) {
                        if (objects[0] instanceof String) {
                            String result = (String) objects[0];
                            chatCache.chatItems = OrderCardConverter.parseOrderCards(result);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showOrderChoices(chatCache.chatItems);
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            chooseOrderFallback();
        }
    }

    /**
     * Sends HotelOrderStatusListSenderTask(1, 1) with a cover, after passing its class name and
     * token to cancelOtherSession. The converted list is shown unless the screen is finishing.
     */
    private void chooseOrderFallback() {
        final HotelOrderStatusListSenderTask task = new HotelOrderStatusListSenderTask(1, 1);
        SenderResultModel resultModel = HotelSegmentLoadSender.getInstance().sendSingleTask(task);
        cancelOtherSession(HotelOrderStatusListSenderTask.class.getSimpleName(), resultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.setbIsCancleable(true).setbShowCover(true);
        builder.addServerInterface(new CtripServerInterfaceNormal() {

            @Override
            public void bussinessSuccess(String s, ResponseModel responseModel, boolean b) {
                if (!isFinishing()) {
                    List<ChatCommandItem> choiceList = OrderCardConverter.convertOrderStatusList(task.getOrderSummaryModelList());
                    showOrderChoices(choiceList);

                }
            }

            @Override
            public void bussinessFail(String s, ResponseModel responseModel, boolean b) {
                super.bussinessFail(s, responseModel, b);
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    /**
     * Drops the current order from the list. This changes the caller's list, which is
     * chatCache.chatItems for the first two sources. No orders left shows a toast, one is selected
     * directly, and several open a bottom popup. Example: ids [100, 200] with current order 100
     * leave 200, so orderID becomes 200 and its detail loads with bindOrder true. Hotel picks from
     * the popup reload the detail; other units send the chosen card at once.
     */
    private void showOrderChoices(List<ChatCommandItem> choiceList) {
        Iterator<ChatCommandItem> iterator = choiceList.iterator();
        while (iterator.hasNext()) {
            ChatCommandItem item = iterator.next();
            if (String.valueOf(chatCache.starConfig.orderID).equals(item.orderId)) {
                iterator.remove();
            }
        }
        // Emptiness is checked after the current order was removed, so a list holding only that
        // order also shows the toast.
        if (choiceList.size() == 0) {
            HotelUtils.showToast("没有更多订单可选择", Toast.LENGTH_SHORT);
        } else if (choiceList.size() == 1) {
            chatCache.starConfig.orderID = HotelUtils.string2Long(choiceList.get(0).orderId);
            loadOrderDetail(chatCache.starConfig.orderID, true, false);
        } else {
            ItemListPopup popup = new ItemListPopup(this, choiceList);
            popup.showAtBottom(messageLayout);
            popup.setSelectListener(new ItemListPopup.ItemSelectListener() {
                @Override
                public void onItemSelected(ChatCommandItem choice) {
                    CtripActionLogUtil.logCode("c_orderDetail_changeOrder");
                    if (NetStarChatLauncher.isHotelConfig(chatCache.starConfig)) {
                        chatCache.starConfig.orderID = HotelUtils.string2Long(choice.orderId);
                        loadOrderDetail(chatCache.starConfig.orderID, true, false);
                    } else {
                        String ext = choice.extInfo;
                        String title = choice.title;
                        String desc = choice.cruxInfo;
                        String message = choice.msgInfo;
                        chatCache.starConfig.orderID = HotelUtils.string2Long(choice.orderId);
                        sendOrderCard(title, desc, ext, message, true);
                    }
                }
            });
        }
    }

    /**
     * Asks the server to pick a default operator, or shows a toast while operatorInfos is empty.
     */
    private void sendWithCheck(Message message) {
        if (chatCache.operatorInfos.size() == 0) {
            HotelUtils.showToast("轮询客服状态中，请稍后", Toast.LENGTH_SHORT);
        } else {
            HotelOpRedSender.getInstance().chooseDefaultOpRed(chatCache, message);
        }
    }


    /**
     * Shorthand for an operator session: result hidden, start way "1", request type 0.
     */
    private void startOpSession(Handler handler, HotelOpInfo info) {
        startOpChat(handler, info, false, "1", 0);
    }

    /**
     * The handler's MSGCODE_START_SESSION message is handed to the sender together with the
     * session request. No cover or progress indicator is shown.
     */
    private void startOpChat(Handler handler, HotelOpInfo info, boolean showResult, String startWay, int requestType) {
        Message message = handler.obtainMessage(MSGCODE_START_SESSION);
        SenderResultModel request = HotelOpRedSender.getInstance().startOpRed(chatCache, "", info, "", chatCache.starConfig.orderID, "", showResult, startWay, null, message);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request);
        builder.setbIsCancleable(true).setbShowCover(false).setbShowProcess(false).setProcessText("正在加载 ...");
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    private void sendOpExt(Message message) {
        Bundle bundle = message.getData();
        String ext = bundle.getString("op_ext");
        HotelOpRedSender.getInstance().bindOrder(chatCache, chatCache.starConfig.orderID, ext, message);
    }

    /**
     * Same as startOpSession, except that the sender also receives "RobotSession".
     */
    private void startRobotSession(Handler handler, HotelOpInfo info) {
        startRobotChat(handler, info, false, "1", 0);
    }

    private void startRobotChat(Handler handler, HotelOpInfo info, boolean showResult, String startWay, int requestType) {
        Message message = handler.obtainMessage(MSGCODE_START_SESSION);
        SenderResultModel request = HotelOpRedSender.getInstance().startOpRed(chatCache, "", info, "", chatCache.starConfig.orderID, "RobotSession", showResult, startWay, null, message);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request);
        builder.setbIsCancleable(true).setbShowCover(false).setbShowProcess(false).setProcessText("正在加载 ...");
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    /**
     * Requires a session id and at least one operator. The request is handed a
     * MSGCODE_GET_OP_REQUEST message from uiHandler.
     */
    private void requestOpStatus() {
        if (chatCache.redResponse.sessionId == 0 || chatCache.redResponse.opInfo == null || chatCache.redResponse.opInfo.size() == 0) {
            return;
        }
        Message message = uiHandler.obtainMessage(MSGCODE_GET_OP_REQUEST);
        HotelOpRedSender.getInstance().getOpStatus(chatCache, chatCache.starConfig.orderID, message);
    }


    /**
     * The retry count travels in arg1. On the error code, handleGiftListRetry requests again with
     * that count while it is below 5, and otherwise installs an empty list.
     */
    public void requestGiftList(int retryCount) {
        Message message = uiHandler.obtainMessage(MSGCODE_FETCH_GIFT_LIST);
        message.arg1 = retryCount;
        HotelOpRedSender.getInstance().getGiftList(message, chatCache);
    }


    /**
     * arg1 = 1 makes handleGiftSent open the gift result screen.
     */
    public void sendGiftItem(ChatMessageItem item, int showGiftResult) {
        Message message = uiHandler.obtainMessage(MSGCODE_SEND_GIFT);
        message.arg1 = showGiftResult;
        HotelOpRedSender.getInstance().sendGift(chatCache, message, item);
    }

    /**
     * Requires commentSessionId and pendingOperator, which the comment fragments' submit callbacks
     * set just before calling; otherwise a toast shows. Score, tags and the dialog flag travel in
     * the message bundle to handleRating.
     */
    public void submitComment(OpCommentModel comment, int showGiftResult, boolean showDialog, int isSolveProblem) {
        if (chatCache.commentSessionId == 0 || StringUtil.emptyOrNull(chatCache.pendingOperator.opUserId)) {
            HotelUtils.showToast("该评价已过期", Toast.LENGTH_SHORT);
            return;
        }
        Message message = uiHandler.obtainMessage(MSGCODE_SEND_SCORE);
        Bundle data = new Bundle();
        data.putDouble("score", comment.score);
        data.putSerializable("tags", comment.getTags());
        data.putBoolean("isShowDialog", showDialog);
        message.setData(data);
        message.arg1 = showGiftResult;
        HotelOpRedSender.getInstance().sendComment(chatCache.commentSessionId, comment, isSolveProblem, chatCache, message);
    }

    /**
     * The target that inputCallback's debounced lookup runs.
     */
    public void sendText(String text) {
        String hotelInfoJson = chatCache.starConfig.preSaleInfo;
        sendQuestion(text, false, hotelInfoJson, MSGCODE_FETCH__QUESTION_DETAIL);
    }

    /**
     * MSGCODE_FETCH__QUESTION_LIST fetches the question list whatever featureFlag holds. For any
     * other value of what, bit 8 of featureFlag must be set. A non-empty keyword then replies with
     * MSGCODE_FETCH__QUESTION_DETAIL, an empty one with MSGCODE_FETCH_HOTEL_ANSWER, and arg1
     * carries init as 1 or 0. Example: sendText("wifi") requests details, while sendQuestion("",
     * true, ...) requests hotel answers with arg1 1, which refreshQuestionsMessage treats as the
     * initial post.
     */
    public void sendQuestion(String keyword, boolean init, String hotelInfoJson, int what) {
        if (MSGCODE_FETCH__QUESTION_LIST == what) {
            Message message = uiHandler.obtainMessage(MSGCODE_FETCH__QUESTION_LIST);
            HotelOpRedSender.getInstance().queryQuestionList(chatCache, keyword, true, message, hotelInfoJson);
            return;
        }
        if ((chatCache.redResponse.featureFlag & 8L) != 8L) {
            return;
        }
        Message message;
        if (!StringUtil.emptyOrNull(keyword)) {
            message = uiHandler.obtainMessage(MSGCODE_FETCH__QUESTION_DETAIL);
        } else {
            message = uiHandler.obtainMessage(MSGCODE_FETCH_HOTEL_ANSWER);
        }
        message.arg1 = (init) ? 1 : 0;
        HotelOpRedSender.getInstance().searchQuestions(chatCache, keyword, message, hotelInfoJson);
    }

    private void sendGiftItem(HotelOpRedGiftModel gift, int showGiftResult) {
        ChatMessageItem giftMessage = buildGiftMessage(gift);
        sendGiftItem(giftMessage, showGiftResult);
    }

    public void sendQuestionMessage(Message message, HotelBasicItemSettingModel question) {
        HotelOpRedSender.getInstance().getQuestionDetail(chatCache, question, message);
    }

    /**
     * Menu mode means opRedUserValue.uIValue is 1. Orderless chats set it to 0 in initFromIntent.
     */
    private boolean isMenuEnabled() {
        if (chatCache == null || chatCache.starConfig == null) {
            return false;
        }
        return chatCache.starConfig.opRedUserValue.uIValue == 1;
    }


    /**
     * Stops suggestion polling and rebinds the sections so they read pollingEnabled as false.
     */
    private void resetInputState() {
        chatCache.pollingEnabled = false;
        refreshChatItems();
    }


    /**
     * In menu mode the question bar stays collapsed. Otherwise it is expanded when the keyboard is
     * hidden.
     */
    private void updateInputBar(boolean isKeyboardShown) {
        if (anchorView != null) {
            if (isMenuEnabled()) {
                bottomBar.setQuestionsExpanded(false);
            } else {
                bottomBar.setQuestionsExpanded(!isKeyboardShown);
            }
        }
    }

    /**
     * A missing reply, or a result other than 200, posts a type-19 retry hint whose link span
     * triggers startSessionClick. The hint quotes the last sent question in richTextEnd when there
     * is one. A successful reply that asks for immediate manual service requests an operator (type
     * 6).
     */
    private void handleOpDetail(OpRedQuestionDetailResponse response) {
        if (response == null || response.result != 200) {
            ChatMessageItem item = new ChatMessageItem();
            item.setClickListener(callbacks.startSessionClick);
            item.setMsgType(19);
            if (chatCache.richTextEnd != null) {
                item.quotedItem = chatCache.richTextEnd;
            }
            String str = "网络好像有问题哦，点这里重试";
            String link = "重试";
            ChatMessageItem.bindClickSpan(item, str, link);
            postItem(item, false);
        } else {
            if (response.immediateManualService) {
                startOpRedChoice(uiHandler, 6);
            }
        }
    }

    private void postItem(final ChatMessageItem item, final boolean history) {
        appendMessageToView(item, history);
    }

    /**
     * Handles a failed session start: clears sessionStarting, shows any string error and closes
     * the screen.
     */
    private void handleSessionEnd(Message msg) {
        chatCache.sessionStarting = false;
        if (msg.obj instanceof String) {
            HotelUtils.showToast((String) msg.obj, Toast.LENGTH_SHORT);
        }
        finish();
    }

    private void handleGiftList(Message msg) {
        HotelOpRedGiftListResponse giftsResponse = (HotelOpRedGiftListResponse) msg.obj;
        setupGiftPanel(giftsResponse.giftList);
    }

    /**
     * Requests again while arg1 is below 5. At 5 or more the gift panel is built from an empty
     * list.
     */
    private void handleGiftListRetry(Message msg) {
        int retryCount = msg.arg1;
        if (retryCount < 5) {
            requestGiftList(retryCount);
        } else {
            chatCache.giftList = new ArrayList<HotelOpRedGiftModel>();
            setupGiftPanel(chatCache.giftList);
        }
    }

    /**
     * arg1 1 opens the result screen. The recipients are cleared and the gift item is sent through
     * appendItem like a normal message.
     */
    private void handleGiftSent(Message msg) {
        if (msg.arg1 == 1) {
            openGiftResult();
        }
        chatCache.selectedOperators.clear();
        ChatMessageItem item = (ChatMessageItem) msg.obj;
        appendItem(item, false);
    }

    private void handleError(Message msg) {
        if (msg.obj instanceof String) {
            HotelUtils.showToast((String) msg.obj, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Completes a rating: posts the evaluation text as the user's message, may show the gift
     * dialog, re-requests comment permissions, and sets ratingSubmitted so that finishOrRate no
     * longer prompts.
     */
    private void handleRating(Message msg) {
        Bundle bundle = msg.getData();
        double score = bundle.getDouble("score");
        boolean showDialog = bundle.getBoolean("isShowDialog");
        sendScoreMessage(score, (ArrayList<String>) bundle.getSerializable("tags"));
        showGiftDialog(score, showDialog, msg);
        refreshOpUsers();
        chatCache.ratingSubmitted = true;
    }

    /**
     * A failed rating submission shows the error toast. When input is already disabled, which the
     * exit-time prompt sets, the screen also closes.
     */
    private void handleBusinessError(Message msg) {
        BusinessResponseEntity responseEntity = (BusinessResponseEntity) msg.obj;
        ChatUtils.showToast(responseEntity.getErrorInfo(), Toast.LENGTH_SHORT);
        if (chatCache.inputDisabled) {
            finish();
        }
    }

    /**
     * Stores the chosen order's title, desc and ext and rebinds; for arg1 1 it also posts the
     * order text as a message. A bound order in a robot chat also re-requests hotel answers.
     */
    private void handleOrderInfo(Message msg) {
        Bundle bundle = msg.getData();
        chatCache.starConfig.orderTitle = bundle.getString("order_title");
        chatCache.starConfig.orderDesc = bundle.getString("order_desc");
        chatCache.starConfig.ext = bundle.getString("op_ext");
        String message = bundle.getString("op_message");
        boolean bindOrder = bundle.getBoolean("bind_order");
        refreshChatItems();
        if (msg.arg1 == 1) {
            sendOrderDetailMessage(message);
        }
        hideLoading();
        chatCache.redQuestionsPending = new OpRedQuestionListResponse();
        if(bindOrder && chatCache.redResponse.isRobotChat){
            sendQuestion("", false, chatCache.starConfig.preSaleInfo, MSGCODE_FETCH_HOTEL_ANSWER);
        }
    }

    /**
     * Handles MSGCODE_ORDER_INFO_ERROR: hides the spinner and shows the result message of a common
     * result response.
     */
    private void handleCommonResult(Message msg) {
        hideLoading();
        if (msg.obj instanceof HotelCommonSimpleResultResponse) {
            CommonUtil.showToast(((HotelCommonSimpleResultResponse) msg.obj).resultMessage);
        }
    }

    /**
     * The map holds a can-comment flag per operator user id. Comment permission follows the
     * current operator's entry, and ratingSubmitted follows anyRated.
     */
    private void handleRatingMap(Message msg) {
        sessionLoading = false;
        HashMap<String, Boolean> map = (HashMap<String, Boolean>) msg.obj;
        chatCache.optionFlags = map;
        chatCache.commentEnabled = canCommentCurrentOp(chatCache.optionFlags);
        chatCache.ratingSubmitted = anyRated(chatCache.optionFlags);
        updateCommentEntry();
        refreshChatItems();
    }

    /**
     * Also reached for a zero session id, because requestOpUsers negates the code. Commenting is
     * turned off.
     */
    private void handleRatingError(Message msg) {
        sessionLoading = false;
        chatCache.commentEnabled = false;
        if (msg.obj instanceof BusinessResponseEntity) {
            BusinessResponseEntity responseEntity = (BusinessResponseEntity) msg.obj;
            ChatUtils.showToast(responseEntity.getErrorInfo(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * On exit, opens the rating dialog instead of closing when nothing has been rated, no red
     * packet is showing, commenting is allowed and the config is not EBK. inputDisabled is set
     * first, so the dialog's dismiss listener closes the screen when no rating is submitted.
     */
    private void finishOrRate() {
        if (!chatCache.ratingSubmitted && !chatCache.showingRedPacket && chatCache.commentEnabled && !NetStarChatLauncher.isEbkConfig(chatCache.starConfig)){
            chatCache.inputDisabled = true;
            showCommentFragment(chatCache.currentOperator, chatCache.redResponse.sessionId, 0.0F);
            refreshChatItems();
        }else {
            finish();
        }
    }

    /**
     * Strings and business errors become toasts. Other objects, including null, are ignored.
     */
    private void showError(Object obj) {
        if (obj instanceof BusinessResponseEntity) {
            BusinessResponseEntity responseEntity = (BusinessResponseEntity) obj;
            ChatUtils.showToast(responseEntity.getErrorInfo(), Toast.LENGTH_SHORT);
        } else if (obj instanceof String) {
            ChatUtils.showToast((String) obj, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Completes setup after any session start. It toasts the server message when asked, wires the
     * editor, logs the operator list, starts chat data once, then refreshes operators, comment
     * permissions, gifts and status polling. Robot chats show the input when isShowInputBar is
     * set, or else tap the ask button when not in menu mode. Operator chats show the input and tap
     * the choice button. Finally the launch message is sent, and, once per screen through
     * needsGreeting, the CFAQ question, complaint image and coupon card.
     */
    private void onSessionReady(boolean showWelcome) {
        chatCache.sessionStarting = false;
        if (showWelcome) {
            HotelUtils.showToast(chatCache.redResponse.resultMessage, Toast.LENGTH_SHORT);
        }
        if (chatCache.redResponse == null) {
            closeWithError();
        }

        HashMap<String, Object> properties = new HashMap<String, Object>(8);
        editorFragment.bindChatCacheBean(chatCache);
        sessionLoading = true;
        properties.put("orderid", chatCache.starConfig.orderID);
        properties.put("starlist", ChatUtils.toOperatorJson(chatCache.redResponse.opInfo));
        CtripActionLogUtil.logTrace("o_netstar_chat", properties);
        NetStarChatLogHelper.logChatPageTrace(chatCache.redResponse, chatCache.starConfig);
        if (!chatCache.presenterBound) {
            startChatData();
            chatCache.presenterBound = true;
        }
        chatCache.updateOperators(chatCache.redResponse.opInfo, chatCache.redResponse.currentOpInfo);
        refreshChatItems();
        refreshOpUsers();
        requestGiftList(0);
        requestOpStatus();
        if (chatCache.redResponse.isRobotChat) {
            if (chatCache.starConfig.isShowInputBar) {
                setInputVisible(false);
            } else if (!isMenuEnabled()) {
                View root = findViewById(R.id.root_layout);
                View robotView = root.findViewById(R.id.ask_container);
                if (robotView != null) {
                    robotView.callOnClick();
                }
            }
        } else {
            setInputVisible(false);
            View root = findViewById(R.id.root_layout);
            View op = root.findViewById(R.id.choice_chat_view);
            if (op != null) {
                op.callOnClick();
            }
        }
        chatFragment.bindChatCacheBean(chatCache);
        sendMessageFromMessage();
        if (chatCache.needsGreeting) {
            sendCFAQQuestion();
            sendComplainImage();
            sendCouponCard();
            chatCache.needsGreeting = false;
        }
    }

    /**
     * Sends the preset question for the "sendCFAQ" scene. setInputVisible(true) hides the input in
     * robot chats, and setInputVisible(false) shows it in operator chats.
     */
    private void sendCFAQQuestion() {
        if ("sendCFAQ".equals(chatCache.starConfig.sceneType)) {
            if (!StringUtil.emptyOrNull(chatCache.starConfig.questionModel.itemName)) {
                sendAssociatedQuestion(chatCache.starConfig.questionModel);
            }
            if (!chatCache.redResponse.isRobotChat) {
                setInputVisible(false);
            } else {
                setInputVisible(true);
            }
        }
    }

    /**
     * Sends the complaint image as a type-5 item, with the image string as both content and URL,
     * through dispatchItem with the question check.
     */
    private void sendComplainImage() {
        if ("complain".equals(chatCache.starConfig.sceneType)) {
            if (!StringUtil.emptyOrNull(chatCache.starConfig.imageData.iamge)) {
                ChatMessageItem item = new ChatMessageItem();
                item.setMsgType(5);
                item.setContent(chatCache.starConfig.imageData.iamge);
                item.setImageUrl(chatCache.starConfig.imageData.iamge);
                dispatchItem(item, false, true);
            }
        }
    }

    /**
     * For preSaleVersion "E" in a robot chat, fetches coupons (category 1 for "HTL", else 2). One
     * second later it posts the first coupon as a type-24 card with a name line, a validity line
     * only when both dates exist, a usage line and the description. The claim button, and the
     * couponParams that claimCoupon parses, are added only for state 0. Failures are only logged.
     */
    private void sendCouponCard() {
        if ("E".equals(chatCache.starConfig.preSaleVersion) && chatCache.redResponse.isRobotChat) {
            int couponCategory = "HTL".equals(chatCache.starConfig.bu) ? 1 : 2;
            HotelOpRedSender.getInstance().receiveCoupon(couponCategory, 4, "", new SyncCallBackT() {
                @Override
                public void sycnFail(Object obj) {
                    onCouponError((HotelReceiveCouponCenterResponse) obj);
                }

                @Override
                public void sycnSuccess(Object obj) {
                    onCouponSuccess((HotelReceiveCouponCenterResponse) obj);
                }

                public void onCouponSuccess(final HotelReceiveCouponCenterResponse response) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (response.hotelCouponList.size() != 0) {
                                HotelCouponEntityModel model = response.hotelCouponList.get(0);
                                ChatMessageItem item = new ChatMessageItem();
                                item.setMsgType(24);
                                item.setSenderJid(chatCache.currentOperator.opUserId);
                                item.cardModel = new CardMsgViewModel();
                                item.cardModel.imgUrl = model.iconUrl;
                                CardMsgViewModel.DescLineViewModel descModel = new CardMsgViewModel.DescLineViewModel();
                                descModel.text = model.couponName;
                                descModel.textType = 1;
                                item.cardModel.descList.add(descModel);
                                if (!StringUtil.emptyOrNull(model.startTime) && !StringUtil.emptyOrNull(model.endTime)) {
                                    descModel = new CardMsgViewModel.DescLineViewModel();
                                    descModel.text = "有效期：" + model.startTime + " 至 " + model.endTime;
                                    descModel.textType = 2;
                                    item.cardModel.descList.add(descModel);
                                }
                                descModel = new CardMsgViewModel.DescLineViewModel();
                                descModel.text = model.useDescription;
                                descModel.textType = 4;
                                item.cardModel.descList.add(descModel);

                                item.cardModel.couponViewModel.couponDesc = model.couponDesc;
                                if (model.state == 0) {
                                    item.cardModel.couponViewModel.couponButton = "立即领取";
                                    item.cardModel.couponViewModel.couponParams = JSON.toJSONString(model);
                                }
                                postItem(item, false);
                            }
                        }
                    }, 1000L);
                }

                public void onCouponError(HotelReceiveCouponCenterResponse response) {
                    Log.i("devtest", "eee");
                }
            });
        }
    }

    /**
     * The parameter means hidden. true hides the editor and sets menu mode. false shows it, with
     * menu mode on only for orderless chats. Nothing happens before the editor has a view.
     */
    private void setInputVisible(boolean hidden) {
        if (editorFragment.getView() != null) {
            if (hidden) {
                chatCache.inputHidden = true;
                editorFragment.getView().setVisibility(View.GONE);
                bottomBar.setMenuMode(true);
            } else {
                chatCache.inputHidden = false;
                editorFragment.getView().setVisibility(View.VISIBLE);
                if (chatCache.starConfig.orderID == 0) {
                    bottomBar.setMenuMode(true);
                } else {
                    bottomBar.setMenuMode(false);
                }
            }
        }
    }


    /**
     * The optional message from the launch config is sent as the user's first text.
     */
    private void sendMessageFromMessage() {
        if (!TextUtils.isEmpty(chatCache.starConfig.message)) {
            ChatMessageItem item = new ChatMessageItem();
            item.setMsgType(1);
            item.setContent(chatCache.starConfig.message);
            appendItem(item, false);
        }
    }

    /**
     * Hotel configs replace the given message with text built from chatCache. The result is
     * dispatched without the robot question check, and empty text is not sent.
     */
    private void sendOrderDetailMessage(String message) {
        CharSequence text = message;
        ChatMessageItem item = new ChatMessageItem();
        boolean isHotel = NetStarChatLauncher.isHotelConfig(chatCache.starConfig);
        if (isHotel) {
            text = ChatUtils.buildOrderInfoText(chatCache);
        }
        if (!TextUtils.isEmpty(text)) {
            item.setContent(text);
            item.setMsgType(1);
            dispatchItem(item, false, false);
        }
    }

    /**
     * Shows the question list item (type 22) and replaces any earlier one, except in the
     * "sendCFAQ" scene with a preset question value. With isSend 1 a divider is added and the item
     * stays hidden. Otherwise it needs at least one question and is shown. Robot "sendCFAQ" and
     * "PreSale" chats with the question bar shown also get a header.
     */
    private void refreshQuestionsMessage(int isSend) {
        if (!"sendCFAQ".equals(chatCache.starConfig.sceneType) || StringUtil.emptyOrNull(chatCache.starConfig.questionModel.itemValue)) {
            chatFragment.removeMessageByType(22);
            ChatMessageItem item = new ChatMessageItem();
            item.setMsgType(22);
            item.setSenderJid(chatCache.currentOperator.opUserId);
            item.hidden = true;
            if (isSend == 1) {
                chatFragment.appendDividingMessage();
            } else {
                if (chatCache.redQuestions.questionList.size() == 0) {
                    return;
                }
                item.hidden = false;
            }
            boolean isSendCFAQ = "sendCFAQ".equals(chatCache.starConfig.sceneType) || "PreSale".equals(chatCache.starConfig.sceneType);
            if (isSendCFAQ && chatCache.redResponse.isRobotChat && bottomBar.isQuestionBarShown()) {
                item.headerText = "咨询更多问题";
            }
            postItem(item, false);
        }
    }

    /**
     * Builds the gift panel on first use. Later calls create a fresh pager and add it to the
     * existing container. The indicators are rebuilt and the panel is handed to the editor on
     * every call.
     */
    private void setupGiftPanel(ArrayList<HotelOpRedGiftModel> gifts) {
        chatCache.giftList = gifts;
        if (giftPanel == null) {
            giftPanelView = getLayoutInflater().inflate(R.layout.chat_gift_panel, null);
            giftPanel = new RedGiftSection(giftSelection);
            View root = giftPanelView.findViewById(R.id.gift_panel_send);
            giftPanel.setRootView(root);
            ViewGroup container = (ViewGroup) giftPanelView.findViewById(906559551);
            View pager = giftPanel.createPager(this, gifts, 1);
            root.setOnClickListener(callbacks.giftClick);
            container.addView(pager);
        } else {
            ViewGroup container = (ViewGroup) giftPanelView.findViewById(906559551);
            View pager = giftPanel.createPager(this, gifts, 1);
            container.removeView(pager);
            container.addView(pager);
        }
        giftPanel.setupIndicators((LinearLayout) giftPanelView.findViewById(R.id.gift_panel_dots));
        editorFragment.setGiftView(giftPanelView);
    }

    /**
     * Applies an operator status poll. A finished session disables input, and the operators and
     * choice list are rebuilt. The choice layout and comment permissions refresh while the session
     * is loading or when the operator count changed, for example 2 before and 3 now. The next poll
     * follows the server's interval.
     */
    private void handleOpStatus(HotelGetOpStatusResponse response) {
        if (response.isSessionOver) {
            markSessionEnded();
        }
        boolean operatorChanged = response.opInfo.size() != chatCache.operatorInfos.size();
        chatCache.updateOperators(response.opInfo, response.currentOpInfo);
        refreshChatItems();
        setupChoiceList();
        if (sessionLoading || operatorChanged) {
            refreshChoiceLayout();
            refreshOpUsers();
        }
        scheduleIdleCheck(response.interval);
    }

    /**
     * Needs the adapter created by setupChoiceList; before that it does nothing.
     */
    private void refreshChoiceLayout() {
        if (choiceAdapter != null) {
            choiceList = ChatUtils.buildGiftChoices(chatCache.operatorInfos, chatCache.currentOperator);
            choiceAdapter.setItems(choiceList);
            editorFragment.setChoiceLayout(choiceView);
            editorFragment.setChoiceSize(chatCache.operatorInfos);
        }
    }

    /**
     * Collects operator and robot user ids for one comment-permission check on the current
     * session.
     */
    private void refreshOpUsers() {
        ArrayList<String> usernames = new ArrayList<>();
        for (HotelOpInfo info : chatCache.operatorInfos) {
            usernames.add(info.opUserId);
        }
        for (HotelOpInfo info : chatCache.robotOperators) {
            usernames.add(info.opUserId);
        }
        requestOpUsers(usernames, chatCache.redResponse.sessionId, uiHandler);
    }

    /**
     * A zero session id negates the code and sends it at once, so MessageHandler runs
     * handleRatingError and a CallbackHandler reports onError. Otherwise the sender receives the
     * message, and the two callback bodies stay empty.
     */
    private void requestOpUsers(final ArrayList<String> userIds, final long sessionId, Handler callbackHandler) {
        final Message message = callbackHandler.obtainMessage(MSGCODE_FETCH_RATING_DATA);
        if (sessionId == 0) {
            message.what *= -1;
            message.sendToTarget();
        } else {
            HotelOpRedSender.getInstance().checkCanComment(message, chatCache, sessionId, userIds, new SyncCallBackT<HotelCanCommentOpRedResponse>() {
                @Override
                public void sycnFail(HotelCanCommentOpRedResponse response) {
                }

                @Override
                public void sycnSuccess(HotelCanCommentOpRedResponse response) {
                }
            });
        }
    }

    private void openGiftResult() {
        if (chatCache.pendingOperator != null) {
            Intent intent = new Intent(HotelChatActivity.this, HotelChatSendGiftResultActivity.class);
            intent.putExtra(HotelChatSendGiftResultActivity.EXTRA_OP, chatCache.pendingOperator);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the gift recipient list on every status poll. The list is horizontal with white
     * 10dp dividers, and selecting an item keeps at most one operator in selectedOperators.
     */
    private void setupChoiceList() {
        choiceList = ChatUtils.buildGiftChoices(chatCache.operatorInfos, chatCache.currentOperator);
        choiceView = getLayoutInflater().inflate(R.layout.chat_gift_choice_list, null);
        choiceRecycler = (RecyclerView) choiceView.findViewById(R.id.gift_choice_list);
        choiceAdapter = new GiftsAdapter(this);
        choiceAdapter.setItems(choiceList);
        choiceRecycler.setAdapter(choiceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DividerDecoration decoration = new DividerDecoration(LinearLayoutManager.HORIZONTAL);
        decoration.setDividerColor(Color.WHITE);
        decoration.setSpacing(DeviceInfoUtil.getPixelFromDip(10));
        choiceRecycler.addItemDecoration(decoration);
        choiceAdapter.setSelectionListener(new GiftsAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(View item, boolean isSelected) {
                HotelGiftsChoiceModel model = (HotelGiftsChoiceModel) item.getTag();
                if (isSelected) {
                    chatCache.selectedOperators.clear();
                    chatCache.selectedOperators.add(model.opInfo);
                } else {
                    chatCache.selectedOperators.clear();
                }
            }
        });
        choiceRecycler.setLayoutManager(layoutManager);
        choiceRecycler.setHasFixedSize(true);
        editorFragment.setChoiceLayout(choiceView);
        editorFragment.setChoiceSize(chatCache.operatorInfos);
    }

    /**
     * Skipped when there are no gifts or showDialog is false. A gift picked in the dialog is sent
     * with the same showGiftResult. If input is disabled when the dialog closes, the screen
     * finishes after 3.5 s when the result screen was requested, and immediately otherwise. A
     * failure to show the dialog is swallowed.
     */
    private void showGiftDialog(final double score, boolean showDialog, Message message) {
        if (chatCache.giftList.size() == 0 || !showDialog) {
            return;
        }

        final int showGiftResult = message.arg1;
        HotelChatCommentResultFragment commentResultFragment = new HotelChatCommentResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gifts", chatCache.giftList);
        bundle.putDouble("score", score);
        bundle.putInt("gender", chatCache.pendingOperator.sex);
        commentResultFragment.setArguments(bundle);
        commentResultFragment.setOnGiftPickedCallback(new HotelChatCommentResultFragment.GiftPickedCallback() {
            @Override
            public void onGiftsPicked(List<HotelOpRedGiftModel> giftList) {
                if (!giftList.isEmpty()) {
                    sendGiftItem(giftList.get(0), showGiftResult);
                    giftList.clear();
                }
            }
        });
        commentResultFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (chatCache.inputDisabled) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, (showGiftResult == 1) ? 3500L : 0L);
                }
            }
        });
        try {
            commentResultFragment.show(getSupportFragmentManager(), "giveGift");
        } catch (Exception localException) {

        }

    }

    /**
     * Posts the rating summary as the user's text, deletes the prompt item that opened the rating,
     * and replaces commentItem with a blank item.
     */
    private void sendScoreMessage(double score, ArrayList<String> tags) {
        if (callbacks.textSend == null || chatCache.pendingOperator == null) {
            return;
        }
        ChatMessageItem item = new ChatMessageItem();
        item.setMsgType(1);
        item.setContent(ChatUtils.buildEvaluationText((int) score, chatCache.pendingOperator.nickName, tags));
        appendItem(item, false);
        if (chatCache.commentItem != null) {
            deleteItem(chatCache.commentItem);
            chatCache.commentItem = new ChatMessageItem();
        }
    }

    private ChatMessageItem buildGiftMessage(HotelOpRedGiftModel gift) {
        return ChatMessageItem.fromRedGift(gift, ChatUtils.pickDisplayOperator(chatCache));
    }

    /**
     * Checks comment permission for the given operators first. The dialog itself opens for the
     * current operator. A toast shows when that operator cannot comment or when the check fails; a
     * zero session id fails at once.
     */
    private void showCommentDialog(ArrayList<HotelOpInfo> operatorInfoList, long sessionId, float score) {
        ArrayList<String> userIds = new ArrayList<>();
        for (HotelOpInfo info : operatorInfoList) {
            userIds.add(info.opUserId);
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(int what, Object response) {
                HashMap<String, Boolean> optionFlagsMap = (HashMap<String, Boolean>) response;
                if (!canCommentCurrentOp(optionFlagsMap)) {
                    HotelUtils.showToast("您已经评价过", Toast.LENGTH_SHORT);
                } else {
                    showCommentFragment(chatCache.currentOperator, sessionId, score);
                }
            }

            @Override
            public void onError(int what, Object error) {
                HotelUtils.showToast("会话已过期", Toast.LENGTH_SHORT);
            }
        };
        final CallbackHandler handler = new CallbackHandler(resultCallback);
        requestOpUsers(userIds, sessionId, handler);
    }

    /**
     * Switches to variant B when the ABT_HOD_GJPI experiment hits B. Submitting stores the session
     * and operator and selects that operator before submitComment. The dismiss listener closes the
     * screen when input is disabled and selectedOperators is empty, and a submission fills that
     * list first.
     */
    private void showCommentFragment(HotelOpInfo pendingOperator, long sessionId, float score) {
        if (isFinishing()) {
            return;
        }
        if (HotelABTMaping.ABT_HOD_GJPI.isHitB()) {
            showCommentFragmentB(pendingOperator, sessionId, score);
            return;
        }
        HotelChatCommentFragment commentFragment = new HotelChatCommentFragment();
        Bundle bundle = new Bundle();

        commentFragment.setOnCommentEditEndCallback(new HotelChatCommentFragment.CommentEditCallback() {
            @Override
            public void onCommentSubmit(OpCommentModel comment, int showGiftResult, HotelOpInfo opInfo, int isSolveProblem) {
                if (opInfo == null) {
                    HotelUtils.showToast("该评价已过期", Toast.LENGTH_SHORT);
                } else {
                    chatCache.commentSessionId = sessionId;
                    chatCache.pendingOperator = opInfo;
                    chatCache.selectedOperators.clear();
                    chatCache.selectedOperators.add(opInfo);
                    submitComment(comment, showGiftResult, true, isSolveProblem);
                }
            }

        });
        commentFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (chatCache.inputDisabled && chatCache.selectedOperators.size() == 0) {
                    finish();
                }
            }
        });
        commentFragment.setArguments(bundle);
        ArrayList<HotelOpInfo> infos = new ArrayList<>();
        infos.add(pendingOperator);
        bundle.putSerializable("commentOpInfoList", infos);
        bundle.putSerializable("commentstatuslist", chatCache.optionFlags);
        bundle.putSerializable("OPRED_USER_VALUE", chatCache.starConfig.opRedUserValue);
        bundle.putFloat("commentRate", score);
        bundle.putLong("commmentsessionid", sessionId);
        try {
            commentFragment.show(getSupportFragmentManager(), "");
        } catch (Exception localException) {
        }
    }

    /**
     * Variant B shows the gift dialog for scores above 2 or for non-robot operators. For a robot
     * rated 2 or below, an apology with a type-7 link is posted one second later if input is still
     * enabled and the current operator is still a robot; richLinkClick maps that link to an
     * operator request. Example: a robot rated 2 gets the apology and no gift dialog, while a
     * rating of 4 gets the dialog.
     */
    private void showCommentFragmentB(final HotelOpInfo pendingOperator, long sessionId, float score) {
        HotelChatCommentFragmentB commentFragment = new HotelChatCommentFragmentB();
        Bundle bundle = new Bundle();

        commentFragment.setOnCommentEditEndCallback(new HotelChatCommentFragmentB.OnCommentEditCallback() {
            @Override
            public void onCommentEdited(final OpCommentModel comment, int showGiftResult, HotelOpInfo opInfo, int isSolveProblem) {
                if (opInfo == null) {
                    HotelUtils.showToast("该评价已过期", Toast.LENGTH_SHORT);
                } else {
                    chatCache.commentSessionId = sessionId;
                    chatCache.pendingOperator = opInfo;
                    chatCache.selectedOperators.clear();
                    chatCache.selectedOperators.add(opInfo);
                    boolean showDialog = comment.score > 2.0F || !opInfo.isRobot;
                    submitComment(comment, showGiftResult, showDialog, isSolveProblem);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatCache.inputDisabled && chatCache.currentOperator.isRobot) {
                                if (comment.score <= 2.0F) {
                                    ChatMessageItem item = new ChatMessageItem();
                                    RichLinkViewModel normalTextModel = new RichLinkViewModel();
                                    RichLinkViewModel manualLinkModel = new RichLinkViewModel();
                                    normalTextModel.text = "非常抱歉智能管家给了您不好的体验，您可以呼叫人工管家继续为您解决问题，您的满意是我们持续努力的目标。";
                                    normalTextModel.textType = 1;
                                    manualLinkModel.text = "呼叫人工管家";
                                    manualLinkModel.textType = 7;
                                    item.richLinks.add(normalTextModel);
                                    item.richLinks.add(manualLinkModel);
                                    item.setCreateTime(CtripTime.getCurrentCalendar().getTime().getTime());
                                    item.setSenderJid(chatCache.currentOperator.opUserId);
                                    item.setMsgType(21);
                                    postItem(item, false);
                                }
                            }
                        }
                    }, 1000L);
                }
            }

        });
        commentFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (chatCache.inputDisabled && chatCache.selectedOperators.size() == 0) {
                    finish();
                }
            }
        });
        commentFragment.setArguments(bundle);
        ArrayList<HotelOpInfo> infos = new ArrayList<>();
        infos.add(pendingOperator);
        bundle.putSerializable("commentOpInfoList", infos);
        bundle.putSerializable("commentstatuslist", chatCache.optionFlags);
        bundle.putSerializable("OPRED_USER_VALUE", chatCache.starConfig.opRedUserValue);
        bundle.putFloat("commentRate", score);
        bundle.putLong("commmentsessionid", sessionId);
        try {
            commentFragment.show(getSupportFragmentManager(), "");
        } catch (Exception localException) {
        }
    }

    /**
     * Removes queued handler messages and runnables. When the SDK is initialised and logged in, it
     * also detaches the IM listener, sends a read receipt and marks messages read. Then it
     * releases the sections and broadcasts ORDER_CHAT_FILTER.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll removes only positive codes. The next call also clears negative codes and
        // posted runnables.
        uiHandler.cancelAll();
        uiHandler.removeCallbacksAndMessages(null);
        if (chatCache != null && chatCache.redResponse != null && IMSDK.isInited() && IMSDK.getService(IMLoginService.class).isLogined()) {
            IMSDK.getService(IMChatService.class).removeChatListener(chatListener, chatCache.redResponse.groupId);
            sendReadReceipt();
            markMessagesRead();
        }
        for (BaseSection holder : presenters) {
            holder.release();
        }
        if (chatCache != null) {
            Intent intent = new Intent();
            intent.setAction(OrderDetailDefinition.ORDER_CHAT_FILTER);
            sendBroadcast(intent);
        }
    }

    /**
     * Marks local messages in the group as read. The result is ignored.
     */
    private void markMessagesRead() {
        final String groupId = chatCache.redResponse.groupId;
        IMSDK.getService(IMConversationService.class).markLocalMessagesReadInConversation(groupId, new IMResultCallBack() {
            public void onResult(IMResultCallBack.ErrorCode errorCode, Object result, Exception e) {
            }
        }, true);
    }

    /**
     * Fetches active group members, passing 1000. The result is ignored here.
     */
    private void fetchGroupMembers() {
        IMResultCallBack<ArrayList<IMGroupMember>> callBack = new IMResultCallBack<ArrayList<IMGroupMember>>() {
            @Override
            public void onResult(ErrorCode errorCode, ArrayList<IMGroupMember> result, Exception e) {
                handleResult(errorCode, result, e);
            }

            public void handleResult(ErrorCode errorCode, ArrayList<IMGroupMember> result, Exception e) {

            }
        };
        IMSDK.getService(IMGroupService.class).fetchGroupActiveMembers(chatCache.redResponse.groupId, 1000, callBack);
    }

    /**
     * Fetches group info. The result is ignored here.
     */
    private void fetchGroupInfo() {
        IMResultCallBack<IMGroupInfo> callBack = new IMResultCallBack<IMGroupInfo>() {
            @Override
            public void onResult(ErrorCode errorCode, IMGroupInfo result, Exception e) {
                handleResult(errorCode, result, e);
            }

            public void handleResult(ErrorCode errorCode, IMGroupInfo group, Exception e) {

            }
        };
        IMSDK.getService(IMGroupService.class).fetchGroupInfo(chatCache.redResponse.groupId, callBack);
    }

    private void sendReadReceipt() {
        IMResultCallBack<Object> callBack = new IMResultCallBack<Object>() {
            @Override
            public void onResult(ErrorCode errorCode, Object result, Exception e) {

            }
        };
        IMSDK.getService(IMConversationService.class).sendReadReceiptRequest(chatCache.redResponse.groupId, callBack);
    }

    /**
     * Back handling, in this order. With either popup open, both close and the method returns
     * false. An open gallery pager closes. A live session with notifications off shows the
     * permission prompt once, tracked by ChatUtils' guide flag. A rated chat not opened from a URL
     * goes home. Otherwise the default back handling runs. Non-back keys, and popups without a
     * window, also fall through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
        } else if (orderMenuPopup.popupWindow != null && hotelInfoPopup.popupWindow != null) {
            if (!orderMenuPopup.popupWindow.isShowing() && !hotelInfoPopup.popupWindow.isShowing()) {
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                } else {
                    boolean guideShown = ChatUtils.isNotifyGuideShown(this);
                    boolean areNotificationsEnabled = PermissionUtils.areNotificationsEnabled(this);
                    if (!guideShown && !chatCache.inputDisabled && chatCache.redResponse.sessionId != 0L && !areNotificationsEnabled) {
                        navigator.showNotificationPermissionDialog(this, REQ_SHOW_SETTING);
                        ChatUtils.setNotifyGuideShown(this, true);
                        handled = true;
                    } else if (chatCache.isRated && chatCache.starConfig.fromType != NetStarInitConfig.JUMP_TYPE_FROM_URL) {
                        goHome(1);
                        handled = true;
                    } else {
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                hotelInfoPopup.popupWindow.dismiss();
                orderMenuPopup.popupWindow.dismiss();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * REQ_SHOW_SETTING finishes the screen. For 5, REQ_SHOW_OVER_TIME_CANCLE and
     * REQ_OPERATION_CANCEL_ORDER, a non-zero result code shows a toast and reloads the order with
     * the spinner; RESULT_CANCELED (0) does nothing. Appeal results reload quietly, and a
     * "success" overtime result rebuilds the sections.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SHOW_SETTING) {
            finish();
        } else if (requestCode != 5 && requestCode != REQ_SHOW_OVER_TIME_CANCLE && requestCode != REQ_OPERATION_CANCEL_ORDER) {
            if (requestCode == REQ_OPERATION_APPEAL_ORDER) {
                loadOrderDetail(chatCache.starConfig.orderID, false, false);
            } else if (requestCode == REQ_SHOW_OVER_BACK_CLICK && data != null && "success".equals(data.getStringExtra("overTimeCancleService"))) {
                handleOverTimeCancel(data.getLongExtra("orderId", 0L));
            }
        } else if (resultCode != 0) {
            HotelUtils.showToast("操作成功");
            loadOrderDetail(chatCache.starConfig.orderID, false, true);
        }
    }

    /**
     * Shows or hides the comment button. Does nothing when the button was never created.
     */
    public void setBadgeVisible(boolean visible) {
        if (commentButton != null) {
            commentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The deletion is posted to uiHandler. For a type-7 item, the type-4 item just before it is
     * also removed when index - 1 is above 0.
     */
    private class MessageDeleteTask implements Runnable {
        private IMMessage message;
        private ChatMessageItem item;

        MessageDeleteTask(IMMessage message, ChatMessageItem item) {
            this.message = message;
            this.item = item;
        }

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    message.setThreadId(chatCache.redResponse.threadId);
                    message.setPartnerJId(chatCache.redResponse.groupId);
                    IMSDK.getService(IMConversationService.class).deleteMessage(message);
                    List<ChatMessageItem> list = chatFragment.getMessageList();
                    int index = list.indexOf(item);
                    if (item.getMsgType() == 7) {
                        ChatMessageItem previous = index - 1 > 0 ? list.get(index - 1) : null;
                        if (previous != null && previous.getMsgType() == 4) {
                            list.remove(index - 1);
                        }
                    }
                    list.remove(item);
                    chatFragment.smoothScrollToLast();
                    chatFragment.refreshUI();
                }
            });
        }
    }

    /**
     * Tags the message with biz type "1003" and the current thread, sends it, and forwards every
     * status to the callback. Then it logs the send with a type code: 1 for type 1, 2 for type 5,
     * and 3 otherwise, so a type-24 card logs 3.
     */
    private class MessageSendTask implements Runnable {
        private IMMessage message;
        private ChatMessageItem item;
        private MessageSendCallback callback;

        MessageSendTask(IMMessage message, ChatMessageItem item, MessageSendCallback callback) {
            this.message = message;
            this.item = item;
            this.callback = callback;
        }

        @Override
        public void run() {
            message.setBizType("1003");
            message.setThreadId(chatCache.redResponse.threadId);
            item.setExtra(chatCache.redResponse.threadId);
            item.setSourceTag("1003");
            IMSDK.getService(IMChatService.class).sendMessage(message, new IMSendMessageCallBack() {
                @Override
                public void onSent(IMMessage resendMsg, MessageSendStatus status, String errorMsg) {
                    callback.onSendResult(message, status, errorMsg);
                }
            });
            Map<String, Object> actionMap = new HashMap<>(8);
            int typeCode = item.getMsgType();
            typeCode = typeCode == 1 ? 1 : typeCode == 5 ? 2 : 3;
            actionMap.put("type", typeCode);
            actionMap.put("localId", message.getLocalId());
            HotelLogUtil.actionLogSendMessage(actionMap);
        }
    }

    /**
     * Main dispatcher for replies sent to uiHandler, keyed by MSGCODE.
     */
    private class MessageHandler extends Handler {

        public void cancelAll() {
            removeMessages(MSGCODE_INIT);
            removeMessages(MSGCODE_GET_OP_REQUEST);
            removeMessages(MSGCODE_START_SESSION);
            removeMessages(MSGCODE_SEND_OP_STATUS);
            removeMessages(MSGCODE_START_SESSION_CANCEL);
            removeMessages(MSGCODE_FETCH_GIFT_LIST);
            removeMessages(MSGCODE_SEND_GIFT);
            removeMessages(MSGCODE_OP_IDLE);
            removeMessages(MSGCODE_SEND_SCORE);
            removeMessages(MSGCODE_ORDER_INFO);
            removeMessages(MSGCODE_FETCH_RATING_DATA);
            removeMessages(MSGCODE_BACK_CLICK);
            removeMessages(MSGCODE_FETCH_HOTEL_ANSWER);
            removeMessages(MSGCODE_SEND_TEXT_MESSAGE);
            removeMessages(MSGCODE_FETCH__QUESTION_DETAIL);
            removeMessages(MSGCODE_FETCH__QUESTION_LIST);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both outcomes store the reply when it is a question list; otherwise hotelInfo
                // keeps its old value.
                case MSGCODE_FETCH__QUESTION_LIST_ERROR:
                case MSGCODE_FETCH__QUESTION_LIST: {
                    if (msg.obj instanceof OpRedQuestionListResponse) {
                        chatCache.hotelInfo = (OpRedQuestionListResponse) msg.obj;
                    }
                    break;
                }
                case MSGCODE_FETCH__QUESTION_DETAIL_ERROR: {
                    resetInputState();
                    break;
                }
                // Both outcomes go to handleOpDetail, which shows the retry hint when the reply is
                // missing or its result is not 200.
                case MSGCODE_SEND_TEXT_MESSAGE_ERROR:
                case MSGCODE_SEND_TEXT_MESSAGE: {
                    handleOpDetail((OpRedQuestionDetailResponse) msg.obj);
                    break;
                }
                // Both outcomes store and show hotel answers when the payload is a question list.
                // arg1 carries the init flag from sendQuestion.
                case MSGCODE_FETCH_HOTEL_ANSWER_ERROR:
                case MSGCODE_FETCH_HOTEL_ANSWER: {
                    if (msg.obj instanceof OpRedQuestionListResponse) {
                        chatCache.redQuestions = (OpRedQuestionListResponse) msg.obj;
                        NetStarChatLogHelper.logPageByQuestionList(chatCache.redResponse.sessionId, chatCache.redQuestions.questionList);
                        refreshQuestionsMessage(msg.arg1);
                    }
                    break;
                }
                case MSGCODE_SESSION_RESPONSE_ERROR: {
                    showError(msg.obj);
                    break;
                }
                // Both outcomes end in finishOrRate, so a failed cancel still lets the user leave.
                case MSGCODE_BACK_CLICK_ERROR:
                case MSGCODE_BACK_CLICK: {
                    finishOrRate();
                    break;
                }
                case MSGCODE_ORDER_INFO_ERROR: {
                    handleCommonResult(msg);
                    break;
                }
                case MSGCODE_RATING_MAP_ERROR: {
                    handleRatingError(msg);
                    break;
                }
                case MSGCODE_START_SESSION_ERROR_CANCEL:
                case MSGCODE_START_SESSION_ERROR_END: {
                    finish();
                    break;
                }
                case MSGCODE_SEND_RATING_ERROR: {
                    handleBusinessError(msg);
                    break;
                }
                case MSGCODE_SEND_GIFT_ERROR: {
                    handleError(msg);
                    break;
                }
                // Gift list failures go through the retry path, which gives up once arg1 reaches
                // 5.
                case MSGCODE_FETCH_GIFT_LIST_ERROR: {
                    handleGiftListRetry(msg);
                    break;
                }
                // These codes are received and deliberately ignored.
                case MSGCODE_START_SESSION_CANCEL_ERROR:
                case MSGCODE_ERROR:
                case MSGCODE_INIT: {
                    break;
                }
                case MSGCODE_SEND_OP_STATUS_ERROR: {
                    showError(msg.obj);
                    break;
                }
                case MSGCODE_START_SESSION_ERROR: {
                    handleSessionEnd(msg);
                    break;
                }
                // A status poll error retries after the 10-second minimum.
                case MSGCODE_GET_OP_ERROR: {
                    scheduleIdleCheck(0);
                    break;
                }
                case MSGCODE_GET_OP_REQUEST: {
                    handleOpStatus((HotelGetOpStatusResponse) msg.obj);
                    break;
                }
                case MSGCODE_START_SESSION: {
                    onSessionReady(true);
                    break;
                }
                case MSGCODE_SEND_OP_STATUS: {
                    requestOpStatus();
                    break;
                }
                case MSGCODE_START_SESSION_CANCEL: {
                    finish();
                    break;
                }
                case MSGCODE_FETCH_GIFT_LIST: {
                    handleGiftList(msg);
                    break;
                }
                case MSGCODE_SEND_GIFT: {
                    handleGiftSent(msg);
                    break;
                }
                case MSGCODE_OP_IDLE: {
                    requestOpStatus();
                    break;
                }
                case MSGCODE_SEND_SCORE: {
                    handleRating(msg);
                    break;
                }
                case MSGCODE_FETCH_RATING_DATA: {
                    handleRatingMap(msg);
                    break;
                }
                case MSGCODE_ORDER_INFO: {
                    handleOrderInfo(msg);
                    break;
                }
                // A null response keeps the previous redResponse.
                case MSGCODE_SESSION_RESPONSE: {
                    HotelOpRedResponse response = (HotelOpRedResponse) msg.obj;
                    if (response != null) {
                        chatCache.redResponse = response;
                    }
                    onSessionReady(true);
                    break;
                }
                // Suggestions from the debounced lookup. An empty list resets the input state. A
                // reply that arrives after the editor was emptied is dropped. Otherwise the
                // suggestions become pending, polling turns on and the bar expands.
                case MSGCODE_FETCH__QUESTION_DETAIL: {
                    if (msg.obj instanceof OpRedQuestionListResponse) {
                        OpRedQuestionListResponse questions = (OpRedQuestionListResponse) msg.obj;
                        if (questions.questionList != null) {
                            if (questions.questionList.size() == 0) {
                                resetInputState();
                                return;
                            }
                            if (StringUtil.emptyOrNull(editorFragment.getEditText().getText().toString())) {
                                chatCache.pollingEnabled = false;
                                return;
                            }
                            chatCache.redQuestionsPending = questions;
                            chatCache.pollingEnabled = true;
                            refreshChatItems();
                            if (anchorView != null) {
                                bottomBar.setQuestionsExpanded(true);
                            }
                        }
                    }
                    break;
                }
                // Also receives the code 200 that ActionHandler posts for sendQuestionItem; with a
                // null obj it shows nothing.
                default: {
                    showError(msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * Success and failure callbacks for CallbackHandler, given the message code and the payload.
     */
    interface ResultCallback {

        void onSuccess(int what, Object response);

        void onError(int what, Object error);
    }

    private class CallbackHandler extends Handler {
        /**
         * Dispatches positive message codes as success and all others as errors.
         */
        public ResultCallback callback;

        /**
         * Bound to the main looper whichever thread creates it. Example: 200 or 203 goes to
         * onSuccess, and -203 goes to onError.
         */
        public CallbackHandler(ResultCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                callback.onSuccess(msg.what, msg.obj);
            } else {
                callback.onError(msg.what, msg.obj);
            }
        }

    }

    /**
     * Runs an action after the session gate. requestCode is posted to uiHandler after codes above
     * 200, meaning a session was just started, and result keeps the reply payload.
     */
    private class ActionHandler extends Handler {
        int requestCode;
        public Object result;

        public ActionHandler(Runnable action, int requestCode) {
            super(Looper.getMainLooper());
            this.action = action;
            this.requestCode = requestCode;
        }

        private Runnable action;

        @Override
        public void handleMessage(Message msg) {
            // Any success re-enables input before the action is posted. 200 runs only the action,
            // while 203 also sends requestCode to uiHandler.
            if (msg.what > 0) {
                chatCache.inputDisabled = false;
                result = msg.obj;
                post(action);
                if (msg.what > 200) {
                    uiHandler.obtainMessage(requestCode).sendToTarget();
                }
            } else {
                // Failures only show the error as a toast, and the action does not run.
                if (msg.obj instanceof String) {
                    ChatUtils.showToast((String) msg.obj, Toast.LENGTH_SHORT);
                } else if (msg.obj instanceof BusinessResponseEntity) {
                    BusinessResponseEntity responseEntity = (BusinessResponseEntity) msg.obj;
                    ChatUtils.showToast(responseEntity.getErrorInfo(), Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
