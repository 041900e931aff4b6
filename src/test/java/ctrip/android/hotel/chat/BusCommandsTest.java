/*
 * Each test calls one HotelChatBusObject command through Bus.callData or Bus.asyncCallData, from
 * the resumed activity or from the application. Beforehand, answers() picks which server replies
 * exist. idle() then runs the main looper, so server callbacks and dialog commits finish. Outcomes
 * are read three ways: the JSON the server last received, through request and
 * AnswersServer.lastRequest; the next started Intent, through nextPage; and what the async
 * listener was told, recorded by Calls. Every test starts from the bus-no-answers file, so a test
 * that never calls answers gets no server reply.
 */
package ctrip.android.hotel.chat;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.bus.HotelDetailBusProxy;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
import ctrip.android.hotel.chat.model.OpRedQuestionListRequest;
import ctrip.android.hotel.common.HotelDetailPageRequest;
import ctrip.android.hotel.model.HotelOpRedEntranceRequest;
import ctrip.android.hotel.model.HotelOpRedEntranceResponse;
import ctrip.android.hotel.model.HotelOrderCancelRequest;
import ctrip.android.hotel.model.OrderConfirmEmailResendRequest;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.storage.database.HotelDBUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.view.HotelCustomDialog;
import ctrip.android.hotel.viewmodel.ChatEntranceURLParamsViewModel;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bus commands of HotelChatBusObject as the host calls them: through the objects the module's
 * Application registers, with the business server stand-in answering from answers/bus-*.json.
 */
@RunWith(RobolectricTestRunner.class)
public class BusCommandsTest {

    /**
     * execAction takes three arguments: a context, the command JSON and the order JSON; exec() and
     * the refused add_invoice case both call it.
     */
    private static final String EXEC = "hotel_chat/execAction";
    /**
     * System property read as the overseas IM experiment switch; the business-unit test sets it to
     * "B" to get the IEBK unit.
     */
    private static final String ABT_OVERSEAS_IM = "hotel.abt.ABT_HOI_HWIM";

    private Application app;
    private CtripBaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() drives the activity to resumed, so dialog fragments can be shown through its
        // fragment manager. Commands that check for an Activity context also need it.
        activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        answers("bus-no-answers");
    }

    @After
    public void tearDown() {
        // Clears the answers file and both switch properties, so a switch set in one test does not
        // change the next.
        AnswersServer.use(null);
        System.clearProperty(HotelUtils.EBK_CONFIG_TYPE);
        System.clearProperty(ABT_OVERSEAS_IM);
    }

    // ---- replenish_invoice, hotel_specailRequirement, check_invoice, hotel_info: pages opened from a URI ----

    @Test
    public void replenishInvoiceResendsTheInvoiceToTheOrdersEmail() {
        // With an order answer present, replenish_invoice resends the invoice; idle() lets the
        // order lookup and the resend finish before the request is read.
        answers("bus-invoice-order");
        Bus.callData(activity, "hotel_chat/replenish_invoice", Uri.parse("ctrip://x?orderID=101"));
        idle();
        OrderConfirmEmailResendRequest sent = request("17300701", OrderConfirmEmailResendRequest.class);
        assertEquals(101, sent.orderId);
        assertEquals("guest@example.com", sent.email);
        // noticeType is whatever value the command puts on this resend request.
        assertEquals(8, sent.noticeType);
    }

    @Test
    public void replenishInvoiceWithoutOrderIdOrOrderDoesNothing() {
        // Reading the last request first lets assertSame prove that neither call sent a new one.
        // The first call has an order ID but no order answer; the second has no ID at all.
        String resent = AnswersServer.lastRequest("17300701");
        Bus.callData(activity, "hotel_chat/replenish_invoice", Uri.parse("ctrip://x?orderID=101"));
        idle();
        Bus.callData(activity, "hotel_chat/replenish_invoice", Uri.parse("ctrip://x"));
        idle();
        assertSame(resent, AnswersServer.lastRequest("17300701"));
        assertNull(nextPage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialRequirementOpensThePageWithTheOrder() {
        answers("bus-special-requirement");
        Bus.callData(app, "hotel_chat/hotel_specailRequirement", Uri.parse("ctrip://x?orderID=104"));
        idle();
        // The page is opened as a URL whose data parameter carries the order as Base64-encoded
        // JSON.
        Uri page = Uri.parse(nextPage().getDataString());
        assertTrue(page.toString().startsWith("/rn_hotelorderdetail/main.js?"));
        assertEquals("SpecialRequirementPage", page.getQueryParameter("initial_page"));
        assertEquals("11", page.getQueryParameter("isCustom"));
        JSONObject order = JSON.parseObject(new String(Base64.decodeBase64(page.getQueryParameter("data").getBytes())));
        assertEquals(104, order.getLongValue("orderID"));
        assertEquals("Harbour Hotel", order.getString("hotelName"));
    }

    @Test
    public void specialRequirementWithoutAnAnswerOpensNothing() {
        // Without the order answer, the lookup gets no reply and no page is opened.
        Bus.callData(app, "hotel_chat/hotel_specailRequirement", Uri.parse("ctrip://x?orderID=104"));
        idle();
        assertNull(nextPage());
    }

    @Test
    public void checkInvoiceOpensTheInvoicePageOfTheOrder() {
        // check_invoice needs no server, so the page is checked without idle(); an empty orderID
        // opens nothing.
        Bus.callData(app, "hotel_chat/check_invoice", Uri.parse("ctrip://x?orderID=123"));
        Intent page = nextPage();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("initial_page=InvoiceInfoPage&orderId=123"));

        Bus.callData(app, "hotel_chat/check_invoice", Uri.parse("ctrip://x?orderID="));
        assertNull(nextPage());
    }

    @Test
    public void hotelInfoOpensTheHotelPage() {
        // biz is copied to the URL only when the URI has one; without it the URL ends at hotelid.
        Bus.callData(app, "hotel_detail/hotel_info", Uri.parse("ctrip://x?hotelID=55&biz=2"));
        assertEquals("/rn_hotelinfo/main.js?CRNModuleName=hotelinfo&CRNType=1&hotelid=55&biz=2", nextPage().getDataString());
        Bus.callData(app, "hotel_detail/hotel_info", Uri.parse("ctrip://x?hotelID=56"));
        assertTrue(nextPage().getDataString().endsWith("&hotelid=56"));
    }

    // ---- get_presale_entrance_url, get_redentrance, get_presale_entrance: entrances ----

    @Test
    public void presaleEntranceUrlParamsComeFromTheEntranceAndThePage() {
        // The model is filled as a pre-sale page would fill it, and callData returns the parameter
        // map at once.
        ChatEntranceURLParamsViewModel model = new ChatEntranceURLParamsViewModel();
        model.entranceResponse = new HotelOpRedEntranceResponse();
        model.entranceResponse.result = 1;
        model.entranceResponse.groupId = "g1";
        model.entranceResponse.opInfo.opUserId = "op1";
        model.entranceResponse.opInfo.nickName = "Lin";
        model.bu = "EBK";
        model.preSaleInfo = "{\"source\":\"list\",\"hotelID\":1}";
        model.hcfp = "detail";
        model.hotelId = 9;
        model.roomId = 5;
        model.netStarType = 1;
        Map<?, ?> params = (Map<?, ?>) Bus.callData(app, "hotel_chat/get_presale_entrance_url", model);
        assertEquals("op1", params.get("opUserIDs"));
        assertEquals("Lin", params.get("chatTitle"));
        // The EBK business unit becomes isEBK "1". netStarType 1 gives isJumpPlus true and
        // isCloseAI false.
        assertEquals("1", params.get("isEBK"));
        assertEquals("g1", params.get("groupId"));
        assertEquals(5, params.get("roomID"));
        assertEquals(true, params.get("isJumpPlus"));
        assertEquals(false, params.get("isCloseAI"));
        JSONObject preSale = JSON.parseObject((String) params.get("preSaleInfo"));
        assertEquals("list", preSale.getString("source"));
        // The page's hotelId (9) replaces the hotelID in preSaleInfo (1), and hcfp is added as
        // fromPage.
        assertEquals(9, preSale.getIntValue("hotelID"));
        assertEquals("detail", preSale.getString("fromPage"));

        model.entranceResponse.result = 0;
        // An entrance result of 0, or an argument that is not the model, yields an empty map
        // rather than null.
        assertTrue(((Map<?, ?>) Bus.callData(app, "hotel_chat/get_presale_entrance_url", model)).isEmpty());
        assertTrue(((Map<?, ?>) Bus.callData(app, "hotel_chat/get_presale_entrance_url", "wrong type")).isEmpty());
    }

    @Test
    public void redEntranceAsksTheServerAndPassesGroupAndOperator() {
        answers("bus-red-entrance");
        OpRedUserValue value = new OpRedUserValue();
        value.uIValue = 2;
        Calls calls = new Calls();
        // Positional arguments are bu, order ID (long), session ID (long), user value and entrance
        // type. The request shows bu "IEBK" sent as "EBK".
        Bus.asyncCallData(app, "hotel_chat/get_redentrance", calls, "IEBK", 7L, 8L, value, 4);
        idle();
        assertEquals(Arrays.asList("success"), calls.codes);
        assertEquals("g9", calls.data(0)[0]);
        assertEquals("op9", ((HotelOpInfo) calls.data(0)[1]).opUserId);
        HotelOpRedEntranceRequest sent = request("17302701", HotelOpRedEntranceRequest.class);
        assertEquals("EBK", sent.bu);
        assertEquals(7, sent.orderId);
        assertEquals(8, sent.sessionId);
        assertEquals(4, sent.entranceType);
        assertEquals(2, sent.value.uIValue);
    }

    @Test
    public void redEntranceFailsOnServerFailureAndIgnoresWrongParameterTypes() {
        Calls calls = new Calls();
        // Without an answer the listener gets "fail" with a null first value.
        Bus.asyncCallData(app, "hotel_chat/get_redentrance", calls, "HTL", 7L, 8L, new OpRedUserValue());
        idle();
        assertEquals(Arrays.asList("fail"), calls.codes);
        assertNull(calls.data(0)[0]);

        answers("bus-red-entrance");
        Calls wrong = new Calls();
        // The order ID here is an int instead of a long, and the command then never calls the
        // listener.
        Bus.asyncCallData(app, "hotel_chat/get_redentrance", wrong, "HTL", 7, 8L, new OpRedUserValue());
        idle();
        assertTrue(wrong.codes.isEmpty());
    }

    @Test
    public void presaleEntranceIsLocalForPackagesAndAskedForPartners() {
        Calls local = new Calls();
        // Arguments are overseas, entrance type, EBK, package, special offer and force-SUPTUJ.
        // With the package flag set, the answer comes without a server call or idle(): result 200
        // and unit "HTLPSO".
        Bus.asyncCallData(app, "hotel_chat/get_presale_entrance", local, false, 3, false, true, false, false);
        assertEquals(Arrays.asList("success"), local.codes);
        assertEquals(200, ((HotelOpRedEntranceResponse) local.data(0)[0]).result);
        assertEquals("HTLPSO", local.data(0)[1]);

        answers("bus-red-entrance");
        Calls partner = new Calls();
        // A special-offer request asks the server with unit SUPTUJ and no order (ID 0).
        Bus.asyncCallData(app, "hotel_chat/get_presale_entrance", partner, false, 3, false, false, true, false);
        idle();
        assertEquals(Arrays.asList("success"), partner.codes);
        assertEquals("g9", ((HotelOpRedEntranceResponse) partner.data(0)[0]).groupId);
        assertEquals("SUPTUJ", partner.data(0)[1]);
        HotelOpRedEntranceRequest sent = request("17302701", HotelOpRedEntranceRequest.class);
        assertEquals("SUPTUJ", sent.bu);
        assertEquals(0, sent.orderId);
        assertEquals(3, sent.entranceType);
    }

    @Test
    public void presaleEntranceFailsWhenSwitchedOffOrTheServerFails() {
        Calls failed = new Calls();
        // With the special-offer flag and no answer, the server request fails.
        Bus.asyncCallData(app, "hotel_chat/get_presale_entrance", failed, false, 3, false, false, true, false);
        idle();
        assertEquals(Arrays.asList("fail"), failed.codes);

        // An EBK config type of "-1" switches the EBK entrance off, and "fail" is reported during
        // the call itself.
        System.setProperty(HotelUtils.EBK_CONFIG_TYPE, "-1");
        Calls off = new Calls();
        Bus.asyncCallData(app, "hotel_chat/get_presale_entrance", off, false, 3, true, false, false, false);
        assertEquals(Arrays.asList("fail"), off.codes);
    }

    @Test
    public void presaleEntranceBusinessUnitFollowsTheSettings() {
        // Each case uses presale(), which runs no idle(), so every outcome here is reached within
        // the call. The properties stay set across the following cases, so their order matters.
        System.setProperty(ABT_OVERSEAS_IM, "B");
        assertEquals(Arrays.asList("success", "IEBK", 1), presale(true, true, false, false));
        System.clearProperty(ABT_OVERSEAS_IM);
        assertEquals(Arrays.asList("fail"), presale(true, true, false, false));
        // With the default settings, a domestic EBK request gets unit "EBK" with third value 0,
        // while an overseas one fails unless the experiment is "B".
        assertEquals(Arrays.asList("success", "EBK", 0), presale(false, true, false, false));
        assertEquals(Arrays.asList("fail"), presale(false, false, true, true));
        System.setProperty(HotelUtils.EBK_CONFIG_TYPE, "1");
        // the SUPTUJ switch (remark 156091) is on: a plain or a forced request goes to the hotel
        assertEquals(Arrays.asList("success", "EBKNOIM", 1), presale(false, false, false, false));
        assertEquals(Arrays.asList("success", "EBK", 1), presale(false, false, false, true));
        // Config type "2" sends an EBK request to unit "HTL" with third value 2.
        System.setProperty(HotelUtils.EBK_CONFIG_TYPE, "2");
        assertEquals(Arrays.asList("success", "HTL", 2), presale(false, true, false, false));
    }

    // ---- register_netstar: the entrance card of the latest order ----

    @Test
    public void registerNetstarBuildsTheCardOfTheLatestOrder() {
        answers("bus-register-netstar");
        Calls calls = new Calls();
        // register_netstar takes only the listener; idle() lets its chain of order list, order
        // detail and entrance calls finish.
        Bus.asyncCallData(app, "hotel_chat/register_netstar", calls);
        idle();
        // Success is reported as "1", with the entrance card as a JSON string.
        assertEquals(Arrays.asList("1"), calls.codes);
        JSONObject card = JSON.parseObject((String) calls.data(0)[0]);
        assertEquals("a.png", card.getString("icon"));
        assertEquals("Your butler", card.getString("title"));
        assertEquals("online", card.getString("subtitle"));
        String url = card.getString("actionUrl");
        // The card's action URL carries the latest order's ID, the operator's nickname and ID, and
        // a fixed hcfp; overseas order 105 gives unit "HTLI".
        assertTrue(url, url.startsWith("ctrip://wireless/hotel_netstar?bu=HTLI&orderID=105&ext={"));
        assertTrue(url, url.endsWith("&hasOpRed=1&chatTitle=Lin&opUserIDs=op5&hcfp=callcenter_callpage_oversea"));
        HotelOpRedEntranceRequest sent = request("17302701", HotelOpRedEntranceRequest.class);
        assertEquals("HTLI", sent.bu);
        assertEquals(105, sent.orderId);
        assertEquals(2, sent.value.uIValue);
    }

    @Test
    public void registerNetstarNamesTheServiceThatFailed() {
        // Each answers file stops the chain at a different step; a code of "0" with no name means
        // the list had no order to use.
        assertEquals(Arrays.asList("0", "HotelOrderListService Fail"), registerNetstar("bus-no-answers"));
        assertEquals(Arrays.asList("0"), registerNetstar("bus-register-netstar-no-orders"));
        assertEquals(Arrays.asList("0", "HotelOrderDetailService Fail"), registerNetstar("bus-register-netstar-list-only"));
        // no user value: the entrance is still asked for, with value 1/1
        assertEquals(Arrays.asList("0", "NetStarService Fail"), registerNetstar("bus-register-netstar-no-value"));
        // After the failed entrance step, the last entrance request shows the defaults: unit "HTL"
        // and value 1/1.
        HotelOpRedEntranceRequest sent = request("17302701", HotelOpRedEntranceRequest.class);
        assertEquals("HTL", sent.bu);
        assertEquals(1, sent.value.uIValue);
        assertEquals(1, sent.value.selfServiceValue);
    }

    // ---- action_order: order actions from the chat ----

    @Test
    public void actionOrderUrgesConfirmationAndShowsTheReply() {
        answers("bus-remind-order");
        Calls calls = new Calls();
        // action_order takes the order ID (long) and a host action path. UrgeConfirmOrder reports
        // "3" and shows the server's reply in the remind_message dialog.
        Bus.asyncCallData(activity, "hotel_chat/action_order", calls, 106L, "action/UrgeConfirmOrder");
        idle();
        assertEquals(Arrays.asList("3"), calls.codes);
        assertEquals("The hotel has been reminded", dialogText("remind_message"));
        assertEquals(106, JSON.parseObject(AnswersServer.lastRequest("15000401")).getLongValue("orderID"));
    }

    @Test
    public void actionOrderCancelsAfterConfirmation() {
        answers("bus-cancel-order");
        String cancelled = AnswersServer.lastRequest("15000701");
        Calls calls = new Calls();
        Bus.asyncCallData(activity, "hotel_chat/action_order", calls, 107L, "action/CancelOrder");
        idle();
        // The dialog's content joins the cancel texts with line breaks; nothing is sent until the
        // user confirms, as assertSame checks.
        assertEquals("Free until 18:00\nNo refund after\nCancel now?", dialogText("cancel_order"));
        assertSame(cancelled, AnswersServer.lastRequest("15000701"));
        // The right button is the confirm button; its click sends the cancel request, and the
        // listener then gets "1" with "success".
        clickRight("cancel_order");
        idle();
        assertEquals(107, request("15000701", HotelOrderCancelRequest.class).orderId);
        assertEquals(Arrays.asList("1"), calls.codes);
        assertEquals("success", calls.data(0)[0]);
    }

    @Test
    public void actionOrderMapsTheHostsActionsToOrderCommands() {
        answers("bus-remind-order");
        // Both host spellings of delayed arrival open the same page.
        for (String action : new String[]{"action/DelayToHotel", "action/delaystay"}) {
            Bus.asyncCallData(activity, "hotel_chat/action_order", new Calls(), 106L, action);
            idle();
            assertEquals("ctrip://wireless/hotel_order/delayed_arrive?orderID=106", nextPage().getDataString());
        }
        Bus.asyncCallData(activity, "hotel_chat/action_order", new Calls(), 106L, "action/modifycontact");
        idle();
        assertEquals("ContactEditPage", Uri.parse(nextPage().getDataString()).getQueryParameter("initial_page"));
        Bus.asyncCallData(activity, "hotel_chat/action_order", new Calls(), 106L, "action/ResendConfirm");
        idle();
        // ResendConfirm shows the same toast that resend_confirm shows without its flag.
        assertEquals("已重发确认邮件，请勿重复提交", ShadowToast.getTextOfLatestToast());
        Calls deal = new Calls();
        Bus.asyncCallData(activity, "hotel_chat/action_order", deal, 106L, "action/UrgeGuarantee");
        idle();
        // UrgeGuarantee reports "0" on this answers file.
        assertEquals(Arrays.asList("0"), deal.codes);

        // not an Activity: nothing is asked, nothing answered
        Calls fromApp = new Calls();
        // Called with the application rather than an Activity, the command neither asks the server
        // nor answers the listener.
        Bus.asyncCallData(app, "hotel_chat/action_order", fromApp, 106L, "action/ToBePaid");
        idle();
        assertTrue(fromApp.codes.isEmpty());
        assertNull(nextPage());
    }

    @Test
    public void actionOrderReportsAFailedOrderLookup() {
        Calls calls = new Calls();
        // With no order answer, ToBePaid reports "0" with the failure text and opens no page.
        Bus.asyncCallData(activity, "hotel_chat/action_order", calls, 106L, "action/ToBePaid");
        idle();
        assertEquals(Arrays.asList("0"), calls.codes);
        assertEquals("操作失败", calls.data(0)[0]);
        assertNull(nextPage());
    }

    @Test
    public void hostOrderPagesGetTheOrderAndAnswerTheCaller() {
        answers("bus-remind-order");
        Bus.asyncCallData(activity, "hotel_chat/action_order", new Calls(), 106L, "action/ToBePaid");
        idle();
        // Once the order is found, ToBePaid opens the prepay page through ACTION_OPEN_URL.
        Intent pay = nextPage();
        assertEquals(HotelUtils.ACTION_OPEN_URL, pay.getAction());
        assertEquals("ctrip://wireless/hotel_order/go_to_pre_pay_page?orderID=106", pay.getDataString());
        exec("delay_arrive", "{\"orderID\":111}");
        assertEquals("ctrip://wireless/hotel_order/delayed_arrive?orderID=111", nextPage().getDataString());
        // Invoice action type 2 opens the makeup-invoice page and reports "1" straight away.
        Calls invoice = exec("add_invoice", "{\"orderID\":112,\"invoiceModel\":{\"actionType\":2}}");
        assertEquals("ctrip://wireless/hotel_order/makeup_invoice?orderID=112", nextPage().getDataString());
        assertEquals(Arrays.asList("1"), invoice.codes);

        // With this answers file, replenish_invoice opens the makeup-invoice page instead of
        // resending by email as in the first test.
        answers("bus-invoice-host");
        Bus.callData(activity, "hotel_chat/replenish_invoice", Uri.parse("ctrip://x?orderID=102"));
        idle();
        assertEquals("ctrip://wireless/hotel_order/makeup_invoice?orderID=102", nextPage().getDataString());
    }

    // ---- showMenu, execChatCommand: menu and chat commands ----

    @Test
    public void showMenuAnswersTheConfiguredMenu() {
        Calls calls = new Calls();
        // showMenu needs no context and answers during the call with the menu remark string from
        // HotelDBUtils.
        Bus.asyncCallData(null, "hotel_chat/showMenu", calls, 1L);
        assertEquals(Arrays.asList("1"), calls.codes);
        String menu = (String) calls.data(0)[0];
        assertEquals(HotelDBUtils.getRemarkSpecialOfferByID(151920, true), menu);
        assertNotNull(JSON.parseObject(menu).getJSONObject("orderAction"));
    }

    @Test
    public void execChatCommandOpensPagesAndRefreshesAfterCancel() {
        Calls calls = new Calls();
        // Action type 1 opens jumpUrl directly; only cancelOrder then reports "refreshOrder".
        Bus.asyncCallData(activity, "hotel_chat/execChatCommand", calls,
                "{\"command\":\"cancelOrder\",\"actionType\":1,\"jumpUrl\":\"/rn_cancel/main.js?orderId=3\"}");
        assertEquals("/rn_cancel/main.js?orderId=3", nextPage().getDataString());
        assertEquals(Arrays.asList("refreshOrder"), calls.codes);

        Calls modify = new Calls();
        Bus.asyncCallData(activity, "hotel_chat/execChatCommand", modify,
                "{\"command\":\"modifyOrder\",\"actionType\":1,\"jumpUrl\":\"ctrip://wireless/hotel_inland_modifyorder?c1=3\"}");
        assertEquals("ctrip://wireless/hotel_inland_modifyorder?c1=3", nextPage().getDataString());
        assertTrue(modify.codes.isEmpty());
    }

    @Test
    public void execChatCommandForwardsToTheOrderCommandAndPassesItsResultUp() throws Exception {
        String order = "{\"orderID\":108,\"serviceEntranceList\":[{\"entranceType\":10}]}";
        Calls calls = new Calls();
        // Action type 2 with jumpUrl hotel_chat/execAction forwards the command and the order JSON
        // to execAction. isCustom "10" follows the order's entrance type 10.
        Bus.asyncCallData(activity, "hotel_chat/execChatCommand", calls,
                "{\"command\":\"special_require\",\"actionType\":2,\"jumpUrl\":\"hotel_chat/execAction\"}", order);
        assertEquals("10", Uri.parse(nextPage().getDataString()).getQueryParameter("isCustom"));
        assertTrue(calls.codes.isEmpty());
        // Only once the page sends its text does the listener get "specialRemark" with that text,
        // followed by "refreshOrder".
        CtripEventCenter.getInstance().sendMessage("sendSpecialRequirementText", new org.json.JSONObject("{\"text\":\"late arrival\"}"));
        assertEquals(Arrays.asList("specialRemark", "refreshOrder"), calls.codes);
        assertEquals("late arrival", ((org.json.JSONObject) calls.data(0)[0]).getString("text"));

        // inner "0" -> failure toast, still a refresh
        Calls failed = new Calls();
        // reminder_deal on an order without a status package returns "0" from execAction.
        Bus.asyncCallData(activity, "hotel_chat/execChatCommand", failed,
                "{\"command\":\"reminder_deal\",\"actionType\":2,\"jumpUrl\":\"hotel_chat/execAction\"}", order);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("refreshOrder"), failed.codes);

        // another action type: the command is called without arguments, "1" -> success toast
        Calls other = new Calls();
        // jumpUrl names the Bus command that is called.
        Bus.asyncCallData(activity, "hotel_chat/execChatCommand", other,
                "{\"command\":\"menu\",\"actionType\":3,\"jumpUrl\":\"hotel_chat/showMenu\"}");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("refreshOrder"), other.codes);
    }

    // ---- get_op_question_list: question sections ----

    @Test
    public void opQuestionListAnswersTheSections() {
        answers("bus-question-list");
        Calls calls = new Calls();
        // The query map is passed as one argument; idle() lets the server call finish.
        Bus.asyncCallData(app, "hotel_chat/get_op_question_list", calls, questionQuery());
        idle();
        assertEquals(Arrays.asList("Success"), calls.codes);
        JSONArray sections = (JSONArray) calls.data(0)[0];
        assertEquals("Parking", sections.getJSONObject(1).getString("title"));
        OpRedQuestionListRequest sent = request("17302401", OpRedQuestionListRequest.class);
        assertEquals(108, sent.orderId);
        assertEquals(5, sent.sessionId);
        // uiValue, selfValue and selfLevel map to uIValue, selfServiceValue and selfServiceLevel
        // in the sent value.
        assertTrue(sent.generalQuestion);
        assertEquals(4, sent.value.uIValue);
        assertEquals(2, sent.value.selfServiceValue);
        assertEquals(3, sent.value.selfServiceLevel);

        answers("bus-no-answers");
        Calls failed = new Calls();
        Bus.asyncCallData(app, "hotel_chat/get_op_question_list", failed, questionQuery());
        idle();
        // Without an answer, the listener gets "Failed" instead of "Success".
        assertEquals(Arrays.asList("Failed"), failed.codes);
    }

    // ---- showAction: the command list of an order ----

    @Test
    public void showActionListsTheCommandsTheOrderAllows() {
        // The flag is four bits joined with |. Together with the comment type, the right button
        // name, the invoice and the entrance, the order allows all eight commands, listed in the
        // fixed order asserted below.
        String order = "{\"orderID\":109,\"flag\":" + (8 | 16777216 | 131072 | 64)
                + ",\"commentInfoModel\":{\"type\":2},\"orderStatusPackageModel\":{\"rightBtnName\":\"催确认\"},"
                + "\"canAddInvoice\":true,\"invoiceModel\":{\"invoiceType\":1},\"serviceEntranceList\":[{\"entranceType\":11}]}";
        Calls calls = new Calls();
        // showAction takes the activity, a string argument (empty here) and the order JSON, and
        // answers during the call with a JSON array of commands.
        Bus.asyncCallData(activity, "hotel_chat/showAction", calls, activity, "", order);
        assertEquals(Arrays.asList("1"), calls.codes);
        JSONArray list = JSON.parseArray((String) calls.data(0)[0]);
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            commands.add(list.getJSONObject(i).getString("command"));
        }
        assertEquals(Arrays.asList("cancelOrder", "comment_hotel", "alter_contacts", "exday", "delay_arrive",
                "reminder_confirm", "add_invoice", "special_require"), commands);
        assertTrue(list.getJSONObject(0).getString("jumpUrl").contains("initial_page=CancelOrderPage&orderId=109"));
        // The seventh entry, add_invoice, carries this title.
        assertEquals("补开凭证", list.getJSONObject(6).getString("title"));

        // invoice way 3 without the booking bits has no invoice to offer
        Calls way3 = new Calls();
        Bus.asyncCallData(activity, "hotel_chat/showAction", way3, activity, "",
                "{\"orderID\":110,\"canAddInvoice\":true,\"invoiceModel\":{\"invoiceWay\":3}}");
        assertFalse((String) way3.data(0)[0], ((String) way3.data(0)[0]).contains("add_invoice"));
    }

    @Test
    public void showActionOffersNothingWithoutOrderIdAndFailsWithoutOrder() {
        Calls none = new Calls();
        // An order ID of 0 still succeeds with "1", but with an empty list.
        Bus.asyncCallData(activity, "hotel_chat/showAction", none, activity, "", "{\"orderID\":0,\"flag\":8}");
        assertEquals(Arrays.asList("1"), none.codes);
        assertEquals("[]", none.data(0)[0]);

        Calls empty = new Calls();
        // An empty order string cannot be read, so "0" is reported.
        Bus.asyncCallData(activity, "hotel_chat/showAction", empty, activity, "", "");
        assertEquals(Arrays.asList("0"), empty.codes);
    }

    // ---- execAction: order commands ----

    @Test
    public void execActionReminders() {
        answers("bus-answers-for-commands");
        // reminder_confirm asks the server, so idle() is needed before its "3" and its dialog
        // appear.
        Calls confirm = exec("reminder_confirm", "{\"orderID\":110}");
        idle();
        assertEquals(Arrays.asList("3"), confirm.codes);
        assertEquals("Reminder sent", dialogText("remind_message"));

        // With status 5 and right button action 1, reminder_deal opens the guarantee page and
        // reports "3" with no server call.
        Calls deal = exec("reminder_deal", "{\"orderID\":110,\"orderStatusPackageModel\":{\"orderStatus\":5,\"rightBtnAction\":1}}");
        assertEquals(Arrays.asList("3"), deal.codes);
        assertEquals("ctrip://wireless/hotel_order/go_guarantee?orderID=110", nextPage().getDataString());

        // Status 5 without a right button action only shows a waiting toast and reports nothing.
        Calls waiting = exec("reminder_deal", "{\"orderID\":110,\"orderStatusPackageModel\":{\"orderStatus\":5}}");
        assertTrue(waiting.codes.isEmpty());
        assertEquals("正在为您处理，请耐心等待", ShadowToast.getTextOfLatestToast());

        // Any other status, here 2, reports "0".
        Calls wrongStatus = exec("reminder_deal", "{\"orderID\":110,\"orderStatusPackageModel\":{\"orderStatus\":2,\"rightBtnAction\":1}}");
        assertEquals(Arrays.asList("0"), wrongStatus.codes);
    }

    @Test
    public void execActionReminderWithoutAnswerReportsNothing() {
        // Without the server's answer, no code is reported and no dialog fragment is added.
        Calls confirm = exec("reminder_confirm", "{\"orderID\":110}");
        idle();
        assertTrue(confirm.codes.isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("remind_message"));
    }

    @Test
    public void execActionPaymentDelayedArrivalAndOtherPages() {
        String order = "{\"orderID\":111,\"masterHotelID\":77,\"hotelName\":\"Harbour Hotel\",\"checkInDate\":\"20990101\","
                + "\"checkOutDate\":\"20990102\",\"commentInfoModel\":{\"type\":2},\"orderStatusPackageModel\":{\"orderStatus\":4}}";
        // rebook opens the hotel detail page with a serialized page request built from
        // masterHotelID and the stay dates.
        exec("rebook", order);
        Intent detail = nextPage();
        assertEquals(HotelDetailBusProxy.ACTION_HOTEL_DETAIL, detail.getAction());
        HotelDetailPageRequest pageRequest = (HotelDetailPageRequest) detail.getSerializableExtra(HotelDetailBusProxy.EXTRA_PAGE_REQUEST);
        assertEquals(77, pageRequest.hotelId);
        assertEquals("20990101", pageRequest.checkInDate);
        // exday and comment_hotel each pass the order ID as a long extra.
        exec("exday", order);
        Intent extend = nextPage();
        assertEquals(HotelOrderBusProxy.ACTION_ORDER_EXTEND, extend.getAction());
        assertEquals(111, extend.getLongExtra("orderID", 0));
        exec("comment_hotel", order);
        Intent comment = nextPage();
        assertEquals(HotelUtils.ACTION_ORDER_COMMENT, comment.getAction());
        assertEquals(111, comment.getLongExtra("orderID", 0));
    }

    @Test
    public void execActionInvoiceByTheOrdersInvoiceAction() {
        answers("bus-answers-for-commands");
        // Invoice action type 1 resends to the email in the invoice model; the resend needs the
        // server, hence idle().
        Calls resend = exec("add_invoice", "{\"orderID\":112,\"invoiceModel\":{\"actionType\":1,\"email\":\"billing@example.com\"}}");
        idle();
        assertEquals(Arrays.asList("1"), resend.codes);
        assertEquals("billing@example.com", request("17300701", OrderConfirmEmailResendRequest.class).email);

        answers("bus-no-answers");
        Calls failed = exec("add_invoice", "{\"orderID\":112,\"invoiceModel\":{\"actionType\":1}}");
        idle();
        assertEquals(Arrays.asList("0"), failed.codes);

        // Invoice way 3 opens the makeup-invoice page.
        exec("add_invoice", "{\"orderID\":113,\"invoiceModel\":{\"invoiceWay\":3}}");
        assertEquals("ctrip://wireless/hotel_order/makeup_invoice?orderID=113", nextPage().getDataString());

        // Invoice action type 4 opens the contact edit page, with the order, including
        // contactEmail, as Base64 JSON.
        exec("add_invoice", "{\"orderID\":114,\"contactEmail\":\"c@example.com\",\"invoiceModel\":{\"actionType\":4}}");
        Uri contact = Uri.parse(nextPage().getDataString());
        assertEquals("ContactEditPage", contact.getQueryParameter("initial_page"));
        JSONObject data = JSON.parseObject(new String(Base64.decodeBase64(contact.getQueryParameter("data").getBytes())));
        assertEquals(114, data.getLongValue("orderID"));
        assertEquals("c@example.com", data.getString("contactEmail"));

        // what showAction would not list: the command carries only the error text
        Calls refused = new Calls();
        // An errorDesc in the command makes it toast that text and stop, without a page or a code.
        Bus.asyncCallData(activity, EXEC, refused, activity,
                "{\"command\":\"add_invoice\",\"errorDesc\":\"该订单不支持补开发票\"}", "{\"orderID\":115}");
        assertEquals("该订单不支持补开发票", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.codes.isEmpty());
        assertNull(nextPage());
    }

    @Test
    public void execActionContactChangeAndResendConfirmationWaitForTheirPage() throws Exception {
        // alter_contacts opens the contact edit page with operType "0" and reports "3" only when
        // the "alter_contacts" event arrives.
        Calls contacts = exec("alter_contacts", "{\"orderID\":116,\"contactMobilephone\":\"13800000000\"}");
        Uri page = Uri.parse(nextPage().getDataString());
        assertEquals("ContactEditPage", page.getQueryParameter("initial_page"));
        assertEquals("0", page.getQueryParameter("operType"));
        assertTrue(contacts.codes.isEmpty());
        CtripEventCenter.getInstance().sendMessage("alter_contacts", null);
        assertEquals(Arrays.asList("3"), contacts.codes);

        // resend_confirm opens the contact page only when the order's flag has this bit; its event
        // then reports "3".
        Calls resend = exec("resend_confirm", "{\"orderID\":117,\"flag\":33554432}");
        assertEquals("ContactEditPage", Uri.parse(nextPage().getDataString()).getQueryParameter("initial_page"));
        CtripEventCenter.getInstance().sendMessage("resend_confirm", null);
        assertEquals(Arrays.asList("3"), resend.codes);

        // Without that bit, the command toasts the already-resent message and reports nothing.
        Calls again = exec("resend_confirm", "{\"orderID\":117}");
        assertNull(nextPage());
        assertEquals("已重发确认邮件，请勿重复提交", ShadowToast.getTextOfLatestToast());
        assertTrue(again.codes.isEmpty());
    }

    @Test
    public void execActionSpecialRemarkPassesTheTextAndOpensMail() throws Exception {
        Calls calls = exec("special_require", "{\"orderID\":118,\"serviceEntranceList\":[{\"entranceType\":11}]}");
        assertEquals("SpecialRequirementPage", Uri.parse(nextPage().getDataString()).getQueryParameter("initial_page"));
        // A local broadcast from the page asking to send email starts an ACTION_SENDTO intent to
        // the given mailto address.
        Intent event = new Intent("ctrip.rn.action.EVENT").putExtra("event", "sendEmail").putExtra("email", "hotel@example.com");
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(event);
        Intent mail = nextPage();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hotel@example.com", mail.getDataString());

        // A null payload is ignored; only a JSON payload reports "2" with the text.
        CtripEventCenter.getInstance().sendMessage("sendSpecialRequirementText", null);
        assertTrue(calls.codes.isEmpty());
        CtripEventCenter.getInstance().sendMessage("sendSpecialRequirementText", new org.json.JSONObject("{\"text\":\"quiet room\"}"));
        assertEquals(Arrays.asList("2"), calls.codes);
        assertEquals("quiet room", ((org.json.JSONObject) calls.data(0)[0]).getString("text"));
    }

    @Test
    public void execActionCancelWithTheRefundTypeOrRefused() {
        answers("bus-answers-for-commands");
        // Alert module type 3 with refund types shows a refund dialog whose notice ends with the
        // payment's refund item title.
        Calls calls = exec("cancelOrder", "{\"orderID\":119,\"flag\":8,\"alertModuleType\":3,"
                + "\"refundTypeList\":[{\"itemID\":6},{\"itemID\":7}],"
                + "\"paymentDetailList\":[{\"paymentCurrency\":\"RMB\",\"paymentAmount\":{\"priceValue\":10000},\"refundItemTitle\":\"full refund\"}]}");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView notice = (TextView) dialog.findViewById(R.id.cancel_refund_dialog_cancel_notice_tv);
        assertTrue(notice.getText().toString(), notice.getText().toString().endsWith("full refund"));
        // Confirming sends the cancel request with the first refund type (itemID 6) and reports
        // "1".
        dialog.findViewById(R.id.cancel_refund_dialog_residue_pay_btn).performClick();
        idle();
        HotelOrderCancelRequest sent = request("15000701", HotelOrderCancelRequest.class);
        assertEquals(119, sent.orderId);
        assertEquals(6, sent.refundType.itemID);
        assertEquals(Arrays.asList("1"), calls.codes);

        answers("bus-no-answers");
        // Alert module type 5 shows cancelAlertDesc in the cancel_order dialog; confirming without
        // an answer reports "0".
        Calls failed = exec("cancelOrder", "{\"orderID\":120,\"flag\":8,\"alertModuleType\":5,\"orderCancelInfo\":{\"cancelAlertDesc\":\"Sure?\"}}");
        assertEquals("Sure?", dialogText("cancel_order"));
        clickRight("cancel_order");
        idle();
        assertEquals(Arrays.asList("0"), failed.codes);

        // the host's cancel page reports back through the callback it is handed
        Calls hostPage = exec("cancelOrder", "{\"orderID\":122,\"flag\":8,\"alertModuleType\":2}");
        assertEquals("ctrip://wireless/hotel_order/show_cancel?orderID=122", nextPage().getDataString());
        assertEquals(Arrays.asList("1"), hostPage.codes);

        // An order whose flag lacks the bit 8 set in the cases above is refused with a toast and
        // no code.
        Calls refused = exec("cancelOrder", "{\"orderID\":121,\"flag\":4}");
        assertEquals("该订单不可取消", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.codes.isEmpty());
    }

    // ---- helpers ----

    private Calls exec(String command, String orderJson) {
        // Always sends action type 2 with the activity as both caller and first argument. Calls
        // are returned before any server work runs, so callers idle() when an answer is needed.
        Calls calls = new Calls();
        Bus.asyncCallData(activity, EXEC, calls, activity, "{\"command\":\"" + command + "\",\"actionType\":2}", orderJson);
        return calls;
    }

    private List<Object> presale(boolean overseas, boolean ebk, boolean specialOffer, boolean forceSuptuj) {
        Calls calls = new Calls();
        // The package argument is always false and the entrance type 0. No idle() runs, so only
        // outcomes reached during the call are seen.
        Bus.asyncCallData(app, "hotel_chat/get_presale_entrance", calls, overseas, 0, ebk, false, specialOffer, forceSuptuj);
        assertEquals(1, calls.codes.size());
        List<Object> result = new ArrayList<>();
        result.add(calls.codes.get(0));
        // A failure passes only the code; a success also passes the business unit and a third
        // value, which are then added.
        if (calls.data(0).length > 2) {
            result.add(calls.data(0)[1]);
            result.add(calls.data(0)[2]);
        }
        return result;
    }

    private List<Object> registerNetstar(String answersName) {
        answers(answersName);
        Calls calls = new Calls();
        Bus.asyncCallData(app, "hotel_chat/register_netstar", calls);
        // After the whole chain has run, exactly one callback is expected; the code is returned
        // followed by every value passed with it.
        idle();
        assertEquals(1, calls.codes.size());
        List<Object> result = new ArrayList<>();
        result.add(calls.codes.get(0));
        result.addAll(Arrays.asList(calls.data(0)));
        return result;
    }

    private static Map<String, Object> questionQuery() {
        Map<String, Object> query = new HashMap<>();
        // Order and session IDs are longs, and the three value fields are ints.
        query.put("orderId", 108L);
        query.put("sessionId", 5L);
        query.put("bu", "HTL");
        query.put("preSaleInfo", "");
        query.put("selfValue", 2);
        query.put("selfLevel", 3);
        query.put("uiValue", 4);
        return query;
    }

    private static void answers(String name) {
        // The path is relative to the working directory of the test run; tearDown passes null to
        // drop the file.
        AnswersServer.use(new File("src/test/resources/answers/" + name + ".json").getAbsolutePath());
    }

    private static <T> T request(String code, Class<T> type) {
        // Holds the JSON of the latest request sent under this code; a missing request fails the
        // test with its code.
        String json = AnswersServer.lastRequest(code);
        assertNotNull("no request " + code, json);
        return JSON.parseObject(json, type);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including server callbacks and pending
        // fragment transactions such as a dialog being shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextPage() {
        // Each call consumes one started Intent and returns null when none is left, so an unread
        // page would surface in the next check.
        return shadowOf(app).getNextStartedActivity();
    }

    private LinearLayout dialogRoot(String tag) {
        // Idling first executes the pending commit that adds the dialog, which would otherwise not
        // yet be found by its tag.
        idle();
        HotelCustomDialog dialog = (HotelCustomDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return (LinearLayout) dialog.getView();
    }

    private String dialogText(String tag) {
        LinearLayout root = dialogRoot(tag);
        // Counting from the end (content, line, button row) finds the content whether or not a
        // title was added.
        return ((TextView) root.getChildAt(root.getChildCount() - 3)).getText().toString();
    }

    private void clickRight(String tag) {
        // The button row is the root's last child, and the right button is its last child when the
        // right label is non-null.
        LinearLayout buttons = (LinearLayout) dialogRoot(tag).getChildAt(dialogRoot(tag).getChildCount() - 1);
        View right = buttons.getChildAt(buttons.getChildCount() - 1);
        right.performClick();
    }

    /** Records what a Bus listener is told. */
    private static class Calls implements BusObject.AsyncCallResultListener {
        final List<String> codes = new ArrayList<>();
        final List<Object[]> data = new ArrayList<>();

        @Override
        public void asyncCallResult(String code, Object... params) {
            codes.add(code);
            data.add(params);
        }

        Object[] data(int i) {
            return data.get(i);
        }
    }
}
