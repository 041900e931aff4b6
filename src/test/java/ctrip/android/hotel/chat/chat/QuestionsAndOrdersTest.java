/*
 * Tests what the user can do once the robot chat is open: suggestions while typing, question cards
 * and lists, the hotel-info and order-action popups, choosing another order, the back key, asking
 * another operator, coupon cards and the links inside robot answers. Each test calls open(), which
 * fires the second red-jump command from a fresh host and builds HotelChatActivity from the
 * started Intent into the activity field. The view helpers then search that field. Server traffic
 * is checked through AnswersServer, with an answers file chosen per scenario, and IM traffic
 * through IMServerStandIn group g1. There, sentTexts reads what the user sent and receiveRichLinks
 * delivers robot answers.
 */
package ctrip.android.hotel.chat.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.bus.Bus;
import ctrip.android.hotel.R;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.holder.OrderActionSection;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.hotel.chat.chat.viewmodel.HotelChatOverTimeCancleOrderActivity;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Questions, the hotel-info and order menus, choosing the order and the back key on the open chat. */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the message list shows every row, so its smooth scroll to the last row ends at once
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionsAndOrdersTest {

    /**
     * Set by open(); openHotelInfo, pressBack and messages read it, so each test calls open before
     * them.
     */
    private HotelChatActivity activity;

    @Before
    public void setUp() {
        IMServerStandIn.reset();
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "U1";
        CtripLoginManager.setUserModel(user);
        // the activity's static menu state outlives an activity
        HotelChatActivity.menuMode = 0;
        // Tests that need other answers call AnswersServer.use again before open().
        AnswersServer.use(answers("questions"));
    }

    @After
    public void tearDown() {
        AnswersServer.use(null);
        CtripLoginManager.setUserModel(null);
    }

    private static String answers(String name) {
        // For example answers("questions-empty") gives
        // "src/test/resources/answers/questions-empty.json".
        return "src/test/resources/answers/" + name + ".json";
    }

    /** Opens the robot chat of order 123 as the host does: the chat URI command, then the page it starts. */
    private HotelChatActivity open() {
        // The default order 123 with bu HTL; other tests pass their own query.
        return open("orderID=123&bu=HTL");
    }

    private HotelChatActivity open(String query) {
        // Each call builds a new host. The query is completed with the robot operator and title,
        // so open("orderID=123&bu=CAR") sends
        // "...?orderID=123&bu=CAR&opUserIDs=robot1&chatTitle=Robot".
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(host, "hotel_chat/hotel_red_jump_chat_url_2",
                Uri.parse("ctrip://wireless/hotel_netstar?" + query + "&opUserIDs=robot1&chatTitle=Robot"));
        idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        activity = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
        idle();
        return activity;
    }

    /** Runs the main Looper for half a second: the server's answers and the posted work. */
    private static void idle() {
        // Unlike idle(), idleFor moves the clock, so tasks delayed by up to 500 ms also run; tests
        // that wait longer call idleFor themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View findText(View v, String text) {
        // A match needs the exact text and the view's own VISIBLE state; the parents' visibility
        // is not checked.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        // Depth first in child order, returning the first match, or null when none is found.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the most recent popup is returned, so each call must follow the click that opens
        // the popup wanted.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The texts the user sent to the IM server, in order, each followed by '|'. */
    private static String sentTexts() {
        StringBuilder sb = new StringBuilder();
        // Only text messages of group g1 count, in order; two texts A and B give "A|B|", and other
        // content types are skipped.
        for (IMMessage m : IMServerStandIn.getMessages("g1")) {
            if (m.getContent() instanceof IMTextMessage) {
                sb.append(((IMTextMessage) m.getContent()).getText()).append('|');
            }
        }
        return sb.toString();
    }

    private static JSONObject lastRequest(String code) {
        return JSON.parseObject(AnswersServer.lastRequest(code));
    }

    private PopupWindow openHotelInfo() {
        // This view opens the hotel-info popup; the idle lets its questions load before the popup
        // is read.
        activity.findViewById(R.id.order_notice_info).performClick();
        idle();
        return latestPopup();
    }

    private void pressBack() {
        // A down and an up event are sent together, as a real key press delivers them, and the
        // idle then runs posted dismissals.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    // ---- suggestions while typing, asking one, the hand-over ----

    @Test
    public void typingShowsSuggestionsAndATappedOneIsAskedAndAnswered() {
        open();
        EditText input = (EditText) activity.findViewById(R.id.et_special);
        input.setText("break");
        // Two seconds of clock let the keyword request 17302401 go out after typing and its answer
        // fill the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("break", lastRequest("17302401").getString("keyword"));
        ListView list = (ListView) activity.findViewById(R.id.associated_question_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Makes the ListView create its rows so findText can reach them.
        shadowOf(list).populateItems();
        assertNotNull(findText(list, "Breakfast time?"));
        findText(list, "Late checkout?").performClick();
        idle();
        // The tapped suggestion is sent as the user's text, and the detail request 17302501
        // carries its value q4 with session id 77.
        assertTrue(sentTexts(), sentTexts().endsWith("Late checkout?|"));
        JSONObject detail = lastRequest("17302501");
        assertEquals("q4", detail.getJSONObject("questionModel").getString("itemValue"));
        assertEquals(77, detail.getLongValue("sessionId"));
    }

    @Test
    public void aQuestionFromTheRobotsRichListIsAskedLikeASuggestion() {
        open();
        // textType 8 carries its questions in ext, which is JSON inside a JSON string, hence the
        // double escaping.
        receiveRichLinks("[{\"textType\":8,\"text\":\"猜你想问\",\"ext\":\"{\\\"questions\\\":[{\\\"qName\\\":\\\"可以加床吗\\\",\\\"qValue\\\":\\\"q9\\\"}]}\"}]");
        findText(activity.getWindow().getDecorView(), "可以加床吗").performClick();
        idle();
        assertTrue(sentTexts(), sentTexts().endsWith("可以加床吗|"));
        assertEquals("q9", lastRequest("17302501").getJSONObject("questionModel").getString("itemValue"));
    }

    @Test
    public void aQuestionOnTheRobotsQuestionCardIsAskedLikeASuggestion() {
        open();
        boolean card = false;
        for (ChatMessageItem item : messages()) {
            // Kind 22 is the question card row that the chat adds on opening.
            card |= item.getKind() == 22;
        }
        assertTrue(card);
        View question = findText(activity.getWindow().getDecorView(), "Breakfast time?");
        // The row is marked by its content description as a common question.
        assertEquals("chat_common_question", question.getContentDescription());
        question.performClick();
        idle();
        assertTrue(sentTexts(), sentTexts().endsWith("Breakfast time?|"));
        assertEquals("q1", lastRequest("17302501").getJSONObject("questionModel").getString("itemValue"));
    }

    @Test
    public void allCommonQuestionsUnderARobotAnswerShowsTheQuestionCardAgain() {
        // a user value without the menu, in the launcher's store: the question bar stays
        OpRedUserValue noMenu = new OpRedUserValue();
        noMenu.uIValue = 2;
        // Cached under HTL before opening, so the chat opened with bu=HTL reads this value.
        NetStarChatLauncher.cacheOpRedUserValue(noMenu, "HTL");
        // actionCode=sendCFAQ is passed through the URI.
        open("orderID=123&bu=HTL&actionCode=sendCFAQ");
        receiveRichLinks("[{\"textType\":5,\"text\":\"021-5555\"}]");
        // The robot answer becomes the last row, with kind 21.
        assertEquals(21, messages().get(messages().size() - 1).getKind());
        // Tapping the all-questions link under the answer appends a new kind-22 card that is not
        // hidden.
        findText(activity.getWindow().getDecorView(), "全部常见问题").performClick();
        idle();
        ChatMessageItem card = messages().get(messages().size() - 1);
        assertEquals(22, card.getKind());
        assertFalse(card.hidden);
    }

    @Test
    public void anAnswerThatAsksForAHumanHandsTheRobotChatOver() {
        AnswersServer.use(answers("questions-human"));
        open();
        // The first start is not queued for allocation; after tapping Parking? with these answers,
        // the start is sent again with the queue flag, sceneType "2" and the robot operator.
        assertFalse(lastRequest("17301001").getBooleanValue("isAddToAllocateQueue"));
        findText(openHotelInfo().getContentView(), "Parking?").performClick();
        idle();
        JSONObject start = lastRequest("17301001");
        assertTrue(start.getBooleanValue("isAddToAllocateQueue"));
        assertEquals("2", start.getString("sceneType"));
        assertEquals("robot1", start.getString("opRedUID"));
    }

    // ---- the hotel-info menu ----

    @Test
    public void hotelInfoMenuShowsTheQuestionSectionsAndAsksTheTappedOne() {
        open();
        PopupWindow popup = openHotelInfo();
        assertTrue(popup.isShowing());
        assertNotNull(findText(popup.getContentView(), "Hotel"));
        assertNotNull(findText(popup.getContentView(), "Parking?"));
        findText(popup.getContentView(), "Wifi?").performClick();
        idle();
        // A tap on a question both dismisses the popup and sends it, with q3 as its value in
        // 17302501.
        assertFalse(popup.isShowing());
        assertTrue(sentTexts(), sentTexts().endsWith("Wifi?|"));
        assertEquals("q3", lastRequest("17302501").getJSONObject("questionModel").getString("itemValue"));
    }

    @Test
    public void anEmptyQuestionListShowsNoQuestions() {
        AnswersServer.use(answers("questions-empty"));
        open();
        View content = openHotelInfo().getContentView();
        // With an empty question list the popup's other root stays visible while the question
        // container is gone, so no question text appears.
        assertEquals(View.VISIBLE, content.findViewById(R.id.layout_hotel_chat_question_popup_other_root).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.view_hotel_chat_question_popup_container).getVisibility());
        assertNull(findText(content, "Parking?"));
    }

    @Test
    public void anOrderBarHiddenForGoodStaysHiddenWithItsMenu() {
        open();
        View view = activity.findViewById(R.id.op_container);
        // The section is built and bound to op_container directly. hideOrderEntry runs before
        // bind, so the test checks that a later bind whose notice offers both menus leaves the bar
        // hidden.
        OrderActionSection bar = new OrderActionSection(1, activity.getLayoutInflater(), new ChatCallbacks());
        bar.bindView(view);
        bar.hideOrderEntry();
        ChatState state = new ChatState();
        state.noticeText = "{\"orderAction\":{\"title\":\"订单操作\",\"desc\":\"修改\"},\"orderInfo\":{\"title\":\"酒店信息\",\"desc\":\"电话\"}}";
        bar.bind(state);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aMenuDismissedWithoutAChoiceAsksNothingAndOpensAgain() {
        open();
        // The last question body before the menu opens; an unchanged body afterwards means no
        // question went out.
        String asked = AnswersServer.lastRequest("17302501");
        PopupWindow popup = openHotelInfo();
        // A tap on the content view outside any item dismisses the popup without a choice.
        popup.getContentView().performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(asked, AnswersServer.lastRequest("17302501"));
        assertEquals("", sentTexts());
        assertTrue(openHotelInfo().isShowing());
    }

    // ---- the order-action menu ----

    @Test
    public void orderMenuShowsTheOrdersCommandsAndRunsTheTappedOne() {
        open();
        // This view opens the order-action popup.
        activity.findViewById(R.id.order_notice_action).performClick();
        idle();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        findText(popup.getContentView(), "多住几天").performClick();
        idle();
        assertFalse(popup.isShowing());
        // The extend command starts its page with the order id 123 from the URI.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelOrderBusProxy.ACTION_ORDER_EXTEND, page.getAction());
        assertEquals(123L, page.getLongExtra(HotelOrderBusProxy.EXTRA_ORDER_ID, 0));
    }

    @Test
    public void aSpecialRequirementWrittenOnItsPageComesBackAsAMessage() throws Exception {
        open();
        activity.findViewById(R.id.order_notice_action).performClick();
        idle();
        // The special-requirement command opens an H5 page; the event below then plays that page
        // sending its text back.
        findText(latestPopup().getContentView(), "特别要求").performClick();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().contains("initial_page=SpecialRequirementPage"));
        // The event names order 123, the order the chat is open on; its message is appended as the
        // last row with robot1 as its sender.
        CtripEventCenter.getInstance().sendMessage("sendSpecialRequirementText", new org.json.JSONObject("{\"message\":\"请安排无烟房\",\"orderId\":123}"));
        idle();
        HotelChatFragment list = (HotelChatFragment) activity.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
        ChatMessageItem last = list.getMessageList().get(list.getMessageList().size() - 1);
        assertEquals("请安排无烟房", String.valueOf(last.getContent()));
        assertEquals("robot1", last.getSenderJid());
    }

    @Test
    public void aCarOrdersMenuComesFromTheOrderInfoServiceAndOpensTheCommandsPage() {
        // With bu CAR the menu is loaded from the REST path, and the body carries the bu and order
        // id.
        open("orderID=123&bu=CAR");
        activity.findViewById(R.id.order_notice_action).performClick();
        idle();
        JSONObject asked = JSON.parseObject(AnswersServer.lastRequest("/restapi/chat/car/getOrderInfo"));
        assertEquals("CAR", asked.getString("bu"));
        assertEquals(123, asked.getLongValue("orderId"));
        findText(latestPopup().getContentView(), "取消用车").performClick();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        // A command from that service opens its own URL through the URL-opening action.
        assertEquals("https://m.example.com/car/cancel?orderId=123", page.getDataString());
    }

    @Test
    public void withoutTheOrderDetailTheOrderMenuOffersNoCommand() {
        // With these answers the order detail is missing, so the popup shows its footer and offers
        // no command.
        AnswersServer.use(answers("questions-no-order"));
        open();
        activity.findViewById(R.id.order_notice_action).performClick();
        idle();
        View content = latestPopup().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_hotel_chat_ll_footer).getVisibility());
        assertNull(findText(content, "多住几天"));
    }

    // ---- choose another order ----

    @Test
    public void choosingAnotherOrderBindsItAndSendsItsCard() {
        open();
        // This button opens the order chooser popup.
        activity.findViewById(R.id.chat_order_info_btn).performClick();
        idle();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView orders = (ListView) popup.getContentView().findViewById(R.id.tv_hotel_chat_ll_command);
        shadowOf(orders).populateItems();
        assertEquals(2, orders.getAdapter().getCount());
        assertNull(findText(orders, "Sea Hotel"));
        // performItemClick is given position 0 and id 0 together with the row view that shows the
        // name.
        orders.performItemClick(findText(orders, "Lake Hotel"), 0, 0);
        // a second tap while the list slides away chooses nothing more
        orders.performItemClick(findText(orders, "Lake Hotel"), 0, 0);
        idle();
        // Both the order detail request and 17302002 carry the chosen order 456. Below, splitting
        // on "Sea Hotel" gives 2 pieces exactly when the name occurs once in the sent texts.
        assertEquals(456, lastRequest("15000201").getLongValue("orderId"));
        assertEquals(456, lastRequest("17302002").getLongValue("orderId"));
        // its card went out once
        assertEquals(sentTexts(), 2, sentTexts().split("Sea Hotel").length);
    }

    @Test
    public void aFailedOrderChoiceClosesTheWaitingDialog() {
        // A car order with a title; opening the chooser sends the car chooseOrder request.
        open("orderID=123&bu=CAR&orderTitle=Car");
        activity.findViewById(R.id.chat_order_info_btn).performClick();
        idle();
        assertNotNull(AnswersServer.lastRequest("/restapi/chat/car/chooseOrder"));
        // No CtripProcessDialogFragmentV2 is left among the fragments once that request has run.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof CtripProcessDialogFragmentV2);
        }
    }

    // ---- the back key ----

    @Test
    public void backClosesAnOpenMenuFirstAndTheMenuOpensAgain() {
        open();
        PopupWindow popup = openHotelInfo();
        // Back dismisses the open popup and leaves the chat open, and the popup can be opened
        // again.
        pressBack();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(openHotelInfo().isShowing());
    }

    @Test
    public void backShowsTheNotificationGuideOnceThenLeaves() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before opening, so the first back shows the guide dialog
        // tagged "dialog" instead of leaving.
        shadowOf(nm).setNotificationsEnabled(false);
        open();
        pressBack();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(guide.getDialog().isShowing());
        assertFalse(activity.isFinishing());
        // The guide is dismissed by its own back; the next back neither shows it again nor keeps
        // the chat open.
        guide.getDialog().onBackPressed();
        idle();
        pressBack();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(activity.isFinishing());
    }

    // ---- ask another operator ----

    @Test
    public void askingAnotherOperatorStartsTheChatWithTheOneTheServerChose() {
        AnswersServer.use(answers("questions-other-operator"));
        open();
        // This link shows only with the other-operator answers.
        View askOther = findText(activity.getWindow().getDecorView(), "咨询其他管家");
        askOther.performClick();
        idle();
        // The choice request carries session 77, and the new start names op2 with sceneType "1".
        assertEquals(77, lastRequest("17301101").getLongValue("sessionId"));
        JSONObject start = lastRequest("17301001");
        assertEquals("op2", start.getString("opRedUID"));
        assertEquals("1", start.getString("sceneType"));
    }

    // ---- the coupon card in a robot chat ----

    /** Opens a robot chat of the coupon version ("E"): the coupon card arrives a second after the session starts. */
    private ChatMessageItem openWithCouponCard() {
        // preSaleVersion=E is passed in the query; 1500 ms past opening covers the card's
        // one-second delay.
        open("orderID=123&bu=HTL&preSaleVersion=E");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ChatMessageItem card = null;
        for (ChatMessageItem item : messages()) {
            // The card is the last row of msgType 24, or null if none arrived.
            if (item.getMsgType() == 24) {
                card = item;
            }
        }
        return card;
    }

    private List<ChatMessageItem> messages() {
        // The same fragment tag OpenChatTest uses; the list it returns is read live by the tests
        // after each action.
        HotelChatFragment list = (HotelChatFragment) activity.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
        return list.getMessageList();
    }

    @Test
    public void theCouponCardOfARobotChatClaimsItsCoupon() {
        AnswersServer.use(answers("questions-coupon"));
        ChatMessageItem card = openWithCouponCard();
        // The first entry of the card's description list.
        assertEquals("满100减20", card.cardModel.descList.get(0).text);
        findText(activity.getWindow().getDecorView(), "立即领取").performClick();
        idle();
        // The claim request carries strategy id 9, and its success comes back as a msgType 3 row
        // with the success text.
        assertEquals(9, lastRequest("HotelGeneralCouponReceive").getIntValue("couponStrategyId"));
        ChatMessageItem last = messages().get(messages().size() - 1);
        assertEquals(3, last.getMsgType());
        assertEquals("领取成功，已放入您的账户", String.valueOf(last.getContent()));
    }

    @Test
    public void aCouponAlreadyTakenIsOnlyToasted() {
        AnswersServer.use(answers("questions-coupon-taken"));
        openWithCouponCard();
        // Row count before the claim; with the already-taken answer only a toast appears and no
        // row is added.
        int rows = messages().size();
        findText(activity.getWindow().getDecorView(), "立即领取").performClick();
        idle();
        assertEquals("您已领取过该券", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, messages().size());
    }

    // ---- rich-link actions ----

    /** The robot's answer with rich links (a CHT04 system message), received in the open chat. */
    private void receiveRichLinks(String richList) {
        IMMessage answer = new IMMessage();
        // A CHT04 system message wrapping a relationId and the rich list; partner g1 and sender
        // robot1 place it in the open chat as the robot's answer.
        answer.setContent(new IMCustomSysMessage("", "CHT04", "{\"relationId\":\"r1\",\"richlist\":" + richList + "}"));
        answer.setPartnerJId("g1");
        answer.setSenderJId("robot1");
        IMServerStandIn.deliver(answer);
        idle();
    }

    @Test
    public void aVoteOnAnAiAnswerIsLoggedAndKept() {
        open();
        IMMessage answer = new IMMessage();
        // isAIAns 1 makes the vote icons visible under this answer.
        answer.setContent(new IMCustomSysMessage("", "CHT04", "{\"relationId\":\"r7\",\"isAIAns\":1,\"richlist\":[{\"textType\":5,\"text\":\"021-5555\"}]}"));
        answer.setPartnerJId("g1");
        answer.setSenderJId("robot1");
        IMServerStandIn.deliver(answer);
        idle();
        View row = findText(activity.getWindow().getDecorView(), "021-5555");
        // Walks up from the answer's text to the row that holds the vote icons.
        while (row.findViewById(R.id.iv_thumbdowns) == null) {
            row = (View) row.getParent();
        }
        View down = row.findViewById(R.id.iv_thumbdowns);
        assertEquals(View.VISIBLE, down.getVisibility());
        // A thumbs-down tap hides the thumbs-up icon.
        down.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.iv_thumbups).getVisibility());
        // a tap on the icon that stays sends nothing more
        down.performClick();
        // Exactly one log line names relation r7 with the down vote, so the second tap logged
        // nothing.
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActionLog")) {
            if (item.msg.contains("netstar_chat_page_relpy_islike") && item.msg.contains("r7") && item.msg.contains("踩")) {
                logged++;
            }
        }
        assertEquals(1, logged);
    }

    @Test
    public void anUnansweredHotelChatOffersTheServiceButler() {
        // bu EBK opens a hotel chat, and the user sends "hello" in it.
        open("orderID=123&bu=EBK");
        ((EditText) activity.findViewById(R.id.et_special)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        // 61 seconds pass with no reply, after which the service-butler row appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView row = (TextView) findText(activity.getWindow().getDecorView(), "若酒店长时间未回复，转接飞途服务管家");
        Spanned text = (Spanned) row.getText();
        // The row's first clickable span is invoked directly, since a click on the TextView does
        // not run spans.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(row);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().endsWith("&chatTitle=智能管家&htcp=c_ctrip_service_busy"));
    }

    @Test
    public void phoneAndMailLinksOpenTheDialerAndTheMailer() {
        open();
        // textType 5 is a phone link and 6 a mail link; each click starts its Intent at once, with
        // no idle.
        receiveRichLinks("[{\"textType\":5,\"text\":\"021-5555\"},{\"textType\":6,\"text\":\"desk@example.com\"}]");
        findText(activity.getWindow().getDecorView(), "021-5555").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-5555", dial.getDataString());
        findText(activity.getWindow().getDecorView(), "desk@example.com").performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:desk@example.com", mail.getDataString());
    }

    @Test
    public void anOverTimeCancelIsSentAndOnlyAnAcceptedOneShowsTheHintBarAndASystemMessage() {
        // 4000000001 is above 2147483647, the int maximum, so the id has to travel as a long all
        // the way to the cancel request.
        long orderId = 4000000001L;
        open("orderID=" + orderId + "&bu=HTL");
        receiveRichLinks("[{\"textType\":9,\"text\":\"申请取消订单\",\"ext\":\"{\\\"orderid\\\":" + orderId
                + ",\\\"actionCode\\\":\\\"action/CancelOrderOverTime\\\"}\"}]");
        // The hint bar is not in the view tree until a cancel is accepted.
        assertNull(activity.findViewById(R.id.chat_hint_order));
        findText(activity.getWindow().getDecorView(), "申请取消订单").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelChatOverTimeCancleOrderActivity.class.getName(), started.getComponent().getClassName());
        HotelChatOverTimeCancleOrderActivity cancel = Robolectric.buildActivity(HotelChatOverTimeCancleOrderActivity.class, started).setup().get();
        findText(cancel.getWindow().getDecorView(), "申请取消").performClick();
        idle();
        // With the default answers the cancel request fails; the page shows
        // AnswersServer.ERROR_INFO and stays open.
        assertEquals(AnswersServer.ERROR_INFO, ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        // With these answers a second tap sends 15000701 with the full long order id.
        AnswersServer.use(answers("bus-cancel-order"));
        findText(cancel.getWindow().getDecorView(), "申请取消").performClick();
        idle();
        assertEquals(orderId, lastRequest("15000701").getLongValue("orderId"));
        // Hands the cancel page's result code and Intent to the chat, as onActivityResult would
        // get them.
        shadowOf(activity).receiveResult(started, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        idle();
        // An accepted cancel shows the hint bar, leaves one child in message_root and four in
        // footer_root, and appends the submitted system message as the last row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_hint_order).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.message_root)).getChildCount());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.footer_root)).getChildCount());
        HotelChatFragment list = (HotelChatFragment) activity.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
        ChatMessageItem last = list.getMessageList().get(list.getMessageList().size() - 1);
        assertTrue(String.valueOf(last.getContent()), String.valueOf(last.getContent()).startsWith("您的取消订单申请已提交"));
    }

    @Test
    public void aCallAHumanLinkHandsTheRobotChatOver() {
        open();
        // textType 7 is the call-a-human link, which sends the start again queued for allocation
        // with sceneType "2".
        receiveRichLinks("[{\"textType\":7,\"text\":\"转人工\"}]");
        findText(activity.getWindow().getDecorView(), "转人工").performClick();
        idle();
        JSONObject start = lastRequest("17301001");
        assertTrue(start.getBooleanValue("isAddToAllocateQueue"));
        assertEquals("2", start.getString("sceneType"));
    }

    @Test
    public void aPageLinkOpensItsUrl() {
        open();
        // textType 2 opens its link through the URL-opening action.
        receiveRichLinks("[{\"textType\":2,\"text\":\"入住须知\",\"link\":\"https://m.example.com/hotel/notice\"}]");
        findText(activity.getWindow().getDecorView(), "入住须知").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        assertEquals("https://m.example.com/hotel/notice", page.getDataString());
    }

    @Test
    public void aModifyContactLinkOpensTheContactPageAndRefreshesTheOrderAfterIt() throws Exception {
        long orderId = 5566;
        open("orderID=" + orderId + "&bu=HTL");
        // The ext's actionCode selects the contact page, which opens as an H5 page whose
        // initial_page is ContactEditPage.
        receiveRichLinks("[{\"textType\":9,\"text\":\"修改联系人\",\"ext\":\"{\\\"orderid\\\":" + orderId
                + ",\\\"actionCode\\\":\\\"action/ModifyContact\\\"}\"}]");
        findText(activity.getWindow().getDecorView(), "修改联系人").performClick();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("ContactEditPage", Uri.parse(page.getDataString()).getQueryParameter("initial_page"));
        // The order detail body recorded before the contact event; the "alter_contacts" event
        // makes the chat request the detail of 5566 again.
        String asked = AnswersServer.lastRequest("15000201");
        CtripEventCenter.getInstance().sendMessage("alter_contacts", new org.json.JSONObject("{}"));
        idle();
        // assertNotSame compares references, so it holds once a new body has been recorded.
        assertNotSame(asked, AnswersServer.lastRequest("15000201"));
        assertEquals(orderId, lastRequest("15000201").getLongValue("orderId"));
    }
}
