/*
 * Drives the hotel chat screen end to end under Robolectric. Each test signs a user in, points
 * AnswersServer at a JSON answers file keyed by request code, fires a Bus command with a URI from
 * a plain FragmentActivity host, and builds HotelChatActivity from the Intent the host started.
 * Assertions read back the NetStarInitConfig extra, the request bodies AnswersServer recorded per
 * code, views, toasts, the chat fragment's message list and ActionLog lines. IMServerStandIn
 * supplies the IM side: seeded history, group members and thread links per conversation id. setUp
 * and tearDown reset this static state so it does not carry from one test to the next.
 */
package ctrip.android.hotel.chat.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat opened through hotel_red_jump_chat_url and hotel_red_jump_chat_url_2, as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {

    /**
     * The default answers; answersWith copies this file with single codes changed, and a test that
     * swapped in such a copy can come back with AnswersServer.use(ANSWERS).
     */
    private static final String ANSWERS = "src/test/resources/answers/open_chat.json";
    /**
     * This entry takes an IM conversation URI; the chat is opened only when IMServerStandIn has a
     * thread link for that conversation, and otherwise the group chat is opened.
     */
    private static final String RED_JUMP_CHAT_URL = "hotel_chat/hotel_red_jump_chat_url";
    /**
     * This entry takes a hotel_netstar URI with order, bu and operator parameters; with an empty
     * user model it starts nothing.
     */
    private static final String RED_JUMP_CHAT_URL_2 = "hotel_chat/hotel_red_jump_chat_url_2";

    /**
     * Rebuilt in each setUp after the user and answers are in place; its started Intents are read
     * and consumed by getNextStartedActivity.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Clears history, members and thread links that an earlier test seeded.
        IMServerStandIn.reset();
        // A model with a user id; the last test shows that an empty model makes the second entry
        // start nothing.
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "U100";
        user.nickName = "Guest";
        CtripLoginManager.setUserModel(user);
        AnswersServer.use(ANSWERS);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CtripLoginManager.setUserModel(null);
        AnswersServer.use(null);
    }

    /** Runs the host's Bus command and opens the chat from the Intent it started. */
    private HotelChatActivity open(String command, String uri) {
        // The command's work runs on the main Looper, so the started Intent exists only after
        // idle().
        Bus.callData(host, command, Uri.parse(uri));
        idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("no chat started for " + uri, started);
        assertEquals(HotelChatActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the create, start and resume steps, and the second idle lets the requests
        // the chat sends while opening get their answers before any assertion.
        HotelChatActivity chat = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
        idle();
        return chat;
    }

    private static NetStarInitConfig config(HotelChatActivity chat) {
        // Null when the Intent carries no extra under this key, which is the case the last test
        // builds by hand.
        return (NetStarInitConfig) chat.getIntent().getSerializableExtra("net_star_init_config");
    }

    private static JSONObject lastStart() {
        // The tests read actionCode, opRedUID and orderId from this body to see how the chat
        // session was started.
        return JSON.parseObject(AnswersServer.lastRequest("17301001"));
    }

    private static IMMessage received(String groupId, String text) {
        IMMessage message = new IMMessage();
        message.setContent(new IMTextMessage(text));
        // The group id goes in as the partner, so the message lands in the conversation of that
        // group, sent by op1.
        message.setPartnerJId(groupId);
        message.setSenderJId("op1");
        return message;
    }

    private static String messages(HotelChatActivity chat) {
        HotelChatFragment list = (HotelChatFragment) chat.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
        StringBuilder contents = new StringBuilder();
        // Each row becomes "type:content|"; a type-2 row with text X gives "2:X|", so a contains
        // check on that form matches a whole row and not a fragment of one.
        for (ChatMessageItem item : list.getMessageList()) {
            contents.append(item.getMsgType()).append(':').append(item.getContent()).append('|');
        }
        return contents.toString();
    }

    private static void idle() {
        // Runs only the tasks due now and does not move the clock; the polling test uses idleFor
        // to reach later ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers file with answers added or replaced (null: no answer): code, answer, code, answer... */
    private static String answersWith(String... codesAndAnswers) throws IOException {
        JSONObject all = JSON.parseObject(new String(Files.readAllBytes(Paths.get(ANSWERS)), StandardCharsets.UTF_8));
        // Arguments must come in pairs; an odd count reads past the end of the array.
        for (int i = 0; i < codesAndAnswers.length; i += 2) {
            // A null answer is stored as null, and fastjson leaves null values out when writing by
            // default, so that code has no answer in the written file.
            all.put(codesAndAnswers[i], codesAndAnswers[i + 1] == null ? null : JSON.parseObject(codesAndAnswers[i + 1]));
        }
        // The copy is a temporary file removed when the JVM exits, and its path is what
        // AnswersServer.use takes.
        File file = File.createTempFile("open_chat", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * The interval of 10000 ms matches the ten-second idleFor steps in the polling test, so each
     * swapped answer is fetched by exactly one poll.
     */
    private static String status(String desc, boolean over) {
        return "{\"isSessionOver\":" + over + ",\"interval\":10000,\"opInfo\":[{\"opUserId\":\"op1\",\"nickName\":\"Anna\"}],"
                + "\"currentOpInfo\":{\"opUserId\":\"op1\",\"nickName\":\"Anna\",\"opChatStatusDesc\":\"" + desc + "\"}}";
    }

    @Test
    public void redJumpChatUrl2RobotSceneShowsOperatorOrderHistoryAndGreeting() {
        IMServerStandIn.seedHistory(received("g100", "您的订单已确认"));
        IMServerStandIn.addGroupMember("g100", "op1", "Anna", "http://img/anna.png");

        // Two operators are listed as "op1|op2"; the config and the current-operator icon both
        // take op1.
        HotelChatActivity chat = open(RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1|op2&chatTitle=Anna");

        NetStarInitConfig config = config(chat);
        // This entry gives fromType 3, while the conversation entry gives 2.
        assertEquals(3, config.fromType);
        assertEquals("op1", config.hotelOpInfo.opUserId);
        assertEquals(1, config.opRedUserValue.uIValue);
        JSONObject start = lastStart();
        assertEquals("RobotSession", start.getString("actionCode"));
        assertEquals("op1", start.getString("opRedUID"));
        assertEquals(1001L, start.getLongValue("orderId"));
        // The status request carries 501, the session id the chat got from its start request.
        assertEquals(501L, JSON.parseObject(AnswersServer.lastRequest("17301501")).getLongValue("sessionId"));

        assertFalse(chat.isFinishing());
        assertEquals("op1", chat.findViewById(R.id.chat_icon_op_current).getTag());
        TextView status = (TextView) chat.findViewById(R.id.chat_tv_status);
        assertTrue(status.isShown());
        assertEquals("在线", status.getText().toString());
        assertEquals("Lake Hotel", ((TextView) chat.findViewById(R.id.chat_order_info_title)).getText().toString());
        assertTrue(ShadowToast.showedToast("您好，很高兴为您服务"));

        // Rows seeded into IMServerStandIn before opening show up as type-2 rows in the message
        // list.
        assertTrue(messages(chat).contains("2:您的订单已确认|"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActionLog")) {
            logged |= item.msg.startsWith("trace o_netstar_chat ") && item.msg.contains("\"eid\":\"op1\"");
        }
        assertTrue(logged);
    }

    @Test
    public void redJumpChatUrlOpensTheChatOfAnImConversation() {
        // The query of the thread link plays the part of the hotel_netstar URI parameters for
        // conversation conv9.
        IMServerStandIn.setThreadLink("conv9", "opUserIDs=op1&orderID=1001&chatTitle=Anna&hotelExt=&bu=HTL");

        HotelChatActivity chat = open(RED_JUMP_CHAT_URL, "ctrip://wireless/chat?IMSdk_ConversationId=conv9");

        NetStarInitConfig config = config(chat);
        assertEquals(2, config.fromType);
        assertTrue(config.mustShowOrderDetail);
        assertEquals("hotel_chat/showMenu", config.mChatShowMenu);
        assertEquals("RobotSession", lastStart().getString("actionCode"));
        assertFalse(chat.isFinishing());
        assertEquals("op1", chat.findViewById(R.id.chat_icon_op_current).getTag());
        // nothing unread: the robot's questions row (kind 22) under the history notice (kind 23)
        assertTrue(messages(chat), messages(chat).startsWith("23:|") && messages(chat).contains("|22:|"));

        // a thread link without an order id opens the presale chat
        IMServerStandIn.setThreadLink("conv7", "opUserIDs=op1&chatTitle=Anna&hotelExt=&bu=HTL&preSaleInfo=p1");
        // The same host opens a second chat; its Intent queue is empty again because open consumed
        // the first one.
        NetStarInitConfig presale = config(open(RED_JUMP_CHAT_URL, "ctrip://wireless/chat?IMSdk_ConversationId=conv7"));
        // With no orderID in the thread link, the order id stays 0.
        assertEquals(0L, presale.orderID);
        assertTrue(presale.isFromMessageCenterForPreSale);
        assertEquals("p1", presale.preSaleInfo);
    }

    @Test
    public void anExistingSessionOpensWithoutStartingANewOne() throws IOException {
        // The start code has no answer here, so the chat has to open from the session object
        // passed below alone.
        AnswersServer.use(answersWith("17301001", null));
        IMServerStandIn.seedHistory(received("g200", "还有其他问题吗？"));
        JSONObject session = JSON.parseObject("{\"groupId\":\"g200\",\"sessionId\":601,\"threadId\":\"t601\","
                + "\"opInfo\":[{\"opUserId\":\"op1\",\"nickName\":\"Anna\"}],"
                + "\"currentOpInfo\":{\"opUserId\":\"op1\",\"nickName\":\"Anna\",\"opChatStatusDesc\":\"在线\"}}");

        // The session object already names group g200, session 601 and operator op1, so no new
        // session needs to be started.
        NetStarChatLauncher.startChatActivity(host, "1001", "Anna", "Lake Hotel", "Twin Room", "", session);
        // The chat is built straight from the host's started Intent, skipping the Bus command.
        HotelChatActivity chat = Robolectric.buildActivity(HotelChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();

        assertFalse(chat.isFinishing());
        // 601 comes from the session object, which shows that its id reaches the status polling.
        assertEquals(601L, JSON.parseObject(AnswersServer.lastRequest("17301501")).getLongValue("sessionId"));
        assertEquals("op1", chat.findViewById(R.id.chat_icon_op_current).getTag());
        assertEquals("Lake Hotel", ((TextView) chat.findViewById(R.id.chat_order_info_title)).getText().toString());
        assertTrue(messages(chat).contains("2:还有其他问题吗？|"));
    }

    @Test
    public void complaintMustHumanAndEbkStartAHumanSession() {
        IMServerStandIn.setThreadLink("conv8", "opUserIDs=op1&orderID=1001&chatTitle=Hotel&hotelExt=&bu=EBK");
        // Three hotel_netstar URIs, one with actionCode=complain, one with forceHumanChat2=true
        // and one with bu=EBK, plus one conversation whose thread link says bu=EBK, all expected
        // to start a session with an empty actionCode.
        String[][] opens = {
                {RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1&actionCode=complain"},
                {RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1&forceHumanChat2=true"},
                {RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=EBK&opUserIDs=op1"},
                {RED_JUMP_CHAT_URL, "ctrip://wireless/chat?IMSdk_ConversationId=conv8"},
        };
        for (String[] o : opens) {
            HotelChatActivity chat = open(o[0], o[1]);
            JSONObject start = lastStart();
            // The URI is the failure message, so a failure names the entry that broke.
            assertEquals(o[1], "", start.getString("actionCode"));
            assertEquals(o[1], "op1", start.getString("opRedUID"));
            assertFalse(o[1], chat.isFinishing());
        }
    }

    @Test
    public void redJumpChatUrl2WithoutOperatorTakesTheChosenOneOrTheH5Chooser() throws IOException {
        // The operator-choice answer marks op7 with specialOpStatus; with no operator in the URI
        // the chat takes op7, and the choice request carries hotelId 88 from the URI.
        AnswersServer.use(answersWith("17301101", "{\"opInfo\":[{\"ctripUid\":\"op7\",\"opUserId\":\"op7\",\"specialOpStatus\":true}]}"));
        HotelChatActivity chat = open(RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&hotelId=88");
        assertEquals("op7", config(chat).opUid);
        assertEquals(88, JSON.parseObject(AnswersServer.lastRequest("17301101")).getIntValue("hotelId"));
        assertEquals("op7", lastStart().getString("opRedUID"));

        // Without specialOpStatus, both URIs (one with no operator, one with hasOpRed=2 and an
        // operator) open the H5 chooser page instead of the chat.
        AnswersServer.use(answersWith("17301101", "{\"opInfo\":[{\"ctripUid\":\"op7\",\"opUserId\":\"op7\"}]}"));
        for (String uri : new String[]{"ctrip://wireless/hotel_netstar?orderID=1002&bu=HTL&chatTitle=Anna",
                "ctrip://wireless/hotel_netstar?orderID=1002&bu=HTL&chatTitle=Anna&hasOpRed=2&opUserIDs=op1"}) {
            Bus.callData(host, RED_JUMP_CHAT_URL_2, Uri.parse(uri));
            idle();
            Intent h5 = shadowOf(host).getNextStartedActivity();
            assertEquals(uri, HotelUtils.ACTION_OPEN_URL, h5.getAction());
            assertTrue(h5.getDataString(), h5.getDataString().contains("initial_page=Choosestar&orderID=1002&bu=HTL"));
        }
    }

    @Test
    public void redJumpChatUrl2RobotChatForcedToAHumanBindsTheUserFirst() throws IOException {
        String uri = "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1&forceHumanChat=true&isRobot=true";
        // The bind request (17303001) answers result 0 and the choice request (17301101) answers
        // op9.
        AnswersServer.use(answersWith("17303001", "{\"result\":0}",
                "17301101", "{\"opInfo\":[{\"ctripUid\":\"op9\",\"opUserId\":\"op9\"}]}"));
        HotelChatActivity chat = open(RED_JUMP_CHAT_URL_2, uri);
        assertEquals("op9", config(chat).opUid);
        JSONObject choose = JSON.parseObject(AnswersServer.lastRequest("17301101"));
        // The choice request goes out as sceneType "2" with the URI's operator op1, and op1 is
        // also bound through 17303001 before the chat opens with op9.
        assertEquals("2", choose.getString("sceneType"));
        assertEquals("op1", choose.getString("opRedUID"));
        assertEquals("op1", JSON.parseObject(AnswersServer.lastRequest("17303001")).getString("opRedUid"));

        // With the default answers the same URI starts no activity and shows the load-failure
        // toast.
        AnswersServer.use(ANSWERS);
        Bus.callData(host, RED_JUMP_CHAT_URL_2, Uri.parse(uri));
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redJumpChatUrlWithoutThreadOpensTheGroupChatAndRedJumpChatUrl2NeedsASignedInUser() {
        Bus.callData(host, RED_JUMP_CHAT_URL, Uri.parse("ctrip://wireless/chat?IMSdk_ConversationId=conv5"));
        idle();
        // conv5 has no thread link, so the group chat is opened with the conversation id as gid
        // and biztype 1000.
        assertEquals("ctrip://wireless/chat_groupchat?biztype=1000&gid=conv5", shadowOf(host).getNextStartedActivity().getDataString());

        // A model without a user id counts as not signed in for the second entry.
        CtripLoginManager.setUserModel(new UserInfoViewModel());
        Bus.callData(host, RED_JUMP_CHAT_URL_2, Uri.parse("ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1"));
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void statusPollingFollowsTheOperatorAndStopsWhenTheSessionIsOver() throws IOException {
        HotelChatActivity chat = open(RED_JUMP_CHAT_URL_2, "ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=op1");
        TextView status = (TextView) chat.findViewById(R.id.chat_tv_status);
        // The gift icon stays enabled while the session is open.
        assertTrue(chat.findViewById(R.id.chat_icon_new_gift).isEnabled());

        AnswersServer.use(answersWith("17301501", status("排队中.", false)));
        // Ten seconds is one polling interval, so the status text follows the answer swapped in
        // just before; for the queue text only the prefix is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(status.getText().toString().startsWith("排队中."));
        AnswersServer.use(answersWith("17301501", status("忙碌", false)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("忙碌", status.getText().toString());

        // isSessionOver true both shows the final text and disables the gift icon.
        AnswersServer.use(answersWith("17301501", status("已结束", true)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("已结束", status.getText().toString());
        assertFalse(chat.findViewById(R.id.chat_icon_new_gift).isEnabled());

        AnswersServer.use(answersWith("17301501", status("在线", false)));
        // Thirty seconds is three intervals, and the text is unchanged, so no poll ran after the
        // session was over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("已结束", status.getText().toString());
    }

    @Test
    public void aMissingConfigClosesTheScreenWithItsToast() {
        // A bare Intent without the config extra makes the chat finish at once with its toast.
        HotelChatActivity chat = Robolectric.buildActivity(HotelChatActivity.class,
                new Intent(host, HotelChatActivity.class)).setup().get();
        assertTrue(chat.isFinishing());
        assertEquals("信息缺失，页面关闭", ShadowToast.getTextOfLatestToast());
    }
}
