/*
 * Robolectric tests drive the hotel chat through closing the session, rating an operator in dialog
 * A or dialog B, the rating result with its gifts, and the gift panel. Each test opens the chat
 * through the Bus route, then taps views, delivers IM messages or swaps in altered answers, and
 * checks the requests AnswersServer recorded, toasts, shown fragments and message-list texts.
 * setUp and tearDown share state with every test: the logged-in user, the ARM system property
 * (unset for dialog A, "B" for dialog B) and the answers file. Any send tap in the gift flows must
 * follow armDoubleClickGuard, or the tap is ignored.
 */
package ctrip.android.hotel.chat.chat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.chat.chat.holder.RedGiftSection;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.server.AnswersServer;
import ctrip.business.util.CheckDoubleClick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Closing the session, rating the operator (both dialog arms), the rating result and gifts. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndGiftsTest {

    /**
     * Relative to the working directory; answersWith reads this file as its base and never writes
     * to it.
     */
    private static final String ANSWERS = "src/test/resources/answers/rating.json";
    private static final String RED_JUMP_CHAT_URL_2 = "hotel_chat/hotel_red_jump_chat_url_2";
    /**
     * opUserIDs=op1 matches the current operator op1 ("Amy") in the default answers, which the
     * rating and gift assertions expect.
     */
    private static final String CHAT_URI = "ctrip://wireless/hotel_netstar?orderID=123&bu=HTL&opUserIDs=op1&forceHumanChat2=true";
    /**
     * Selects the rating dialog: tests set "B" for dialog B, and unset gives dialog A; setUp and
     * tearDown clear it so one test's setting cannot reach the next.
     */
    private static final String ARM = "hotel.abt.ABT_HOD_GJPI";
    /**
     * Answer for code 17301501 with two operators and op1 current; it makes the gift panel show
     * its recipient strip, which the default answers with one operator leave hidden.
     */
    private static final String TWO_OPERATORS = "{\"isSessionOver\":false,\"interval\":600000,"
            + "\"opInfo\":[{\"opUserId\":\"op1\",\"ctripUid\":\"c1\",\"nickName\":\"Amy\"},{\"opUserId\":\"op2\",\"ctripUid\":\"c2\",\"nickName\":\"Bob\"}],"
            + "\"currentOpInfo\":{\"opUserId\":\"op1\",\"ctripUid\":\"c1\",\"nickName\":\"Amy\"}}";

    /**
     * The activity the Bus route starts the chat from; its shadow records the chat Intent that
     * open() reads back.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Reset before the activity is built, so messages delivered in an earlier test do not
        // reach this one.
        IMServerStandIn.reset();
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "U1";
        user.nickName = "Guest";
        CtripLoginManager.setUserModel(user);
        // Cleared here as well as in tearDown, so a test that failed before tearDown still cannot
        // leave dialog B selected.
        System.clearProperty(ARM);
        AnswersServer.use(ANSWERS);
        // setup() takes the host through create, start and resume, so it can start activities.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(ARM);
        CtripLoginManager.setUserModel(null);
        AnswersServer.use(null);
    }

    // ---- helpers ----

    /** Opens the chat as the host does: Bus hotel_red_jump_chat_url_2, then the Intent it started. */
    private HotelChatActivity open() {
        // The route starts the chat rather than returning it, so the Intent must be read back from
        // the host's shadow after the looper runs.
        Bus.callData(host, RED_JUMP_CHAT_URL_2, Uri.parse(CHAT_URI));
        // Runs the tasks the route posted; without it getNextStartedActivity can still be null.
        idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("no chat started", started);
        // Building from exactly the started Intent passes the URI extras to the chat's onCreate;
        // the following idle lets work posted during setup finish before a test reads views.
        HotelChatActivity chat = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
        idle();
        return chat;
    }

    private static void idle() {
        // idle runs only tasks due now; idleFor also advances the clock, so tasks delayed by up to
        // ms run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The answers file with some answers replaced (code, JSON or null = no answer, ...). */
    private static void answersWith(String... codesAndAnswers) throws IOException {
        // Each call starts again from rating.json, not from the previous call's file. So in a test
        // that calls it twice, the second call's removal of 17301701 also drops the earlier
        // itemType 0 override.
        JSONObject all = JSON.parseObject(new String(Files.readAllBytes(Paths.get(ANSWERS)), StandardCharsets.UTF_8));
        // Arguments come in pairs: code at even index, answer at odd index. An odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < codesAndAnswers.length; i += 2) {
            // A null answer removes the code, so the request finds no answer; tests use this to
            // make a check or a submit fail.
            if (codesAndAnswers[i + 1] == null) {
                all.remove(codesAndAnswers[i]);
            } else {
                // Parsed so the answer is stored as a nested object and not as a quoted string.
                all.put(codesAndAnswers[i], JSON.parseObject(codesAndAnswers[i + 1]));
            }
        }
        // A temp copy leaves rating.json unchanged; deleteOnExit removes it when the JVM exits,
        // and tearDown points AnswersServer back to no file.
        File file = File.createTempFile("rating", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
        AnswersServer.use(file.getPath());
    }

    private static JSONObject sent(String code) {
        // Parses the body of the last request recorded under code, so a test checks the fields the
        // chat actually sent.
        return JSON.parseObject(AnswersServer.lastRequest(code));
    }

    private static void sendText(HotelChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_special)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idle();
    }

    /** The rating entry HotelChatActivity adds as the last child of the root layout. */
    private static View commentButton(HotelChatActivity chat) {
        ViewGroup root = (ViewGroup) chat.findViewById(R.id.root_layout);
        // Relies on the rating entry staying the root's last child; a view added to root_layout
        // after it would make this return the wrong view.
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** An operator's rating request (CHT02) arriving in the chat. */
    private static void deliverRatingRequest(String sender) {
        IMMessage m = new IMMessage();
        // A custom message with action CHT02 becomes the rating card; the sender decides which
        // operator is rated and whether the can-comment check accepts it.
        m.setContent(new IMCustomMessage("{\"action\":\"CHT02\",\"title\":\"请为本次服务评分\"}"));
        m.setPartnerJId("g1");
        m.setSenderJId(sender);
        m.setThreadId("77");
        // RECEIVE marks it as incoming from the operator, not as the guest's own message.
        m.setMessageDirection(MessageDirection.RECEIVE);
        IMServerStandIn.deliver(m);
        idle();
    }

    private static void tapStar(View bar, int star) {
        // Puts the tap 14 dp into the star's 38 dp slot, converted to pixels. Example: star 5 at
        // density 1.0 gives (4 * 38 + 14) = 166 px, star 2 gives 52 px; y stays 5 px.
        float x = ((star - 1) * 38 + 14) * bar.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and position and go straight to the bar, so it sees a tap,
        // not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static <T extends Fragment> T shown(HotelChatActivity chat, Class<T> type) {
        // Returns the first added fragment of that type, or null when none is added; tests use
        // null to assert a dialog is not shown.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View findShown(View v, int id) {
        // An invisible or gone view hides its whole subtree, so a card hidden after rating makes
        // this return null.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first, the view itself before its children, so the first visible match in tree
        // order wins.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View v, List<String> out) {
        // Collects every visible TextView's text in tree order, buttons included since Button
        // extends TextView; tests then check whole strings with contains.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts the message list shows. */
    private static List<String> chatTexts(HotelChatActivity chat) {
        List<String> texts = new ArrayList<>();
        // scroll_layout holds the message list, so only shown messages are collected, not the
        // editor or dialogs.
        collectTexts(chat.findViewById(R.id.scroll_layout), texts);
        return texts;
    }

    /** The gift cells of the first page of a gift pager inside root. */
    private static List<View> giftCells(View root) {
        // The pager's child 0 is taken as its first page; a root without a ViewPager throws
        // NullPointerException here.
        ViewGroup page = (ViewGroup) findPager(root).getChildAt(0);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            cells.add(page.getChildAt(i));
        }
        return cells;
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends a message, taps the rating entry and waits for dialog A's detail and tags. */
    private static HotelChatCommentFragment openDialogA(HotelChatActivity chat) {
        // A message is sent first, and the assert checks that the rating entry is enabled
        // afterwards, before it is tapped.
        sendText(chat, "你好");
        assertTrue(commentButton(chat).isEnabled());
        commentButton(chat).performClick();
        idle();
        // The 300 ms advance lets the delayed work that fills the dialog's detail and tags run;
        // starsSetBeforeTheTagsArriveAreSubmitted taps stars before this wait instead.
        idleFor(300);
        return shown(chat, HotelChatCommentFragment.class);
    }

    private static HotelChatCommentResultFragment rateFiveStarsWithDialogA(HotelChatActivity chat) {
        View dialog = openDialogA(chat).getView();
        tapStar(dialog.findViewById(R.id.hrslv_score), 5);
        dialog.findViewById(R.id.submit_comment).performClick();
        idle();
        // Null when the submit failed, as in aFailedCommentShowsTheServerErrorAndNoEvaluation.
        return shown(chat, HotelChatCommentResultFragment.class);
    }

    // ---- rating ----

    @Test
    public void theRatingEntryRatesTheOperatorWithDialogA() {
        HotelChatActivity chat = open();
        HotelChatCommentFragment dialogA = openDialogA(chat);
        assertNotNull(dialogA);
        // Opening dialog A sends both 17302201 and 17302101 for the current operator op1.
        assertEquals("op1", sent("17302201").getString("opUserId"));
        assertEquals("op1", sent("17302101").getJSONObject("opUserInfo").getString("opUserId"));
        View dialog = dialogA.getView();
        // The title carries the current operator's nickname from the answers.
        assertEquals("请对Amy本次服务进行评价", text(dialog, R.id.title));

        // A 5-star tap updates the level text and hint and fills two tags.
        tapStar(dialog.findViewById(R.id.hrslv_score), 5);
        assertEquals("很满意", text(dialog, R.id.tv_level));
        assertEquals("感谢她的服务", text(dialog, R.id.commenthint));
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.flt_tag_input);
        assertEquals(2, tags.getChildCount());
        assertEquals("热情", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        // In dialog A the favorite row only sets needFavorite on the comment; dialog B sends its
        // own request instead.
        dialog.findViewById(R.id.ll_row_favorite).performClick();
        // tv_left leads to isSolveProblem 1; tv_right in aLowScoreSendsTheAdviceAndDropsTheTags
        // leads to 0.
        dialog.findViewById(R.id.tv_left).performClick();
        dialog.findViewById(R.id.submit_comment).performClick();
        idle();

        JSONObject comment = sent("17301601");
        assertEquals(77L, comment.getLongValue("sessionId"));
        assertEquals("op1", comment.getString("opUserID"));
        assertEquals(5.0, comment.getDoubleValue("score"), 0.0);
        assertEquals("[\"t1\"]", comment.getJSONArray("tagIdList").toJSONString());
        assertTrue(comment.getBooleanValue("needFavorite"));
        assertEquals(1, comment.getIntValue("isSolveProblem"));
        // The chat message joins the nickname, the star count and the chosen tag's name.
        assertTrue(chatTexts(chat).contains("对Amy进行了5星评价:热情"));
        assertNotNull(shown(chat, HotelChatCommentResultFragment.class));
    }

    @Test
    public void aRatingRequestMessageRatesTheOperatorWithDialogB() {
        System.setProperty(ARM, "B");
        HotelChatActivity chat = open();
        // On arm B the chat shows a rating card for the message from op1.
        deliverRatingRequest("op1");
        View card = findShown(chat.findViewById(R.id.scroll_layout), R.id.v_chatcard_rating);
        assertNotNull(card);
        // Tapping 4 stars on the card opens dialog B with that score, skipping dialog A.
        tapStar(card.findViewById(R.id.rating_bar), 4);
        idle();

        assertNull(shown(chat, HotelChatCommentFragment.class));
        View dialog = shown(chat, HotelChatCommentFragmentB.class).getView();
        assertEquals("请对Amy本次服务进行评价", text(dialog, R.id.tv_edit_title));
        assertEquals("比较满意，仍可改善", text(dialog, R.id.tv_edit_desc));
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.layout_comment_tag);
        assertEquals(2, tags.getChildCount());
        assertEquals("态度好", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        dialog.findViewById(R.id.ll_comment_fav).performClick();
        idle();
        // The favorite tap in dialog B sends 17301901 with operator "Add" at once and relabels the
        // row.
        assertEquals("Add", sent("17301901").getString("operator"));
        assertEquals("已收藏", text(dialog, R.id.tv_fav_text));
        dialog.findViewById(R.id.iv_promotion).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();

        JSONObject comment = sent("17301601");
        assertEquals(77L, comment.getLongValue("sessionId"));
        assertEquals(4.0, comment.getDoubleValue("score"), 0.0);
        assertTrue(comment.getBooleanValue("needFavorite"));
        assertEquals(1, comment.getIntValue("isSolveProblem"));
        assertTrue(chatTexts(chat).contains("对Amy进行了4星评价:态度好"));
        // Once rated, the card is hidden, so findShown returns null.
        assertNull(findShown(chat.findViewById(R.id.scroll_layout), R.id.v_chatcard_rating));
        View result = shown(chat, HotelChatCommentResultFragment.class).getView();
        giftCells(result).get(0).performClick();
        // Armed between choosing a gift and the send tap, so the send is not taken as a double
        // click.
        armDoubleClickGuard();
        result.findViewById(R.id.comment_positive).performClick();
        idle();
        // The page started after the gift carries the operator with isFav set by dialog B's
        // favorite tap.
        assertTrue(((HotelOpInfo) shadowOf(chat).getNextStartedActivity().getSerializableExtra("op")).isFav);
    }

    @Test
    public void aLowRatingOfTheRobotInDialogBOffersAHumanButler() throws IOException {
        System.setProperty(ARM, "B");
        String robot = "{\"opUserId\":\"r1\",\"ctripUid\":\"cr\",\"nickName\":\"小智\",\"isRobot\":true}";
        // Three answers make a robot the only and current operator: the session (17301001) with
        // isRobotChat, the operator list (17301501), and a can-comment list (17301701) with
        // itemType 1 for r1.
        answersWith("17301001", "{\"groupId\":\"g1\",\"sessionId\":77,\"threadId\":\"t77\",\"isRobotChat\":true,"
                        + "\"opInfo\":[" + robot + "],\"currentOpInfo\":" + robot + "}",
                "17301501", "{\"interval\":600000,\"opInfo\":[" + robot + "],\"currentOpInfo\":" + robot + "}",
                "17301701", "{\"canCommentList\":[{\"itemKey\":\"r1\",\"itemType\":1}]}");
        HotelChatActivity chat = open();
        deliverRatingRequest("r1");
        View card = findShown(chat.findViewById(R.id.scroll_layout), R.id.v_chatcard_rating);
        tapStar(card.findViewById(R.id.rating_bar), 2);
        idle();

        View dialog = shown(chat, HotelChatCommentFragmentB.class).getView();
        assertEquals("不满意，比较差", text(dialog, R.id.tv_edit_desc));
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.layout_comment_tag);
        assertEquals("答非所问", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("r1", sent("17301601").getString("opUserID"));
        assertEquals(2.0, sent("17301601").getDoubleValue("score"), 0.0);
        // A low robot rating keeps its tag, unlike a low operator rating with advice in dialog A.
        assertEquals("[\"201\"]", sent("17301601").getJSONArray("tagIdList").toJSONString());
        // No result dialog follows a low robot rating.
        assertNull(shown(chat, HotelChatCommentResultFragment.class));

        // The human-butler offer appears only after the clock advances by 1000 ms.
        idleFor(1000);
        String offer = chatTexts(chat).toString();
        assertTrue(offer, offer.contains("非常抱歉智能管家给了您不好的体验"));
        assertTrue(offer, offer.contains("呼叫人工管家"));
    }

    @Test
    public void aLowScoreSendsTheAdviceAndDropsTheTags() {
        HotelChatActivity chat = open();
        HotelChatCommentFragment dialogA = openDialogA(chat);
        View dialog = dialogA.getView();
        // Kept to compare by identity: assertSame then proves no new 17301601 request was
        // recorded.
        String before = AnswersServer.lastRequest("17301601");
        dialog.findViewById(R.id.submit_comment).performClick();
        idle();
        // Submitting with no stars only toasts and leaves dialog A open.
        assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
        assertSame(before, AnswersServer.lastRequest("17301601"));
        assertTrue(dialogA.isAdded());

        tapStar(dialog.findViewById(R.id.hrslv_score), 2);
        assertEquals("不满意", text(dialog, R.id.tv_level));
        assertEquals("哪里不满意", text(dialog, R.id.generic_input_hint));
        // A low score hides the rating hint and asks what went wrong instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.commenthint_rating).getVisibility());
        ((ViewGroup) dialog.findViewById(R.id.flt_tag_input)).getChildAt(0).performClick();
        ((EditText) dialog.findViewById(R.id.generic_input)).setText("回复太慢");
        dialog.findViewById(R.id.tv_right).performClick();
        dialog.findViewById(R.id.submit_comment).performClick();
        idle();

        JSONObject comment = sent("17301601");
        assertEquals(2.0, comment.getDoubleValue("score"), 0.0);
        assertEquals("回复太慢", comment.getString("suggestions"));
        // The tag tapped before is not sent with a 2-star score; the advice goes in suggestions
        // instead.
        assertEquals(0, comment.getJSONArray("tagIdList").size());
        assertFalse(comment.getBooleanValue("isExpectNexttime"));
        assertEquals(0, comment.getIntValue("isSolveProblem"));
        assertTrue(chatTexts(chat).contains("对Amy进行了2星评价,并提出了宝贵的意见"));
    }

    @Test
    public void starsSetBeforeTheTagsArriveAreSubmitted() {
        HotelChatActivity chat = open();
        sendText(chat, "你好");
        commentButton(chat).performClick();
        idle();
        View dialog = shown(chat, HotelChatCommentFragment.class).getView();
        // Stars tapped before the 300 ms wait must survive the tags arriving and reach the
        // submitted score.
        tapStar(dialog.findViewById(R.id.hrslv_score), 4);
        idleFor(300);
        dialog.findViewById(R.id.submit_comment).performClick();
        idle();
        assertEquals(4.0, sent("17301601").getDoubleValue("score"), 0.0);
    }

    @Test
    public void theCanCommentCheckRefusesRatedExpiredAndUnknownRatings() throws IOException {
        HotelChatActivity chat = open();
        sendText(chat, "你好");

        // itemType 0 for op1 makes the entry toast "您已经评价过" and open no dialog.
        answersWith("17301701", "{\"canCommentList\":[{\"itemKey\":\"op1\",\"itemType\":0}]}");
        commentButton(chat).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("您已经评价过"));
        assertNull(shown(chat, HotelChatCommentFragment.class));

        // With no answer for the check, the entry toasts "会话已过期".
        answersWith("17301701", null);
        commentButton(chat).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("会话已过期"));
        assertNull(shown(chat, HotelChatCommentFragment.class));

        // A card from op9, an operator not in the answers, while the check answer is still
        // removed, toasts "该评价已过期" when tapped.
        deliverRatingRequest("op9");
        View card = findShown(chat.findViewById(R.id.scroll_layout), R.id.v_chatcard_rating);
        card.performClick();
        idle();
        assertTrue(ShadowToast.showedToast("该评价已过期"));
        assertNull(shown(chat, HotelChatCommentFragment.class));
    }

    @Test
    public void aFailedCommentShowsTheServerErrorAndNoEvaluation() throws IOException {
        // No answer for the submit, so it fails: the server's ERROR_INFO toasts, no result dialog
        // and no rating message appear, and the chat stays open.
        answersWith("17301601", null);
        HotelChatActivity chat = open();
        HotelChatCommentResultFragment result = rateFiveStarsWithDialogA(chat);

        assertEquals(AnswersServer.ERROR_INFO, ShadowToast.getTextOfLatestToast());
        assertNull(result);
        assertFalse(chatTexts(chat).toString(), chatTexts(chat).contains("对Amy进行了5星评价:"));
        assertFalse(chat.isFinishing());
    }

    // ---- the rating result ----

    @Test
    public void theRatingResultSendsAThankYouGift() {
        HotelChatActivity chat = open();
        HotelChatCommentResultFragment result = rateFiveStarsWithDialogA(chat);
        View dialog = result.getView();
        assertEquals("感谢您的好评！", text(dialog, R.id.comment_feedback));
        // The result dialog shows the user's 50 points and two gifts, a free one and one for 100
        // points.
        assertEquals("我的积分:50", text(dialog, R.id.user_score));
        List<View> gifts = giftCells(dialog);
        assertEquals(2, gifts.size());
        assertEquals("免费", text(gifts.get(0), R.id.tv_point_cost));
        assertEquals("100积分", text(gifts.get(1), R.id.tv_point_cost));

        String before = AnswersServer.lastRequest("17301401");
        // Each guarded send tap in this test is preceded by its own arming.
        armDoubleClickGuard();
        dialog.findViewById(R.id.comment_positive).performClick();
        // Sending with no gift chosen only toasts; assertSame shows no 17301401 request was made.
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        assertSame(before, AnswersServer.lastRequest("17301401"));
        gifts.get(0).performClick();
        armDoubleClickGuard();
        dialog.findViewById(R.id.comment_positive).performClick();
        idle();

        JSONObject gift = sent("17301401");
        assertEquals(11L, gift.getLongValue("giftId"));
        assertEquals(77L, gift.getLongValue("sessionId"));
        assertEquals("[\"op1\"]", gift.getJSONArray("opRedIdList").toJSONString());
        // A sent gift dismisses the result dialog, adds a chat message and starts
        // HotelChatSendGiftResultActivity with the operator.
        assertFalse(result.isAdded());
        assertTrue(chatTexts(chat).contains("Amy,送你一朵花"));
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(HotelChatSendGiftResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Amy", ((HotelOpInfo) page.getSerializableExtra("op")).nickName);
    }

    @Test
    public void aGiftAboveThePointsIsMarkedAndWarnedOf() {
        HotelChatActivity chat = open();
        View dialog = rateFiveStarsWithDialogA(chat).getView();
        List<View> gifts = giftCells(dialog);
        TextView free = (TextView) gifts.get(0).findViewById(R.id.tv_point_cost);
        TextView dear = (TextView) gifts.get(1).findViewById(R.id.tv_point_cost);
        // The 100-point gift, above the user's 50 points, is drawn in #999999; the free one is
        // not.
        assertEquals(Color.parseColor("#999999"), dear.getCurrentTextColor());
        assertNotEquals(Color.parseColor("#999999"), free.getCurrentTextColor());

        gifts.get(1).performClick();
        // Tapping it toasts "积分不足"; the unchanged toast count after tapping the free gift shows
        // that one is accepted without a toast.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        gifts.get(0).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ---- the chat's gift panel ----

    /**
     * The send buttons ignore a tap within 500 ms of the previous guarded tap (CheckDoubleClick keeps
     * that time process-wide, so an earlier test's tap may lie "ahead" of this test's clock).
     */
    private static void armDoubleClickGuard() {
        // Records a guarded tap at this test's clock, then advances 600 ms, past the 500 ms
        // window, so the next guarded tap counts as a fresh tap.
        CheckDoubleClick.isFastDoubleClick();
        idleFor(600);
    }

    /** The recipient cell at position (scrolled into the strip first: each cell is as wide as the strip). */
    private static View recipient(RecyclerView strip, int position) {
        // With each cell as wide as the strip only the shown position has a view holder, so it is
        // scrolled in first and laid out during the 50 ms.
        strip.scrollToPosition(position);
        idleFor(50);
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gift_icon_image_container);
    }

    /** Opens the gift panel from the editor; returns the popup's content. */
    private static View openGiftPanel(HotelChatActivity chat) {
        chat.findViewById(R.id.btn_switch_gift).performClick();
        idle();
        // The panel is a PopupWindow, reached through the application shadow's latest popup and
        // not through the chat's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theGiftPanelSendsTheGiftToTheChosenOperator() throws IOException {
        answersWith("17301501", TWO_OPERATORS);
        HotelChatActivity chat = open();
        View panel = openGiftPanel(chat);
        RecyclerView choices = (RecyclerView) panel.findViewById(R.id.gift_choice_list);
        assertTrue(choices.isShown());
        assertEquals(2, choices.getAdapter().getItemCount());
        // Position 1 is op2 ("Bob") in TWO_OPERATORS.
        recipient(choices, 1).performClick();
        giftCells(panel).get(0).performClick();
        armDoubleClickGuard();
        panel.findViewById(R.id.gift_panel_send).performClick();
        idle();

        JSONObject gift = sent("17301401");
        assertEquals(11L, gift.getLongValue("giftId"));
        assertEquals("[\"op2\"]", gift.getJSONArray("opRedIdList").toJSONString());
        assertTrue(chatTexts(chat).contains("Bob,送你一朵花"));
        // Unlike a gift from the result dialog, a gift from the panel starts no page.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void theGiftPanelAsksForAnOperatorAndAGift() throws IOException {
        answersWith("17301501", TWO_OPERATORS);
        HotelChatActivity chat = open();
        View panel = openGiftPanel(chat);
        String before = AnswersServer.lastRequest("17301401");
        giftCells(panel).get(0).performClick();
        armDoubleClickGuard();
        panel.findViewById(R.id.gift_panel_send).performClick();
        // With two operators and none chosen, the send toasts and sends nothing.
        assertEquals("请选择要发送礼物的人", ShadowToast.getTextOfLatestToast());

        recipient((RecyclerView) panel.findViewById(R.id.gift_choice_list), 0).performClick();
        // The second tap on the same cell leaves no gift chosen, as the following toast shows.
        giftCells(panel).get(0).performClick();
        armDoubleClickGuard();
        panel.findViewById(R.id.gift_panel_send).performClick();
        assertEquals("您还未选择礼物", ShadowToast.getTextOfLatestToast());
        idle();
        // Neither refused tap recorded a 17301401 request.
        assertSame(before, AnswersServer.lastRequest("17301401"));
    }

    @Test
    public void withOneOperatorTheGiftGoesToThatOperatorUnchosen() {
        HotelChatActivity chat = open();
        View panel = openGiftPanel(chat);
        // With one operator the strip stays hidden, and the gift goes to op1 without a choice.
        assertFalse(panel.findViewById(R.id.gift_choice_list).isShown());
        giftCells(panel).get(0).performClick();
        armDoubleClickGuard();
        panel.findViewById(R.id.gift_panel_send).performClick();
        idle();

        assertEquals("[\"op1\"]", sent("17301401").getJSONArray("opRedIdList").toJSONString());
        assertTrue(chatTexts(chat).contains("Amy,送你一朵花"));
    }

    @Test
    public void aGiftChosenOnAnotherPageIsTheOnlyOneShownChosenUntilSent() throws IOException {
        answersWith("17301301", "{\"giftList\":[{\"giftId\":11},{\"giftId\":12},{\"giftId\":13},{\"giftId\":14},{\"giftId\":15}]}");
        HotelChatActivity chat = open();
        View panel = openGiftPanel(chat);
        ViewPager pager = findPager(panel);
        View first = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // The fifth gift is the first cell of the second page, so the panel's first page holds
        // four gifts.
        View fifth = ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        first.performClick();
        fifth.performClick();
        // Choosing a gift on another page clears the earlier choice: the selection is shared
        // across pages.
        assertFalse(first.isSelected());
        armDoubleClickGuard();
        panel.findViewById(R.id.gift_panel_send).performClick();
        idle();

        assertEquals(15L, sent("17301401").getLongValue("giftId"));
        // After the send, both the gift and the send button are unselected.
        assertFalse(fifth.isSelected());
        assertFalse(panel.findViewById(R.id.gift_panel_send).isSelected());
    }

    @Test
    public void theGiftPagerFillsItsRowsAndTakesANewGiftList() {
        RedGiftSection section = new RedGiftSection(new RedGiftSection.SingleSelection<HotelOpRedGiftModel>());
        // With rows 2, five gifts fit on one page.
        ViewPager pager = (ViewPager) section.createPager(host, gifts(5), 2);
        host.setContentView(pager);
        idle();
        assertEquals(1, pager.getAdapter().getCount());

        // A second call on the same section updates the pager from the first call: nine gifts make
        // two pages, with 8 on the first and 1 on the second, so a page holds two rows of four.
        section.createPager(host, gifts(9), 2);
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, ((AdapterView<?>) pager.getChildAt(0)).getAdapter().getCount());
    }

    private static ArrayList<HotelOpRedGiftModel> gifts(int count) {
        ArrayList<HotelOpRedGiftModel> gifts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HotelOpRedGiftModel gift = new HotelOpRedGiftModel();
            // Ids start at 11, the giftId the answers and tests use for the first gift.
            gift.giftId = 11 + i;
            gifts.add(gift);
        }
        return gifts;
    }

    // ---- closing the session ----

    @Test
    public void closingTheSessionLeadsToRating() {
        HotelChatActivity chat = open();
        // Despite its id, this view closes the session in these tests.
        View close = chat.findViewById(R.id.chat_icon_new_gift);
        assertTrue(close.isShown());
        assertTrue(close.isEnabled());
        close.performClick();
        idle();
        idleFor(300);

        // Closing sends 17301201 with sessionID, spelled with a capital "ID", unlike the comment's
        // sessionId.
        assertEquals(77L, sent("17301201").getLongValue("sessionID"));
        HotelChatCommentFragment dialogA = shown(chat, HotelChatCommentFragment.class);
        assertNotNull(dialogA);
        // The chat stays open while the rating dialog is shown; cancelling the dialog finishes it.
        assertFalse(chat.isFinishing());
        dialogA.getView().findViewById(R.id.cancel_comment).performClick();
        idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void closingTheSessionLeavesWhenThereIsNothingToRate() throws IOException {
        // itemType 0 for op1 leaves nothing to rate, so closing still sends 17301201 but finishes
        // without a dialog.
        answersWith("17301701", "{\"canCommentList\":[{\"itemKey\":\"op1\",\"itemType\":0}]}");
        HotelChatActivity chat = open();
        chat.findViewById(R.id.chat_icon_new_gift).performClick();
        idle();

        assertNotNull(AnswersServer.lastRequest("17301201"));
        assertNull(shown(chat, HotelChatCommentFragment.class));
        assertTrue(chat.isFinishing());
    }
}
