/*
 * Holds the mutable state of one chat screen: the start config, the current, pending and selected
 * operators, server responses, and the flags and counters that holders and helpers read. Every
 * field is public, and most start with non-null defaults, so readers can dereference them without
 * checks. The exceptions are orderViewModel, noticeText and the three ChatMessageItem fields,
 * which start null. updateOperators() replaces the operator list after moving robots out. The two
 * lookup helpers find an operator by user ID, either in a given list or through the IM group of
 * redResponse.
 */
package ctrip.android.hotel.chat.chat.netstar;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.viewmodel.ChatCommandItem;
import ctrip.android.hotel.chat.chat.viewmodel.ChatOrderDeatilViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.chat.model.OpRedQuestionListResponse;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatState {
    public NetStarInitConfig starConfig = new NetStarInitConfig();
    public HotelOpInfo currentOperator = new HotelOpInfo(); // 当前服务员
    public long commentSessionId = 0;
    public HotelOpInfo pendingOperator = new HotelOpInfo(); // 被指派或询问的服务员
    public List<HotelOpInfo> selectedOperators = new ArrayList<>(); // 可询问的服务员
    public HotelOpRedResponse redResponse = new HotelOpRedResponse(); // 聊天API
    public boolean redEnabled = false;
    public ArrayList<HotelOpRedGiftModel> giftList = new ArrayList<>(); // 礼品信息
    /**
     * After updateOperators() this holds only non-robot operators, unless the list passed in had
     * exactly one entry.
     */
    public ArrayList<HotelOpInfo> operatorInfos = new ArrayList<>();
    public ArrayList<HotelOpInfo> robotOperators = new ArrayList<>();
    public boolean sendingInProgress = false;
    public boolean inputDisabled = false;
    public boolean canAsk = true;
    public boolean sessionStarting = false;
    public boolean showingRedPacket = false;
    public boolean chatClosed = false;
    public boolean needsGreeting = true;
    public HashMap<String, Boolean> optionFlags = new HashMap<>();
    public boolean pollingEnabled = false;
    public boolean ratingSubmitted = false;

    public int pollIntervalMs = 1000;
    public int retryIntervalMs = 1000;

    public int maxRequestCount = 5;
    public int requestCount = 0;
    public int requestDelayMs = 0;

    public OpRedQuestionListResponse redQuestions = new OpRedQuestionListResponse();
    public OpRedQuestionListResponse redQuestionsPending = new OpRedQuestionListResponse();
    public List<ChatCommandItem> chatItems = new ArrayList<>();
    public HotelOrderDetailSearchResponse orderDetail = new HotelOrderDetailSearchResponse();
    public int redQuestionHistory = 0;
    /**
     * Starts null and must be set before ChatUtils.buildOrderInfoText is called, because that
     * method reads it directly.
     */
    public ChatOrderDeatilViewModel orderViewModel;
    public String noticeText;
    public ChatMessageItem richTextStart;
    public ChatMessageItem richTextEnd;
    public boolean isRated = false;
    public boolean isVisible = true;
    /**
     * Set once, when the state object is constructed.
     */
    public long createdTime = System.currentTimeMillis();
    public int unreadCount = 0;
    public boolean commentEnabled = false;
    public ChatMessageItem commentItem;
    public OpRedQuestionListResponse hotelInfo = new OpRedQuestionListResponse();
    public boolean inputHidden = false;
    public boolean messageSent = false;
    public boolean presenterBound = false;
    // The question row's tip: on by default (the short prompt), as the list holders read it.
    public boolean autoScroll = true;


    /**
     * The list passed in is changed in place, with its robots removed, and is then stored itself
     * as operatorInfos. The status holder later dereferences currentOperator, so it should not be
     * null.
     */
    public void updateOperators(ArrayList<HotelOpInfo> operators, HotelOpInfo currentOperator) {
        extractRobots(operators);
        operatorInfos = operators;
        this.currentOperator = currentOperator;
    }

    private void extractRobots(ArrayList<HotelOpInfo> operators) {
        robotOperators.clear();
        // A one-entry list is kept whole even if that entry is a robot. For example, [robot] stays
        // as it is, while [robot, human] leaves [human] here and [robot] in robotOperators.
        // Iterator.remove avoids a ConcurrentModificationException during the walk.
        if (operators.size() != 1) {
            Iterator<HotelOpInfo> iterator = operators.iterator();
            while (iterator.hasNext()) {
                HotelOpInfo op = iterator.next();
                if (op.isRobot) {
                    robotOperators.add(op);
                    iterator.remove();
                }
            }
        }
    }


    /**
     * The match ignores case and returns the first hit, or null when none matches. The opUserId
     * argument must be non-null.
     */
    public HotelOpInfo findOperatorByUserId(List<HotelOpInfo> opInfos, String opUserId) {
        for (HotelOpInfo opInfo : opInfos) {
            if (opUserId.equalsIgnoreCase(opInfo.opUserId)) {
                return opInfo;
            }
        }
        return null;
    }

    /**
     * Looks up the member in the group of redResponse.groupId. The returned HotelOpInfo carries
     * only nick, user ID and avatar, and every other field keeps its default.
     */
    public HotelOpInfo loadOperatorFromGroup(String opUserId) {
        IMGroupService imService = IMSDK.getService(IMGroupService.class);
        IMGroupMember member = imService.groupMember(opUserId, redResponse.groupId);
        if (member == null) {
            return null;
        }
        HotelOpInfo curOp = new HotelOpInfo();
        curOp.nickName = member.getNick();
        curOp.opUserId = opUserId;
        curOp.avatar = member.getPortraitUrl();
        return curOp;
    }
}
