/*
 * Builds the chat's order action buttons from an order-detail response and runs the action that a
 * tapped button names. buildCommandList reads bit flags, the comment state, the right-button name,
 * invoice data and service entrance types, producing OrderDetailCommandModel entries whose command
 * string later picks a branch in executeCommand. Results go back through the
 * AsyncCallResultListener as a code with a payload: "0" with "fail", "1" with "success", "2" with
 * event data, "3" with "success" or "no result". Some actions open an RN or H5 page and register a
 * CtripEventCenter callback that reports once that page answers. The special-requirement flow also
 * stores the activity and registers the email receiver, which reads that stored activity.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.common.interf.SyncCallBack;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.common.rn.HotelRNHostUtil;
import ctrip.android.hotel.model.HotelOrderDetailSearchResponse;
import ctrip.android.hotel.model.ReminderOrderResponse;
import ctrip.android.hotel.model.basicModel.BasicMessageInformationModel;
import ctrip.android.hotel.model.common.HotelCommonSimpleResultResponse;
import ctrip.android.hotel.model.model.HotelEntranceInformationModel;
import ctrip.android.hotel.model.model.HotelOrderRefundTypeModel;
import ctrip.android.hotel.model.model.InvoiceInformationModel;
import ctrip.android.hotel.view.common.tools.DialogUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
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

public class OrderCommandUtil {
   /**
    * Reacts only to broadcasts whose "event" extra is "sendEmail", and passes the "email" extra to
    * HotelUtils.makeEmail with the activity field. That field is set in the special_require branch
    * before this receiver is registered.
    */
   private BroadcastReceiver emailReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if ("sendEmail".equals(intent.getStringExtra("event"))) {
            String email = intent.getStringExtra("email");
            HotelUtils.makeEmail(OrderCommandUtil.this.activity, email);
         }

      }
   };
   /**
    * Action that emailReceiver is registered for in registerEmailReceiver.
    */
   IntentFilter rnEventFilter = new IntentFilter("ctrip.rn.action.EVENT");
   /**
    * Set only by the special_require branch of executeCommand; emailReceiver reads it.
    */
   CtripBaseActivity activity;

   /**
    * Returns an empty list when orderID is 0. Otherwise the buttons are appended in the fixed
    * order of the checks below, so the list order is the button order. With flag = 8 | 64 = 72 and
    * no other condition met, the result is cancel followed by "多住几天".
    */
   public static List<OrderDetailCommandModel> buildCommandList(HotelOrderDetailSearchResponse orderDetailSearchResponse) {
      List<OrderDetailCommandModel> commandList = new ArrayList();
      if (orderDetailSearchResponse.orderID != 0L) {
         OrderDetailCommandModel command;
         // Each flag test needs its single bit set; flag = 264 (256 + 8) passes both this test and
         // the 256 test below.
         if ((orderDetailSearchResponse.flag & 8) == 8) {
            command = new OrderDetailCommandModel();
            command.title = "取消订单";
            command.command = "cancelOrder";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.actionType = 2;
            command.jumpUrl = "hotel_chat/execAction";
            command.actionCode = "c_chat_cacelOrder";
            commandList.add(command);
         }

         if ((orderDetailSearchResponse.flag & 256) == 256) {
            command = new OrderDetailCommandModel();
            command.title = "修改订单";
            command.command = "modifyOrder";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            // The only actionType 1 entry: it carries a direct URL holding the order id rather
            // than the "hotel_chat/execAction" route the actionType 2 entries use.
            command.jumpUrl = "ctrip://wireless/hotel_inland_modifyorder?c1=" + orderDetailSearchResponse.orderID;
            command.actionType = 1;
            commandList.add(command);
         }

         // The review button needs a non-null commentInfoModel whose type is 2; there is no flag
         // bit for it.
         if (orderDetailSearchResponse.commentInfoModel != null && orderDetailSearchResponse.commentInfoModel.type == 2) {
            command = new OrderDetailCommandModel();
            command.title = "点评有礼";
            command.actionCode = "c_chat_comment_hotel";
            command.command = "comment_hotel";
            command.jumpUrl = "hotel_chat/execAction";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.actionType = 2;
            commandList.add(command);
         }

         if ((orderDetailSearchResponse.flag & 16777216) == 16777216) {
            command = new OrderDetailCommandModel();
            command.title = "修改联系信息";
            command.command = "alter_contacts";
            command.args = "";
            // Unlike the other buttons, the bu here is the fixed "HTL" and not taken from
            // getHotelBuCode.
            command.bu = "HTL";
            command.actionType = 2;
            command.jumpUrl = "hotel_chat/execAction";
            command.actionCode = "c_chat_alterContacts";
            commandList.add(command);
         }

         if ((orderDetailSearchResponse.flag & 262144) == 262144) {
            command = new OrderDetailCommandModel();
            command.title = "再次预订";
            command.actionCode = "c_chat_orderAgain";
            command.command = "rebook";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.jumpUrl = "hotel_chat/execAction";
            command.actionType = 2;
            commandList.add(command);
         }

         if ((orderDetailSearchResponse.flag & 64) == 64) {
            command = new OrderDetailCommandModel();
            command.title = "多住几天";
            command.command = "exday";
            command.actionCode = "c_chat_extendStay";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.jumpUrl = "hotel_chat/execAction";
            command.actionType = 2;
            commandList.add(command);
         }

         if ((orderDetailSearchResponse.flag & 131072) == 131072) {
            command = new OrderDetailCommandModel();
            command.title = "晚些到店";
            command.command = "delay_arrive";
            command.actionCode = "c_chat_delay_arrive";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.jumpUrl = "hotel_chat/execAction";
            command.actionType = 2;
            commandList.add(command);
         }

         // The server-given button title picks the command. Any title other than the three known
         // ones leaves command null, and the check below then drops the button.
         if (!StringUtil.emptyOrNull(orderDetailSearchResponse.orderStatusPackageModel.rightBtnName)) {
            command = new OrderDetailCommandModel();
            command.title = orderDetailSearchResponse.orderStatusPackageModel.rightBtnName;
            if ("催确认".equals(command.title)) {
               command.actionCode = "c_chat_urgeComfirm";
               command.command = "reminder_confirm";
            } else if ("催担保解冻".equals(command.title) || "催返现".equals(command.title)) {
               command.command = "reminder_deal";
               command.actionCode = "c_chat_urgeCashback";
            }

            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.jumpUrl = "hotel_chat/execAction";
            command.actionType = 2;
            // A rightBtnStyle of 3 hides the button even when the title is recognised.
            if (orderDetailSearchResponse.orderStatusPackageModel.rightBtnStyle != 3) {
               if (!StringUtil.emptyOrNull(command.command)) {
                  commandList.add(command);
               }
            }
         }

         // The invoice button is added only when canAddInvoice is true, even for invoiceWay 3,
         // where buildInvoiceCommand ignores that flag, and only with a title.
         command = buildInvoiceCommand(orderDetailSearchResponse);
         if (command != null && !StringUtil.emptyOrNull(command.title) && orderDetailSearchResponse.canAddInvoice) {
            commandList.add(command);
         }

         // entrance types 10 and 11 mark a product that accepts special requirements
         boolean isCustomProduct = false;
         // Stops at the first entrance of type 10 or 11, and an empty or null list leaves
         // isCustomProduct false.
         if (orderDetailSearchResponse.serviceEntranceList != null && orderDetailSearchResponse.serviceEntranceList.size() > 0) {
            Iterator<HotelEntranceInformationModel> iterator = orderDetailSearchResponse.serviceEntranceList.iterator();

            while(iterator.hasNext()) {
               HotelEntranceInformationModel entranceInformationModel = iterator.next();
               if (entranceInformationModel.entranceType == 10 || entranceInformationModel.entranceType == 11) {
                  isCustomProduct = true;
                  break;
               }
            }
         }

         if (isCustomProduct) {
            command = new OrderDetailCommandModel();
            command.title = "特别要求";
            command.command = "special_require";
            command.actionCode = "c_chat_special_require";
            command.args = "";
            command.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
            command.jumpUrl = "hotel_chat/execAction";
            command.actionType = 2;
            commandList.add(command);
         }
      }

      return commandList;
   }

   /**
    * Always returns a non-null model. A null title means no button; a set errorDesc makes
    * executeCommand show it as a toast instead of running the action.
    */
   public static OrderDetailCommandModel buildInvoiceCommand(HotelOrderDetailSearchResponse orderDetailSearchResponse) {
      OrderDetailCommandModel invoiceCommand = new OrderDetailCommandModel();
      invoiceCommand.command = "add_invoice";
      invoiceCommand.jumpUrl = "hotel_chat/execAction";
      invoiceCommand.actionType = 2;
      invoiceCommand.bu = NetStarChatLauncher.getHotelBuCode(orderDetailSearchResponse);
      invoiceCommand.actionCode = "c_chat_addInvoice";
      // For invoiceWay 3 the title is set only if flag has bit 67108864 or bit 134217728. flag =
      // 67108864 gives "预约发票", while flag = 0 returns the model with no title.
      if (orderDetailSearchResponse.invoiceModel.invoiceWay == 3) {
         if ((orderDetailSearchResponse.flag & 67108864) != 67108864 && (orderDetailSearchResponse.flag & 134217728) != 134217728) {
            return invoiceCommand;
         }

         invoiceCommand.title = "预约发票";
      } else {
         // When invoicing is not allowed, the model comes back with no title and an error text.
         if (!orderDetailSearchResponse.canAddInvoice) {
            invoiceCommand.errorDesc = "该订单不支持补开发票";
            return invoiceCommand;
         }

         if (orderDetailSearchResponse.canAddInvoice) {
            // invoiceType 1 gets the voucher wording; every other type gets the invoice wording.
            invoiceCommand.title = orderDetailSearchResponse.invoiceModel.invoiceType == 1 ? "补开凭证" : "补开发票";
         } else if (orderDetailSearchResponse.invoiceModel.needInvoice) {
            invoiceCommand.title = orderDetailSearchResponse.invoiceModel.actionSel;
         }
      }

      return invoiceCommand;
   }

   /**
    * Does nothing for a null command, and only toasts when errorDesc is set. Otherwise it matches
    * command.command against known strings; an unknown string does nothing and never calls the
    * listener. "resend_confirm" and "go_to_pay" are handled here though buildCommandList never
    * creates them.
    */
   public void executeCommand(CtripBaseActivity activity, OrderDetailCommandModel command, final HotelOrderDetailSearchResponse order, final BusObject.AsyncCallResultListener listener) {
      if (command != null) {
         if (!StringUtil.emptyOrNull(command.errorDesc)) {
            HotelUtils.showToast(command.errorDesc);
         } else {
            // Built for every command but used only by the cancel branch. The same refundTypeModel
            // instance goes to cancelHelper.cancelOrder and to the confirm-click request below, so
            // whatever the helper stores in it is what the cancel request sends.
            final OrderCancelHelper cancelHelper = new OrderCancelHelper(LayoutInflater.from(activity));
            final HotelOrderRefundTypeModel refundTypeModel = new HotelOrderRefundTypeModel();
            if (command.command.equals("cancelOrder")) {
               cancelHelper.cancelOrder(order, refundTypeModel, activity, new SyncCallBack() {
                  public void sycnSuccess(Object datas) {
                     listener.asyncCallResult("1", new Object[]{"success"});
                  }

                  public void sycnFail(Object errorResponse) {
                     listener.asyncCallResult("0", new Object[]{"fail"});
                  }
               }, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // On confirmation, sends the cancel request with error info hidden, no user
                     // cancel and a cover shown. Success is reported only while the activity is
                     // still alive, failure always, and a cancelled request reports nothing.
                     SenderResultModel senderResultModel = HotelOpRedSender.getInstance().cancelOrder(order.orderID, refundTypeModel);
                     CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                     builder.setbIsShowErrorInfo(false).setbIsCancleable(false).setbShowCover(true);
                     CtripBussinessExchangeModel exchangeModel = builder.create();
                     exchangeModel.addServerInterface(new BaseServerInterface() {
                        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean status) {
                           if (activity != null && !activity.isFinishing()) {
                              listener.asyncCallResult("1", new Object[]{"success"});
                           }

                        }

                        public void bussinessStar(SenderResultModel senderResultModel) {
                        }

                        public void bussinessFail(String tag, ResponseModel responseModel, boolean status) {
                           listener.asyncCallResult("0", new Object[]{"fail"});
                        }

                        public void bussinessCancel(String tag, ResponseModel responseModel) {
                        }
                     });
                     // Starts the request now; results arrive through the server interface added
                     // above.
                     CtripServerManager.getTargetNow(exchangeModel, null, activity);
                  }
               });
            } else if (command.command.equals("rebook")) {
               NetStarChatOrderHelper.openHotelDetail(order, activity);
            } else if (command.command.equals("exday")) {
               HotelOrderBusProxy.jumpToOrderExtendActivity(order.orderID, activity, null, "");
            } else if (command.command.equals("reminder_confirm")) {
               // A successful reminder shows a dialog and reports "3"; a failed one reports
               // nothing to the listener.
               HotelOpRedSender.getInstance().sendReminder(order, new SyncCallBackT<ReminderOrderResponse>() {
                  @Override
                  public void sycnFail(ReminderOrderResponse reminderOrderResponse) {
                     this.handleReminderFailure(reminderOrderResponse);
                  }

                  @Override
                  public void sycnSuccess(ReminderOrderResponse reminderOrderResponse) {
                     this.handleReminderSuccess(reminderOrderResponse);
                  }

                  public void handleReminderSuccess(ReminderOrderResponse response) {
                     String message = "";
                     Iterator<BasicMessageInformationModel> iterator = response.reminderMessageList.iterator();

                     // the last non-empty message of module type 1 with key 1 or 99 is shown
                     while(iterator.hasNext()) {
                        BasicMessageInformationModel reminderMessage = iterator.next();
                        if (reminderMessage.moduleType == 1 && (reminderMessage.key == 1 || reminderMessage.key == 99)
                              && !StringUtil.emptyOrNull(reminderMessage.message)) {
                           message = reminderMessage.message;
                        }
                     }

                     // If no message matched, message stays "" and the dialog is still shown.
                     String reminderButtonContent = activity.getString(R.string.hotel_i_got_it);
                     DialogUtils.showRemindMessage(activity, message, reminderButtonContent);
                     listener.asyncCallResult("3", new Object[]{"success"});
                  }

                  public void handleReminderFailure(ReminderOrderResponse response) {
                  }
               });
            } else if (command.command.equals("reminder_deal")) {
               // Only order statuses 4, 5 and 6 may proceed; any other status reports "0". Status
               // 5 with rightBtnAction 0 only shows a toast and never calls the listener.
               int orderStatus = order.orderStatusPackageModel.orderStatus;
               if (orderStatus != 4 && orderStatus != 5 && orderStatus != 6) {
                  listener.asyncCallResult("0", new Object[]{"fail"});
               } else if (order.orderStatusPackageModel.rightBtnAction == 0) {
                  HotelUtils.showToast("正在为您处理，请耐心等待");
               } else {
                  // Opens the guarantee page and reports "3" right away, since no result comes
                  // back from that page.
                  NetStarChatOrderHelper.goToGuarantee(order, activity, null);
                  listener.asyncCallResult("3", new Object[]{"no result"});
               }
            } else if (command.command.equals("add_invoice")) {
               this.handleInvoiceAction(activity, order, listener);
            } else if (command.command.equals("alter_contacts")) {
               // The page opens before the listener registers; the RN side answers through the
               // "alter_contacts" event.
               this.openModifyContactPage(activity, order);
               this.registerAlterContactsListener(listener);
            } else if (command.command.equals("comment_hotel")) {
               NetStarChatOrderHelper.openCommentPage(activity, order);
            } else if (command.command.equals("delay_arrive")) {
               HotelActionLogUtil.logCode("c_delay");
               NetStarChatLogHelper.logDelay(order.orderID);
               Bus.callData(activity, "hotel_order/delayed_arrive", new Object[]{order});
            } else if (command.command.equals("special_require")) {
               // The activity is stored before registerSpecialRequireListener runs, because the
               // email receiver it registers reads this.activity when a broadcast arrives.
               String url = buildSpecialRequireUrl(order);
               this.activity = activity;
               this.registerSpecialRequireListener(listener, activity);
               HotelUtils.goHotelH5Page(activity, url);
            } else if (command.command.equals("resend_confirm")) {
               // Bit 33554432 allows a resend through the contact edit page in mode 2, with a
               // one-shot listener; without it only a toast is shown and the listener is not
               // called.
               if ((order.flag & 33554432) == 33554432) {
                  NetStarChatOrderHelper.openContactEditPage(activity, order, 2);
                  this.registerResendConfirmListener(listener);
               } else {
                  HotelUtils.showToast("已重发确认邮件，请勿重复提交");
               }
            } else if (command.command.equals("go_to_pay")) {
               NetStarChatOrderHelper.goToPrePayPage(activity, order.orderID);
            }

         }
      }
   }

   /**
    * One-shot: the first callback reports "3" and then removes itself, whatever the message or
    * data.
    */
   private void registerAlterContactsListener(final BusObject.AsyncCallResultListener listener) {
      CtripEventCenter.getInstance().register("HOTEL_CHAT_ALTER_CONTACTS_FROM_RN_ID", "alter_contacts", new CtripEventCenter.OnInvokeResponseCallback() {
         public void invokeResponseCallback(String message, JSONObject data) {
            listener.asyncCallResult("3", new Object[]{"no result"});
            CtripEventCenter.getInstance().unregister("HOTEL_CHAT_ALTER_CONTACTS_FROM_RN_ID", "alter_contacts");
         }
      });
   }

   /**
    * Same one-shot pattern as the alter-contacts listener, on the resend-confirm event id.
    */
   private void registerResendConfirmListener(final BusObject.AsyncCallResultListener listener) {
      CtripEventCenter.getInstance().register("HOTEL_CHAT_RESEND_COMFIRM_FROM_RN_ID", "resend_confirm", new CtripEventCenter.OnInvokeResponseCallback() {
         public void invokeResponseCallback(String message, JSONObject data) {
            listener.asyncCallResult("3", new Object[]{"no result"});
            CtripEventCenter.getInstance().unregister("HOTEL_CHAT_RESEND_COMFIRM_FROM_RN_ID", "resend_confirm");
         }
      });
   }

   /**
    * Reports "2" with the RN data and unregisters only when data is non-null; a null-data callback
    * leaves the registration in place for a later reply.
    */
   private void registerSpecialRequireListener(final BusObject.AsyncCallResultListener listener, CtripBaseActivity activity) {
      this.registerEmailReceiver(activity);
      CtripEventCenter.getInstance().register("HOTEL_CHAT_SPECIAL_REMARKS_FROM_RN_ID", "sendSpecialRequirementText", new CtripEventCenter.OnInvokeResponseCallback() {
         public void invokeResponseCallback(String message, JSONObject data) {
            if (data != null) {
               listener.asyncCallResult("2", new Object[]{data});
               CtripEventCenter.getInstance().unregister("HOTEL_CHAT_SPECIAL_REMARKS_FROM_RN_ID", "sendSpecialRequirementText");
            }

         }
      });
   }

   /**
    * Unregistering first keeps repeated special_require taps from registering the same receiver
    * twice. LocalBroadcastManager is a process-wide singleton, so the application context used
    * here and the activity context used in unregisterEmailReceiver reach the same manager.
    */
   private void registerEmailReceiver(CtripBaseActivity activity) {
      this.unregisterEmailReceiver(activity);
      LocalBroadcastManager.getInstance(CtripBaseApplication.getInstance()).registerReceiver(this.emailReceiver, this.rnEventFilter);
   }

   private void unregisterEmailReceiver(CtripBaseActivity activity) {
      try {
         LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.emailReceiver);
      } catch (Exception e) {
         // the receiver may not have been registered yet
      }

   }

   /**
    * Serialises the whole order with fastjson, Base64-encodes it and URL-encodes that as "data".
    * isCustom is the type of the first entrance of type 10 or 11, as text, or "0" if none;
    * entrance types [3, 11, 10] give "11".
    */
   public static String buildSpecialRequireUrl(HotelOrderDetailSearchResponse order) {
      Map<String, String> paramsMap = new HashMap(8);

      String base64;
      try {
         // getBytes uses the platform default charset before the Base64 step.
         byte[] base64Bytes = Base64.encodeBase64(JSON.toJSONString(order).getBytes());
         base64 = new String(base64Bytes);
         paramsMap.put("data", URLEncoder.encode(base64, "utf-8"));
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      String isCustom = "0";
      if (order.serviceEntranceList != null && order.serviceEntranceList.size() > 0) {
         Iterator<HotelEntranceInformationModel> iterator = order.serviceEntranceList.iterator();

         while(iterator.hasNext()) {
            HotelEntranceInformationModel entranceInformationModel = iterator.next();
            if (entranceInformationModel.entranceType == 10 || entranceInformationModel.entranceType == 11) {
               isCustom = String.valueOf(entranceInformationModel.entranceType);
               break;
            }
         }
      }

      paramsMap.put("isCustom", isCustom);
      // The RN page path with initial_page=SpecialRequirementPage is joined with paramsMap by
      // HotelRNHostUtil.
      return HotelRNHostUtil.Companion.getUrl("/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=SpecialRequirementPage", paramsMap);
   }

   /**
    * Sends only the contact fields and state the edit page needs, not the whole order, as Base64
    * JSON in the "data" query value with operType=0.
    */
   public void openModifyContactPage(Activity activity, HotelOrderDetailSearchResponse order) {
      String h5Url = "";

      String base64;
      try {
         com.alibaba.fastjson.JSONObject jsonArg = new com.alibaba.fastjson.JSONObject();
         jsonArg.put("countryCode", order.countryCode);
         jsonArg.put("contactMobilephone", order.contactMobilephone);
         jsonArg.put("contactEmail", order.contactEmail);
         jsonArg.put("orderID", order.orderID);
         jsonArg.put("modifyContactTrans", order.modifyContactTrans);
         jsonArg.put("hotelStatus", order.hotelStatus);
         byte[] base64Bytes = Base64.encodeBase64(JSON.toJSONString(jsonArg).getBytes());
         base64 = new String(base64Bytes);
         // Built only inside the try; any exception leaves h5Url empty and the check below skips
         // opening the page.
         h5Url = "/rn_hotelorderdetail/main.js?CRNModuleName=orderdetail_pages&CRNType=1&isHideNavBar=YES&inavbarhidden=1&initial_page=ContactEditPage&operType=0&data=" + URLEncoder.encode(base64, "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
      }

      Log.i("debugtest", "修改联系人URL：" + h5Url);
      if (!StringUtil.emptyOrNull(h5Url)) {
         HotelUtils.goHotelH5Page(activity, h5Url);
      }

   }

   /**
    * Chooses by invoiceModel.actionType before invoiceWay, so actionType 2 with invoiceWay 3 logs
    * "c_invoice_addtion" and not "c_prebook_invoice". Any other actionType with invoiceWay not 3
    * does nothing and never calls the listener.
    */
   private void handleInvoiceAction(CtripBaseActivity activity, HotelOrderDetailSearchResponse order, final BusObject.AsyncCallResultListener listener) {
      InvoiceInformationModel invoiceModel = order.invoiceModel;
      if (invoiceModel.actionType == 1) {
         // Passes the invoice email with fixed arguments and reports "1" or "0". Only this branch
         // checks listener for null before calling it.
         HotelOpRedSender.getInstance().resendConfirmEmail(order.orderID, order.invoiceModel.email, "", 0, 8, new SyncCallBackT<HotelCommonSimpleResultResponse>() {
            @Override
            public void sycnFail(HotelCommonSimpleResultResponse hotelCommonSimpleResultResponse) {
               this.handleFailure(hotelCommonSimpleResultResponse);
            }

            @Override
            public void sycnSuccess(HotelCommonSimpleResultResponse hotelCommonSimpleResultResponse) {
               this.handleSuccess(hotelCommonSimpleResultResponse);
            }

            public void handleSuccess(HotelCommonSimpleResultResponse response) {
               if (listener != null) {
                  listener.asyncCallResult("1", new Object[]{"success"});
               }

            }

            public void handleFailure(HotelCommonSimpleResultResponse response) {
               if (listener != null) {
                  listener.asyncCallResult("0", new Object[]{"fail"});
               }

            }
         });
      } else if (invoiceModel.actionType == 2) {
         HotelActionLogUtil.logCode("c_invoice_addtion");
         Bus.asyncCallData(activity, "hotel_order/makeup_invoice", listener, new Object[]{order});
      } else if (invoiceModel.actionType == 4) {
         // Opens the contact edit page in mode 16 without registering a listener, so no result is
         // reported.
         NetStarChatOrderHelper.openContactEditPage(activity, order, 16);
      } else if (invoiceModel.invoiceWay == 3) {
         HotelActionLogUtil.logCode("c_prebook_invoice");
         Bus.asyncCallData(activity, "hotel_order/makeup_invoice", listener, new Object[]{order});
      }

   }
}
