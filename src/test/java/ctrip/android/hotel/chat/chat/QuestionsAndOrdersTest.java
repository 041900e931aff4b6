package ctrip.android.hotel.chat.chat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import ctrip.android.hotel.R;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionsAndOrdersTest {

    private HotelChatActivity activity;

    @Before
    public void setUp() {
        IMServerStandIn.reset();
        System.setProperty("login.userID", "U1");
        AnswersServer.use(answers("questions"));
    }

    @After
    public void tearDown() {
        AnswersServer.use(null);
        System.clearProperty("login.userID");
    }

    private static String answers(String name) {
        return "src/test/resources/answers/" + name + ".json";
    }

    /** Opens the chat of order 123 with the robot, as the chat URI command does. */
    private HotelChatActivity open() {
        HotelOpInfo robot = new HotelOpInfo();
        robot.opUserId = "robot1";
        robot.nickName = "Robot";
        robot.isRobot = true;
        NetStarInitConfig config = new NetStarInitConfig();
        config.orderID = 123;
        config.bu = "HTL";
        config.hotelOpInfo = robot;
        config.opRedUserValue.uIValue = 1;
        config.mChatShowMenu = "hotel_chat/showMenu";
        config.mChatShowAction = "hotel_chat/showAction";
        config.mCallBackBus = "hotel_chat/execChatCommand";
        config.chatResponse = "{\"sessionId\":77,\"groupId\":\"g1\",\"threadId\":\"t1\",\"featureFlag\":24,\"isRobotChat\":true,"
                + "\"opInfo\":[{\"opUserId\":\"robot1\",\"nickName\":\"Robot\",\"isRobot\":true}],"
                + "\"currentOpInfo\":{\"opUserId\":\"robot1\",\"nickName\":\"Robot\",\"isRobot\":true}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HotelChatActivity.class).putExtra("net_star_init_config", config);
        activity = Robolectric.buildActivity(HotelChatActivity.class, i).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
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
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String sentTexts(String groupId) {
        StringBuilder sb = new StringBuilder();
        for (IMMessage m : IMServerStandIn.getMessages(groupId)) {
            if (m.getContent() instanceof IMTextMessage) {
                sb.append(((IMTextMessage) m.getContent()).getText()).append('|');
            }
        }
        return sb.toString();
    }

    // C5
    @Test
    public void typingShowsSuggestionsAndATappedOneIsAskedAndAnswered() {
        open();
        EditText input = (EditText) activity.findViewById(R.id.et_special);
        input.setText("break");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AnswersServer.lastRequest("17302401").contains("\"keyword\":\"break\""));
        ListView list = (ListView) activity.findViewById(R.id.associated_question_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        View question = findText(list, "Breakfast time?");
        assertNotNull(question);
        question.performClick();
        idle();
        assertTrue(sentTexts("g1"), sentTexts("g1").contains("Breakfast time?|"));
        assertTrue(AnswersServer.lastRequest("17302501").contains("\"itemValue\":\"q1\""));
    }

    // C6
    @Test
    public void hotelInfoMenuShowsTheQuestionSectionsAndAsksTheTappedOne() {
        open();
        activity.findViewById(R.id.order_notice_info).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertNotNull(findText(popup.getContentView(), "Hotel"));
        findText(popup.getContentView(), "Wifi?").performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(sentTexts("g1"), sentTexts("g1").contains("Wifi?|"));
        assertTrue(AnswersServer.lastRequest("17302501").contains("\"itemValue\":\"q3\""));
    }

    // C7
    @Test
    public void orderMenuShowsTheOrdersCommandsAndRunsTheTappedOne() {
        open();
        activity.findViewById(R.id.order_notice_action).performClick();
        idle();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        findText(popup.getContentView(), "多住几天").performClick();
        idle();
        assertFalse(popup.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelOrderBusProxy.ACTION_ORDER_EXTEND, page.getAction());
        assertEquals(123L, page.getLongExtra(HotelOrderBusProxy.EXTRA_ORDER_ID, 0));
    }

    // C20
    @Test
    public void backClosesAnOpenPopupFirst() {
        open();
        activity.findViewById(R.id.order_notice_info).performClick();
        PopupWindow popup = latestPopup();
        activity.onBackPressed();
        idle();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
    }
}
