/*
 * Turns a hotel order detail response into a list of chat action buttons, and carries out the
 * action a user picks. buildCommandList reads bits of hostOrder.flag, plus comment, status-button,
 * invoice and service-entrance data, to decide which OrderDetailCommandModel entries appear; it
 * hands the invoice entry to buildInvoiceCommand. executeCommand dispatches on the model's command
 * string. Some commands only open a page or bus route, while others also register a one-shot
 * CtripEventCenter callback, so the opened page's result reaches the caller's
 * AsyncCallResultListener. The special-requirement flow also stores the activity in a field and
 * registers a local broadcast receiver that answers email events. Most methods first ask ASMUtils
 * for a replacement implementation and run it instead of their own body when one exists.
 */
package ctrip.android.hotel.chat.chat.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
import ctrip.android.hotel.chat.chat.netstar.OrderCommandUtil;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.ReminderOrderResponse;
import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;
import ctrip.android.hotel.model.model.BasicMessageInformation;
import ctrip.android.hotel.model.model.HotelEntranceInformation;
import ctrip.android.hotel.model.model.InvoiceInformation;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.route.plugin.HotelRNHostUtil;
import ctrip.android.hotel.view.common.tools.DialogUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class OrderCommandHelper {
    /**
     * Assigned only by the special_require branch of executeCommand, just before the receiver is
     * registered. eventReceiver passes it to HotelUtils.makeEmail, so it stays null until that
     * branch has run at least once on this instance.
     */
    CtripBaseActivity activity;
    /**
     * Answers local broadcasts matching eventFilter. Only an event extra of sendEmail does
     * anything: the email extra is handed to the mail helper together with the stored activity,
     * and every other event value is ignored.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // When ASMUtils returns a handler for this key at index 1, the broadcast is handed to
            // it and the email handling below does not run.
            if (ASMUtils.getInterface("7bea922ab0a54c1cca083ecc8120fabb", 1) != null) {
                ASMUtils.getInterface("7bea922ab0a54c1cca083ecc8120fabb", 1).accessFunc(1, new Object[]{context, intent}, this);
                return;
            }

            // Putting the literal first means a broadcast with no event extra, where
            // getStringExtra gives null, falls through without an exception.
            if ("sendEmail".equals(intent.getStringExtra("event"))) {
                String email = intent.getStringExtra("email");
                HotelUtils.makeEmail(activity, email);
            }

        }
    };
    /**
     * Holds the single broadcast action set in the constructor; registerEventReceiver pairs it
     * with eventReceiver.
     */
    IntentFilter eventFilter;

    /**
     * Only the filter is prepared here. Nothing is registered until a special_require command runs
     * through executeCommand.
     */
    public OrderCommandHelper() {
        this.eventFilter = new IntentFilter("ctrip.rn.action.EVENT");
    }

    /**
     * Returns an empty list when orderID is 0. Otherwise entries are appended in a fixed order:
     * cancel, modify, comment, contacts, rebook, extend stay, late arrival, status button,
     * invoice, special requirement. Callers receive them in that order. hostOrder must be
     * non-null, and the status-button and invoice steps also dereference orderStatusPackageModel
     * and invoiceModel.
     */
    public static List<OrderDetailCommandModel> buildCommandList(HotelOrderDetailSearchResponse hostOrder) {
        List list;
        // If a replacement is registered at index 1, the list it returns is used as is, and none
        // of the rules below apply.
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 1) != null) {
            list = (List)ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 1).accessFunc(1, new Object[]{hostOrder}, (Object)null);
        } else {
            list = new ArrayList();
            // An order id of 0 is treated as no order, so no buttons are offered at all.
            if (hostOrder.orderID != 0L) {
                boolean hasService;
                OrderDetailCommandModel orderDetailCommandModel = new OrderDetailCommandModel();
                // Bit 3 (8) of flag enables cancelling. Like modifyOrder, this entry uses
                // actionType 1 with a direct jumpUrl instead of the shared hotel_chat/execAction
                // route the other entries use.
                if ((hostOrder.flag & 8) == 8) {

                    orderDetailCommandModel.title = "取消订单";
                    orderDetailCommandModel.command = "cancelOrder";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.actionType = 1;
                    // The first %s prints the long orderID in decimal; the second gets the Integer
                    // 2 for overseas orders or 1 otherwise. Example: orderID 123 and isOverSea
                    // true give ...orderId=123&isOverTimeOrder=0&fromPage=1&isOverSea=2.
                    orderDetailCommandModel.jumpUrl = String.format("/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=CancelOrderPage&orderId=%s&isOverTimeOrder=0&fromPage=1&isOverSea=%s", hostOrder.orderID, hostOrder.isOverSea ? 2 : 1);
                    orderDetailCommandModel.actionCode = "c_chat_cacelOrder";
                    list.add(orderDetailCommandModel);
                }

                // Bit 8 (256) enables modifying. The deep link carries the order id as c1, and
                // unlike most entries no actionCode is set, so this model keeps whatever default
                // its class gives.
                if ((hostOrder.flag & 256) == 256) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "修改订单";
                    orderDetailCommandModel.command = "modifyOrder";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "ctrip://wireless/hotel_inland_modifyorder?c1=" + hostOrder.orderID;
                    orderDetailCommandModel.actionType = 1;
                    list.add(orderDetailCommandModel);
                }

                // This entry depends on commentInfoModel.type being 2, not on a flag bit. A null
                // commentInfoModel simply skips it, and args is left unset.
                if (hostOrder.commentInfoModel != null && hostOrder.commentInfoModel.type == 2) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "点评有礼";
                    orderDetailCommandModel.actionCode = "c_chat_comment_hotel";
                    orderDetailCommandModel.command = "comment_hotel";
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.actionType = 2;
                    list.add(orderDetailCommandModel);
                }

                // Bit 24 (16777216) enables contact changes. bu is the fixed string HTL here,
                // while every other entry takes it from HotelChatLauncher.getHotelBuCode.
                if ((hostOrder.flag & 16777216) == 16777216) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "修改联系信息";
                    orderDetailCommandModel.command = "alter_contacts";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = "HTL";
                    orderDetailCommandModel.actionType = 2;
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionCode = "c_chat_alterContacts";
                    list.add(orderDetailCommandModel);
                }

                // Bit 18 (262144) adds the rebook entry. executeCommand answers it by opening the
                // hotel detail page.
                if ((hostOrder.flag & 262144) == 262144) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "再次预订";
                    orderDetailCommandModel.actionCode = "c_chat_orderAgain";
                    orderDetailCommandModel.command = "rebook";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionType = 2;
                    list.add(orderDetailCommandModel);
                }

                // Bit 6 (64) adds the exday entry. executeCommand answers it by jumping to the
                // order extension screen.
                if ((hostOrder.flag & 64) == 64) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "多住几天";
                    orderDetailCommandModel.command = "exday";
                    orderDetailCommandModel.actionCode = "c_chat_extendStay";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionType = 2;
                    list.add(orderDetailCommandModel);
                }

                // Bit 17 (131072) adds the delay_arrive entry. executeCommand answers it through
                // the hotel_order/delayed_arrive bus route.
                if ((hostOrder.flag & 131072) == 131072) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "晚些到店";
                    orderDetailCommandModel.command = "delay_arrive";
                    orderDetailCommandModel.actionCode = "c_chat_delay_arrive";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionType = 2;
                    list.add(orderDetailCommandModel);
                }

                // orderStatusPackageModel must be non-null here; only the button name is checked for
                // empty.
                if (!StringUtil.emptyOrNull(hostOrder.orderStatusPackageModel.rightBtnName)) {
                    // The server-supplied button name becomes the title. Only the three known
                    // titles below map to a command; any other title leaves command unset, so the
                    // entry fails the check further down and is dropped.
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = hostOrder.orderStatusPackageModel.rightBtnName;
                    // The first literal maps to reminder_confirm. Either of the two literals in
                    // the next test maps to reminder_deal, and executeCommand routes both of those
                    // titles to the same guarantee handling.
                    if ("催确认".equals(orderDetailCommandModel.title)) {
                        orderDetailCommandModel.actionCode = "c_chat_urgeComfirm";
                        orderDetailCommandModel.command = "reminder_confirm";
                    } else if ("催担保解冻".equals(orderDetailCommandModel.title) || "催返现".equals(orderDetailCommandModel.title)) {
                        orderDetailCommandModel.command = "reminder_deal";
                        orderDetailCommandModel.actionCode = "c_chat_urgeCashback";
                    }

                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionType = 2;
                    // Added only when rightBtnStyle is not 3 and a command was assigned. Example:
                    // a recognised title with style 3 is still left out, and so is an unrecognised
                    // title with style 1.
                    if (hostOrder.orderStatusPackageModel.rightBtnStyle != 3 && !StringUtil.emptyOrNull(orderDetailCommandModel.command)) {
                        list.add(orderDetailCommandModel);
                    }
                }

                // buildInvoiceCommand never returns null here. The entry is added only when
                // canAddInvoice is set and it has a title, so an entry whose only content is
                // errorDesc is never listed by this method.
                orderDetailCommandModel = buildInvoiceCommand(hostOrder);
                if (orderDetailCommandModel != null && !StringUtil.emptyOrNull(orderDetailCommandModel.title)) {
                    if (hostOrder.canAddInvoice) {
                        list.add(orderDetailCommandModel);
                    }
                }

                // the special requirement entry is offered only when a service entrance of type 10 or 11 exists
                hasService = false;
                // A null or empty serviceEntranceList leaves hasService false, so the special
                // requirement entry is not added.
                if (hostOrder.serviceEntranceList != null && hostOrder.serviceEntranceList.size() > 0) {
                    Iterator<? extends HotelEntranceInformation> entranceIterator = hostOrder.serviceEntranceList.iterator();

                    // The loop stops at the first type 10 or 11. Several matching entrances still
                    // produce only one entry, because only a boolean is kept.
                    while(entranceIterator.hasNext()) {
                        HotelEntranceInformation entranceInformation = entranceIterator.next();
                        if (entranceInformation.entranceType == 10 || entranceInformation.entranceType == 11) {
                            hasService = true;
                            break;
                        }
                    }
                }

                if (hasService) {
                    orderDetailCommandModel = new OrderDetailCommandModel();
                    orderDetailCommandModel.title = "特别要求";
                    orderDetailCommandModel.command = "special_require";
                    orderDetailCommandModel.actionCode = "c_chat_special_require";
                    orderDetailCommandModel.args = "";
                    orderDetailCommandModel.bu = HotelChatLauncher.getHotelBuCode(hostOrder);
                    orderDetailCommandModel.jumpUrl = "hotel_chat/execAction";
                    orderDetailCommandModel.actionType = 2;
                    list.add(orderDetailCommandModel);
                }
            }
        }

        // Either the replacement's result or the list built above. It is empty whenever orderID is
        // 0 or no condition matched.
        return list;
    }

    /**
     * Always returns a model. title may stay null, for example when invoiceWay is 3 but neither
     * flag bit 26 (67108864) nor bit 27 (134217728) is set. hotelOrder.invoiceModel must be non-null.
     */
    public static OrderDetailCommandModel buildInvoiceCommand(HotelOrderDetailSearchResponse hotelOrder) {
        OrderDetailCommandModel model;
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 2) != null) {
            model = (OrderDetailCommandModel)ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 2).accessFunc(2, new Object[]{hotelOrder}, (Object)null);
        } else {
            // The fields shared by every outcome are set first. Even a model with no title already
            // carries the add_invoice command, the execAction route and its actionCode.
            model = new OrderDetailCommandModel();
            model.command = "add_invoice";
            model.jumpUrl = "hotel_chat/execAction";
            model.actionType = 2;
            model.bu = HotelChatLauncher.getHotelBuCode(hotelOrder);
            model.actionCode = "c_chat_addInvoice";
            // invoiceWay 3 is tested before canAddInvoice. For such orders errorDesc is never set,
            // and the title depends only on flag bits 26 and 27.
            if (hotelOrder.invoiceModel.invoiceWay == 3) {
                if ((hotelOrder.flag & 67108864) == 67108864 || (hotelOrder.flag & 134217728) == 134217728) {
                    model.title = "预约发票";
                }
            }else if (!hotelOrder.canAddInvoice) {
                // An order that can't add an invoice gets errorDesc and no title. If such a model
                // reaches executeCommand, errorDesc is shown as a toast instead of running the
                // command.
                model.errorDesc = "该订单不支持补开发票";
            } else if (hotelOrder.canAddInvoice) {
                // invoiceType 1 selects the first title literal, and any other invoiceType selects
                // the second.
                model.title = hotelOrder.invoiceModel.invoiceType == 1
                        ? "补开凭证"
                        : "补开发票";
            } else if (hotelOrder.invoiceModel.needInvoice) {
                model.title = hotelOrder.invoiceModel.actionSel;
            }
        }
        return model;
    }


    /**
     * Does nothing for a null commandModel. A non-empty errorDesc takes priority over the command
     * and is only shown as a toast. Otherwise command, which must be non-null here, is compared
     * ignoring case against each known value, and an unknown command is ignored. listener gets
     * string codes: 3 with success or no result, 2 with returned data, 1 with success, 0 with
     * fail. Several branches never call it.
     */
    public void executeCommand(final CtripBaseActivity activity, OrderDetailCommandModel commandModel, final HotelOrderDetailSearchResponse hotelOrder, final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 3) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 3).accessFunc(3, new Object[]{activity, commandModel, hotelOrder, listener}, this);
        } else {
            if (commandModel != null) {
                if (!StringUtil.emptyOrNull(commandModel.errorDesc)) {
                    HotelUtils.showToast(commandModel.errorDesc);
                } else {

                    // rebook, exday, comment_hotel, delay_arrive and go_to_pay only navigate and
                    // never report to listener.
                    if (commandModel.command.equalsIgnoreCase("rebook")) {
                        ChatOrderDetailHelper.openHotelDetail(hotelOrder, activity);
                    } else if (commandModel.command.equalsIgnoreCase("exday")) {
                        HotelOrderBusProxy.jumpToOrderExtendActivity(hotelOrder.orderID, activity, null, "");
                    } else if (commandModel.command.equalsIgnoreCase("reminder_confirm")) {

                        // sendReminder reports back through this callback. sycnSuccess and
                        // sycnFail forward to the named handlers, and each handler checks for its
                        // own ASMUtils replacement.
                        HotelOpRedSender.getDefault().sendReminder(hotelOrder, new SyncCallBackT<ReminderOrderResponse>() {
                            public void sycnFail(ReminderOrderResponse result) {
                                handleReminderFailure(result);
                            }

                            public void sycnSuccess(ReminderOrderResponse result) {
                                handleReminderSuccess(result);
                            }

                            public void handleReminderSuccess(ReminderOrderResponse result) {
                                if (ASMUtils.getInterface("d580119c42c445ab5df20712a1689788", 1) != null) {
                                    ASMUtils.getInterface("d580119c42c445ab5df20712a1689788", 1).accessFunc(1, new Object[]{result}, this);
                                } else {
                                    String message = "";
                                    // result.reminderMessageList must be non-null. Every message
                                    // is scanned, and the last one with moduleType 1, key 1 or 99
                                    // and non-empty text wins. Example: (1,1,"a") then (1,99,"b")
                                    // gives "b". With no match, the dialog shows an empty message.
                                    Iterator<? extends BasicMessageInformation> messageIterator = result.reminderMessageList.iterator();

                                    while (messageIterator.hasNext()) {
                                        BasicMessageInformation information = messageIterator.next();
                                        boolean moduleMatches = information.moduleType == 1;
                                        boolean keyMatches = information.key == 1 || information.key == 99;
                                        if (moduleMatches && keyMatches && !StringUtil.emptyOrNull(information.message)) {
                                            message = information.message;
                                        }
                                    }
                                    // The dialog uses the captured activity, with the key_yes
                                    // string as its button. listener is told 3/success right away,
                                    // without waiting for the dialog to close.
                                    DialogUtils.showRemindMessage(activity, message, activity.getString(R.string.key_yes));
                                    listener.asyncCallResult("3", new Object[]{"success"});
                                }
                            }

                            // Without a replacement handler, a failed reminder shows nothing and
                            // does not call listener.
                            public void handleReminderFailure(ReminderOrderResponse result) {
                                if (ASMUtils.getInterface("d580119c42c445ab5df20712a1689788", 2) != null) {
                                    ASMUtils.getInterface("d580119c42c445ab5df20712a1689788", 2).accessFunc(2, new Object[]{result}, this);
                                }
                            }
                        });
                    } else if (commandModel.command.equalsIgnoreCase("reminder_deal")) {
                        // orderStatusPackageModel must be non-null. Only statuses 4, 5 and 6
                        // continue; any other status reports 0/fail. Within them, rightBtnAction 0
                        // shows a wait toast and leaves listener uncalled, while any other value
                        // opens the guarantee page and reports 3/no result at once.
                        int status = hotelOrder.orderStatusPackageModel.orderStatus;
                        if (status == 4 || status == 5 || status == 6) {
                            if (hotelOrder.orderStatusPackageModel.rightBtnAction == 0) {
                                HotelUtils.showToast("正在为您处理，请耐心等待");
                            } else {
                                ChatOrderDetailHelper.goToGuarantee(hotelOrder, activity, null);
                                listener.asyncCallResult("3", new Object[]{"no result"});
                            }
                        } else {
                            listener.asyncCallResult("0", new Object[]{"fail"});
                        }
                    } else if (commandModel.command.equalsIgnoreCase("add_invoice")) {
                        handleAddInvoice(activity, hotelOrder, listener);
                    } else if (commandModel.command.equalsIgnoreCase("alter_contacts")) {
                        // The contact editor opens first, then the one-shot callback is
                        // registered. The callback reports once the page posts the alter_contacts
                        // event.
                        openContactEditPage(activity, hotelOrder);
                        registerAlterContactsCallback(listener);
                    } else if (commandModel.command.equalsIgnoreCase("comment_hotel")) {
                        ChatOrderDetailHelper.openComment(activity, hotelOrder);
                    } else if (commandModel.command.equalsIgnoreCase("delay_arrive")) {
                        // The click code and the order id are logged before the bus route opens
                        // the delay page, with the order as its only argument.
                        HotelActionLogUtil.logCode("c_delay");
                        ChatLogTracker.logDelay(hotelOrder.orderID);
                        Bus.callData(activity, "hotel_order/delayed_arrive", new Object[]{hotelOrder});
                    } else if (commandModel.command.equalsIgnoreCase("special_require")) {
                        // The URL is built before anything is registered. this.activity is stored
                        // before registerSpecialRequirementCallback, so the receiver that call
                        // registers can open the mail composer with it.
                        String url = buildSpecialRequireUrl(hotelOrder);
                        this.activity = activity;
                        registerSpecialRequirementCallback(listener, activity);
                        HotelUtils.goHotelH5Page(activity, url);
                    } else if (commandModel.command.equalsIgnoreCase("resend_confirm")) {
                        // When bit 25 (33554432) is set, the contact editor opens in mode 2 and a
                        // callback waits for resend_confirm. When it is clear, only a toast is
                        // shown and listener is not called.
                        if ((hotelOrder.flag & 33554432) == 33554432) {
                            ChatOrderDetailHelper.openContactEdit(activity, hotelOrder, 2);
                            registerResendConfirmCallback(listener);
                        } else {
                            HotelUtils.showToast("已重发确认邮件，请勿重复提交");
                        }
                    } else if (commandModel.command.equalsIgnoreCase("go_to_pay")) {
                        // Passes the order id and the current orderStatus to the prepay page.
                        // orderStatusPackageModel must be non-null here too.
                        ChatOrderDetailHelper.goToPrePayPage(activity, hotelOrder.orderID, hotelOrder.orderStatusPackageModel.orderStatus);
                    } else if (commandModel.command.equalsIgnoreCase("cancelOrder")) {
                        // The cancel confirmation and request live in the netstar command chain.
                        new OrderCommandUtil().executeCommand(activity, commandModel, hotelOrder, listener);
                    }
                }
            }

        }
    }

    /**
     * Registers a one-shot handler under the HOTEL_CHAT_ALTER_CONTACTS_FROM_RN_ID / alter_contacts
     * pair. On the first event, whatever its data, listener gets 3/no result and the handler
     * removes its own registration, so later events are not forwarded.
     */
    private void registerAlterContactsCallback(final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 4) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 4).accessFunc(4, new Object[]{listener}, this);
        } else {
            CtripEventCenter.getInstance().register("HOTEL_CHAT_ALTER_CONTACTS_FROM_RN_ID", "alter_contacts", new CtripEventCenter.OnInvokeResponseCallback() {
                public void invokeResponseCallback(String key, JSONObject data) {
                    if (ASMUtils.getInterface("930a4a6a6b2d0c827f227c5c97671abd", 1) != null) {
                        ASMUtils.getInterface("930a4a6a6b2d0c827f227c5c97671abd", 1).accessFunc(1, new Object[]{key, data}, this);
                    } else {
                        listener.asyncCallResult("3", new Object[]{"no result"});
                        CtripEventCenter.getInstance().unregister("HOTEL_CHAT_ALTER_CONTACTS_FROM_RN_ID", "alter_contacts");
                    }
                }
            });
        }
    }

    /**
     * Uses the same one-shot pattern as the contacts callback, keyed on the
     * HOTEL_CHAT_RESEND_COMFIRM_FROM_RN_ID / resend_confirm pair. It reports 3/no result without
     * reading the event data.
     */
    private void registerResendConfirmCallback(final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 5) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 5).accessFunc(5, new Object[]{listener}, this);
        } else {
            CtripEventCenter.getInstance().register("HOTEL_CHAT_RESEND_COMFIRM_FROM_RN_ID", "resend_confirm", new CtripEventCenter.OnInvokeResponseCallback() {
                public void invokeResponseCallback(String key, JSONObject data) {
                    if (ASMUtils.getInterface("fca2a1e1e074731235076a88808f053f", 1) != null) {
                        ASMUtils.getInterface("fca2a1e1e074731235076a88808f053f", 1).accessFunc(1, new Object[]{key, data}, this);
                    } else {
                        listener.asyncCallResult("3", new Object[]{"no result"});
                        CtripEventCenter.getInstance().unregister("HOTEL_CHAT_RESEND_COMFIRM_FROM_RN_ID", "resend_confirm");
                    }
                }
            });
        }
    }

    /**
     * The email receiver is registered before the event handler. Unlike the other two callbacks,
     * an event with null data is ignored and the handler stays registered. The first non-null
     * payload goes to listener with code 2, and then the registration is removed. The broadcast
     * receiver is not removed by this callback.
     */
    private void registerSpecialRequirementCallback(final BusObject.AsyncCallResultListener listener, final CtripBaseActivity activity) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 6) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 6).accessFunc(6, new Object[]{listener, activity}, this);
        } else {
            registerEventReceiver(activity);
            CtripEventCenter.getInstance().register("HOTEL_CHAT_SPECIAL_REMARKS_FROM_RN_ID", "sendSpecialRequirementText", new CtripEventCenter.OnInvokeResponseCallback() {
                public void invokeResponseCallback(String key, JSONObject data) {
                    if (ASMUtils.getInterface("0b4044282ba27877b57176339149d3d5", 1) != null) {
                        ASMUtils.getInterface("0b4044282ba27877b57176339149d3d5", 1).accessFunc(1, new Object[]{key, data}, this);
                    } else {
                        if (data != null) {
                            listener.asyncCallResult("2", new Object[]{data});
                            // The handler unregisters only after reporting, so a payload that
                            // arrives later is not sent to listener a second time.
                            CtripEventCenter.getInstance().unregister("HOTEL_CHAT_SPECIAL_REMARKS_FROM_RN_ID", "sendSpecialRequirementText");
                        }

                    }
                }
            });
        }
    }

    /**
     * Unregistering first means repeated special_require commands do not stack registrations of
     * the same eventReceiver.
     */
    private void registerEventReceiver(CtripBaseActivity activity) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 7) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 7).accessFunc(7, new Object[]{activity}, this);
        } else {
            unregisterEventReceiver(activity);
            // Registration goes through the application instance. The receiver therefore stays
            // registered after this method returns, until unregisterEventReceiver runs.
            LocalBroadcastManager.getInstance(CtripBaseApplication.getInstance()).registerReceiver(this.eventReceiver, this.eventFilter);
        }
    }

    /**
     * LocalBroadcastManager.getInstance returns one instance per process, so passing the activity
     * here reaches the registration made through the application. Any exception while
     * unregistering is swallowed, so the first call, when nothing is registered yet, is harmless.
     */
    private void unregisterEventReceiver(CtripBaseActivity activity) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 8) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 8).accessFunc(8, new Object[]{activity}, this);
        } else {
            try {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.eventReceiver);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Serialises the whole order to JSON with fastjson. The platform-default bytes are
     * Base64-encoded, then URL-encoded into the data parameter. isCustom is the type, 10 or 11, of
     * the first matching service entrance, or 0 when none matches. If URL encoding throws, data is
     * left out but isCustom is still added.
     */
    public static String buildSpecialRequireUrl(HotelOrderDetailSearchResponse hotelOrder) {
        String uri;
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 9) != null) {
            uri = (String)ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 9).accessFunc(9, new Object[]{hotelOrder}, (Object)null);
        } else {
            Map<String, String> kv = new HashMap(8);

            try {
                byte[] encode = Base64.encodeBase64(JSON.toJSONString(hotelOrder).getBytes());
                String orderInfo = new String(encode);
                kv.put("data", URLEncoder.encode(orderInfo, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int isCustom = 0;
            if (hotelOrder.serviceEntranceList != null && hotelOrder.serviceEntranceList.size() > 0) {
                Iterator<? extends HotelEntranceInformation> entranceIterator = hotelOrder.serviceEntranceList.iterator();

                while(entranceIterator.hasNext()) {
                    HotelEntranceInformation entranceInformation = entranceIterator.next();
                    // The first entrance of type 10 or 11 decides the value. Example: entrances of
                    // types 3, 11, 10 give isCustom "11".
                    if (entranceInformation.entranceType == 10 || entranceInformation.entranceType == 11) {
                        isCustom = entranceInformation.entranceType;
                        break;
                    }
                }
            }

            kv.put("isCustom", String.valueOf(isCustom));
            // The page path and the two parameters are passed to HotelRNHostUtil to form the URL
            // that executeCommand opens with goHotelH5Page.
            uri = HotelRNHostUtil.Companion.getUrl("/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=SpecialRequirementPage", kv);
        }

        return uri;
    }

    /**
     * Packs six contact and status fields into a fastjson object. Its JSON text is Base64-encoded
     * and URL-encoded as the data parameter of the contact edit page with operType 0. Any
     * exception leaves url empty, and then no page is opened.
     */
    public void openContactEditPage(Activity activity, HotelOrderDetailSearchResponse hotelOrder) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 10) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 10).accessFunc(10, new Object[]{activity, hotelOrder}, this);
        } else {
            String url = "";

            try {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("countryCode", hotelOrder.countryCode);
                jsonObject.put("contactMobilephone", hotelOrder.contactMobilephone);
                jsonObject.put("contactEmail", hotelOrder.contactEmail);
                jsonObject.put("orderID", hotelOrder.orderID);
                jsonObject.put("modifyContactTrans", hotelOrder.modifyContactTrans);
                jsonObject.put("hotelStatus", hotelOrder.hotelStatus);
                byte[] encode = Base64.encodeBase64(JSON.toJSONString(jsonObject).getBytes());
                url = "/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=ContactEditPage&operType=0&data=" + URLEncoder.encode(new String(encode), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtil.emptyOrNull(url)) {
                HotelUtils.goHotelH5Page(activity, url);
            }

        }
    }

    /**
     * invoiceModel must be non-null. actionType 1 resends the confirmation email to
     * invoiceModel.email and reports 1/success or 0/fail. actionType 2 sends the order and
     * listener to the makeup_invoice bus route, and so does invoiceWay 3 when actionType is none
     * of 1, 2 or 4. actionType 4 opens the contact editor in mode 16 without reporting. Any other
     * combination does nothing.
     */
    private void handleAddInvoice(final CtripBaseActivity mContext, final HotelOrderDetailSearchResponse hotelOrder, final BusObject.AsyncCallResultListener listener) {
        if (ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 11) != null) {
            ASMUtils.getInterface("cd6918cbabfe515723e99e31a0fac29a", 11).accessFunc(11, new Object[]{mContext, hotelOrder, listener}, this);
        } else {
            InvoiceInformation invoiceInfo = hotelOrder.invoiceModel;
            if (invoiceInfo.actionType == 1) {
                // The empty string, 0 and 8 are fixed arguments passed to resendConfirmEmail
                // alongside the order id and invoice email.
                HotelOpRedSender.getDefault().resendConfirmEmail(hotelOrder.orderID, hotelOrder.invoiceModel.email, "", 0, 8, new SyncCallBackT<HotelCommonSimpleResultResponse>() {

                    public void sycnFail(HotelCommonSimpleResultResponse result) {
                        handleInvoiceFailure(result);
                    }

                    public void sycnSuccess(HotelCommonSimpleResultResponse result) {
                        handleInvoiceSuccess(result);
                    }

                    public void handleInvoiceSuccess(HotelCommonSimpleResultResponse result) {
                        if (ASMUtils.getInterface("b663aff2c23438e5aea3b98698f05822", 1) != null) {
                            ASMUtils.getInterface("b663aff2c23438e5aea3b98698f05822", 1).accessFunc(1, new Object[]{result}, this);
                        } else {
                            // Both outcomes of the email resend check listener for null before
                            // reporting.
                            if (listener != null) {
                                listener.asyncCallResult("1", new Object[]{"success"});
                            }

                        }
                    }

                    public void handleInvoiceFailure(HotelCommonSimpleResultResponse result) {
                        if (ASMUtils.getInterface("b663aff2c23438e5aea3b98698f05822", 2) != null) {
                            ASMUtils.getInterface("b663aff2c23438e5aea3b98698f05822", 2).accessFunc(2, new Object[]{result}, this);
                        } else {
                            if (listener != null) {
                                listener.asyncCallResult("0", new Object[]{"fail"});
                            }

                        }
                    }
                });
                // actionType=2 为补开发票
            } else if (invoiceInfo.actionType == 2) {
                HotelActionLogUtil.logCode("c_invoice_addtion");
                // Both makeup_invoice calls pass the same order and listener and differ only in
                // the logged code, so the bus route itself reports the result to listener.
                Bus.asyncCallData(mContext, "hotel_order/makeup_invoice", listener, new Object[]{hotelOrder});
            } else if (invoiceInfo.actionType == 4) {
                // Mode 16 opens the contact editor for this flow. No callback is registered, so
                // listener hears nothing from this branch.
                ChatOrderDetailHelper.openContactEdit(mContext, hotelOrder, 16);
            } else if (invoiceInfo.invoiceWay == 3) {
                HotelActionLogUtil.logCode("c_prebook_invoice");
                Bus.asyncCallData(mContext, "hotel_order/makeup_invoice", listener, new Object[]{hotelOrder});
            }
        }
    }
}
