/*
 * Serves hotel-chat commands sent through the Bus. doDataJob handles synchronous commands: most
 * open pages from a Uri's query values, and one returns the URL parameter map for a pre-sale chat.
 * doAsyncDataJob handles commands answered through an AsyncCallResultListener, often by chaining
 * HotelOpRedSender queries (order list, order detail, user value, entrance) and reporting string
 * codes such as "1"/"0" or "success"/"fail". Order actions and invoice commands are re-sent on the
 * Bus as "hotel_chat/execAction" with an activity, a command JSON and an order-detail JSON, the
 * layout the Activity branch of doAsyncDataJob expects. isShouldSendPreSaleEntranceService writes
 * mPreSaleHotelBU and mEBKConfigType, and handlePresaleEntranceService reads them right after
 * calling it, so that pair shares state through the fields.
 */
package ctrip.android.hotel.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.util.NetStartOrderConverter;
import ctrip.android.hotel.chat.chat.util.OrderCommandHelper;
import ctrip.android.hotel.chat.chat.viewmodel.NetStartOrderViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelOpRedEntranceResponse;
import ctrip.android.hotel.chat.model.HotelOpRedUserValueResponse;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.HotelOrderStatusListResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.model.model.OrderStatus;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.storage.database.HotelDBUtils;
import ctrip.android.hotel.view.UI.abt.HotelABTMaping;
import ctrip.android.hotel.view.UI.inquire.PermissionHelper;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.viewmodel.ChatEntranceURLParamsViewModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelChatBusObject extends BusObject {
    /**
     * BU chosen by the most recent isShouldSendPreSaleEntranceService call that returned true; it
     * stays "" until then and is not reset by a false return.
     */
    private String mPreSaleHotelBU = "";
    /**
     * EBK config type stored together with mPreSaleHotelBU: 0 for HTLPSO, 1 for overseas EBK,
     * otherwise the value from HotelUtils.getEBKConfigType().
     */
    private int mEBKConfigType = 0;
    /**
     * First argument passed to the listener by the red-entrance and pre-sale flows;
     * RED_ENTRANCE_SERVICE_FAIL is the failure counterpart.
     */
    private static final String RED_ENTRANCE_SERVICE_SUCCESS = "success";
    private static final String RED_ENTRANCE_SERVICE_FAIL = "fail";
    public HotelChatBusObject(String name) {
        super(name);
    }

    /**
     * Dispatches on cmd; params[0] is a Uri for the navigation commands and a
     * ChatEntranceURLParamsViewModel for the pre-sale URL command. The context must be a
     * FragmentActivity for the jump and invoice commands because it is cast without a check.
     */
    @Override
    public Object doDataJob(final Context context, String cmd, final Object... params) {
        // When ASMUtils supplies an interface for this class key and index 1, the call and its
        // return value are handed to accessFunc and the code below never runs; most methods and
        // callback helpers below open with the same check, each with its own index.
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 1) != null) {
            return (Object) ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 1).accessFunc(1, new Object[]{context, cmd, params}, this);
        }
        if ("hotel_chat/hotel_red_jump_chat_url".equals(cmd)) {
            // params[0] is passed on unchanged, so HotelChatLauncher decides how to read it.
            HotelChatLauncher.handleImConversationUri((FragmentActivity) context, params[0]);
        } else if ("hotel_chat/hotel_red_jump_chat_url_2".equals(cmd)) {
            // The jump runs inside a Runnable that PermissionHelper starts under the "login"
            // requirement; context and params are final so the Runnable can capture them.
            PermissionHelper.startJobWithPermission(new Runnable() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("e2cf60ff6caa83e1dd33382903c6b537", 1) != null) {
                        ASMUtils.getInterface("e2cf60ff6caa83e1dd33382903c6b537", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    HotelChatLauncher.handleJumpUri((FragmentActivity) context, params[0]);
                }
            }, new String[]{"login"});
        } else if ("hotel_chat/replenish_invoice".equals(cmd)) {
            handleReplenishInvoice((FragmentActivity) context, params[0]);
        } else if ("hotel_chat/hotel_specailRequirement".equals(cmd)) {
            Uri uri = (Uri) params[0];
            // The query values of the Uri; orderID is read from them and converted with
            // StringUtil.toLong before the order-detail query.
            Map<String, String> valueMap = CtripURLUtil.getValueMap(uri);
            long orderID = StringUtil.toLong(valueMap.get("orderID"));

            // Loads the order detail first because the special-requirement URL is built from the
            // full response, not from the id alone.
            HotelOpRedSender.getDefault().queryOrderDetail(new SyncCallBackT<HotelOrderDetailSearchResponse>() {
                @Override
                public void sycnSuccess(HotelOrderDetailSearchResponse result) {
                    openOrderH5Page(result);
                }

                @Override
                public void sycnFail(HotelOrderDetailSearchResponse data) {
                    handleSearchFailure(data);
                }

                public void openOrderH5Page(HotelOrderDetailSearchResponse result) {
                    if (ASMUtils.getInterface("a65c9e15d46e666fb8ddf20f3933c18e", 1) != null) {
                        ASMUtils.getInterface("a65c9e15d46e666fb8ddf20f3933c18e", 1).accessFunc(1, new Object[]{result}, this);
                        return;
                    }
                    // On success the URL comes from OrderCommandHelper and is opened as a hotel H5
                    // page in the same context.
                    String buildSpecialRequireUrl = OrderCommandHelper.buildSpecialRequireUrl(result);
                    HotelUtils.goHotelH5Page(context, buildSpecialRequireUrl);
                }

                public void handleSearchFailure(HotelOrderDetailSearchResponse data) {
                    if (ASMUtils.getInterface("a65c9e15d46e666fb8ddf20f3933c18e", 2) != null) {
                        ASMUtils.getInterface("a65c9e15d46e666fb8ddf20f3933c18e", 2).accessFunc(2, new Object[]{data}, this);
                        return;
                    }
                }
            }, orderID);
        } else if ("hotel_chat/check_invoice".equals(cmd)) {
            Uri uri = (Uri) params[0];
            Map<String, String> valueMap = CtripURLUtil.getValueMap(uri);
            // The invoice page opens only when orderID is present and non-empty; for orderID=12345
            // the path ends with initial_page=InvoiceInfoPage&orderId=12345.
            if (valueMap != null && valueMap.get("orderID") != null && !StringUtil.emptyOrNull(valueMap.get("orderID"))) {
                HotelUtils.goHotelH5Page(context, "/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=InvoiceInfoPage&orderId=" + StringUtil.toLong(valueMap.get("orderID")));
            }
        } else if ("hotel_detail/hotel_info".equals(cmd)) {
            Map<String, String> valueMap = CtripURLUtil.getValueMap((Uri) params[0]);
            // hotelID is required; without it nothing opens and the method still returns null.
            if (valueMap != null && valueMap.get("hotelID") != null && !StringUtil.emptyOrNull(valueMap.get("hotelID"))) {
                String hotelInfoUrl = "/rn_hotelinfo/main.js?CRNModuleName=hotelinfo&CRNType=1&hotelid=" + StringUtil.toLong(valueMap.get("hotelID"));
                // biz is appended only when present and goes through Integer.parseInt, so
                // hotelID=42&biz=3 yields ...&hotelid=42&biz=3, while a non-numeric biz throws
                // NumberFormatException out of doDataJob.
                if (valueMap.get("biz") != null && !StringUtil.emptyOrNull(valueMap.get("biz"))) {
                    hotelInfoUrl += "&biz=" + Integer.parseInt(valueMap.get("biz"));
                }
                HotelUtils.goHotelH5Page(context, hotelInfoUrl);
            }
        } else if ("hotel_chat/get_presale_entrance_url".equals(cmd)) {
            // A parameter of the wrong type returns an empty map instead of null, so callers of
            // this command always receive a map.
            if (!(params[0] instanceof ChatEntranceURLParamsViewModel)) {
                return new HashMap<String, Object>();
            }
            return getPresaleEntranceUrl((ChatEntranceURLParamsViewModel) params[0]);
        }

        // Every navigation command ends here and returns null; only the pre-sale URL command
        // returns a value.
        return null;
    }

    /**
     * Async counterpart of doDataJob: each branch either answers through listener later or, when
     * its parameters do not match, returns without calling it.
     */
    public void doAsyncDataJob(final Context context, String cmd, final AsyncCallResultListener listener, Object... params) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 2) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 2).accessFunc(2, new Object[]{context, cmd, listener, params}, this);
            return;
        }
        if ("hotel_chat/register_netstar".equals(cmd)) {
            handleShowNetStarEntrance(listener);
        } else if ("hotel_chat/action_order".equals(cmd)) {
            // params[0] must be a Long (it is cast, not checked) and params[1] is turned into a
            // string with String.valueOf, so a null action becomes "null".
            long orderID = ((Long) params[0]).longValue();
            String action = String.valueOf(params[1]);
            // A context that is not an Activity is ignored and the listener is never called.
            if (context instanceof Activity) {
                handleActionOrder((Activity) context, orderID, action, listener);
            }
        } else if ("hotel_chat/get_redentrance".equals(cmd)) {
            // All four leading parameters are type-checked; if any check fails no request is sent
            // and the listener is not called.
            if (params[0] instanceof String
                    && params[1] instanceof Long
                    && params[2] instanceof Long
                    && params[3] instanceof OpRedUserValue) {
                String bu = String.valueOf(params[0]);
                long orderId = (Long) params[1];
                long sessionId = (Long) params[2];
                OpRedUserValue userValue = (OpRedUserValue) params[3];
                int entranceType = 0;
                // The fifth parameter is optional; when it is absent or null the entrance type
                // defaults to 0.
                if (params.length > 4 && params[4] != null) {
                    entranceType = (Integer) params[4];
                }
                // params[2] is passed on as the talk id of sendRedEntranceService.
                sendRedEntranceService(bu, orderId, sessionId, entranceType, userValue, listener);
            }
        } else if ("hotel_chat/showMenu".equals(cmd)) {
            // Built-in menu config with two entries, orderAction and orderInfo, used when no
            // stored config exists.
            String defaultCmdStr = "{\"orderAction\":{\"title\":\"订单操作\",\"desc\":\"修改取消·返现·退款·延住\"},\"orderInfo\":{\"title\":\"酒店信息\",\"desc\":\"电话·地址·交通·设置·服务\"}}";
            // A non-empty stored remark for id 151920 replaces the default; either way the config
            // is reported with code "1".
            String originConfig = HotelDBUtils.getRemarkSpecialOfferByID(151920, true);
            String config = !StringUtil.emptyOrNull(originConfig) ? originConfig : defaultCmdStr;
            listener.asyncCallResult("1", config);
        } else if ("hotel_chat/execChatCommand".equals(cmd)) {
            // Without a leading String parameter the command is dropped and the listener is not
            // called.
            if (params.length > 0 && params[0] instanceof String) {
                String commandJson = (String) params[0];
                final OrderDetailCommandModel commandModel = JSON.parseObject(commandJson, OrderDetailCommandModel.class);

                // The action code is logged before any dispatch, so it is recorded even when the
                // later step fails.
                HotelActionLogUtil.logCode(commandModel.actionCode);
                // URL commands open jumpUrl as an H5 page; for "cancelOrder" the caller is told to
                // refresh at once, without waiting for the page to finish.
                if (commandModel.actionType == OrderDetailCommandModel.ACTION_TYPE_URL) {
                    HotelUtils.goHotelH5Page(context, commandModel.jumpUrl);
                    if ("cancelOrder".equals(commandModel.command)) {
                        listener.asyncCallResult("refreshOrder");
                    }
                } else if ((commandModel.actionType == OrderDetailCommandModel.ACTION_TYPE_BUS)) {
                    String orderJson = "";
                    if (params.length >= 2 && params[1] instanceof String) {
                        orderJson = String.valueOf(params[1]);
                    }
                    Bus.asyncCallData(context, commandModel.jumpUrl, new AsyncCallResultListener() {
                        @Override
                        public void asyncCallResult(String cmd, Object... params) {
                            if (ASMUtils.getInterface("9cca378f0b02cbe0af1dd6615f5450f9", 1) != null) {
                                ASMUtils.getInterface("9cca378f0b02cbe0af1dd6615f5450f9", 1).accessFunc(1, new Object[]{cmd, params}, this);
                                return;
                            }
                            // Result codes from the target: "1" shows the success toast, "2"
                            // forwards its params as "specialRemark", "3" stays silent and any
                            // other code shows the failure toast; in all four cases "refreshOrder"
                            // is sent afterwards.
                            if ("1".equals(cmd)) {
                                HotelUtils.showToast("操作成功");
                            } else if ("2".equals(cmd)) {
                                listener.asyncCallResult("specialRemark", params);
                            } else if ("3".equals(cmd)) {
                                // DO NOTHING
                            } else {
                                HotelUtils.showToast("操作失败");
                            }
                            listener.asyncCallResult("refreshOrder");
                        }
                    },
                            context,
                            JSON.toJSONString(commandModel),
                            orderJson);
                } else {
                    // Any other action type calls jumpUrl with no extra arguments, and only code
                    // "1" counts as success before the refresh.
                    Bus.asyncCallData(context, commandModel.jumpUrl, new AsyncCallResultListener() {
                        @Override
                        public void asyncCallResult(String cmd, Object... params) {
                            if (ASMUtils.getInterface("49272a6afd18ce85eccdb7ac41aa16fd", 1) != null) {
                                ASMUtils.getInterface("49272a6afd18ce85eccdb7ac41aa16fd", 1).accessFunc(1, new Object[]{cmd, params}, this);
                                return;
                            }
                            if ("1".equals(cmd)) {
                                HotelUtils.showToast("操作成功");
                            } else {
                                HotelUtils.showToast("操作失败");
                            }
                            listener.asyncCallResult("refreshOrder");
                        }
                    });
                }
            }
        } else if ("hotel_chat/get_presale_entrance".equals(cmd)) {
            // Parameter order here differs from the method signature: params[0] is isOverseasEbk,
            // params[1] entranceType, then isEbk, isHtlPso, isSpecialOffer and isForceSuptuj in
            // params[2] to params[5].
            boolean isOverseasEbk = (Boolean) (params[0]);
            handlePresaleEntranceService(listener, (int) params[1], (boolean) params[2], isOverseasEbk, (boolean) params[3], (boolean) params[4], (boolean) params[5]);
        } else if ("hotel_chat/get_op_question_list".equals(cmd)) {
            // The map must hold orderId, sessionId, bu, preSaleInfo, selfValue, selfLevel and
            // uiValue; the numeric ones are unboxed by casts, so a missing key throws
            // NullPointerException.
            Map<String, Object> map = (Map<String, Object>) params[0];
            long orderId = (long) map.get("orderId");
            long sessionId = (long) map.get("sessionId");
            String bu = (String) map.get("bu");
            String preSaleInfo = (String) map.get("preSaleInfo");

            int selfServiceValue = (int) map.get("selfValue");
            int selfLevel = (int) map.get("selfLevel");
            int selfUIValue = (int) map.get("uiValue");
            // The three self-service values are copied into a fresh OpRedUserValue, the form
            // queryQuestionSection accepts; the listener is handed on so that query answers it
            // directly.
            OpRedUserValue redUserValue = new OpRedUserValue();
            redUserValue.selfServiceValue = selfServiceValue;
            redUserValue.selfServiceLevel = selfLevel;
            redUserValue.uIValue = selfUIValue;

            HotelOpRedSender.getDefault().queryQuestionSection(orderId, sessionId, bu, true, "", preSaleInfo, redUserValue, listener);
        } else if (params.length != 0 && params[0] instanceof Activity) {
            Activity activity = (Activity) params[0];
            String commandModelJson = (String) params[1];
            String orderDetailJson = (String) params[2];
            // Without order-detail JSON both showAction and execAction answer "0" with a message
            // and stop.
            if (StringUtil.emptyOrNull(orderDetailJson)) {
                listener.asyncCallResult("0", "orderDetailJson is null");
                return;
            }
            HotelOrderDetailSearchResponse orderDetail = JSON.parseObject(orderDetailJson, HotelOrderDetailSearchResponse.class);
            // showAction returns the command list built from the parsed order detail as JSON under
            // code "1".
            if ("hotel_chat/showAction".equals(cmd)) {
                listener.asyncCallResult("1", JSON.toJSONString(OrderCommandHelper.buildCommandList(orderDetail)));
            } else if ("hotel_chat/execAction".equals(cmd)) {
                if (StringUtil.emptyOrNull(commandModelJson)) {
                    listener.asyncCallResult("0", "commandModelJson is null");
                } else {
                    // execAction needs both JSON strings; the activity is cast to
                    // CtripBaseActivity, and OrderCommandHelper receives the listener to report
                    // the outcome.
                    OrderDetailCommandModel commandModel = JSON.parseObject(commandModelJson, OrderDetailCommandModel.class);
                    new OrderCommandHelper().executeCommand((CtripBaseActivity) activity, commandModel, orderDetail, listener);
                }
            }
        }
    }

    /**
     * Maps chat action names to order commands before re-dispatching them with a freshly loaded
     * order detail.
     */
    private void handleActionOrder(final Activity activity, long orderID, String action, final AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 3) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 3).accessFunc(3, new Object[]{activity, new Long(orderID), action, listener}, this);
            return;
        }
        String command = "";
        // Matching ignores case, so "action/DelayStay" becomes "delay_arrive" just as
        // "action/DelayToHotel" does; an unknown action such as "action/Other" keeps its original
        // text as the command.
        if ("action/CancelOrder".equalsIgnoreCase(action)) {
            command = "cancelOrder";
        } else if ("action/UrgeConfirmOrder".equalsIgnoreCase(action)) {
            command = "reminder_confirm";
        } else if ("action/UrgeGuarantee".equalsIgnoreCase(action)) {
            command = "reminder_deal";
        } else if ("action/ResendConfirm".equalsIgnoreCase(action)) {
            command = "resend_confirm";
        } else if ("action/ModifyContact".equalsIgnoreCase(action)) {
            command = "alter_contacts";
        } else if ("action/ToBePaid".equalsIgnoreCase(action)) {
            command = "go_to_pay";
        } else if ("action/DelayToHotel".equalsIgnoreCase(action)) {
            command = "delay_arrive";
        } else if ("action/delaystay".equalsIgnoreCase(action)) {
            command = "delay_arrive";
        }
        if (!StringUtil.emptyOrNull(command)) {
            action = command;
        }
        // A final copy is needed because the anonymous callback below captures it.
        final String actionTemp = action;
        HotelOpRedSender.getDefault().queryOrderDetail(new SyncCallBackT<HotelOrderDetailSearchResponse>() {
            @Override
            public void sycnSuccess(HotelOrderDetailSearchResponse result) {
                sendOrderAction(result);
            }

            @Override
            public void sycnFail(HotelOrderDetailSearchResponse data) {
                reportOrderActionFailure(data);
            }

            public void sendOrderAction(HotelOrderDetailSearchResponse result) {
                if (ASMUtils.getInterface("eb95d7bc64c461d0762cad82d7e548f4", 1) != null) {
                    ASMUtils.getInterface("eb95d7bc64c461d0762cad82d7e548f4", 1).accessFunc(1, new Object[]{result}, this);
                    return;
                }
                // The command is always sent as ACTION_TYPE_BUS, with the activity, command JSON
                // and order-detail JSON in the order the Activity branch of doAsyncDataJob reads
                // them.
                OrderDetailCommandModel commandModel = new OrderDetailCommandModel();
                commandModel.command = actionTemp;
                commandModel.actionType = OrderDetailCommandModel.ACTION_TYPE_BUS;
                Bus.asyncCallData(activity, "hotel_chat/execAction", listener, activity, JSON.toJSONString(commandModel), JSON.toJSONString(result));
            }

            public void reportOrderActionFailure(HotelOrderDetailSearchResponse data) {
                if (ASMUtils.getInterface("eb95d7bc64c461d0762cad82d7e548f4", 2) != null) {
                    ASMUtils.getInterface("eb95d7bc64c461d0762cad82d7e548f4", 2).accessFunc(2, new Object[]{data}, this);
                    return;
                }
                // A failed order-detail query reports code "0" with a failure message, so the
                // caller hears back either way.
                listener.asyncCallResult("0", "操作失败");
            }
        }, orderID);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 4) != null) {
            return (Object) ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 4).accessFunc(4, new Object[]{context, url}, this);
        }
        // Without a forwarded implementation this object handles no URL synchronously.
        return null;
    }


    /**
     * Without a forwarded implementation nothing happens and the listener is never called.
     */
    @Override
    public void doAsyncURLJob(Context context, String url, final AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 5) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 5).accessFunc(5, new Object[]{context, url, listener}, this);
            return;
        }
    }

    /**
     * Builds the entrance card through four chained requests: order status list, detail of the
     * first order, that order's user value, then the entrance in callBackNetStarEntrance.
     */
    public void handleShowNetStarEntrance(final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 6) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 6).accessFunc(6, new Object[]{listener}, this);
            return;
        }
        HotelOpRedSender.getDefault().queryOrderStatusList(1, 1, 1, new SyncCallBackT<HotelOrderStatusListResponse>() {
            @Override
            public void sycnSuccess(HotelOrderStatusListResponse result) {
                onOrderListLoaded(result);
            }

            @Override
            public void sycnFail(HotelOrderStatusListResponse data) {
                onOrderListFailed(data);
            }

            public void onOrderListLoaded(HotelOrderStatusListResponse result) {
                if (ASMUtils.getInterface("c72aa674b93adb9f7203b8f51a058948", 1) != null) {
                    ASMUtils.getInterface("c72aa674b93adb9f7203b8f51a058948", 1).accessFunc(1, new Object[]{result}, this);
                    return;
                }
                List<OrderStatus> orders = result.orderSummaryList;
                // No orders means code "0" with no message, and none of the later requests are
                // made.
                if (orders == null || orders.size() == 0) {
                    listener.asyncCallResult("0");
                    return;
                }
                // Only the first listed order is used; its view model is kept final so the nested
                // callbacks can build the card from it.
                final OrderStatus order = orders.get(0);
                final NetStartOrderViewModel viewModel = NetStartOrderConverter.convertOrderStatus(order);

                HotelOpRedSender.getDefault().queryOrderDetail(new SyncCallBackT<HotelOrderDetailSearchResponse>() {
                    @Override
                    public void sycnSuccess(HotelOrderDetailSearchResponse result) {
                        onOrderDetailLoaded(result);
                    }

                    @Override
                    public void sycnFail(HotelOrderDetailSearchResponse data) {
                        onOrderDetailFailed(data);
                    }

                    public void onOrderDetailLoaded(final HotelOrderDetailSearchResponse orderDetail) {
                        if (ASMUtils.getInterface("33b33df9234e2cc33a79fb8f1de2411e", 1) != null) {
                            ASMUtils.getInterface("33b33df9234e2cc33a79fb8f1de2411e", 1).accessFunc(1, new Object[]{orderDetail}, this);
                            return;
                        }
                        HotelOpRedSender.getDefault().queryRedUserValue(new SyncCallBackT<HotelOpRedUserValueResponse>() {
                            @Override
                            public void sycnSuccess(HotelOpRedUserValueResponse result) {
                                onOpRedUserValueLoaded(result);
                            }

                            @Override
                            public void sycnFail(HotelOpRedUserValueResponse data) {
                                onOpRedUserValueFailed(data);
                            }

                            public void onOpRedUserValueLoaded(HotelOpRedUserValueResponse result) {
                                if (ASMUtils.getInterface("4aa1682ecac1a74a7ef5c2f27c62aed2", 1) != null) {
                                    ASMUtils.getInterface("4aa1682ecac1a74a7ef5c2f27c62aed2", 1).accessFunc(1, new Object[]{result}, this);
                                    return;
                                }
                                // A hotelStatus of 2 is treated as overseas, which selects the
                                // "HTLI" BU; the entrance type is always 0 on this path.
                                callBackNetStarEntrance(viewModel, order.orderId, 0, result, orderDetail.hotelStatus == 2, listener);
                            }

                            public void onOpRedUserValueFailed(HotelOpRedUserValueResponse data) {
                                if (ASMUtils.getInterface("4aa1682ecac1a74a7ef5c2f27c62aed2", 2) != null) {
                                    ASMUtils.getInterface("4aa1682ecac1a74a7ef5c2f27c62aed2", 2).accessFunc(2, new Object[]{data}, this);
                                    return;
                                }
                                // If the user-value query fails, a default response with uIValue
                                // and selfServiceValue set to 1 is used, so the entrance is still
                                // requested instead of ending the chain.
                                HotelOpRedUserValueResponse result = new HotelOpRedUserValueResponse();
                                result.value.uIValue = 1;
                                result.value.selfServiceValue = 1;
                                callBackNetStarEntrance(viewModel, order.orderId, 0, result, orderDetail.hotelStatus == 2, listener);
                            }
                        }, order.orderId, "HTL");
                    }

                    public void onOrderDetailFailed(HotelOrderDetailSearchResponse data) {
                        if (ASMUtils.getInterface("33b33df9234e2cc33a79fb8f1de2411e", 2) != null) {
                            ASMUtils.getInterface("33b33df9234e2cc33a79fb8f1de2411e", 2).accessFunc(2, new Object[]{data}, this);
                            return;
                        }
                        // Each failed step reports "0" with a message naming the failing service,
                        // so the listener is answered exactly once per chain.
                        listener.asyncCallResult("0", "HotelOrderDetailService Fail");
                    }
                }, order.orderId);
            }

            public void onOrderListFailed(HotelOrderStatusListResponse data) {
                if (ASMUtils.getInterface("c72aa674b93adb9f7203b8f51a058948", 2) != null) {
                    ASMUtils.getInterface("c72aa674b93adb9f7203b8f51a058948", 2).accessFunc(2, new Object[]{data}, this);
                    return;
                }
                listener.asyncCallResult("0", "HotelOrderListService Fail");
            }
        });
    }

    /**
     * Requests the entrance with talk id 0 and, on success, answers with card JSON whose actionUrl
     * opens the hotel_netstar page for the order.
     */
    private void callBackNetStarEntrance(final NetStartOrderViewModel viewModel, final long orderId, final int entranceType, final HotelOpRedUserValueResponse result, final boolean isOverSea, final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 7) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 7).accessFunc(7, new Object[]{viewModel, new Long(orderId), new Integer(entranceType), result, new Byte(isOverSea ? (byte) 1 : (byte) 0), listener}, this);
            return;
        }
        HotelOpRedSender.getDefault().requestEntrance(isOverSea ? "HTLI" : "HTL", orderId, 0, entranceType, result.value, new SyncCallBackT<HotelOpRedEntranceResponse>() {
            @Override
            public void sycnSuccess(HotelOpRedEntranceResponse result) {
                sendNetStarEntranceResult(result);
            }

            @Override
            public void sycnFail(HotelOpRedEntranceResponse data) {
                reportNetStarEntranceFailure(data);
            }

            public void sendNetStarEntranceResult(HotelOpRedEntranceResponse result) {
                if (ASMUtils.getInterface("41848a510b41f89d3ca4ab445d0d085e", 1) != null) {
                    ASMUtils.getInterface("41848a510b41f89d3ca4ab445d0d085e", 1).accessFunc(1, new Object[]{result}, this);
                    return;
                }
                // bu is concatenated into the format string, while the other values fill the %s
                // slots; the ext quotes are written as \" so the URL can sit inside the card's
                // JSON string. hasOpRed is 1 or 0 from specialOpStatus, and hcfp picks the
                // overseas or inland call page.
                String actionUrl = String.format("ctrip://wireless/hotel_netstar?bu=" + (isOverSea ? "HTLI" : "HTL") + "&orderID=%s&ext={\\\"orderTitle\\\":\\\"%s\\\",\\\"orderDesc\\\":\\\"%s\\\",\\\"chatTitle\\\":\\\"%s\\\"}&hasOpRed=%s&chatTitle=%s&opUserIDs=%s&hcfp=%s",
                        viewModel.orderId,
                        viewModel.title,
                        viewModel.desp1,
                        result.opInfo.nickName,
                        result.opInfo.specialOpStatus ? 1 : 0,
                        result.opInfo.nickName,
                        result.opInfo.opUserId,
                        isOverSea ? "callcenter_callpage_oversea" : "callcenter_callpage_inland");

                // The card uses the operator avatar, entrance title and status text, and embeds
                // actionUrl with actionUrlType "url"; it is reported under code "1".
                String cardJson = String.format("{\"icon\":\"%s\",\"title\":\"%s\",\"subtitle\":\"%s\",\"actionUrl\":\"%s\",\"actionUrlType\":\"url\"}",
                        result.opInfo.avatar,
                        result.opRedEntranceTitle,
                        result.opRedEntranceStatusDesc,
                        actionUrl);
                listener.asyncCallResult("1", cardJson);
            }

            public void reportNetStarEntranceFailure(HotelOpRedEntranceResponse data) {
                if (ASMUtils.getInterface("41848a510b41f89d3ca4ab445d0d085e", 2) != null) {
                    ASMUtils.getInterface("41848a510b41f89d3ca4ab445d0d085e", 2).accessFunc(2, new Object[]{data}, this);
                    return;
                }
                // Entrance failure reports "0" with a message, mirroring the earlier steps of the
                // chain.
                listener.asyncCallResult("0", "NetStarService Fail");
            }
        });
    }


    /**
     * Loads the order detail for the Uri's orderID and re-dispatches an "add_invoice" command
     * through "hotel_chat/execAction".
     */
    private void handleReplenishInvoice(final FragmentActivity activity, Object object) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 8) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 8).accessFunc(8, new Object[]{activity, object}, this);
            return;
        }
        try {
            Uri uri = (Uri) object;
            String strOrderID = uri.getQueryParameter("orderID");
            // A missing or non-numeric orderID makes parseLong throw; the catch below prints it,
            // so no request is made and nothing is reported.
            long orderID = Long.parseLong(strOrderID);

            HotelOpRedSender.getDefault().queryOrderDetail(new SyncCallBackT<HotelOrderDetailSearchResponse>() {
                @Override
                public void sycnSuccess(HotelOrderDetailSearchResponse result) {
                    sendAddInvoiceCommand(result);
                }

                @Override
                public void sycnFail(HotelOrderDetailSearchResponse data) {
                    ignoreInvoiceOrderFailure(data);
                }

                public void sendAddInvoiceCommand(HotelOrderDetailSearchResponse result) {
                    if (ASMUtils.getInterface("978dfc094b2cb21d429567ea94571788", 1) != null) {
                        ASMUtils.getInterface("978dfc094b2cb21d429567ea94571788", 1).accessFunc(1, new Object[]{result}, this);
                        return;
                    }
                    // The command comes from OrderCommandHelper.buildInvoiceCommand, and its
                    // command name is then set to "add_invoice" whatever that helper returned.
                    OrderDetailCommandModel commandModel = OrderCommandHelper.buildInvoiceCommand(result);
                    commandModel.command = "add_invoice";

                    String commandJson = JSON.toJSONString(commandModel);
                    String strResult = JSON.toJSONString(result);
                    // No listener is given, so the outcome of this dispatch is not reported
                    // anywhere.
                    Bus.asyncCallData(activity, "hotel_chat/execAction", null, activity, commandJson, strResult);
                }

                public void ignoreInvoiceOrderFailure(HotelOrderDetailSearchResponse data) {
                    if (ASMUtils.getInterface("978dfc094b2cb21d429567ea94571788", 2) != null) {
                        ASMUtils.getInterface("978dfc094b2cb21d429567ea94571788", 2).accessFunc(2, new Object[]{data}, this);
                        return;
                    }
                }
            }, orderID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the red entrance for an order and chat session; talkId receives the session id
     * taken from doAsyncDataJob.
     */
    public void sendRedEntranceService(String bu,
                                       long orderId,
                                       long talkId,
                                       int entranceType,
                                       final OpRedUserValue userValue,
                                       final AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 9) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 9).accessFunc(9, new Object[]{bu, new Long(orderId), new Long(talkId), new Integer(entranceType), userValue, listener}, this);
            return;
        }
        //request red entrance service
        HotelOpRedSender.getDefault().requestEntrance(
                bu,
                orderId,
                talkId,
                entranceType,
                userValue,
                new SyncCallBackT<HotelOpRedEntranceResponse>() {
                    @Override
                    public void sycnSuccess(HotelOpRedEntranceResponse result) {
                        onRedEntranceLoaded(result);
                    }

                    @Override
                    public void sycnFail(HotelOpRedEntranceResponse data) {
                        onRedEntranceFailed(data);
                    }

                    public void onRedEntranceLoaded(HotelOpRedEntranceResponse result) {
                        if (ASMUtils.getInterface("2be046f9bcc934c9a9acf447a18fd593", 1) != null) {
                            ASMUtils.getInterface("2be046f9bcc934c9a9acf447a18fd593", 1).accessFunc(1, new Object[]{result}, this);
                            return;
                        }
                        // Success reports the group id and operator info after the "success" code.
                        listener.asyncCallResult(RED_ENTRANCE_SERVICE_SUCCESS, result.groupId, result.opInfo);
                    }

                    public void onRedEntranceFailed(HotelOpRedEntranceResponse data) {
                        if (ASMUtils.getInterface("2be046f9bcc934c9a9acf447a18fd593", 2) != null) {
                            ASMUtils.getInterface("2be046f9bcc934c9a9acf447a18fd593", 2).accessFunc(2, new Object[]{data}, this);
                            return;
                        }
                        // Failure reports "fail" followed by the raw response object.
                        listener.asyncCallResult(RED_ENTRANCE_SERVICE_FAIL, data);
                    }
                }
        );
    }

    // Decides the pre-sale chat BU and EBK config type; returns false when no entrance should be requested
    private boolean isShouldSendPreSaleEntranceService(boolean isEbk, boolean isOverseasEbk, boolean isHtlPso, boolean isSpecialOffer, boolean isForceSuptuj) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 10) != null) {
            return ((Boolean) ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 10).accessFunc(10, new Object[]{new Byte(isEbk ? (byte) 1 : (byte) 0), new Byte(isOverseasEbk ? (byte) 1 : (byte) 0), new Byte(isHtlPso ? (byte) 1 : (byte) 0), new Byte(isSpecialOffer ? (byte) 1 : (byte) 0), new Byte(isForceSuptuj ? (byte) 1 : (byte) 0)}, this)).booleanValue();
        }
        // Every early return gives false. isResult only matters at the EBK choice below, where
        // true means the switch turned a caller that was neither EBK nor special offer into EBK,
        // and that selects "EBKNOIM".
        boolean isResult = false;
        String bu;
        int ebkConfigType;
        // isHtlPso wins over all other flags: BU "HTLPSO" with config type 0.
        if (isHtlPso) {
            bu = "HTLPSO";
            ebkConfigType = 0;
            isResult = true;
        } else if (isOverseasEbk) {
            // Overseas EBK needs both isEbk and the B group of the ABT_HOI_HWIM experiment; it
            // then uses BU "IEBK" with config type 1.
            if (isEbk && HotelABTMaping.ABT_HOI_HWIM.isHitB()) {
                isResult = true;
                bu = "IEBK";
                ebkConfigType = 1;
            } else {
                return isResult;
            }
        } else {
            ebkConfigType = HotelUtils.getEBKConfigType();
            // A config type of -1 disables the domestic entrance completely.
            if (ebkConfigType == -1) {
                return isResult;
            }

            if (ebkConfigType == 0) {
                // With config type 0, a forced SUPTUJ or a caller that is neither EBK nor special
                // offer gets no entrance; other cases fall through to the BU choice.
                if (isForceSuptuj || (!isEbk && !isSpecialOffer)) {
                    return isResult;
                }
            } else {
                // With any other config type, the stored remark for id 156091 equal to "1" acts as
                // the SUPTUJ switch.
                boolean isSuptuj = "1".equals(HotelDBUtils.getRemarkSpecialOfferByID("156091", true));
                // Forcing SUPTUJ works only when the switch is on, and then it makes the call EBK;
                // with config type 1 that gives "EBK", with 2 it gives "HTL".
                if (isForceSuptuj) {
                    if (isSuptuj) {
                        isEbk = true;
                    } else {
                        return isResult;
                    }
                }

                // Example: type 1, isEbk false, isSpecialOffer false, switch on, so isEbk and
                // isResult become true and the BU is "EBKNOIM"; with the switch off the method
                // returns false.
                if ((!isSpecialOffer) && (!isEbk)) {
                    if (isSuptuj) {
                        isEbk = true;
                        isResult = true;
                    } else {
                        return isResult;
                    }
                }
            }

            if (isEbk) {
                // Config type 2 sends EBK chats to BU "HTL" whatever isResult holds.
                if (ebkConfigType == 2) {
                    bu = "HTL";
                } else {
                    if (isResult) {
                        bu = "EBKNOIM";
                    } else {
                        bu = "EBK";
                    }
                }
            } else {
                // Reached only by a special-offer caller that is not EBK.
                bu = "SUPTUJ";
            }
        }

        // The fields are written only on this true path, so a false return leaves values from an
        // earlier call in place.
        mPreSaleHotelBU = bu;
        mEBKConfigType = ebkConfigType;
        return true;
    }

    /**
     * A null listener makes this a no-op; otherwise the listener always gets exactly one answer,
     * "fail" or "success" with the response, BU and config type.
     */
    public void handlePresaleEntranceService(final BusObject.AsyncCallResultListener listener,
                                             final int entranceType,
                                             boolean isEbk,
                                             boolean isOverseasEbk,
                                             boolean isHtlPso,
                                             boolean isSpecialOffer,
                                             boolean isForceSuptuj) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 11) != null) {
            ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 11).accessFunc(11, new Object[]{listener, new Integer(entranceType), new Byte(isEbk ? (byte) 1 : (byte) 0), new Byte(isOverseasEbk ? (byte) 1 : (byte) 0), new Byte(isHtlPso ? (byte) 1 : (byte) 0), new Byte(isSpecialOffer ? (byte) 1 : (byte) 0), new Byte(isForceSuptuj ? (byte) 1 : (byte) 0)}, this);
            return;
        }

        if (listener == null) {
            return;
        }
        // When no entrance applies, only "fail" is reported, without extra arguments.
        if (!isShouldSendPreSaleEntranceService(isEbk, isOverseasEbk, isHtlPso, isSpecialOffer, isForceSuptuj)) {
            listener.asyncCallResult(RED_ENTRANCE_SERVICE_FAIL);
            return;
        }
        // The shared fields are copied into finals right away, so a later call that rewrites them
        // cannot change what this callback reports.
        final String hotelBu = mPreSaleHotelBU;
        final int ebkConfigType = mEBKConfigType;
        // Only the SUPTUJ BU makes a network request, with order id 0, talk id 0 and an empty
        // OpRedUserValue.
        if (hotelBu.equalsIgnoreCase("SUPTUJ")) {
            HotelOpRedSender.getDefault().requestEntrance(hotelBu, 0, 0, entranceType, new OpRedUserValue(),
                    new SyncCallBackT<HotelOpRedEntranceResponse>() {
                        @Override
                        public void sycnSuccess(HotelOpRedEntranceResponse result) {
                            onPresaleEntranceResponse(result);
                        }

                        @Override
                        public void sycnFail(HotelOpRedEntranceResponse data) {
                            onPresaleEntranceFailure(data);
                        }

                        public void onPresaleEntranceResponse(HotelOpRedEntranceResponse result) {
                            if (ASMUtils.getInterface("b4db359d80dac8b5b8277f32d1a07461", 1) != null) {
                                ASMUtils.getInterface("b4db359d80dac8b5b8277f32d1a07461", 1).accessFunc(1, new Object[]{result}, this);
                                return;
                            }
                            // A null response or one whose result is 0 is treated as failure even
                            // though the request itself succeeded.
                            if (result != null && result.result != 0) {
                                listener.asyncCallResult(RED_ENTRANCE_SERVICE_SUCCESS, result, hotelBu, ebkConfigType);
                            } else {
                                listener.asyncCallResult(RED_ENTRANCE_SERVICE_FAIL);
                            }
                        }

                        public void onPresaleEntranceFailure(HotelOpRedEntranceResponse data) {
                            if (ASMUtils.getInterface("b4db359d80dac8b5b8277f32d1a07461", 2) != null) {
                                ASMUtils.getInterface("b4db359d80dac8b5b8277f32d1a07461", 2).accessFunc(2, new Object[]{data}, this);
                                return;
                            }
                            listener.asyncCallResult(RED_ENTRANCE_SERVICE_FAIL);
                        }
                    });
        } else {
            // Other BUs get a response built locally with result 200, which
            // getPresaleEntranceUrl's result check accepts as success; it is reported without any
            // request.
            HotelOpRedEntranceResponse result = new HotelOpRedEntranceResponse();
            result.result = 200;
            listener.asyncCallResult(RED_ENTRANCE_SERVICE_SUCCESS, result, hotelBu, ebkConfigType);
        }
    }

    /**
     * Turns an entrance response and page context into the parameter map of a pre-sale chat URL;
     * the map is empty when the response is missing or its result is 0.
     */
    public HashMap<String, Object> getPresaleEntranceUrl(ChatEntranceURLParamsViewModel model) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 12) != null) {
            return (HashMap) ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 12).accessFunc(12, new Object[]{model}, this);
        }
        HotelOpRedEntranceResponse entranceResponse = model.entranceResponse;
        HashMap<String, Object> urlParams = new HashMap<>();
        if (entranceResponse == null || entranceResponse.result == 0) {
            return urlParams;
        }

        // opInfo supplies the operator ids, the robot flag and, when the model has no chatTitle,
        // the chat title.
        HotelOpInfo opInfo = entranceResponse.opInfo;
        urlParams.put("opUserIDs", opInfo.opUserId);
        urlParams.put("isRobot", opInfo.isRobot);
        if (StringUtil.emptyOrNull(model.chatTitle)) {
            urlParams.put("chatTitle", opInfo.nickName);
        } else {
            urlParams.put("chatTitle", model.chatTitle);
        }
        // Pre-sale chats always have hasOpRed "1" and orderID "0", since no order exists yet.
        urlParams.put("hasOpRed", "1");
        urlParams.put("orderID", "0");
        urlParams.put("ext", model.extJson);
        urlParams.put("bu", model.bu);
        // The comparison is exact, so only bu "EBK" gives "1"; "EBKNOIM", "IEBK" and lowercase
        // "ebk" give "0".
        urlParams.put("isEBK", "EBK".equals(model.bu) ? "1" : "0");
        urlParams.put("groupId", entranceResponse.groupId);
        urlParams.put("preSaleInfo", buildPreSaleInfo(model));
        urlParams.put("preSaleVersion", model.preSaleVersion);
        urlParams.put("cityID", model.cityId);
        urlParams.put("hcfp", model.hcfp);
        urlParams.put("forceShowInput", true);
        urlParams.put("hotelId", model.hotelId);
        // roomID is added only for a positive id, while buildPreSaleInfo includes any non-zero
        // roomId.
        if (model.roomId > 0) {
            urlParams.put("roomID", model.roomId);
        }
        urlParams.put("hotelStar", model.hotelStart);
        // netStarType 1 sets isJumpPlus, 2 sets isCloseAI, and any other value leaves both false.
        urlParams.put("isJumpPlus", model.netStarType == 1);
        urlParams.put("isCloseAI", model.netStarType == 2);
        return urlParams;
    }

    /**
     * Merges page context into the caller's preSaleInfo JSON and returns it as a string for
     * getPresaleEntranceUrl.
     */
    public String buildPreSaleInfo(ChatEntranceURLParamsViewModel model) {
        if (ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 13) != null) {
            return (String) ASMUtils.getInterface("1580aa2581b8032475663aee92756b32", 13).accessFunc(13, new Object[]{model}, this);
        }
        String preSaleInfo = model.preSaleInfo;
        JSONObject preSaleInfoObj = JSON.parseObject(preSaleInfo);
        // If parsing yields no object, for instance when preSaleInfo is null, an empty object is
        // used so the fixed keys are still written.
        if (preSaleInfoObj == null) {
            preSaleInfoObj = new JSONObject();
        }
        // roomId and baseRoomID are added only when non-zero; given {"a":1}, roomId 0 and
        // baseRoomID 5, the result has a and baseRoomID 5 but no roomId.
        if (model.roomId != 0) {
            preSaleInfoObj.put("roomId", model.roomId);
        }

        if (model.baseRoomID != 0) {
            preSaleInfoObj.put("baseRoomID", model.baseRoomID);
        }
        // fromPage is added only for a non-empty hcfp, whereas pageCode below always receives
        // hcfp, even when it is empty.
        if (!StringUtil.emptyOrNull(model.hcfp)) {
            preSaleInfoObj.put("fromPage", model.hcfp);
        }
        // These keys are always written and replace any entries with the same names in the
        // incoming JSON; hotelName takes the model's chatTitle.
        preSaleInfoObj.put("checkinDate", model.checkInDate);
        preSaleInfoObj.put("checkoutDate", model.checkOutDate);
        preSaleInfoObj.put("hotelID", model.hotelId);
        preSaleInfoObj.put("pageCode", model.hcfp);
        preSaleInfoObj.put("hotelName", model.chatTitle);
        preSaleInfoObj.put("clientID", ClientID.getClientID());
        preSaleInfo = preSaleInfoObj.toJSONString();
        return preSaleInfo;
    }
}
