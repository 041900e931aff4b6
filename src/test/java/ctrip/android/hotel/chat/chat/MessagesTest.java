/*
 * Robolectric tests that drive the hotel chat screen end to end. Each test opens the chat through
 * a Bus command, acts on its views and advances the main looper by a set number of milliseconds.
 * It then checks three things: the message list held by the chat fragment, the rows the list
 * binds, and what IMServerStandIn stored or counted. Setup signs a user in, resets IMServerStandIn
 * and the picture path, and loads AnswersServer with messages.json; teardown clears the user and
 * the answers. Every helper that reads activity or chat needs open() to have run first, since
 * open() is what sets screen, activity and chat.
 */
package ctrip.android.hotel.chat.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.richtext.RichTextEditorFragment;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages on the open chat: sending text (with emoji) and pictures, receiving, history, link cards and cards,
 * tel: links and full-screen pictures. The screen is tall enough for every row of a test, so the list's smooth
 * scroll to its last row ends at once (a row it cannot reach keeps it scrolling while the clock stands still).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MessagesTest {
    /**
     * Partner id put on every incoming message, and the key under which the tests read what
     * IMServerStandIn stored and counted as unread.
     */
    private static final String GROUP = "g100";
    /**
     * Sender of every incoming message, and the opUserIDs value in the URI that open() passes to
     * the Bus.
     */
    private static final String OP = "op1";

    /**
     * Controller of the most recently opened chat; a test drives its lifecycle through it, as the
     * typing-dots test does to destroy the screen. Each call to open() replaces it.
     */
    private ActivityController<HotelChatActivity> screen;
    /**
     * Always the screen from the latest open(); a test that opens twice must keep the earlier
     * activity itself.
     */
    private HotelChatActivity activity;
    /**
     * Looked up by tag in open(); its getMessageList() is the list that ofKind, lastOfKind and
     * rowOf search.
     */
    private HotelChatFragment chat;

    /**
     * The user must be signed in before any chat opens, and IMServerStandIn is reset so messages
     * stored or seeded by an earlier test do not show up. The picture path is cleared so the
     * picker has no picture unless a test sets one.
     */
    @Before
    public void setUp() {
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "U100";
        CtripLoginManager.setUserModel(user);
        IMServerStandIn.reset();
        ImagePicker.setPicturePath(null);
        AnswersServer.use(answers("messages.json"));
    }

    /**
     * Both setters here act on state shared by every test in the process, so each is cleared after
     * every test.
     */
    @After
    public void signOut() {
        CtripLoginManager.setUserModel(null);
        AnswersServer.use(null);
    }

    // ---- text with emoji ----

    @Test
    public void aTypedTextWithAnEmojiShowsSendingThenSentAndReachesTheImServer() {
        // The input text is placed before the emoji panel opens, so the emoji's insertion point
        // can be checked.
        open();
        EditText input = (EditText) activity.findViewById(R.id.et_special);
        input.setText("好的");
        // The caret goes after the two typed characters, so the emoji is expected at the end; the
        // assert below fails if it lands elsewhere.
        input.setSelection(2);
        // The emoji button shows its panel as a popup window, and the 100 ms idle lets that popup
        // appear before firstEmojiCell reads it.
        activity.findViewById(R.id.btn_emoji_asr).performClick();
        idle(100);
        TextView emoji = firstEmojiCell();
        emoji.performClick();
        // The expected text uses the first cell's own label, so the test does not depend on which
        // emoji comes first.
        String text = "好的" + emoji.getText();
        assertEquals(text, input.getText().toString());

        activity.findViewById(R.id.btn_send).performClick();
        // Stepping one looper task at a time catches the short SENDING state, which the 200 ms
        // idle further down moves past.
        ChatMessageItem item = runUntilStatus(1, MessageSendStatus.SENDING);
        View row = rowOf(item);
        assertEquals(text, ((TextView) row.findViewById(R.id.message_details)).getText().toString());
        // While the message is sending, its row shows the typed text and the progress bar.
        assertEquals(View.VISIBLE, row.findViewById(R.id.uploadProgressbar).getVisibility());

        // After 200 ms the send has finished. The row is fetched again so that the checks read the
        // view bound after the status change.
        idle(200);
        row = rowOf(item);
        assertEquals(MessageSendStatus.SENT, item.getSendStatus());
        assertEquals(View.GONE, row.findViewById(R.id.uploadProgressbar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.msg_resend_btn).getVisibility());
        // A successful send also empties the input field.
        assertEquals("", input.getText().toString());
        // The newest message IMServerStandIn stored for the group must carry the same text, emoji
        // included.
        IMMessage sent = last(IMServerStandIn.getMessages(GROUP));
        assertEquals(text, ((IMTextMessage) sent.getContent()).getText());
        assertEquals(501L, sent.getThreadId());
    }

    @Test
    public void theEmojiPanelClosedByATouchOnItsAreaOpensAgainFromItsButton() {
        // The panel object is kept so that the final assert checks that same window, shown again,
        // rather than a new one.
        open();
        View emojiSwitch = activity.findViewById(R.id.btn_emoji_asr);
        emojiSwitch.performClick();
        idle(100);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) inside the panel's content is enough to dismiss it.
        panel.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(panel.isShowing());
        emojiSwitch.performClick();
        idle(100);
        assertTrue(panel.isShowing());
    }

    @Test
    public void eachChatScreenHidesItsOwnInputBar() {
        open();
        // open() overwrites activity, so the first screen is saved before the second one opens.
        HotelChatActivity first = activity;
        open();
        // The editor is looked up in the first screen's fragment manager. Hiding its bar must
        // leave the second screen's bar visible.
        RichTextEditorFragment editor = (RichTextEditorFragment) first.getSupportFragmentManager().findFragmentByTag("mRichTextEditorFragment");
        editor.displayInputBar(false);
        assertEquals(View.GONE, first.findViewById(R.id.inputBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inputBar).getVisibility());
    }

    @Test
    public void aFailedSendShowsTheResendIconAndIsResentFromIt() {
        open();
        // Failures are switched on before sending, so the first attempt ends in ERROR.
        IMServerStandIn.setSendFails(true);
        typeAndSend("还在吗");
        ChatMessageItem item = lastOfKind(1);
        assertEquals(MessageSendStatus.ERROR, item.getSendStatus());
        View resend = rowOf(item).findViewById(R.id.msg_resend_btn);
        assertEquals(View.VISIBLE, resend.getVisibility());

        IMServerStandIn.setSendFails(false);
        // Failures are off again, so the resend succeeds.
        resend.performClick();
        idle(200);
        assertEquals(MessageSendStatus.SENT, item.getSendStatus());
        assertEquals(View.GONE, rowOf(item).findViewById(R.id.msg_resend_btn).getVisibility());
        // The resend reuses the same item, so there is still one row of this kind. IMServerStandIn
        // holds one message, because the failed attempt stored nothing.
        assertEquals(1, ofKind(1).size());
        List<IMMessage> stored = IMServerStandIn.getMessages(GROUP);
        assertEquals(1, stored.size());
        assertEquals("还在吗", ((IMTextMessage) stored.get(0).getContent()).getText());
    }

    // ---- pictures ----

    @Test
    public void aPictureFromTheGalleryShowsAndIsSentAsAnImageMessage() throws Exception {
        File picture = picture();
        // The picker's path has to be set before open(), since setUp cleared it.
        ImagePicker.setPicturePath(picture.getAbsolutePath());
        open();
        clickMenuEntry("照片");
        // The picture row is first seen in SENDING, with the upload overlay covering it.
        ChatMessageItem item = runUntilStatus(5, MessageSendStatus.SENDING);
        assertEquals(View.VISIBLE, rowOf(item).findViewById(R.id.uploadOverlay).getVisibility());
        idle(200);

        assertEquals("file://" + picture.getAbsolutePath(), item.getContent().toString());
        View row = rowOf(item);
        ImageView image = (ImageView) row.findViewById(R.id.msgImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(MessageSendStatus.SENT, item.getSendStatus());
        assertEquals(View.GONE, row.findViewById(R.id.uploadOverlay).getVisibility());
        TextView progress = (TextView) row.findViewById(R.id.progressText);
        assertEquals(View.GONE, progress.getVisibility());
        // The progress text is read once and read again after a further 500 ms; an unchanged value
        // shows that nothing keeps updating it after the send.
        String shown = progress.getText().toString();
        idle(500);
        assertEquals(shown, progress.getText().toString());
        IMMessage sent = last(IMServerStandIn.getMessages(GROUP));
        IMImageMessage body = (IMImageMessage) sent.getContent();
        assertEquals("file://" + picture.getAbsolutePath(), body.getImageUrl());
    }

    @Test
    public void aPhotoIsTakenOnlyWithTheCameraPermission() throws Exception {
        File picture = picture();
        ImagePicker.setPicturePath(picture.getAbsolutePath());
        open();
        // Without the camera permission the same menu entry adds no row and stores no message.
        clickMenuEntry("拍照");
        idle(200);
        assertTrue(ofKind(5).isEmpty());
        assertTrue(IMServerStandIn.getMessages(GROUP).isEmpty());

        // After Robolectric grants CAMERA, one tap yields exactly one picture row and an image
        // message on IMServerStandIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        clickMenuEntry("拍照");
        idle(200);
        assertEquals(1, ofKind(5).size());
        assertTrue(last(IMServerStandIn.getMessages(GROUP)).getContent() instanceof IMImageMessage);
    }

    // ---- receiving, history ----

    @Test
    public void messagesFromTheOtherSideShowWithTheirKind() throws Exception {
        open();
        IMServerStandIn.deliverText(GROUP, OP, "您好，请问有什么可以帮您");
        // The system text is padded with spaces; the row is expected to show it trimmed.
        IMMessage notice = incoming(new IMSystemMessage(" 会话已转接 "));
        IMServerStandIn.deliver(notice);
        File picture = picture();
        String url = "file://" + picture.getAbsolutePath();
        // The same file URL is passed twice. The numbers 40 and 30 match the size of the picture
        // that picture() writes.
        IMServerStandIn.deliver(incoming(new IMImageMessage(url, url, 40, 30)));
        idle(200);

        ChatMessageItem text = lastOfKind(2);
        View row = rowOf(text);
        assertEquals("您好，请问有什么可以帮您", ((TextView) row.findViewById(R.id.message_details)).getText().toString());
        // A received text row shows the sender's avatar.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_avatar).getVisibility());
        assertEquals("会话已转接", ((TextView) rowOf(lastOfKind(3)).findViewById(R.id.rich_text_text)).getText().toString());
        ImageView sticker = (ImageView) rowOf(lastOfKind(6)).findViewById(R.id.stickerImage);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertNotNull(sticker.getDrawable());
        // Messages delivered while the chat is open leave the group's unread count at 0.
        assertEquals(0, IMServerStandIn.unreadCount(GROUP));
    }

    @Test
    public void pullingDownLoadsOlderHistoryUntilThereIsNoMore() {
        // Fifteen messages from an hour back, one second apart, so the expected order follows i.
        long start = System.currentTimeMillis() - 3600_000L;
        for (int i = 0; i < 15; i++) {
            IMMessage m = incoming(new IMTextMessage("历史" + i));
            m.setSentTime(start + i * 1000L);
            IMServerStandIn.seedHistory(m);
        }
        open();
        // The first page holds the newest ten of the fifteen, 历史5 through 历史14; for example, 15 −
        // 10 = 5 is the first index shown.
        assertEquals("历史5", ofKind(2).get(0).getContent().toString());
        assertEquals(10, ofKind(2).size());

        // One pull loads the remaining five, and the full list then runs from 历史0 to 历史14 in time
        // order.
        pullDown();
        idle(200);
        List<ChatMessageItem> texts = ofKind(2);
        assertEquals(15, texts.size());
        assertEquals("历史0", texts.get(0).getContent().toString());
        assertEquals("历史14", texts.get(14).getContent().toString());

        // A second pull, with nothing older left, leaves the count at 15.
        pullDown();
        idle(200);
        assertEquals(15, ofKind(2).size());
    }

    @Test
    public void historySentInOneMomentKeepsItsOrder() {
        // All three messages share one sent time, so only their seeding order can decide how they
        // are shown.
        long start = System.currentTimeMillis() - 3600_000L;
        for (String text : new String[]{"早", "上", "好"}) {
            IMMessage m = incoming(new IMTextMessage(text));
            m.setSentTime(start);
            IMServerStandIn.seedHistory(m);
        }
        open();
        List<ChatMessageItem> texts = ofKind(2);
        assertEquals("早上好", "" + texts.get(0).getContent() + texts.get(1).getContent() + texts.get(2).getContent());
    }

    @Test
    public void messagesWithNoKindToShowAreLeftOut() {
        open();
        // The size is taken after open(), so the rows open() already added are not counted.
        int before = chat.getMessageList().size();
        // Neither of these two messages may add a row. The text delivered after them shows that
        // the list still grows by exactly one.
        IMServerStandIn.deliver(incoming(new IMCustomMessage("{\"action\":\"CHT01\",\"title\":\"礼物\"}")));
        IMServerStandIn.deliver(incoming(new IMCustomSysMessage("标题", "NHT99", "")));
        idle(200);
        assertEquals(before, chat.getMessageList().size());
        IMServerStandIn.deliverText(GROUP, OP, "在的");
        idle(200);
        assertEquals(before + 1, chat.getMessageList().size());
    }

    @Test
    public void aTimeRowComesBeforeAMessageSentMoreThanFiveMinutesAfterTheLastOne() {
        open();
        long t = System.currentTimeMillis();
        // The second message comes 4 minutes after the first, under five minutes, so no time row
        // appears; the first delivery gets none here either.
        deliverAt("第一条", t);
        deliverAt("第二条", t + 4 * 60_000L);
        idle(200);
        assertEquals(0, ofKind(4).size());

        // The third message comes 6 minutes after the second (10 − 4), over five, so a time row is
        // expected just before it.
        long late = t + 10 * 60_000L;
        deliverAt("第三条", late);
        idle(200);
        List<ChatMessageItem> items = chat.getMessageList();
        ChatMessageItem third = lastOfKind(2);
        // The time row is located by position, directly before the third text in the fragment's
        // list.
        ChatMessageItem timeRow = items.get(items.indexOf(third) - 1);
        assertEquals(4, timeRow.getMsgType());
        // The expected label is the late time formatted as HH:mm, using the JVM's default locale
        // and time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(late)),
                ((TextView) rowOf(timeRow).findViewById(R.id.rich_text_text)).getText().toString());
    }

    @Test
    public void aCardMessageWithoutItsCardShowsAnEmptyCard() {
        open();
        // This card carries no ext, so both of its containers stay empty.
        IMServerStandIn.deliver(incoming(new IMCustomMessage("{\"action\":\"CHT06\",\"title\":\"卡片\"}")));
        idle(200);
        View row = rowOf(lastOfKind(24));
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.chat_card_desc_container)).getChildCount());
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.chat_card_action_container)).getChildCount());
        // A text delivered after the empty card still binds normally.
        IMServerStandIn.deliverText(GROUP, OP, "在的");
        idle(200);
        assertEquals("在的", ((TextView) rowOf(lastOfKind(2)).findViewById(R.id.message_details)).getText().toString());
    }

    @Test
    public void noticesAndChoicesShowTheirClickableText() {
        open();
        // The highlight is the first four characters of the text, so the clickable span is
        // expected at 0 to 4.
        IMServerStandIn.deliver(incoming(new IMCustomSysMessage("点击这里联系酒店", "NHT06", "{\"highlight\":\"点击这里\"}")));
        IMServerStandIn.deliver(incoming(new IMCustomSysMessage("客服已离开", "NHT06", "")));
        // The ext key is spelled "selContent:", colon included. Its value is appended after the
        // four-character title, so the span is looked for at 4 to 6.
        IMServerStandIn.deliver(incoming(new IMCustomMessage("{\"action\":\"CHT03\",\"title\":\"请选择：\",\"ext\":{\"selContent:\":\"加床\"}}")));
        idle(200);
        // Both NHT06 messages become rows of the same kind, the one with a highlight included.
        assertEquals(2, ofKind(16).size());
        Spanned notice = (Spanned) ofKind(16).get(0).getContent();
        assertEquals("点击这里联系酒店", notice.toString());
        ClickableSpan link = notice.getSpans(0, notice.length(), ClickableSpan.class)[0];
        assertEquals(0, notice.getSpanStart(link));
        assertEquals(4, notice.getSpanEnd(link));
        Spanned choice = (Spanned) lastOfKind(13).getContent();
        assertEquals("请选择：加床", choice.toString());
        assertEquals(1, choice.getSpans(4, 6, ClickableSpan.class).length);
    }

    @Test
    public void messagesSentAtTheSameTimeKeepTheirOrderWhenSorted() {
        ChatMessageItem first = ChatMessageItem.fromPlainText("一");
        ChatMessageItem second = ChatMessageItem.fromPlainText("二");
        first.setCreateTime(1000L);
        second.setCreateTime(1000L);
        List<ChatMessageItem> items = new ArrayList<>(Arrays.asList(first, second));
        // Collections.sort is stable. For equal create times, compareTo must return 0 for the
        // first item to stay first.
        Collections.sort(items);
        assertSame(first, items.get(0));
    }

    @Test
    public void draggingTheChatMovesItsHeaderByTheDragOnly() {
        open();
        ViewGroup scroll = (ViewGroup) activity.findViewById(R.id.scroll_layout);
        long now = SystemClock.uptimeMillis();
        // The finger moves up 10 px and then 10 px more (300 to 290 to 280), so the first child's
        // top margin is expected to be −20, the total drag, not more.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 290, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 280, 0));
        assertEquals(-20, ((ViewGroup.MarginLayoutParams) scroll.getChildAt(0).getLayoutParams()).topMargin);
    }

    // ---- link cards, cards, rating bar ----

    @Test
    public void aSentUrlBecomesALinkCard() {
        open();
        // The sent URL is sent along with the request for the answer keyed 17302901. The card's
        // first line, Lake Hotel, comes from that answer in messages.json.
        typeAndSend("https://example.com/hotel/1");
        idle(200);
        ChatMessageItem item = lastOfKind(1);
        // A URL that got a card answer leaves the item enabled, and the row shows its typing
        // indicator.
        assertTrue(item.isEnabled());
        View row = rowOf(item);
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_typing_indicator).getVisibility());
        ViewGroup desc = (ViewGroup) row.findViewById(R.id.chat_card_desc_container);
        assertEquals("Lake Hotel", ((TextView) desc.getChildAt(0)).getText().toString());
        assertTrue(AnswersServer.lastRequest("17302901").contains("https://example.com/hotel/1"));

        // the link card's row recycled for a text from the other side
        IMServerStandIn.deliverText(GROUP, OP, "好的");
        idle(200);
        ListView list = (ListView) chat.getView();
        // The card's row is passed as the convert view for the incoming text. None of the card's
        // state may remain: the indicator is hidden and the bubble width is back to WRAP_CONTENT.
        list.getAdapter().getView(chat.getMessageList().indexOf(lastOfKind(2)), row, list);
        assertEquals(View.GONE, row.findViewById(R.id.v_typing_indicator).getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.msg_bubble_layout).getLayoutParams().width);
    }

    @Test
    public void aUrlWithNoCardAnswerStaysAPlainText() throws Exception {
        open();
        // The answers are swapped only after open(), so the session itself still comes from the
        // full messages.json.
        AnswersServer.use(messagesAnswering("17302901", null));
        typeAndSend("https://example.com/hotel/2");
        idle(200);
        // With no answer under the code the request is still made, but the item stays disabled and
        // shows the URL as plain text.
        ChatMessageItem item = lastOfKind(1);
        assertTrue(AnswersServer.lastRequest("17302901").contains("https://example.com/hotel/2"));
        assertFalse(item.isEnabled());
        View row = rowOf(item);
        assertEquals(View.GONE, row.findViewById(R.id.v_typing_indicator).getVisibility());
        assertEquals("https://example.com/hotel/2", ((TextView) row.findViewById(R.id.message_details)).getText().toString());
    }

    @Test
    public void aLinkCardWithNoActionListShowsItsLines() throws Exception {
        JSONObject card = new JSONObject();
        // cardContent is a JSON string nested inside the answer, and its actionList is null.
        card.put("cardContent", "{\"descList\":[{\"text\":\"Lake Hotel\",\"textType\":1}],\"actionList\":null}");
        open();
        AnswersServer.use(messagesAnswering("17302901", card));
        typeAndSend("https://example.com/hotel/3");
        idle(200);
        View row = rowOf(lastOfKind(1));
        assertEquals("Lake Hotel", ((TextView) ((ViewGroup) row.findViewById(R.id.chat_card_desc_container)).getChildAt(0)).getText().toString());
        // With a null action list the lines are still shown, and the action container stays empty.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.chat_card_action_container)).getChildCount());
    }

    @Test
    public void aCardFromTheOtherSideShowsAndOpensItsPage() {
        open();
        IMServerStandIn.deliver(incoming(new IMCustomMessage("{\"action\":\"CHT06\",\"title\":\"卡片\",\"ext\":"
                + "{\"imgUrl\":\"\",\"jumpUrl\":\"https://example.com/room/2\","
                + "\"descList\":[{\"text\":\"高级大床房\",\"textType\":1}]}}")));
        idle(200);
        View row = rowOf(lastOfKind(24));
        ViewGroup desc = (ViewGroup) row.findViewById(R.id.chat_card_desc_container);
        assertEquals("高级大床房", ((TextView) desc.getChildAt(0)).getText().toString());
        // Clicking the card row starts an ACTION_OPEN_URL intent carrying the card's jumpUrl.
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        assertEquals("https://example.com/room/2", page.getDataString());
    }

    @Test
    public void theHotelCommentRatingBarOpensItsPage() {
        open();
        // In the richlist, the textType 1001 entry carries the link that the rating bar opens.
        IMServerStandIn.deliver(incoming(new IMCustomSysMessage("", "CHT04",
                "{\"relationId\":\"r1\",\"richlist\":[{\"text\":\"请为酒店打分\",\"textType\":1},"
                        + "{\"textType\":1001,\"link\":\"https://example.com/comment/3\"}]}")));
        idle(200);
        View row = rowOf(lastOfKind(21));
        // The rating bar has no id to look it up by, so it is found by type.
        HotelCustomCommentRatingBar bar = find(row, HotelCustomCommentRatingBar.class);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the bar is enough to start the page.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        assertEquals("https://example.com/comment/3", page.getDataString());
    }

    @Test
    public void theTypingDotsStepOnceEveryHalfSecondAndStopWhenTheChatCloses() {
        open();
        IMServerStandIn.deliver(incoming(new IMCustomSysMessage("", "NHT08", "")));
        idle(200);
        ListView list = (ListView) chat.getView();
        // The row's position is taken from the fragment's list, then bound through the adapter
        // directly.
        int position = chat.getMessageList().indexOf(lastOfKind(27));
        // a row bound twice, as a refresh of the list does
        View row = list.getAdapter().getView(position, null, list);
        list.getAdapter().getView(position, row, list);
        TextView text = (TextView) row.findViewById(R.id.message_details);
        // After 1000 ms, the expected text is the one reached at one step per half second, even
        // though the row was bound twice.
        idle(1000);
        assertEquals("正在输入..", text.getText().toString());

        // Once the screen is destroyed, the text must stay the same through another second.
        screen.pause().stop().destroy();
        String shown = text.getText().toString();
        idle(1000);
        assertEquals(shown, text.getText().toString());
    }

    @Test
    public void theNoHistoryRowRecycledForASystemMessageShowsItsText() {
        // One seeded message means history exists when the chat opens.
        IMServerStandIn.seedHistory(incoming(new IMTextMessage("历史")));
        open();
        chat.appendDividingMessage();
        IMServerStandIn.deliver(incoming(new IMSystemMessage("会话已转接")));
        idle(200);
        ListView list = (ListView) chat.getView();
        // Both positions are read before the pull, and those positions are then bound through the
        // adapter.
        int notice = chat.getMessageList().indexOf(lastOfKind(23));
        int system = chat.getMessageList().indexOf(lastOfKind(3));
        pullDown();
        View row = list.getAdapter().getView(notice, null, list);
        TextView text = (TextView) row.findViewById(R.id.rich_text_text);
        // Bound fresh, the notice row shows its text.
        assertEquals("没有历史消息", text.getText().toString());
        // recycled within the notice's second, then after the notice has hidden itself
        list.getAdapter().getView(system, row, list);
        // The system message was bound into the row within the notice's second. After the notice's
        // time has passed, its text must still be visible.
        idle(1000);
        assertEquals(View.VISIBLE, text.getVisibility());
        // Binding the notice again now hides the text. Binding the system message afterwards shows
        // it again with its own content.
        list.getAdapter().getView(notice, row, list);
        assertEquals(View.GONE, text.getVisibility());
        list.getAdapter().getView(system, row, list);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("会话已转接", text.getText().toString());
    }

    // ---- tel: links, full-screen pictures ----

    @Test
    public void aTelLinkOffersCallAndCopy() {
        open();
        IMServerStandIn.deliverText(GROUP, OP, "请致电 +86 21 3406 4888 联系酒店");
        idle(200);
        TextView text = (TextView) rowOf(lastOfKind(2)).findViewById(R.id.message_details);
        // The number in the text becomes exactly one URLSpan, and its URL uses the tel: scheme.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("tel:"));

        links[0].onClick(text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the call entry first and the copy entry second; the clicks below depend
        // on that order.
        assertEquals("呼叫", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("复制电话", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(0);
        // The call entry starts ACTION_DIAL with the number, spaces kept, after tel:.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+86 21 3406 4888", call.getDataString());

        // Each tap on the link opens a new dialog, so the latest dialog is fetched again before
        // choosing the copy entry.
        links[0].onClick(text);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the number without the tel: prefix.
        assertEquals("+86 21 3406 4888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anImageMessageOpensFullScreen() throws Exception {
        open();
        File picture = picture();
        String url = "file://" + picture.getAbsolutePath();
        IMServerStandIn.deliver(incoming(new IMImageMessage(url, url, 40, 30)));
        idle(200);
        // The comment button is found before the gallery opens, while it is still visible.
        View commentButton = findCommentButton();
        rowOf(lastOfKind(6)).findViewById(R.id.stickerImage).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        assertEquals(View.GONE, commentButton.getVisibility());
        gallery.dismiss();
        // After the gallery is dismissed, 100 ms of idling is allowed before the button is
        // expected back.
        idle(100);
        assertEquals(View.VISIBLE, commentButton.getVisibility());
    }

    // ---- helpers ----

    /**
     * Opens the chat as the host does: the Bus command hotel_red_jump_chat_url_2 starts HotelChatActivity with its
     * NetStarInitConfig, which is then brought up; the session (group g100) comes from the answers file.
     */
    private void open() {
        // A plain FragmentActivity acts as the host. Its started-activity queue is where the Bus
        // command's intent is found.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(host, "hotel_chat/hotel_red_jump_chat_url_2",
                Uri.parse("ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=" + OP));
        // Running the main looper lets the work posted by the Bus call finish before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // setup() takes the chat through create, start and resume. The 200 ms idle then lets the
        // posted work of the session run before the fragment is looked up.
        screen = Robolectric.buildActivity(HotelChatActivity.class, started).setup();
        activity = screen.get();
        idle(200);
        chat = (HotelChatFragment) activity.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
    }

    /**
     * The relative path resolves against the JVM's working directory, so these tests must run from
     * the module root.
     */
    private static String answers(String name) {
        return new File("src/test/resources/answers/" + name).getAbsolutePath();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then. Tests use this
     * instead of real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the whole input text, sends it and idles 200 ms, the time other tests allow for a send
     * to finish.
     */
    private void typeAndSend(String text) {
        ((EditText) activity.findViewById(R.id.et_special)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        idle(200);
    }

    /** messages.json with the given answer for the code, or with none for null, in a file of its own. */
    private String messagesAnswering(String code, JSONObject answer) throws Exception {
        // The full answers file is read as UTF-8 and parsed with fastjson, so only the given
        // code's entry changes. For example, code 17302901 with null removes that key.
        JSONObject all = JSON.parseObject(new String(Files.readAllBytes(Paths.get(answers("messages.json"))), StandardCharsets.UTF_8));
        if (answer == null) {
            all.remove(code);
        } else {
            all.put(code, answer);
        }
        // The copy goes to a temp file deleted when the JVM exits. Its path is handed to
        // AnswersServer.use().
        File file = File.createTempFile("messages", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Checks the newest item of the kind before each single task, for at most 50 tasks. A status
     * that has already been reached returns without running anything.
     */
    private ChatMessageItem runUntilStatus(int kind, MessageSendStatus status) {
        for (int i = 0; i < 50; i++) {
            List<ChatMessageItem> sent = ofKind(kind);
            if (!sent.isEmpty() && last(sent).getSendStatus() == status) {
                return last(sent);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        fail("no message reached " + status);
        // fail() always throws, so this return is there only because Java requires one.
        return null;
    }

    /**
     * Keeps the fragment's list order, so the last match is the lowest row of that kind.
     */
    private List<ChatMessageItem> ofKind(int kind) {
        List<ChatMessageItem> found = new ArrayList<>();
        for (ChatMessageItem item : chat.getMessageList()) {
            if (item.getMsgType() == kind) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Fails with the kind in the message, instead of an index error from last().
     */
    private ChatMessageItem lastOfKind(int kind) {
        List<ChatMessageItem> found = ofKind(kind);
        assertFalse("no row of kind " + kind, found.isEmpty());
        return last(found);
    }

    /**
     * An empty list throws at index −1; lastOfKind guards against this with its own assert.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * The list's row for an item, after a layout pass tall enough for every row.
     */
    private View rowOf(ChatMessageItem item) {
        // An exact 1080 by 50000 px pass gives every row a child view, so a row is never missing
        // because it is off screen.
        ListView list = (ListView) chat.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        int position = chat.getMessageList().indexOf(item);
        assertTrue(position >= 0);
        // Children are indexed from the first visible position; for example, with first visible 0,
        // list position 3 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Sets no sent time; deliverAt and the history tests set one when the time matters.
     */
    private IMMessage incoming(ctrip.android.imlib.sdk.model.IMMessageContent content) {
        IMMessage message = new IMMessage();
        message.setConversationType(ConversationType.GROUP_CHAT);
        message.setPartnerJId(GROUP);
        message.setSenderJId(OP);
        message.setMessageDirection(MessageDirection.RECEIVE);
        message.setContent(content);
        return message;
    }

    /**
     * Builds a received text, stamps it with the given time and delivers it.
     */
    private void deliverAt(String text, long time) {
        IMMessage message = incoming(new IMTextMessage(text));
        message.setSentTime(time);
        IMServerStandIn.deliver(message);
    }

    /**
     * Drags down by 200 dp converted to pixels. At a density of 2.0, dy is 400, so the move goes
     * to y 210 and the release to y 410.
     */
    private void pullDown() {
        ListView list = (ListView) chat.getView();
        long now = SystemClock.uptimeMillis();
        float dy = 200 * activity.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    /**
     * The popup's content gets an exact 1080 by 800 layout so that EmojiView creates its cells.
     * Child 0 is the first visible cell.
     */
    private TextView firstEmojiCell() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 800);
        AdapterView<?> page = find(content, ctrip.android.hotel.chat.chat.richtext.EmojiView.class);
        return (TextView) page.getChildAt(0);
    }

    /**
     * Opens the menu popup and lays out its grid at 1080 by 400 so its entries exist. It then
     * clicks the entry whose whole text equals label.
     */
    private void clickMenuEntry(String label) {
        activity.findViewById(R.id.btn_switch_menu).performClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = find(popup.getContentView(), GridView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 400);
        TextView entry = findText(grid, label);
        assertNotNull("no menu entry " + label, entry);
        entry.performClick();
    }

    /**
     * Searches only the direct children of root_layout, and returns the first ImageView without an
     * id.
     */
    private View findCommentButton() {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ImageView && child.getId() == View.NO_ID) {
                return child;
            }
        }
        fail("no comment button");
        return null;
    }

    /**
     * A depth-first search that checks the view itself before its children. It returns the first
     * match, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches only when a TextView's entire text equals the given text; it searches in the same
     * order as find.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a 40 by 30 RGB PNG, all black since no pixel is set, to a temp file removed when the
     * JVM exits.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("pic", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
