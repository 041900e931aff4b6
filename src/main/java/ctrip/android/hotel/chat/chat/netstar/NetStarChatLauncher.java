/*
 * Opens the chat screen from several entry points: a URI that carries an IM conversation id or
 * plain query parameters, a scheme URI with many options, or a direct call that passes a chat
 * response JSON. Each entry builds a NetStarInitConfig. prepareAndOpenChat then fills in the menu
 * and action routes for its bu value, gets an OpRedUserValue from the local CTStorage cache or
 * through HotelOpRedSender, and hands off to startChatWithOp. When no op user id is known,
 * assignOpAndStart or bindOpAndStart ask the server to choose one and call prepareAndOpenChat
 * again with it set; on other outcomes openChatH5 opens an H5 page instead. The static activityRef
 * links openHotelH5Page to startChatActivity, which finishes the remembered page before it
 * launches the chat.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.hotel.chat.chat.HotelChatActivity;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.util.RnUrlConfig;
import ctrip.android.hotel.chat.chat.viewmodel.ChatImageData;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.model.HotelOpRedBindUserResponse;
import ctrip.android.hotel.chat.model.HotelOpRedChooseResponse;
import ctrip.android.hotel.chat.model.HotelOpRedUserValueResponse;
import ctrip.android.hotel.common.HotelOrderDetailUtil;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.view.common.tools.HotelLogUtil;
import ctrip.android.hotel.view.common.tools.HotelNumberUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.tools.session.Session;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Every member is static, so the only state shared between calls is activityRef; the network steps
 * run through SyncCallBackT callbacks that capture the activity and config as final locals.
 */
public class NetStarChatLauncher {
    /**
     * Set only by openHotelH5Page and consumed by startChatActivity. It is a WeakReference, so an
     * H5 page that has already been destroyed can be collected and simply reads back as null here.
     */
    static WeakReference<Activity> activityRef;

    /**
     * The string literal is the receiver, so a null bu returns false instead of throwing. The
     * match is exact and case-sensitive: "htl" is not accepted.
     */
    public static boolean isSupportedBu(String bu) {
        return "HTL".equals(bu) || "HTLI".equals(bu) || "CAR".equals(bu) ||
                "FLT".equals(bu) || "FLIT".equals(bu) || "RCAR".equals(bu);
    }

    /**
     * A hotelStatus of 2 selects "HTLI" and any other value selects "HTL". For example, status 0
     * gives "HTL".
     */
    public static String getHotelBuCode(HotelOrderDetailSearchResponse orderDetailSearchResponse) {
        return orderDetailSearchResponse.hotelStatus == 2 ? "HTLI" : "HTL";
    }


    /**
     * The literal is the receiver here, so a null config.bu is tolerated, unlike in the three
     * checks below.
     */
    public static boolean isFlightConfig(NetStarInitConfig config) {
        return "FLT".equals(config.bu) || "FLIT".equals(config.bu);
    }

    /**
     * This calls equals on config.bu, so bu must be non-null. prepareAndOpenChat replaces an empty
     * or null bu with "HTL" before it reaches this check.
     */
    public static boolean isCarConfig(NetStarInitConfig config) {
        return config.bu.equals("CAR");
    }

    public static boolean isEbkConfig(NetStarInitConfig config) {
        return config.bu.equals("EBK");
    }

    /**
     * Both hotel codes count. prepareAndOpenChat uses this check twice: once to choose the
     * hotel_chat routes and once to decide whether the fetched user value is cached.
     */
    public static boolean isHotelConfig(NetStarInitConfig config) {
        return config.bu.equals("HTL") || config.bu.equals("HTLI");
    }


    /**
     * orderID must be a decimal long and chatResponse must be non-null, or this throws to the
     * caller.
     */
    public static void startChatActivity(FragmentActivity fragmentActivity, String orderID, String chatTitle, String orderTitle,
                                         String orderDesc, String ext, JSONObject chatResponse) {
        // Closes the H5 page that openHotelH5Page remembered, so it does not stay under the new
        // chat. The reference is then cleared, so a second call does not try to finish the same
        // page again.
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            activity.finish();
            activityRef.clear();
            activityRef = null;
        }
        Intent intent = new Intent(fragmentActivity, HotelChatActivity.class);
        NetStarInitConfig initConfig = new NetStarInitConfig();
        initConfig.orderID = Long.parseLong(orderID);
        initConfig.chatTtile = chatTitle;
        initConfig.orderTitle = orderTitle;
        initConfig.orderDesc = orderDesc;
        initConfig.ext = ext;
        // The chat response is stored as its JSON text, not as the JSONObject, because the whole
        // config travels as an Intent extra.
        initConfig.chatResponse = chatResponse.toString();
        intent.putExtra("net_star_init_config", initConfig);
        // jump_type 0 is set only on this path; startChatWithOp puts the same config key but no
        // jump_type.
        intent.putExtra("jump_type", 0);
        fragmentActivity.startActivity(intent);
    }

    public static void openHotelH5Page(Activity activity, String url) {
        // Remembered so that the next startChatActivity call can finish this activity before it
        // opens the chat.
        activityRef = new WeakReference<>(activity);
        HotelUtils.goHotelH5Page(activity, url);
    }

    /**
     * Runs in three steps: pick the route strings for the bu value, get an OpRedUserValue (cache,
     * network or defaults), then call startChatWithOp. assignOpAndStart and bindOpAndStart call
     * back into this method after they set opUid, so the method must stay safe to run more than
     * once on the same config.
     */
    public static void prepareAndOpenChat(final FragmentActivity activity, final NetStarInitConfig config) {
        // Defaulting to "HTL" also keeps the equals-based checks below from being reached with a
        // null bu.
        if (StringUtil.emptyOrNull(config.bu)) {
            config.bu = "HTL";
        }

        if (isHotelConfig(config)) {
            config.mChatShowMenu = "hotel_chat/showMenu";
            config.mChatShowAction = "hotel_chat/showAction";
            config.mCallBackBus = "hotel_chat/execChatCommand";
        } else if (isFlightConfig(config)) {
            config.mChatShowMenu = "flight/showMenu";
            config.mChatShowAction = "flight/getOrderInfo";
            config.mCallBackBus = "flight/execChatCommand";
        } else {
            config.mChatShowMenu = "";
            config.mChatShowAction = "";
        }

        // Only hotel, flight and car configs look up the user value. Every other bu value goes
        // straight to the chat with uIValue and selfServiceValue set to 1.
        if (isHotelConfig(config)
                || isFlightConfig(config)
                || isCarConfig(config)) {
            // When orderID is 0, getCachedOpRedUserValue returns a fresh object rather than null,
            // so presale chats skip the network query. Otherwise a hit is a value cached earlier
            // for this user and bu.
            OpRedUserValue cachedOpRedUserValue = getCachedOpRedUserValue(config.bu, config.orderID);
            if (cachedOpRedUserValue != null) {
                config.opRedUserValue = cachedOpRedUserValue;
                startChatWithOp(activity, config);
                return;
            }

            SyncCallBackT<HotelOpRedUserValueResponse> valueListener = new SyncCallBackT<HotelOpRedUserValueResponse>() {
                @Override
                public void sycnFail(HotelOpRedUserValueResponse hotelOpRedUserValueResponse) {
                    handleUserValueFailure(hotelOpRedUserValueResponse);
                }

                @Override
                public void sycnSuccess(HotelOpRedUserValueResponse hotelOpRedUserValueResponse) {
                    handleUserValue(hotelOpRedUserValueResponse);
                }

                public void handleUserValue(HotelOpRedUserValueResponse response) {
                    if (activity == null) {
                        return;
                    }

                    if (response != null) {
                        config.opRedUserValue = response.value;

                        // Only hotel results are written to the cache. Flight and car configs with
                        // a non-zero orderID query the server each time.
                        if (isHotelConfig(config)) {
                            cacheOpRedUserValue(config.opRedUserValue, config.bu);
                        }
                    } else {
                        // A null response keeps the config's existing OpRedUserValue object and
                        // sets both values to 1. This is the same fallback the failure handler
                        // below uses.
                        config.opRedUserValue.uIValue = 1;
                        config.opRedUserValue.selfServiceValue = 1;
                    }

                    startChatWithOp(activity, config);
                }

                public void handleUserValueFailure(HotelOpRedUserValueResponse response) {
                    config.opRedUserValue.uIValue = 1;
                    config.opRedUserValue.selfServiceValue = 1;
                    startChatWithOp(activity, config);
                }
            };
            // The query is asynchronous. The chat opens from whichever callback runs, not from
            // this method.
            HotelOpRedSender.getInstance().queryRedUserValue(valueListener, config.orderID, config.bu);
        } else {
            config.opRedUserValue = new OpRedUserValue();
            config.opRedUserValue.uIValue = 1;
            config.opRedUserValue.selfServiceValue = 1;
            startChatWithOp(activity, config);
        }
    }


    /**
     * With an empty opUid, control goes to assignOpAndStart, which may come back here through
     * prepareAndOpenChat with opUid filled in. With an opUid, a new HotelOpInfo holding only that
     * id replaces config.hotelOpInfo before the activity starts, so any fuller HotelOpInfo set
     * earlier is dropped.
     */
    public static void startChatWithOp(FragmentActivity fragmentActivity, NetStarInitConfig initConfig) {
        if (StringUtil.emptyOrNull(initConfig.opUid)) {
            assignOpAndStart(fragmentActivity, initConfig);
        } else {
            Intent intent = new Intent(fragmentActivity, HotelChatActivity.class);
            HotelOpInfo hotelOpInfo = new HotelOpInfo();
            hotelOpInfo.opUserId = initConfig.opUid;
            initConfig.hotelOpInfo = hotelOpInfo;
            intent.putExtra("net_star_init_config", initConfig);
            fragmentActivity.startActivity(intent);
        }
    }

    /**
     * The object is cast to Uri, and any exception in this synchronous part is caught and logged.
     * A Uri without IMSdk_ConversationId is handed to openChatFromQuery. Otherwise the IM SDK is
     * asked for the latest thread of that conversation, and the rest happens in its callback.
     */
    public static void openChatByConversation(final FragmentActivity activity, Object object) {
        Uri uri = null;
        try {
            uri = (Uri) object;
            if (uri != null) {
                final String conversationId = uri.getQueryParameter("IMSdk_ConversationId");
                if (StringUtil.emptyOrNull(conversationId)) {
                    openChatFromQuery(activity, uri);
                } else {
                    IMConversationService conversationService = IMSDK.getService(IMConversationService.class);
                    conversationService.latestMessageThreadInfoInConversation(conversationId, new IMResultCallBack<IMThreadInfo>() {
                        @Override
                        public void onResult(ErrorCode errorCode, IMThreadInfo iMThreadInfo, Exception e) {
                            handleThreadInfo(errorCode, iMThreadInfo, e);
                        }

                        public void handleThreadInfo(ErrorCode errorCode, IMThreadInfo iMThreadInfo, Exception e) {
                            // 如果存在
                            if (errorCode != ErrorCode.FAILED && iMThreadInfo != null) {
                                String nativeLink = iMThreadInfo.getNativeLink();
                                // A link that lacks the scheme is treated as a bare query string
                                // and placed after the group-chat URL prefix, so that Uri.parse
                                // can read its query parameters. For example, "orderID=5&bu=HTL"
                                // becomes that prefix followed by "?orderID=5&bu=HTL".
                                if (!nativeLink.startsWith("ctrip")) {
                                    nativeLink = "ctrip://wireless/chat_groupchat?" + nativeLink;
                                }

                                Uri tempUri = Uri.parse(nativeLink);
                                String opUserIds = tempUri.getQueryParameter("opUserIDs");
                                String orderID = tempUri.getQueryParameter("orderID");
                                String chatTitle = tempUri.getQueryParameter("chatTitle");
                                String ext = tempUri.getQueryParameter("hotelExt");
                                String bu = tempUri.getQueryParameter("bu");
                                String preSaleInfo = "";
                                boolean isFromMessageCenterForPreSale = false;
                                // A missing orderID, taken as 0, or "0" marks a presale chat
                                // opened from the message center.
                                if (orderID == null || "0".equals(orderID)) {
                                    preSaleInfo = tempUri.getQueryParameter("preSaleInfo");
                                    isFromMessageCenterForPreSale = true;
                                }

                                try {
                                    // A null orderID becomes 0 here. A non-numeric one throws, and
                                    // the throw is logged by the catch below, so no chat opens.
                                    long orderId = orderID == null ? 0 : Long.parseLong(orderID);
                                    NetStarInitConfig config = buildConfig(opUserIds, orderId, chatTitle, ext, bu, true, preSaleInfo, isFromMessageCenterForPreSale);
                                    // fromType 2 marks this entry; openChatFromScheme sets 3, and
                                    // openChatFromQuery leaves the config default.
                                    config.isShowInputBar = true;//底部展示键盘
                                    config.fromType = 2;
                                    prepareAndOpenChat(activity, config);

                                } catch (Exception e1) {
                                    LogUtil.e("orderDetail", e1.getMessage());
                                }

                            } else {
                                // 如果不存在
                                String url = "ctrip://wireless/chat_groupchat?biztype=1000&gid=" + conversationId;
                                HotelUtils.goHotelH5Page(activity, url);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.e("orderDetail", "jump fail,url:" + uri.toString());
        }
    }

    /**
     * orderID goes straight to Long.parseLong, so a missing or non-numeric value throws to the
     * caller. When called from openChatByConversation, that caller's catch logs it. preSaleInfo is
     * read only when orderID is "0", and isFromMessageCenterForPreSale stays false on this path.
     */
    public static void openChatFromQuery(FragmentActivity activity, Uri uri) {
        String opUserIds = uri.getQueryParameter("opUserIDs");
        String orderID = uri.getQueryParameter("orderID");
        String chatTitle = uri.getQueryParameter("chatTitle");
        String ext = uri.getQueryParameter("hotelExt");
        String bu = uri.getQueryParameter("bu");
        String preSaleInfo = "";
        boolean isFromMessageCenterForPreSale = false;
        if ("0".equals(orderID)) {
            preSaleInfo = uri.getQueryParameter("preSaleInfo");
        }

        long orderId = Long.parseLong(orderID);
        NetStarInitConfig config = buildConfig(opUserIds, orderId, chatTitle, ext, bu, true, preSaleInfo, isFromMessageCenterForPreSale);
        prepareAndOpenChat(activity, config);
    }


    /**
     * Asks the server to choose an op with an empty uid and type. Only the first returned op is
     * used. If its specialOpStatus is set, or if uIValue is 0, opUid is filled in and
     * prepareAndOpenChat runs again, which then reaches the launch branch of startChatWithOp. In
     * every other case the H5 chooser opens. An empty result on success does nothing.
     */
    private static void assignOpAndStart(final FragmentActivity activity, final NetStarInitConfig config) {
        SyncCallBackT<HotelOpRedChooseResponse> opRedChooseListener = new SyncCallBackT<HotelOpRedChooseResponse>() {
            @Override
            public void sycnFail(HotelOpRedChooseResponse hotelOpRedChooseResponse) {
                handleOpChooseFailure(hotelOpRedChooseResponse);
            }

            @Override
            public void sycnSuccess(HotelOpRedChooseResponse hotelOpRedChooseResponse) {
                handleOpChoose(hotelOpRedChooseResponse);
            }

            public void handleOpChoose(HotelOpRedChooseResponse chooseResponse) {
                if (chooseResponse.opInfo.size() == 0) {
                    return;
                }

                HotelOpInfo hotelOpInfo = chooseResponse.opInfo.get(0);
                // specialOpStatus is checked first, so a special op is taken whatever uIValue
                // holds.
                if (hotelOpInfo.specialOpStatus) {
                    config.opUid = hotelOpInfo.ctripUid;
                    prepareAndOpenChat(activity, config);
                } else if (config.opRedUserValue.uIValue == 0) {
                    config.opUid = hotelOpInfo.ctripUid;
                    prepareAndOpenChat(activity, config);
                } else {
                    // The H5 page gets the config's own fields, including chatTtile, rather than
                    // anything from the chosen op.
                    openChatH5(activity, config.orderID, config.bu, config.orderTitle, config.orderDesc, config.ext, config.chatTtile);
                }
            }

            public void handleOpChooseFailure(HotelOpRedChooseResponse chooseResponse) {
                if (chooseResponse.opInfo.size() == 0) {
                    return;
                }
            }
        };
        HotelOpRedSender.getInstance().chooseOpRed(config, "", 0L, "", opRedChooseListener);
    }


    /**
     * Binds the user to config.opUid, then asks for an op choice with that uid and type "2". Any
     * failure or an empty choice shows the same load-failed toast, and no chat opens.
     */
    private static void bindOpAndStart(final FragmentActivity activity, final NetStarInitConfig config) {
        SyncCallBackT<HotelOpRedBindUserResponse> bindUserListener = new SyncCallBackT<HotelOpRedBindUserResponse>() {
            @Override
            public void sycnFail(HotelOpRedBindUserResponse hotelOpRedBindUserResponse) {
                handleBindFailure(hotelOpRedBindUserResponse);
            }

            @Override
            public void sycnSuccess(HotelOpRedBindUserResponse hotelOpRedBindUserResponse) {
                handleBind(hotelOpRedBindUserResponse);
            }

            public void handleBind(HotelOpRedBindUserResponse bindUserResponse) {
                // 绑定成功后按当前客服重新分配
                SyncCallBackT<HotelOpRedChooseResponse> opRedChooseListener = new SyncCallBackT<HotelOpRedChooseResponse>() {
                    @Override
                    public void sycnFail(HotelOpRedChooseResponse hotelOpRedChooseResponse) {
                        handleOpChooseFailure(hotelOpRedChooseResponse);
                    }

                    @Override
                    public void sycnSuccess(HotelOpRedChooseResponse hotelOpRedChooseResponse) {
                        handleOpChoose(hotelOpRedChooseResponse);
                    }

                    public void handleOpChoose(HotelOpRedChooseResponse chooseResponse) {
                        if (chooseResponse.opInfo.size() == 0) {
                            HotelUtils.showToast("加载失败，请稍后再试");
                        } else {
                            // hotelOpInfo is set from the choice here, but startChatWithOp
                            // replaces it with a HotelOpInfo that holds only opUid once
                            // prepareAndOpenChat gets there.
                            config.hotelOpInfo = chooseResponse.opInfo.get(0);
                            config.opUid = config.hotelOpInfo.ctripUid;
                            prepareAndOpenChat(activity, config);
                        }
                    }

                    public void handleOpChooseFailure(HotelOpRedChooseResponse chooseResponse) {
                        HotelUtils.showToast("加载失败，请稍后再试");
                    }
                };
                HotelOpRedSender.getInstance().chooseOpRed(config, config.opUid, 0L, "2", opRedChooseListener);
            }

            public void handleBindFailure(HotelOpRedBindUserResponse bindUserResponse) {
                HotelUtils.showToast("加载失败，请稍后再试");
            }
        };
        HotelOpRedSender.getInstance().bindOpRedUser(0L, config.bu, config.opUid, bindUserListener);
    }


    /**
     * Returns null when nothing is stored, when the stored text is empty, or when parsing fails;
     * all three cases send prepareAndOpenChat to the network. The key joins "hotel_netstart", the
     * logged-in userID and bu, for example "hotel_netstart42HTL". It does not include orderID, so
     * different orders of the same user and bu share one entry.
     */
    public static OpRedUserValue getCachedOpRedUserValue(String bu, long orderID) {
        OpRedUserValue opRedUserValue = null;
        if (orderID == 0) {
            opRedUserValue = new OpRedUserValue();
        } else {
            String json = CTStorage.getInstance().get("hotel", "hotel_netstart" + CtripLoginManager.getUserModel().userID + bu, null);
            if (!StringUtil.emptyOrNull(json)) {
                try {
                    opRedUserValue = JSON.parseObject(json, OpRedUserValue.class);
                } catch (Exception e) {}
            }
        }
        return opRedUserValue;
    }


    /**
     * The key is built exactly as in getCachedOpRedUserValue, so the two must change together.
     * 86400L is passed as the last argument to set. Any exception during serialising or storing is
     * printed and turns the result false; prepareAndOpenChat ignores the result.
     */
    public static boolean cacheOpRedUserValue(OpRedUserValue opRedUserValue, String bu) {
        boolean success = true;
        try {
            String jsonString = JSON.toJSONString(opRedUserValue);
            CTStorage.getInstance().set("hotel", "hotel_netstart" + CtripLoginManager.getUserModel().userID + bu,
                    jsonString, 86400L);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


    /**
     * Every exception in this method, such as a non-numeric orderID, a non-Uri object or bad JSON,
     * is printed and ends the attempt without opening anything.
     */
    public static void openChatFromScheme(FragmentActivity activity, Object object) {
        try {
            Uri uri = (Uri) object;
            HotelLogUtil.actionLogJumpUrl(uri.toString());
            String orderId = uri.getQueryParameter("orderID");
            boolean isCloseAI = false;
            boolean isCloseQU = false;
            long orderID = 0l;
            // An empty orderID is normalised to the string "0" while the numeric orderID stays 0,
            // so the presale branch below treats it like an explicit "0".
            if (StringUtil.emptyOrNull(orderId)) {
                orderId = "0";
            } else {
                orderID = Long.parseLong(orderId);
            }

            String hasOpRed = uri.getQueryParameter("hasOpRed");

            String bu = uri.getQueryParameter("bu");
            String ext = uri.getQueryParameter("ext");
            String orderTitle = uri.getQueryParameter("orderTitle");
            String orderDesc = uri.getQueryParameter("orderDesc");
            String chatTitle = uri.getQueryParameter("chatTitle");
            String value = uri.getQueryParameter("value");
            String isRobot = uri.getQueryParameter("isRobot");
            String message = uri.getQueryParameter("message");
            String title = uri.getQueryParameter("title");
            String sceneType = uri.getQueryParameter("actionCode");
            String data = uri.getQueryParameter("data");
            String hcfp = uri.getQueryParameter("hcfp");
            int hotelId = HotelNumberUtils.string2Int(uri.getQueryParameter("hotelId"), 0);
            String forceShowInput = uri.getQueryParameter("forceShowInput");
            String forceHumanChat = uri.getQueryParameter("forceHumanChat");
            boolean forceHumanChat2 = uri.getBooleanQueryParameter("forceHumanChat2", false);

            boolean isEBK = "EBK".equals(bu);
            boolean showInputBar = false;
            String preSaleInfo = "";
            boolean isFromMessageCenterForPreSale = false;
            // Any presale link gets sceneType "PreSale" no matter what actionCode carried.
            // forceShowInput "true" is honoured only inside this branch.
            if ("0".equals(orderId)) {
                sceneType = "PreSale";
                preSaleInfo = uri.getQueryParameter("preSaleInfo");

                if ("true".equals(forceShowInput)) {
                    showInputBar = true;
                    sceneType = "PreSale";
                }
            }
            isCloseAI = uri.getBooleanQueryParameter("isCloseAI", false);

            isCloseQU = uri.getBooleanQueryParameter("isCloseQU", false);

            String preSaleVersion = uri.getQueryParameter("preSaleVersion");

            String cityID = uri.getQueryParameter("cityID");

            // value holds OpRedUserValue JSON. When it parses to null, the null check further down
            // keeps the config's own opRedUserValue.
            OpRedUserValue opRedUserValue = JSON.parseObject(value, OpRedUserValue.class);
            String uids = uri.getQueryParameter("opUserIDs");
            // Only the first id of a pipe-separated list is kept, for example "u1|u2|u3" becomes
            // "u1".
            if (uids != null && uids.contains("|")) {
                uids = uids.substring(0, uids.indexOf("|"));
            }
            // A non-empty title takes precedence over chatTitle. mustShowOrderDetail is false on
            // this entry, whereas the conversation and query entries pass true.
            NetStarInitConfig starInitConfig = buildConfig(uids, orderID, TextUtils.isEmpty(title) ? chatTitle : title, ext, bu, false, preSaleInfo, isFromMessageCenterForPreSale);


            // The first path segment decides fast-chat mode: "hotel_fastchat" sets it, and any
            // other segment or an empty path leaves it false.
            List<String> pathSegments = uri.getPathSegments();
            boolean isFastChat = false;
            if (pathSegments.size() > 0) {
                String path = pathSegments.get(0);
                isFastChat = "hotel_fastchat".equals(path);
            }
            starInitConfig.isFastChat = isFastChat;
            starInitConfig.fromType = 3;
            starInitConfig.orderTitle = orderTitle;
            starInitConfig.orderDesc = orderDesc;
            if (opRedUserValue != null) starInitConfig.opRedUserValue = opRedUserValue;
            starInitConfig.message = message;
            starInitConfig.sceneType = sceneType;
            starInitConfig.fromPage = hcfp;
            starInitConfig.isShowInputBar = showInputBar;
            starInitConfig.isCloseAI = isCloseAI;
            starInitConfig.isHideCommentQuestion = isCloseQU;
            starInitConfig.isMustStartHumanChat = forceHumanChat2;
            starInitConfig.preSaleVersion = preSaleVersion;
            starInitConfig.cityID = cityID;
            starInitConfig.isEBK = isEBK;
            starInitConfig.hotelId = hotelId;
            // For the "complain" scene, data is parsed as ChatImageData. For every other scene,
            // all backslashes are stripped first (the regex "\\\\" matches one backslash), so a
            // value such as {\"a\":1} parses as {"a":1}.
            if ("complain".equals(starInitConfig.sceneType)) {
                ChatImageData chatImageData = JSON.parseObject(data, ChatImageData.class);
                if (chatImageData != null) {
                    starInitConfig.imageData = chatImageData;
                }
            } else {
                if (!StringUtil.emptyOrNull(data)) {
                    HotelBasicItemSettingModel questionModel = JSON.parseObject(data.replaceAll("\\\\", ""), HotelBasicItemSettingModel.class);
                    if (questionModel != null) {
                        starInitConfig.questionModel = questionModel;
                    }
                }
            }


            // hasOpRed "2" bypasses the config built above and opens the H5 chooser with the raw
            // chatTitle, not the title override.
            if ("2".equals(hasOpRed)) {
                openChatH5(activity, orderID, bu, orderTitle, orderDesc, ext, chatTitle);
            } else {
                // Only forceHumanChat "true" together with isRobot "true" goes through
                // bindOpAndStart; every other combination takes the normal prepareAndOpenChat
                // path.
                if ("true".equals(forceHumanChat)) {
                    if ("true".equals(isRobot)) {
                        bindOpAndStart(activity, starInitConfig);
                    } else {
                        prepareAndOpenChat(activity, starInitConfig);
                    }
                } else {
                    prepareAndOpenChat(activity, starInitConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The titles and ext are stored in Session and also sent as URL parameters. Each parameter is
     * appended with "&", so RnUrlConfig.chooseStarUrl is expected to already contain a query. Only
     * ext passes through Uri.encode; the other values are appended as given, and bu is left out
     * when empty. For example, orderId 12 with bu "HTL" adds "&orderID=12&bu=HTL".
     */
    public static void openChatH5(FragmentActivity activity, long orderId, String bu, String orderTitle, String orderDesc, String ext, String chatTitle) {
        // 存session
        Session.getSessionInstance().putAttribute("orderTitle", orderTitle);
        Session.getSessionInstance().putAttribute("orderDesc", orderDesc);
        Session.getSessionInstance().putAttribute("ext", ext);
        Session.getSessionInstance().putAttribute("chatTitle", chatTitle);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(RnUrlConfig.chooseStarUrl);
        stringBuilder.append("&orderID=" + String.valueOf(orderId));
        if (!StringUtil.emptyOrNull(bu)) {
            stringBuilder.append("&bu=" + bu);
        }
        stringBuilder.append("&ext=" + Uri.encode(ext));
        stringBuilder.append("&chatTitle=" + chatTitle);
        stringBuilder.append("&orderTitle=" + orderTitle);
        stringBuilder.append("&orderDesc=" + orderDesc);

        HotelUtils.goHotelH5Page(activity, stringBuilder.toString());
    }

    /**
     * opUid may stay null, which sends startChatWithOp to assignOpAndStart. Null ext and chatTitle
     * become empty strings so that later string use does not meet null.
     */
    public static NetStarInitConfig buildConfig(String uid, Long orderID, String chatTitle, String ext, String bu, boolean mustShowOrderDetail, String preSaleInfo, boolean isFromMessageCenterForPreSale) {
        NetStarInitConfig config = new NetStarInitConfig();
        config.opUid = uid;
        config.orderID = orderID;
        config.chatTtile = chatTitle;
        config.ext = ext;
        config.bu = bu;
        config.mustShowOrderDetail = mustShowOrderDetail;
        config.preSaleInfo = preSaleInfo;
        config.isFromMessageCenterForPreSale = isFromMessageCenterForPreSale;

        if (config.ext == null) {
            config.ext = "";
        }

        if (config.chatTtile == null) {
            config.chatTtile = "";
        }
        return config;
    }


    /**
     * A data type of 2 maps to type "1" and then to "HTLI"; any other value gives "0" and "HTL".
     * hasOpRed=1 keeps openChatFromScheme off its H5 shortcut. ext is formatted into the URL
     * without encoding.
     */
    public static String buildNetStarUrl(ChatState chatState) {
        String type = HotelOrderDetailUtil.getHotelDataType(chatState.orderDetail) == 2 ? "1" : "0";
        String bu = "0".equals(type) ? "HTL" : "HTLI";
        return String.format("ctrip://wireless/hotel_netstar?bu=%s&orderID=%s&ext=%s&hasOpRed=1&chatTitle=智能管家", bu, chatState.starConfig.orderID, chatState.starConfig.ext);
    }


    /**
     * A null object returns an empty model. qName, qValue and qPassJson fill itemName, itemValue
     * and itemCode, and only non-empty strings overwrite the model's defaults.
     */
    public static HotelBasicItemSettingModel parseQuestionModel(JSONObject jsonObject) {
        HotelBasicItemSettingModel questionModel = new HotelBasicItemSettingModel();
        if (jsonObject != null) {
            jsonObject.getString("qOrderId");
            String qValue = jsonObject.getString("qValue");
            String qName = jsonObject.getString("qName");
            String qPassJson = jsonObject.getString("qPassJson");


            if (!StringUtil.emptyOrNull(qName)) {
                questionModel.itemName = qName;
            }

            if (!StringUtil.emptyOrNull(qValue)) {
                questionModel.itemValue = qValue;
            }

            if (!StringUtil.emptyOrNull(qPassJson)) {
                questionModel.itemCode = qPassJson;
            }

        }
        return questionModel;
    }
}
