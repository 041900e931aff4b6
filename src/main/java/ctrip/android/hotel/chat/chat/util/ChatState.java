/*
 * Holds the mutable state of one hotel operator chat, which the view holders read when binding.
 * The constructor fills each object field with an empty instance, except chatId, orderDetail,
 * questionRichText and answerRichText, which start null. updateOps replaces the op list and
 * current op after moving robot ops into robotOpList. The lookup helpers search a given op list or
 * the IM group, and the flag helpers combine robot mode, sessionId and per-op state.
 */
package ctrip.android.hotel.chat.chat.util;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.viewmodel.ChatLimitConfig;
import ctrip.android.hotel.chat.chat.viewmodel.ChatOrderDeatilViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.chat.viewmodel.NetStartOrderViewModel;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.chat.model.OpRedQuestionListResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.storage.database.HotelDBUtils;
import ctrip.android.hotel.view.common.tools.HotelNumberUtils;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatState {
    public NetStarInitConfig netStarConfig;
    public ChatLimitConfig limitConfig;
    //当前运营
    public HotelOpInfo currentOp;
    public long lastPollTime;
    public HotelOpInfo targetOp;
    //当前红包信息
    public HotelOpRedResponse redPacketResponse;
    public boolean redPacketShown;
    public ArrayList<HotelOpRedGiftModel> giftList;
    //在聊运营列表
    public ArrayList<HotelOpInfo> opList;
    //机器人运营列表，从OPList切分出来
    public ArrayList<HotelOpInfo> robotOpList;
    public boolean loading;
    //机器人模式
    public boolean inRobotMode;
    public boolean enabled;
    public boolean hasRedPacket;
    public boolean hasMore;
    public long lastMessageTime;
    //运营状态，以opUserId为key
    public HashMap<String, Boolean> opStateMap;
    public boolean expanded;
    public boolean showAskPanel;
    public int messageLimit;
    public int questionLimit;
    public int maxRobotQuestions;
    public int unreadCount;
    public int unreadRedCount;
    public OpRedQuestionListResponse questionList;
    public OpRedQuestionListResponse recommendQuestions;
    public List<NetStartOrderViewModel> orderModels;
    public HotelOrderDetailSearchResponse orderDetailResponse;
    public OpRedQuestionListResponse redQuestionResponse;
    public ChatOrderDeatilViewModel orderDetail;
    public ChatMessageItem questionRichText;
    public ChatMessageItem answerRichText;
    public String chatId;
    public boolean loadingGifts;
    public boolean autoScroll;
    public long createTime;
    public int retryCount;
    public int pendingCount;
    public boolean blocked;
    public boolean refreshing;

    /**
     * enabled and autoScroll are the only booleans that start true, and createTime records
     * construction time in epoch milliseconds.
     */
    public ChatState() {
        netStarConfig = new NetStarInitConfig();
        limitConfig = new ChatLimitConfig();
        currentOp = new HotelOpInfo();
        lastPollTime = 0;
        targetOp = new HotelOpInfo();
        redPacketResponse = new HotelOpRedResponse();
        redPacketShown = false;
        giftList = new ArrayList<>();
        opList = new ArrayList<>();
        robotOpList = new ArrayList<>();
        loading = false;
        inRobotMode = false;
        enabled = true;
        hasRedPacket = false;
        hasMore = false;
        lastMessageTime = 0;
        opStateMap = new HashMap<>();
        expanded = false;
        showAskPanel = false;
        messageLimit = 1000;
        questionLimit = 1000;
        maxRobotQuestions = 5;
        unreadCount = 0;
        unreadRedCount = 0;
        questionList = new OpRedQuestionListResponse();
        recommendQuestions = new OpRedQuestionListResponse();
        orderModels = new ArrayList<>();
        orderDetailResponse = new HotelOrderDetailSearchResponse();
        redQuestionResponse = new OpRedQuestionListResponse();
        loadingGifts = false;
        autoScroll = true;
        createTime = System.currentTimeMillis();
        retryCount = 0;
        pendingCount = 0;
        blocked = false;
        refreshing = false;
    }

    public void updateOps(ArrayList<HotelOpInfo> opList, HotelOpInfo currOp) {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 1) != null) {
            ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 1).accessFunc(1, new Object[]{opList, currOp}, this);
            return;
        }
        // splitRobotOps edits the caller's list in place, and that same list object becomes
        // opList, so the caller sees the change. For [R, A, B] with R a robot, robotOpList becomes
        // [R] and opList becomes [A, B].
        splitRobotOps(opList);
        this.opList = opList;
        this.currentOp = currOp;
    }

    /**
     * 分离出机器人运营；列表只有一个运营时不从列表中移除
     */
    private void splitRobotOps(ArrayList<HotelOpInfo> opList) {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 2) != null) {
            ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 2).accessFunc(2, new Object[]{opList}, this);
            return;
        }
        // Cleared first so robots from an earlier update never linger. An empty list takes the
        // else branch and leaves both lists empty.
        robotOpList.clear();
        // A lone op stays in the list even if it is a robot, so a robot-only chat still has an op
        // to show; the op is also copied into robotOpList.
        if (opList.size() == 1) {
            if (opList.get(0).isRobot) {
                robotOpList.add(opList.get(0));
            }
        } else {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // calling remove on the list would raise mid-loop.
            Iterator<HotelOpInfo> iterator = opList.iterator();
            while (iterator.hasNext()) {
                HotelOpInfo opInfo = iterator.next();
                if (opInfo.isRobot) {
                    robotOpList.add(opInfo);
                    iterator.remove();
                }
            }
        }
    }

    //从Op列表中提取OP
    public HotelOpInfo findOpByUserId(List<HotelOpInfo> opList, String opUserId) {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 3) != null) {
            return (HotelOpInfo) ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 3).accessFunc(3, new Object[]{opList, opUserId}, this);
        }
        // Returns the first op whose id matches ignoring case, or null when none does. opUserId
        // must be non-null because it is the receiver of equalsIgnoreCase; null ids in the list
        // simply never match.
        for (HotelOpInfo opInfo : opList) {
            if (opUserId.equalsIgnoreCase(opInfo.opUserId)) {
                return opInfo;
            }
        }
        return null;
    }

    public HotelOpInfo fetchOpFromGroup(String opUserId) {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 4) != null) {
            return (HotelOpInfo) ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 4).accessFunc(4, new Object[]{opUserId}, this);
        }
        IMGroupService imGroupService = IMSDK.getService(IMGroupService.class);
        // The member is looked up in the group named by redPacketResponse.groupId, so that
        // response must hold the right group for a match.
        IMGroupMember groupMember = imGroupService.groupMember(opUserId, redPacketResponse.groupId);
        if (groupMember == null) {
            return null;
        } else {
            // Only nick, id and avatar are filled; fields such as isRobot and opStatusCode keep
            // whatever a new HotelOpInfo starts with.
            HotelOpInfo opInfo =
                    new HotelOpInfo();
            opInfo.nickName = groupMember.getNick();
            opInfo.opUserId = opUserId;
            opInfo.avatar = groupMember.getPortraitUrl();
            return opInfo;
        }
    }

    public void loadChatConfig() {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 5) != null) {
            ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 5).accessFunc(5, new Object[0], this);
            return;
        }
        // Both values come from remark entries looked up by numeric id. The first becomes true
        // only for the exact string "1"; the second is parsed by string2Int, with 4 passed as its
        // second argument.
        limitConfig.lightCanUseDID = HotelDBUtils.getRemarkSpecialOfferByID(152353).equals("1");
        limitConfig.hotelStarCanUseDID = HotelNumberUtils.string2Int(HotelDBUtils.getRemarkSpecialOfferByID(152352), 4);
    }

    public boolean isRobotSession() {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 6) != null) {
            return (Boolean) ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 6).accessFunc(6, new Object[0], this);
        }
        // True only in robot mode with a zero sessionId. For inRobotMode true and sessionId 12,
        // the result is false.
        return inRobotMode && redPacketResponse.sessionId == 0;
    }

    public Boolean getCurrentOpFlag() {
        if (ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 8) != null) {
            return (Boolean) ASMUtils.getInterface("3cfb5096d26c9c0eb8d9e1c0676a98c6", 8).accessFunc(8, new Object[0], this);
        }
        // An empty map, a missing key and a stored null all read as false, so callers never get a
        // null Boolean.
        if (opStateMap.size() == 0) {
            return false;
        } else {
            Boolean r = opStateMap.get(currentOp.opUserId);
            if (r==null) {
                return false;
            } else {
                return r;
            }
        }
    }
}
