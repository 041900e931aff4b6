/*
 * Builds and sends the hotel chat's service requests for operator chat sessions and for order
 * actions. The session calls open, choose and cancel a session, bind orders, and handle questions,
 * gifts, comments and favorites; the order calls cover status lists, details, reminders,
 * cancellation and confirmation resends. Each method fills a request bean from its arguments and
 * the shared ChatState, wraps it in a BusinessRequestEntity, and passes it with a
 * SenderResultModel and a SenderCallBack to the inherited send methods. Results return through a
 * SyncCallBackT, or in an Android Message whose negated what marks failure. startOpRed stores its
 * response in state.redResponse, and later calls such as bindOrder, getOpStatus, cancelOpRed,
 * sendGift and the question requests read the session id from it.
 */
package ctrip.android.hotel.chat.chat.opred;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.chat.viewmodel.OpCommentModel;
import ctrip.android.hotel.chat.chat.viewmodel.StartChatScene;
import ctrip.android.hotel.common.HotelOrderDetailUtil;
import ctrip.android.hotel.common.SharedUtils;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.ChatExInfoTransmissionRequest;
import ctrip.android.hotel.model.ChatExInfoTransmissionResponse;
import ctrip.android.hotel.model.HotelCanCommentOpRedRequest;
import ctrip.android.hotel.model.HotelCanCommentOpRedResponse;
import ctrip.android.hotel.model.HotelGetOpRedDetailRequest;
import ctrip.android.hotel.model.HotelGetOpStatusRequest;
import ctrip.android.hotel.model.HotelOpDequeueSessionRequest;
import ctrip.android.hotel.chat.model.HotelOpRedBindUserRequest;
import ctrip.android.hotel.chat.model.HotelOpRedBindUserResponse;
import ctrip.android.hotel.chat.model.HotelOpRedChooseOrderRequest;
import ctrip.android.hotel.chat.model.HotelOpRedChooseRequest;
import ctrip.android.hotel.chat.model.HotelOpRedChooseResponse;
import ctrip.android.hotel.chat.model.HotelOpRedCommentRequest;
import ctrip.android.hotel.model.HotelOpRedEntranceRequest;
import ctrip.android.hotel.model.HotelOpRedEntranceResponse;
import ctrip.android.hotel.chat.model.HotelOpRedGiftListRequest;
import ctrip.android.hotel.chat.model.HotelOpRedPostFavRequest;
import ctrip.android.hotel.chat.model.HotelOpRedPostFavResponse;
import ctrip.android.hotel.chat.model.HotelOpRedRequest;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.chat.model.HotelOpRedSendGiftRequest;
import ctrip.android.hotel.chat.model.HotelOpRedSendGiftResponse;
import ctrip.android.hotel.chat.model.HotelOpRedUserValueRequest;
import ctrip.android.hotel.chat.model.HotelOpRedUserValueResponse;
import ctrip.android.hotel.model.HotelOrderCancelRequest;
import ctrip.android.hotel.model.HotelOrderDetailSearchRequest;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.HotelOrderStatusListRequest;
import ctrip.android.hotel.model.HotelOrderStatusListResponse;
import ctrip.android.hotel.model.HotelReceiveCouponCenterRequest;
import ctrip.android.hotel.model.HotelReceiveCouponCenterResponse;
import ctrip.android.hotel.model.HotelSendEmailRequest;
import ctrip.android.hotel.model.HotelSendEmailResponse;
import ctrip.android.hotel.chat.model.OpRedQuestionDetailRequest;
import ctrip.android.hotel.chat.model.OpRedQuestionListRequest;
import ctrip.android.hotel.chat.model.OpRedQuestionListResponse;
import ctrip.android.hotel.model.OrderConfirmEmailResendRequest;
import ctrip.android.hotel.model.ReminderOrderRequest;
import ctrip.android.hotel.model.ReminderOrderResponse;
import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOrderRefundTypeModel;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.sender.hotel.HotelSender;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotelOpRedSender extends HotelSender {
    /**
     * Single shared sender handed out by getDefault; it stays null until the first call creates
     * it.
     */
    private static HotelOpRedSender instance;

    /**
     * Private, so instances come only through getDefault.
     */
    private HotelOpRedSender() {

    }
    public static HotelOpRedSender getDefault() {
        // When ASMUtils.getInterface returns an object for this class key and method index, the
        // call goes to that object's accessFunc with the arguments packed in an Object array, and
        // its result is returned, so the body below never runs. Each method here that starts with
        // such a check follows the same rule with its own index.
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",1)!=null){
            return (HotelOpRedSender) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",1).accessFunc(1, new Object[0], null);
        }
        // Created lazily on the first call and reused afterwards, so all callers share one sender.
        if(instance == null){
            instance = new HotelOpRedSender();
        }
        return instance;
    }

    /**
     * The same shared instance as getDefault; the chat screen and the netstar launcher ask for it
     * under this name.
     */
    public static HotelOpRedSender getInstance() {
        return getDefault();
    }

    /**
     * 查询订单状态列表
     */
    public void queryOrderStatusList(int countryType, int flag, int scene, final SyncCallBackT<HotelOrderStatusListResponse> callBackT){
        // Sends the order status list request and reports to callBackT. On success sycnSuccess
        // gets the response bean; on failure sycnFail gets the bean read from the same slot of the
        // failed task.
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",2)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",2).accessFunc(2, new Object[]{countryType, flag, scene, callBackT}, this);
            return;
        }
        SenderResultModel model = createSenderResult("sendOrderListService");
        HotelOrderStatusListRequest request = new HotelOrderStatusListRequest();
        // countryType travels in the request's serviceVersion field, while flag and scene are
        // copied unchanged.
        request.serviceVersion = countryType;
        request.flag = flag;
        request.scene = scene;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model,
                new SenderCallBack() {
                    @Override
                    public boolean senderSuccess(SenderTask senderTask , int index) {
                        if(ASMUtils.getInterface("7a1956e253d19503cf1bec8943751229",1)!=null){
                            return (boolean) ASMUtils.getInterface("7a1956e253d19503cf1bec8943751229",1).accessFunc(1, new Object[]{senderTask, index}, this);
                        }
                        // The task holds one response entity per request entity, and index selects
                        // the one for this request; every callback in this class reads its result
                        // the same way.
                        BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                        HotelOrderStatusListResponse response = (HotelOrderStatusListResponse) responseEntity.getResponseBean();
                        callBackT.sycnSuccess(response);
                        return true;
                    }

                    @Override
                    public boolean senderFail(SenderTask senderTask , int index) {
                        if(ASMUtils.getInterface("7a1956e253d19503cf1bec8943751229",2)!=null){
                            return (boolean) ASMUtils.getInterface("7a1956e253d19503cf1bec8943751229",2).accessFunc(2, new Object[]{senderTask, index}, this);
                        }
                        BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                        HotelOrderStatusListResponse response = (HotelOrderStatusListResponse) responseEntity.getResponseBean();
                        callBackT.sycnFail(response);
                        // The boolean returned mirrors the outcome: true from senderSuccess and
                        // false from senderFail, here and in every other callback of this class.
                        return false;
                    }
                },entity);
    }

    /**
     * 查询用户价值信息
     * @param orderId  订单号
     */
    public void queryRedUserValue(final SyncCallBackT<HotelOpRedUserValueResponse> callBackT,long orderId,String bu){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",3)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",3).accessFunc(3, new Object[]{callBackT, orderId, bu}, this);
            return;
        }
        // Asks for the user value of one order in the given bu. The response bean goes to
        // callBackT untouched on either path.
        SenderResultModel model = createSenderResult("sendSelfServiceValue");
        HotelOpRedUserValueRequest request = new HotelOpRedUserValueRequest();
        request.orderId = orderId;
        request.bu = bu;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        sendNotBlockService(model,new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task ,int index) {
                if(ASMUtils.getInterface("66e7a7bbada6d3fa0a46efd055e220d5",1)!=null){
                    return (boolean) ASMUtils.getInterface("66e7a7bbada6d3fa0a46efd055e220d5",1).accessFunc(1, new Object[]{task, index}, this);
                }
                // The bean is cast to HotelOpRedUserValueResponse without a type check, so the
                // service must answer with that type.
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                HotelOpRedUserValueResponse response = (HotelOpRedUserValueResponse) entity.getResponseBean();
                callBackT.sycnSuccess(response);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task ,int index) {
                if(ASMUtils.getInterface("66e7a7bbada6d3fa0a46efd055e220d5",2)!=null){
                    return (boolean) ASMUtils.getInterface("66e7a7bbada6d3fa0a46efd055e220d5",2).accessFunc(2, new Object[]{task, index}, this);
                }
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                HotelOpRedUserValueResponse response = (HotelOpRedUserValueResponse) entity.getResponseBean();
                callBackT.sycnFail(response);
                return false;
            }
        },requestEntity);
    }

    /**
     * 传递会话扩展信息
     */
    public void sendExInfoTransmission(final SyncCallBackT<ChatExInfoTransmissionResponse> callBackT, String exInfo){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",4)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",4).accessFunc(4, new Object[]{callBackT, exInfo}, this);
            return;
        }
        // Sends the extension string as given. exInfo is not checked, so null or empty values go
        // into the request unchanged.
        SenderResultModel model = createSenderResult("sendPreInfoService");
        ChatExInfoTransmissionRequest request = new ChatExInfoTransmissionRequest();
        request.exInfo = exInfo;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task ,int index) {
                if(ASMUtils.getInterface("5476dad6a7f137c4d116aeb1732dd68d",1)!=null){
                    return (boolean) ASMUtils.getInterface("5476dad6a7f137c4d116aeb1732dd68d",1).accessFunc(1, new Object[]{task, index}, this);
                }
                // Like the other SyncCallBackT senders, success and failure both forward the bean.
                // The caller tells the two apart only by which callback method runs.
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                ChatExInfoTransmissionResponse response = (ChatExInfoTransmissionResponse) entity.getResponseBean();
                callBackT.sycnSuccess(response);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task ,int index) {
                if(ASMUtils.getInterface("5476dad6a7f137c4d116aeb1732dd68d",2)!=null){
                    return (boolean) ASMUtils.getInterface("5476dad6a7f137c4d116aeb1732dd68d",2).accessFunc(2, new Object[]{task, index}, this);
                }
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                ChatExInfoTransmissionResponse response = (ChatExInfoTransmissionResponse) entity.getResponseBean();
                callBackT.sycnFail(response);
                return false;
            }
        }, requestEntity);
    }

    /**
     * 查询可评价状态列表
     */
    public void checkCanComment(final Message message, final ChatState state, long sessionId, ArrayList<String> opUserIdList, final SyncCallBackT<HotelCanCommentOpRedResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",5)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",5).accessFunc(5, new Object[]{message, state, sessionId, opUserIdList, callBackT}, this);
            return;
        }
        // Results go two ways. On success callBackT receives the raw response first, and then the
        // Message is posted with a map built from it. On failure only the Message is posted, and
        // callBackT is not called.
        SenderResultModel model = createSenderResult("sendGetCommentStateList");
        HotelCanCommentOpRedRequest request = new HotelCanCommentOpRedRequest();
        // starConfig must be set on the state. The order id, user value and bu all come from
        // it.
        request.orderId = state.starConfig.orderID;
        request.sessionId = sessionId;
        request.value = state.starConfig.opRedUserValue;
        request.opUserIdList = opUserIdList;
        request.bu = state.starConfig.bu;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("f35fc55383a504753314aa5dfcb5d52b",1)!=null){
                    return (boolean) ASMUtils.getInterface("f35fc55383a504753314aa5dfcb5d52b",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelCanCommentOpRedResponse response = (HotelCanCommentOpRedResponse) entity.getResponseBean();
                callBackT.sycnSuccess(response);
                // canCommentList must be non-null. Each entry maps its itemKey to true when
                // itemType is 1 and to false for any other type. For example, entries (k1, type 1)
                // and (k2, type 0) give {k1=true, k2=false}. A repeated key keeps the value of its
                // last entry.
                ArrayList<HotelBasicItemSetting> list = response.canCommentList;
                HashMap<String, Boolean> commentState = new HashMap<>(16);
                for(int i =0; i< list.size();i++){
                    commentState.put(list.get(i).itemKey, list.get(i).itemType == 1);
                }
                // The handler receives this map in obj, not the response bean.
                message.obj = commentState;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("f35fc55383a504753314aa5dfcb5d52b",2)!=null){
                    return (boolean) ASMUtils.getInterface("f35fc55383a504753314aa5dfcb5d52b",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                // 负值的 what 表示请求失败
                message.what = message.what * -1;
                // On failure obj holds the whole BusinessResponseEntity rather than its bean. A
                // what of 0 stays 0 when negated, so with that code the sign cannot separate
                // success from failure.
                message.obj = response;
                message.sendToTarget();
                return false;
            }
        }, entity);
    }

    /**
     * 请求礼物列表
     */
    public void getGiftList(final Message message, final ChatState state){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",6)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",6).accessFunc(6, new Object[]{message, state}, this);
            return;
        }
        // Always asks for page 1 of the gift list. The user value and bu come from
        // state.starConfig, which must be set.
        SenderResultModel model = createSenderResult("sendGetGiftService");
        HotelOpRedGiftListRequest request = new HotelOpRedGiftListRequest();
        request.pageIndex = 1;
        request.value = state.starConfig.opRedUserValue;
        request.bu = state.starConfig.bu;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("6a682145fb105d01f9a4afc6dfa0c751",1)!=null){
                    return (boolean) ASMUtils.getInterface("6a682145fb105d01f9a4afc6dfa0c751",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                // On success the handler gets the raw response bean with the original, positive
                // what.
                message.obj = response.getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("6a682145fb105d01f9a4afc6dfa0c751",2)!=null){
                    return (boolean) ASMUtils.getInterface("6a682145fb105d01f9a4afc6dfa0c751",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                // Failure negates what and raises arg1 by one: what 7 with arg1 0 becomes what -7
                // with arg1 1. obj is left as the caller set it.
                message.what = message.what * -1;
                message.arg1 = message.arg1 + 1;
                message.sendToTarget();
                return false;
            }
        }, entity);
    }

    /**
     * 绑定订单
     */
    public SenderResultModel bindOrder(ChatState state,long orderId, final String extInfo, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",7)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",7)
                    .accessFunc(7, new Object[]{state, orderId, extInfo, message}, this);
        }
        // sessionId is read from redResponse, which must already be set.
        HotelOpRedChooseOrderRequest request = new HotelOpRedChooseOrderRequest();
        request.orderId = orderId;
        request.sessionId = state.redResponse.sessionId;
        request.extInfo = extInfo;
        request.value = state.starConfig.opRedUserValue;
        request.bu = state.starConfig.bu;

        // The model is created after the request is filled, and it is the value returned to the
        // caller once sendNotBlockService has been called.
        SenderResultModel model = createSenderResult("sendBindOrderService");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task ,int index) {
                if(ASMUtils.getInterface("dbfa6550c48eff567b31ab3843a10466",1)!=null){
                    return (boolean) ASMUtils.getInterface("dbfa6550c48eff567b31ab3843a10466",1).accessFunc(1, new Object[]{task, index}, this);
                }
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) entity.getResponseBean();
                // Both paths stamp the same constant service code on realServiceCodeV2 before the
                // handler sees the response, so the handler can read that code from obj either
                // way.
                response.realServiceCodeV2 = "17302002";
                message.obj = response;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task ,int index) {
                if(ASMUtils.getInterface("dbfa6550c48eff567b31ab3843a10466",2)!=null){
                    return (boolean) ASMUtils.getInterface("dbfa6550c48eff567b31ab3843a10466",2).accessFunc(2, new Object[]{task, index}, this);
                }
                BusinessResponseEntity entity = task.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) entity.getResponseBean();
                response.realServiceCodeV2 = "17302002";
                // On failure what is negated, while obj still carries the stamped response bean.
                message.what = message.what * -1;
                message.obj = response;
                message.sendToTarget();
                return false;
            }
        }, requestEntity);
        return model;
    }

    /**
     * 请求入口开关
     */
    public void requestEntrance(String bu, long orderId, long sessionId, int entranceType, OpRedUserValue value, final SyncCallBackT<HotelOpRedEntranceResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",8)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",8).accessFunc(8, new Object[]{bu, orderId, sessionId, entranceType, value, callBackT}, this);
            return;
        }
        // Asks whether the entrance of the given type is open for an order and session. Success
        // passes the response bean to callBackT. Failure calls sycnFail with null, so the fail
        // handler gets no response data.
        SenderResultModel model = createSenderResult("sendOpRedEntranceService");
        HotelOpRedEntranceRequest request = new HotelOpRedEntranceRequest();
        request.orderId = orderId;
        request.sessionId = sessionId;
        request.value = value;
        // The bu is normalised before sending: "IEBK" in any letter case becomes "EBK". For
        // example, "iebk" goes out as "EBK", while "EBK", other values and null are sent
        // unchanged.
        request.bu = "IEBK".equalsIgnoreCase(bu) ? "EBK" : bu;
        request.entranceType = entranceType;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("8efaec7e7867c35f9934542399df8812",1)!=null){
                    return (boolean) ASMUtils.getInterface("8efaec7e7867c35f9934542399df8812",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                // The bean is cast straight to HotelOpRedEntranceResponse with no type check.
                callBackT.sycnSuccess((HotelOpRedEntranceResponse) responseEntity.getResponseBean());
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("8efaec7e7867c35f9934542399df8812",2)!=null){
                    return (boolean) ASMUtils.getInterface("8efaec7e7867c35f9934542399df8812",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                callBackT.sycnFail(null);
                return false;
            }
        }, entity);
    }

    /**
     * 查询商家状态
     */
    public void getOpStatus(ChatState state, long orderId, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",9)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",9).accessFunc(9, new Object[]{state, orderId, message}, this);
            return;
        }
        // Queries the operators' status for the session stored in state.redResponse. It goes
        // through senderService rather than sendNotBlockService. The handler gets the response
        // bean on success, or only the negated what on failure, with obj untouched.
        SenderResultModel model = createSenderResult("sendHotelOpRedStatusService");
        HotelGetOpStatusRequest getOpStatusRequest = new HotelGetOpStatusRequest();
        getOpStatusRequest.sessionId = state.redResponse.sessionId;
        // With no session yet (sessionId 0), the request lists every operator id from
        // redResponse.opInfo instead, so opInfo must be non-null in that case. When a session
        // exists, the list is left as the request created it.
        if(getOpStatusRequest.sessionId == 0){
            for(HotelOpInfo info: state.redResponse.opInfo){
                getOpStatusRequest.opRedUID.add(info.opUserId);
            }
        }
        getOpStatusRequest.orderId = orderId;
        // isRobot copies the flag from the stored session response, and the order id comes from
        // the argument rather than from starConfig.
        getOpStatusRequest.isRobot = state.redResponse.isRobotChat;
        getOpStatusRequest.value = state.starConfig.opRedUserValue;
        getOpStatusRequest.bu = state.starConfig.bu;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(getOpStatusRequest);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("5b3dd71a95aa3effa076b56d3a4ab14c",1)!=null){
                    return (boolean) ASMUtils.getInterface("5b3dd71a95aa3effa076b56d3a4ab14c",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                message.obj = response.getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("5b3dd71a95aa3effa076b56d3a4ab14c",2)!=null){
                    return (boolean) ASMUtils.getInterface("5b3dd71a95aa3effa076b56d3a4ab14c",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                message.what = message.what * -1;
                message.sendToTarget();
                return false;
            }
        }, requestEntity);
    }

    /**
     * 请求开启红包会话
     */
    public SenderResultModel startOpRed(final ChatState state, String bu, final HotelOpInfo info, String groupId, long orderId, String actionCode, boolean isAddToAllocateQueue, String sceneType, StartChatScene scene, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",10)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",10)
                    .accessFunc(10, new Object[]{state, bu, info, groupId, orderId, actionCode, isAddToAllocateQueue, sceneType, scene, message}, this);
        }
        // Opens or resumes the operator chat session and returns the SenderResultModel used for
        // the send. The request combines the caller's arguments, the logged-in user's profile and
        // state.starConfig.
        SenderResultModel model = createSenderResult("sendStartHotelOpRedService");
        HotelOpRedRequest opRedRequest = new HotelOpRedRequest();
        opRedRequest.orderId = orderId;                                          // 订单号
        // info supplies the operator id and must be non-null. The session id comes from the stored
        // redResponse and is 0 while no session exists.
        opRedRequest.opRedUID = info.opUserId;
        opRedRequest.sessionId = state.redResponse.sessionId;
        UserInfoViewModel userInfoModel = CtripLoginManager.safeGetUserModel();
        // An empty nickname falls back to the user id. The avatar is taken from the first entry of
        // the user's icon list, and only when that list has entries.
        opRedRequest.nickName = userInfoModel.nickName;
        if (TextUtils.isEmpty(opRedRequest.nickName))
            opRedRequest.nickName = userInfoModel.userID;
        if (userInfoModel.userIconList.size() > 0)
            opRedRequest.avatar = ((BasicItemSettingModel) userInfoModel.userIconList.get(0)).itemValue; // 用户头像
        opRedRequest.hotelExtend = state.starConfig.ext;

        // The bu argument wins. starConfig.bu is used only when the argument is empty, and when
        // both are empty the request keeps its own default.
        if(!StringUtil.emptyOrNull(bu)){
            opRedRequest.bu = bu;
        }else if(!StringUtil.emptyOrNull(state.starConfig.bu)){
            opRedRequest.bu = state.starConfig.bu;
        }
        opRedRequest.actionCode = actionCode;
        // groupId is sent only when there is no operator id, so a named operator takes precedence
        // over a group.
        if(StringUtil.emptyOrNull(opRedRequest.opRedUID)){
            opRedRequest.groupId = groupId;
        }
        // A hotelId of 0 counts as unset and is not copied.
        if(state.starConfig.hotelId != 0){
            opRedRequest.hotelId = state.starConfig.hotelId;
        }

        // ext is parsed as JSON after every backslash is removed (the regex matches a single
        // backslash), so escaped quotes become plain quotes. hotelName and originChatTitle are
        // then read from the map. A parse or cast failure is caught and printed, and any name not
        // yet assigned stays an empty string.
        String extValues = state.starConfig.ext;
        String springHotelName = "";
        String originChatTitle = "";
        Map extMap;
        if(!StringUtil.emptyOrNull(extValues)) {
            try {
                extMap = (Map) JSON.parse(extValues.replaceAll("\\\\", ""));
                springHotelName = (String) extMap.get("hotelName"); //从会话参数获取酒店名称
                originChatTitle = (String) extMap.get("originChatTitle");  //用于拉去特殊渠道的Title
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The title shown to the operator is picked in this order: starConfig.chatTtile, then the
        // current operator's nickname, then its user id, else empty. currentOperator must be
        // non-null whenever chatTtile is empty.
        String chatTitle = "";  //给商家的会话名称
        if (!StringUtil.emptyOrNull(state.starConfig.chatTtile)) {
            chatTitle = state.starConfig.chatTtile;
        } else if (!StringUtil.emptyOrNull(state.currentOperator.nickName)) {
            chatTitle = state.currentOperator.nickName;
        } else if (!StringUtil.emptyOrNull(state.currentOperator.opUserId)) {
            chatTitle = state.currentOperator.opUserId;
        }

        // A hotel name from ext changes the title. When HotelChatLauncher.useHotelNameAsTitle
        // allows it, the name replaces the title; otherwise it is appended in parentheses unless
        // already contained. For title "A" and name "B" the result is "A(B)", "A B" stays "A B",
        // and an empty title becomes "(B)".
        if (!StringUtil.emptyOrNull(springHotelName)) {   //需要加上第三方指定的酒店名称
            if(HotelChatLauncher.useHotelNameAsTitle(state.starConfig)){
                chatTitle = springHotelName;
            }else{
                if (!StringUtil.emptyOrNull(chatTitle) && chatTitle.contains(springHotelName)) {
                    //已经包含，不再追加
                } else{
                    chatTitle = chatTitle + "(" + springHotelName + ")";
                }
            }
        }

        // originChatTitle from ext overrides every title computed above. The computed title is
        // used only when it is empty.
        if (!StringUtil.emptyOrNull(originChatTitle)) {
            opRedRequest.chatTitle = originChatTitle;
        } else {
            opRedRequest.chatTitle = chatTitle;
        }
        // startWhenNoSession is always true, so the request asks for a session to be started when
        // none exists.
        opRedRequest.startWhenNoSession = true;
        opRedRequest.isAddToAllocateQueue = isAddToAllocateQueue;
        opRedRequest.sceneType = sceneType;
        opRedRequest.value = state.starConfig.opRedUserValue;
        // Without an order (orderId 0), the trace carries starConfig.preSaleInfo. With an order it
        // is a one-key JSON object whose startByClick is true only when scene is non-null and its
        // sceceType equals "startchat_by_rich_click", e.g. {"startByClick":true}.
        if(orderId == 0){
            opRedRequest.sOATrace = state.starConfig.preSaleInfo;
        }else{
            opRedRequest.sOATrace = buildStartByClickJson(scene != null && "startchat_by_rich_click".equals(scene.sceceType));
        }
        // A non-empty starConfig.message becomes the opening question only for a fast chat;
        // otherwise question stays unset.
        if(!TextUtils.isEmpty(state.starConfig.message) && state.starConfig.isFastChat){
            HotelBasicItemSetting item = new HotelBasicItemSetting();
            item.itemName = state.starConfig.message;
            opRedRequest.question = item;
        }
        if(scene!=null){
            // The whole scene object is serialised with fastjson and sent alongside; a null scene
            // leaves chatSceneJson unset.
            opRedRequest.chatSceneJson = JSON.toJSONString(scene);
        }
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(opRedRequest);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("ae0d8993172bc46c7d61af93d3d7aba0",1)!=null){
                    return (boolean) ASMUtils.getInterface("ae0d8993172bc46c7d61af93d3d7aba0",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelOpRedResponse response = (HotelOpRedResponse) entity.getResponseBean();
                // redEnabled is set before the Message is posted, so the handler already sees
                // the flag as true.
                state.redEnabled = true;
                // Replacing redResponse here is what lets later calls read the new session id. The
                // previous response object is dropped.
                state.redResponse = response;
                message.obj = response;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("ae0d8993172bc46c7d61af93d3d7aba0",2)!=null){
                    return (boolean) ASMUtils.getInterface("ae0d8993172bc46c7d61af93d3d7aba0",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                message.what = message.what * -1;
                HotelOpRedResponse hotelOpRedResponse = (HotelOpRedResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                // A null response bean is replaced with an empty HotelOpRedResponse so the handler
                // can read fields without a null check. A non-null bean is attached to the Message.
                if (hotelOpRedResponse == null) {
                    message.obj = new HotelOpRedResponse();
                } else {
                    message.obj = hotelOpRedResponse;
                }
                message.sendToTarget();
                return false;
            }
        }, requestEntity);
        return model;
    }

    private String buildStartByClickJson(boolean startByClick){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",11)!=null){
            return (String) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",11).accessFunc(11, new Object[]{startByClick}, this);
        }
        // Returns a one-key JSON string, either {"startByClick":true} or {"startByClick":false}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startByClick", startByClick);
        return  jsonObject.toString();
    }

    /**
     * 用户取消红包
     */
    public void cancelOpRed(ChatState state, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",12)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",12).accessFunc(12, new Object[]{state, message}, this);
            return;
        }
        // Dequeues the session whose id is in redResponse, and redResponse itself is not cleared
        // here. On success the handler receives only a string in obj; on failure it gets just the
        // negated what.
        SenderResultModel model = createSenderResult("sendCancelHotelOpRedService");
        HotelOpDequeueSessionRequest opRedRequest = new HotelOpDequeueSessionRequest();
        opRedRequest.sessionID = state.redResponse.sessionId;
        opRedRequest.bu = state.starConfig.bu;
        opRedRequest.value = state.starConfig.opRedUserValue;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(opRedRequest);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("693901caf034ae8d31f1ded97081a841",1)!=null){
                    return (boolean) ASMUtils.getInterface("693901caf034ae8d31f1ded97081a841",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) entity.getResponseBean();
                // The service code is stamped on the response, but only its resultMessage string
                // reaches the handler.
                response.realServiceCodeV2 = "17301201";
                message.obj = response.resultMessage;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("693901caf034ae8d31f1ded97081a841",2)!=null){
                    return (boolean) ASMUtils.getInterface("693901caf034ae8d31f1ded97081a841",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                message.what = message.what * -1;
                message.sendToTarget();
                return false;
            }
        }, entity);
    }

    /**
     * 选择商家
     */
    public SenderResultModel chooseOpRed(NetStarInitConfig config, String opRedUID, long sessionId, String sceneType, final SyncCallBackT<HotelOpRedChooseResponse> responseSyncCallBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",13)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",13)
                    .accessFunc(13, new Object[]{config, opRedUID, sessionId, sceneType, responseSyncCallBackT}, this);
        }
        // Chooses an operator for the order in config and reports through responseSyncCallBackT.
        // The returned model is the one used for the send.
        SenderResultModel model = createSenderResult("sendOpRedChooseService");
        HotelOpRedChooseRequest request = new HotelOpRedChooseRequest();
        request.orderId = config.orderID;
        // Operator id and session id travel together. An empty opRedUID leaves both at the
        // request's defaults, even when sessionId is non-zero.
        if(!StringUtil.emptyOrNull(opRedUID)){
            request.opRedUID = opRedUID;
            request.sessionId = sessionId;
        }
        request.bu = config.bu;
        request.value = config.opRedUserValue;
        request.sceneType = sceneType;
        // hotelId is copied as is, including 0, unlike startOpRed, which skips 0.
        request.hotelId = config.hotelId;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("2290eb3a22ff1c5d959ee132c92addee",1)!=null){
                    return (boolean) ASMUtils.getInterface("2290eb3a22ff1c5d959ee132c92addee",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
               responseSyncCallBackT.sycnSuccess((HotelOpRedChooseResponse) response.getResponseBean());
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("2290eb3a22ff1c5d959ee132c92addee",2)!=null){
                    return (boolean) ASMUtils.getInterface("2290eb3a22ff1c5d959ee132c92addee",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                HotelOpRedChooseResponse response = (HotelOpRedChooseResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                responseSyncCallBackT.sycnFail(response);
                return false;
            }
        }, entity);
        return model;
    }

    public SenderResultModel chooseDefaultOpRed(ChatState state, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",14)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",14)
                    .accessFunc(14, new Object[]{state, message}, this);
        }
        // Always picks the first op in state.operatorInfos and passes an empty sceneType. An empty
        // list throws here.
        return chooseOpRed(state.starConfig, state.operatorInfos.get(0).opUserId, state.redResponse.sessionId, "", new SyncCallBackT<HotelOpRedChooseResponse>() {
            @Override
            public void sycnSuccess(HotelOpRedChooseResponse response) {
                if(ASMUtils.getInterface("874958405ceb15b907d54181dbeb4ace",1)!=null){
                    ASMUtils.getInterface("874958405ceb15b907d54181dbeb4ace",1).accessFunc(1, new Object[]{response}, this);
                    return;
                }
                // This SyncCallBackT adapts chooseOpRed's callbacks to the Message protocol. The
                // response goes in obj with a positive what on success and with a negated what on
                // failure.
                message.obj = response;
                message.sendToTarget();
            }

            @Override
            public void sycnFail(HotelOpRedChooseResponse response) {
                if(ASMUtils.getInterface("874958405ceb15b907d54181dbeb4ace",2)!=null){
                    ASMUtils.getInterface("874958405ceb15b907d54181dbeb4ace",2).accessFunc(2, new Object[]{response}, this);
                    return;
                }
                message.what = message.what * -1;
                message.obj = response;
                message.sendToTarget();
            }
        });
    }

    /**
     * 将订单与运营红人绑定. The answer, or the failed response, goes to callBackT.
     */
    public void bindOpRedUser(long orderId, String bu, String opRedUid, final SyncCallBackT<HotelOpRedBindUserResponse> callBackT){
        // No ASMUtils check runs first here, so the request is always built and sent by this body.
        SenderResultModel model = createSenderResult("sendBindOpRedUserService");
        HotelOpRedBindUserRequest request = new HotelOpRedBindUserRequest();
        request.orderId = orderId;
        request.bu = bu;
        request.opRedUid = opRedUid;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                callBackT.sycnSuccess((HotelOpRedBindUserResponse) responseEntity.getResponseBean());
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                callBackT.sycnFail((HotelOpRedBindUserResponse) responseEntity.getResponseBean());
                return false;
            }
        }, entity);
    }

    /**
     * 提交评价
     */
    public void sendComment(long sessionId, OpCommentModel model, int isSolveProblem, ChatState state, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",16)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",16).accessFunc(16, new Object[]{sessionId, model, isSolveProblem, state, message}, this);
            return;
        }
        // Submits a comment for a session. On success the handler gets the response stamped with a
        // constant service code; on failure it gets the whole response entity with a negated what.
        SenderResultModel senderResult = createSenderResult("sendOpRedCommentResponseService");
        HotelOpRedCommentRequest request = new HotelOpRedCommentRequest();
        request.sessionId = sessionId;
        request.score = model.score;
        // lowComment is flattened with toString, so its own toString decides the text sent.
        request.suggestions = model.lowComment.toString();
        request.tagIdList = model.getTagIds();
        // isExpectNexttime is derived from the score and holds only when it is strictly above 3.0,
        // so 4 gives true while 3 gives false.
        request.isExpectNexttime = request.score > 3.0;
        request.needFavorite = model.isFav;
        // The operator id is taken from the comment model, not from state.currentOperator.
        request.opUserID = model.opUserID;
        request.isSolveProblem = isSolveProblem;
        request.value = state.starConfig.opRedUserValue;
        request.bu = state.starConfig.bu;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        sendNotBlockService(senderResult, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("a76cabb88747f769eabb9e4f74c311f2",1)!=null){
                    return (boolean) ASMUtils.getInterface("a76cabb88747f769eabb9e4f74c311f2",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) responseEntity.getResponseBean();
                response.realServiceCodeV2 = "17301601";
                message.obj = response;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("a76cabb88747f769eabb9e4f74c311f2",2)!=null){
                    return (boolean) ASMUtils.getInterface("a76cabb88747f769eabb9e4f74c311f2",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                message.what = message.what * -1;
                message.obj = senderTask.getResponseEntityArr()[index];
                message.sendToTarget();
                return false;
            }
        }, requestEntity);
    }

    /**
     * 发送礼物
     */
    public void sendGift(ChatState state, final Message message, final ChatMessageItem messageItem){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",17)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",17).accessFunc(17, new Object[]{state, message, messageItem}, this);
            return;
        }
        SenderResultModel model = createSenderResult("sendSendGiftService");
        HotelOpRedSendGiftRequest request = new HotelOpRedSendGiftRequest();
        // The gift id is taken from the item's sent time. Exactly one gift is sent, to the chosen
        // op only.
        request.giftId = messageItem.getSentTime();
        request.sessionId = state.redResponse.sessionId;
        request.number = 1;
        // ChatUtils.pickDisplayOperator decides which operator receives the gift, and its result
        // must be non-null.
        request.opRedIdList.add(ctrip.android.hotel.chat.chat.netstar.ChatUtils.pickDisplayOperator(state).opUserId);
        request.value = state.starConfig.opRedUserValue;
        request.bu = state.starConfig.bu;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("177b55eb2c37bc10b8aaaa1e550d74d1",1)!=null){
                    return (boolean) ASMUtils.getInterface("177b55eb2c37bc10b8aaaa1e550d74d1",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                // On success the handler receives the original ChatMessageItem back in obj, not
                // the server response.
                message.obj = messageItem;
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("177b55eb2c37bc10b8aaaa1e550d74d1",2)!=null){
                    return (boolean) ASMUtils.getInterface("177b55eb2c37bc10b8aaaa1e550d74d1",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                message.what = message.what * -1;
                HotelOpRedSendGiftResponse response = (HotelOpRedSendGiftResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                // On failure obj carries only the response's resultMessage string.
                message.obj = response.resultMessage;
                message.sendToTarget();
                return false;
            }
        }, entity);
    }

    /**
     * 请求商家详情，客情
     */
    public SenderResultModel getOpRedDetail(String opUserId, OpRedUserValue value, String bu, final Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",18)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",18)
                    .accessFunc(18, new Object[]{opUserId, value, bu, message}, this);
        }
        // Fetches an operator's detail using only its arguments, without ChatState. The model
        // comes from getDefaultSenderResultModel with an empty name, whereas most methods here use
        // createSenderResult.
        HotelGetOpRedDetailRequest request = new HotelGetOpRedDetailRequest();
        request.opUserId = opUserId;
        request.value = value;
        request.bu = bu;
        SenderResultModel model = getDefaultSenderResultModel("");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("82c104ae5247d99665bce95a34dc180f",1)!=null){
                    return (boolean) ASMUtils.getInterface("82c104ae5247d99665bce95a34dc180f",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                message.obj = response.getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("82c104ae5247d99665bce95a34dc180f",2)!=null){
                    return (boolean) ASMUtils.getInterface("82c104ae5247d99665bce95a34dc180f",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                message.what = message.what * -1;
                // On failure obj holds the whole response entity rather than its bean.
                message.obj = entity;
                message.sendToTarget();
                return false;
            }
        }, entity);
        return model;
    }

    public SenderResultModel searchQuestions(ChatState state, String autoCompleteKeyword, Message message, String preSaleInfo){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",19)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",19)
                    .accessFunc(19, new Object[]{state, autoCompleteKeyword, message, preSaleInfo}, this);
        }
        // Keyword search is queryQuestionList with general questions turned off.
        return queryQuestionList(state, autoCompleteKeyword, false, message, preSaleInfo);
    }

    /**
     * 请求商家自定义问题（关键字等）
     */
    public SenderResultModel queryQuestionList(ChatState state, String autoCompleteKeyword, boolean isNeedGeneralQuestion, Message message, String preSaleInfo){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",20)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",20)
                    .accessFunc(20, new Object[]{state, autoCompleteKeyword, isNeedGeneralQuestion, message, preSaleInfo}, this);
        }
        // Lists the operator's questions for the current order and session. Both paths put the
        // response bean in obj, so the handler tells success from failure only by the sign of
        // what.
        OpRedQuestionListRequest request = new OpRedQuestionListRequest();
        request.orderId = state.starConfig.orderID;
        request.sessionId = state.redResponse.sessionId;
        request.bu = state.starConfig.bu;
        request.generalQuestion = isNeedGeneralQuestion;
        request.preSaleInfo = preSaleInfo;
        // An empty keyword is not sent, and the request keeps its default.
        if(!StringUtil.emptyOrNull(autoCompleteKeyword)) {
             request.keyword = autoCompleteKeyword;
        }
        request.value = state.starConfig.opRedUserValue;
        // Falls back to redQuestions' caseValue when redQuestionsPending carries none. Both must be
        // non-null here.
        request.caseValue = state.redQuestionsPending.caseValue;
        if(StringUtil.emptyOrNull(request.caseValue)){
            request.caseValue = state.redQuestions.caseValue;
        }
        SenderResultModel model = getDefaultSenderResultModel("sendGetOpRedQuestionListService");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);

        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("c3c768b3c5f0f7606128e00e9c5d35ad",1)!=null){
                    return (boolean) ASMUtils.getInterface("c3c768b3c5f0f7606128e00e9c5d35ad",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                message.obj = entity.getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("c3c768b3c5f0f7606128e00e9c5d35ad",2)!=null){
                    return (boolean) ASMUtils.getInterface("c3c768b3c5f0f7606128e00e9c5d35ad",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                message.what = message.what * -1;
                message.obj = entity.getResponseBean();
                message.sendToTarget();
                return false;
            }
        }, entity);
        return model;
    }

    /**
     * 请求商家自定义问题（关键字等）
     */
    public SenderResultModel queryQuestionSection(long orderId, long sessionId, String bu, boolean isNeedGeneralQuestion, String autoCompleteKeyword, String preSaleInfo, OpRedUserValue value, final BusObject.AsyncCallResultListener callback){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",21)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",21)
                    .accessFunc(21, new Object[]{orderId, sessionId, bu, isNeedGeneralQuestion, autoCompleteKeyword, preSaleInfo, value, callback}, this);
        }
        // Calls the same service as queryQuestionList, but every field comes from the arguments
        // and the result goes to a BusObject listener instead of a Message. No caseValue is set.
        OpRedQuestionListRequest request = new OpRedQuestionListRequest();
        request.orderId = orderId;
        request.sessionId = sessionId;
        request.bu = bu;
        request.generalQuestion = isNeedGeneralQuestion;
        request.preSaleInfo = preSaleInfo;
        if(!StringUtil.emptyOrNull(autoCompleteKeyword)) {
            request.keyword = autoCompleteKeyword;
        }
        request.value = value;
        SenderResultModel model = getDefaultSenderResultModel("sendGetOpRedQuestionListService");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);

        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("28a0693f9db262fe7309eabd5e3c914f",1)!=null){
                    return (boolean) ASMUtils.getInterface("28a0693f9db262fe7309eabd5e3c914f",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                // Only a non-null OpRedQuestionListResponse yields "Success", with the sections
                // converted by JSON.toJSON as the single element. Any other bean yields "Failed"
                // with an empty array, yet senderSuccess still returns true.
                if (entity != null && entity.getResponseBean() != null && entity.getResponseBean() instanceof OpRedQuestionListResponse) {
                    ArrayList sections = ((OpRedQuestionListResponse) entity.getResponseBean()).section;
                    if (callback != null) {
                        callback.asyncCallResult("Success", new Object[]{JSON.toJSON(sections)});
                    }
                }else if (callback != null) {
                    callback.asyncCallResult("Failed", new Object[]{});
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("28a0693f9db262fe7309eabd5e3c914f",2)!=null){
                    return (boolean) ASMUtils.getInterface("28a0693f9db262fe7309eabd5e3c914f",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                // A null callback is skipped on both paths, so the request can be sent without a
                // listener.
                if (callback != null) {
                    callback.asyncCallResult("Failed", new Object[]{});
                }
                return false;
            }
        }, entity);
        return model;
    }

    /**
     * 请求问题答案
     */
    public SenderResultModel getQuestionDetail(ChatState state, HotelBasicItemSettingModel questionModel, Message message){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",22)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",22)
                    .accessFunc(22, new Object[]{state, questionModel, message}, this);
        }
        // Asks for the answer to one question, identifying the conversation by the current
        // operator's user id and the stored groupId and threadId. currentOperator and redResponse
        // must both be set.
        OpRedQuestionDetailRequest request = new OpRedQuestionDetailRequest();
        request.ctripUid = state.currentOperator.ctripUid;
        request.groupId = state.redResponse.groupId;
        request.threadId = state.redResponse.threadId;
        // The question model is sent as the caller passed it.
        request.questionModel = questionModel;
        request.orderId = state.starConfig.orderID;
        request.bu = state.starConfig.bu;
        request.sessionId = state.redResponse.sessionId;
        request.value = state.starConfig.opRedUserValue;
        // Unlike queryQuestionList, a null redQuestionsPending is tolerated here. redQuestions must
        // still be non-null when the caseValue is empty.
        if(state.redQuestionsPending != null) {
            request.guid = state.redQuestionsPending.guid;
            request.caseValue = state.redQuestionsPending.caseValue;
        }
        // preSaleInfo comes from starConfig here, whereas queryQuestionList takes it as an
        // argument.
        request.preSaleInfo = state.starConfig.preSaleInfo;
        if(StringUtil.emptyOrNull(request.caseValue)){
            request.caseValue = state.redQuestions.caseValue;
        }
        SenderResultModel model = getDefaultSenderResultModel("sendGetOpRedQuestionDetailService");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("7efbe52b806cd8e7b338f1f8f5ed6ed5",1)!=null){
                    return (boolean) ASMUtils.getInterface("7efbe52b806cd8e7b338f1f8f5ed6ed5",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                message.obj = entity.getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("7efbe52b806cd8e7b338f1f8f5ed6ed5",2)!=null){
                    return (boolean) ASMUtils.getInterface("7efbe52b806cd8e7b338f1f8f5ed6ed5",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                message.what = message.what * -1;
                message.obj = entity.getResponseBean();
                message.sendToTarget();
                return false;
            }
        }, entity);
        return model;
    }

    /**
     * 查询订单详情、过滤多余的时间字符串
     */
    public SenderResultModel queryOrderDetail(final SyncCallBackT<HotelOrderDetailSearchResponse> callBackT, long orderId){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",23)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",23)
                    .accessFunc(23, new Object[]{callBackT, orderId}, this);
        }
        // Fetches the order detail under the request source "OpRedform" and gives it to callBackT.
        // trimDates runs on both paths, so a failed response also has its dates shortened.
        SenderResultModel model = getDefaultSenderResultModel("sendOrderCancelService");
        HotelOrderDetailSearchRequest request = new HotelOrderDetailSearchRequest();
        request.orderId = orderId;
        request.requestSourceFrom = "OpRedform";
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("60b7daf6b4a6c5a353902bbc24eff0be",1)!=null){
                    return (boolean) ASMUtils.getInterface("60b7daf6b4a6c5a353902bbc24eff0be",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelOrderDetailSearchResponse response = (HotelOrderDetailSearchResponse) entity.getResponseBean();
                trimDates(response);
                callBackT.sycnSuccess(response);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("60b7daf6b4a6c5a353902bbc24eff0be",2)!=null){
                    return (boolean) ASMUtils.getInterface("60b7daf6b4a6c5a353902bbc24eff0be",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelOrderDetailSearchResponse response = (HotelOrderDetailSearchResponse) entity.getResponseBean();
                trimDates(response);
                callBackT.sycnFail(response);
                return false;
            }
        }, requestEntity);
        return model;
    }

    public static void trimDates(HotelOrderDetailSearchResponse response) {
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",24)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",24).accessFunc(24, new Object[]{response}, null);
            return;
        }
        // Shortens checkInDate and checkOutDate in place. A value of exactly 14 characters keeps
        // its first 8, so "abcdefghijklmn" becomes "abcdefgh"; other lengths and null stay as they
        // are, and a null response is ignored.
        if(null != response){
            if(null != response.checkInDate && response.checkInDate.length() == 14) {
                response.checkInDate = response.checkInDate.substring(0,8);
            }
            if(null != response.checkOutDate && response.checkOutDate.length() == 14) {
                response.checkOutDate = response.checkOutDate.substring(0,8);
            }
        }
    }


    /**
     * 取消订单. Like queryOrderDetail, the request is only prepared here: the caller sends it
     * through CtripServerManager with the returned model and reads the outcome there.
     */
    public SenderResultModel cancelOrder(long orderId, HotelOrderRefundTypeModel refundTypeModel){
        // Both callbacks only return true or false and deliver no data, so the returned model is
        // the caller's only handle on this send. No ASMUtils check runs first.
        SenderResultModel model = createSenderResult("sendOrderCancelService");
        HotelOrderCancelRequest request = new HotelOrderCancelRequest();
        request.orderId = orderId;
        request.refundType = refundTypeModel;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                return false;
            }
        }, requestEntity);
        return model;
    }

    /**
     * 发送催单提醒
     */
    public SenderResultModel sendReminder(HotelOrderDetailSearchResponse orderDetailResponse, final SyncCallBackT<ReminderOrderResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",25)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",25)
                    .accessFunc(25, new Object[]{orderDetailResponse, callBackT}, this);
        }
        // Sends a reminder for the order in orderDetailResponse, which must carry
        // orderStatusPackageModel. The reminder time sent is that model's remark.
        SenderResultModel model = createSenderResult("sendReminderOrder");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        ReminderOrderRequest reminderRequest = new ReminderOrderRequest();
        reminderRequest.orderID = orderDetailResponse.orderID;
       HotelUtils.readString("" + ("o_r_" + reminderRequest.orderID).hashCode(),"0");
        // The last reply time is read from HotelUtils storage under the decimal hashCode of "o_t_"
        // plus the order id; for order 123 the key is the hashCode of "o_t_123". It defaults to
        // empty when nothing is stored.
        String lastReplyTime = HotelUtils.readString("" + ("o_t_" + reminderRequest.orderID).hashCode(),"");
        reminderRequest.realReminderTime= orderDetailResponse.orderStatusPackageModel.remark;
        reminderRequest.lastReplyTime = lastReplyTime;
        // isOversea is true only when getHotelDataType returns 2.
        reminderRequest.isOversea = HotelOrderDetailUtil.getHotelDataType(orderDetailResponse) == 2;
        // reminderTransmission is passed on as it came in the order detail.
        reminderRequest.reminderTransmisstion = orderDetailResponse.reminderTransmission;
        requestEntity.setRequestBean(reminderRequest);
        BusinessRequestEntity orderDetailEntity;
        orderDetailEntity = BusinessRequestEntity.getInstance();
        HotelOrderDetailSearchRequest orderDetailRequest = new HotelOrderDetailSearchRequest();
        orderDetailRequest.orderId = orderDetailResponse.orderID;
        orderDetailRequest.flag = 0;
        orderDetailEntity.setRequestBean(orderDetailRequest);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("9579047d95bc2ab487c5d64b562640c3",1)!=null){
                    return (boolean) ASMUtils.getInterface("9579047d95bc2ab487c5d64b562640c3",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                // The callback runs only when the bean really is a ReminderOrderResponse. Any
                // other bean ends the success path without calling callBackT.
                if (responseEntity.getResponseBean() instanceof ReminderOrderResponse) {
                    ReminderOrderResponse response = (ReminderOrderResponse) responseEntity.getResponseBean();
                    callBackT.sycnSuccess(response);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("9579047d95bc2ab487c5d64b562640c3",2)!=null){
                    return (boolean) ASMUtils.getInterface("9579047d95bc2ab487c5d64b562640c3",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                // Failure passes null, so the fail handler has no response to inspect.
                callBackT.sycnFail(null);
                return false;
            }
        }, requestEntity);
        return model;
    }

    /**
     * 订单确认邮件重发
     */
    public SenderResultModel resendConfirmEmail(long orderId, String email, String mobile, int country, int noticeType, final SyncCallBackT<HotelCommonSimpleResultResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",26)!=null){
            return (SenderResultModel) ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",26)
                    .accessFunc(26, new Object[]{orderId, email, mobile, country, noticeType, callBackT}, this);
        }
        // Asks the server to resend the order confirmation to the given email or mobile. Both
        // paths stamp a constant service code on the response bean before passing it to callBackT.
        OrderConfirmEmailResendRequest request = new OrderConfirmEmailResendRequest();
        request.orderId = orderId;
        request.email = email;
        request.mobile = mobile;
        request.noticeType = noticeType;
        request.country = country;
        SenderResultModel model = createSenderResult("requestResendEmail");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("618b7ad9f8a58cabf4e71bd35e8fe7ee",1)!=null){
                    return (boolean) ASMUtils.getInterface("618b7ad9f8a58cabf4e71bd35e8fe7ee",1).accessFunc(1, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) entity.getResponseBean();
                response.realServiceCodeV2 = "17300701";
                callBackT.sycnSuccess(response);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask ,int index) {
                if(ASMUtils.getInterface("618b7ad9f8a58cabf4e71bd35e8fe7ee",2)!=null){
                    return (boolean) ASMUtils.getInterface("618b7ad9f8a58cabf4e71bd35e8fe7ee",2).accessFunc(2, new Object[]{senderTask, index}, this);
                }
                BusinessResponseEntity entity = senderTask.getResponseEntityArr()[index];
                HotelCommonSimpleResultResponse response = (HotelCommonSimpleResultResponse) entity.getResponseBean();
                response.realServiceCodeV2 = "17300701";
                callBackT.sycnFail(response);
                return false;
            }
        }, requestEntity);
        return model;
    }

    /**
     * 领取客情优惠券
     */
    public void receiveCoupon(int countryType, int flag, String couponCode, final SyncCallBackT<HotelReceiveCouponCenterResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",28)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",28).accessFunc(28, new Object[]{countryType, flag, couponCode, callBackT}, this);
            return;
        }
        // Hands the request, callBackT and the service name to SharedUtils.requestCommonRequest.
        // No SenderCallBack is built here.
        HotelReceiveCouponCenterRequest request = new HotelReceiveCouponCenterRequest();
        request.countryType = countryType;
        request.flag = flag;
        request.couponCode = couponCode;
        SharedUtils.requestCommonRequest(request, callBackT, "sendReceiveCouponCenterService");
    }

    /**
     * 添加或取消收藏
     */
    public void postFavorite(String opRedUID, boolean isAdd, String bu, final SyncCallBackT<HotelOpRedPostFavResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",29)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",29).accessFunc(29, new Object[]{opRedUID, isAdd, bu, callBackT}, this);
            return;
        }
        HotelOpRedPostFavRequest request = new HotelOpRedPostFavRequest();
        request.opRedUID = opRedUID;
        // isAdd picks the operator verb: true sends "Add" and false sends "Remove".
        request.operator = isAdd ? "Add" : "Remove";
        request.bu = bu;
        SharedUtils.requestCommonRequest(request, callBackT, "sendHotelOpRedPostFavService");
    }

    /**
     * 发送投诉邮件
     */
    public void sendComplaintEmail(int hotelId, String groupID, long sessionID, final SyncCallBackT<HotelSendEmailResponse> callBackT){
        if(ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",30)!=null){
            ASMUtils.getInterface("718088440c1549125946c8e40ca120d8",30).accessFunc(30, new Object[]{hotelId, groupID, sessionID, callBackT}, this);
            return;
        }
        HotelSendEmailRequest request = new HotelSendEmailRequest();
        // The body is an XML-style entry holding the logged-in user id, group id, hotel id and
        // session id, each inserted with %s in that order. The subject puts the hotel id after a
        // constant prefix.
        String content = String.format("<entry><userID>%s</userID><groupID>%s</groupID><masterHotelID>%s</masterHotelID><sessionID>%s</sessionID></entry>",
                CtripLoginManager.getUserID(), groupID, hotelId, sessionID);
        request.subject = "【投诉】" + hotelId;
        request.receiver = "complaint-receiver@mail.example";
        request.bodyContent = content;
        request.sender = "complaint-sender@mail.example";
        request.type = 1;
        SharedUtils.requestCommonRequest(request, callBackT, "sendHotelOpComplaintService");
    }
}
