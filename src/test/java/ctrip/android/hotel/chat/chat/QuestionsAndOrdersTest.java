package ctrip.android.hotel.chat.chat;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.R;
import ctrip.android.hotel.bus.HotelOrderBusProxy;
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
        HotelChatActivity.menuMode = 0;
        // frames come one vsync apart, so a smooth scroll of the message list ends
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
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

    /** Opens the chat of order 123 with the robot as the host does: the chat URI command, then the started page. */
    private HotelChatActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(host, "hotel_chat/hotel_red_jump_chat_url_2",
                Uri.parse("ctrip://wireless/hotel_netstar?orderID=123&bu=HTL&opUserIDs=robot1&chatTitle=Robot"));
        idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
        idle();
        return activity;
    }

    /** Runs the main Looper for half a second: the server's answers, posted work and some frames. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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

    private static void dump(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName()).append(" id=").append(v.getId())
                .append(" vis=").append(v.getVisibility());
        if (v instanceof TextView) sb.append(" text=").append(((TextView) v).getText());
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", sb);
        }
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
        try { java.lang.reflect.Field f = HotelChatActivity.class.getDeclaredField("chatCache"); f.setAccessible(true);
            ctrip.android.hotel.chat.chat.netstar.ChatState st = (ctrip.android.hotel.chat.chat.netstar.ChatState) f.get(activity);
            System.out.println("DEBUG session=" + st.redResponse.sessionId + " group=" + st.redResponse.groupId + " sections=" + st.hotelInfo.section.size() + " q=" + AnswersServer.lastRequest("17302401") + " toasts=" + org.robolectric.shadows.ShadowToast.shownToastCount());
            java.lang.reflect.Field ef = HotelChatActivity.class.getDeclaredField("editorFragment"); ef.setAccessible(true);
            Object ed = ef.get(activity);
            java.lang.reflect.Field cf = ed.getClass().getDeclaredField("chatCache"); cf.setAccessible(true);
            java.lang.reflect.Field hf = HotelChatActivity.class.getDeclaredField("uiHandler"); hf.setAccessible(true);
            System.out.println("DEBUG editor=" + ed + " byTag=" + activity.getSupportFragmentManager().findFragmentByTag("mRichTextEditorFragment") + " cache=" + cf.get(ed) + " looper=" + (((android.os.Handler) hf.get(activity)).getLooper() == Looper.getMainLooper()) + " presenterBound=" + st.presenterBound + " has203=" + ((android.os.Handler) hf.get(activity)).hasMessages(203) + " has222=" + ((android.os.Handler) hf.get(activity)).hasMessages(222) + " idle=" + shadowOf(Looper.getMainLooper()).isIdle() + " next=" + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() + " now=" + android.os.SystemClock.uptimeMillis());
            for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("DEBUG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("DEBUG start=" + AnswersServer.lastRequest("17301001") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " fin=" + activity.isFinishing());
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
        StringBuilder sb = new StringBuilder(); dump(popup.getContentView(), "", sb); System.out.println("DEBUG popup " + sb);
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
