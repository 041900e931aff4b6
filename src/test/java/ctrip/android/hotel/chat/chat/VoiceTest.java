/*
 * Drives the hotel chat's voice features end to end under Robolectric: setUp logs a user in,
 * clears the IM message store and points AnswersServer at the voice answers file, then each test
 * calls open() to reach the chat screen through the Bus command, as the host app does. Touches go
 * straight to the record button or bubble views. idle() advances the paused main looper so that
 * delayed work (the long press, the player's prepare and play timers) runs without real waiting.
 * open() sets the activity and chat fields, which ofKind, lastOfKind and rowOf read, so it must
 * come before them in every test.
 */
package ctrip.android.hotel.chat.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.richtext.RichTextEditorFragment;
import ctrip.android.hotel.chat.chat.view.widget.AudioRecordButton;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.android.voice.VoiceRecognizerBusObject;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice on the open chat: hold the record button to talk (the recognised text goes out as a text message),
 * slide off to cancel, a recogniser failure; voice messages show their length and play on tap.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Partner id under which the tests read stored messages back and address the voice messages
     * they build.
     */
    private static final String GROUP = "g100";
    /**
     * Goes into the jump URI's opUserIDs and is the sender of every delivered voice message.
     */
    private static final String OP = "op1";
    /**
     * Logged in by setUp and used as the sender of the seeded history message.
     */
    private static final String USER = "U100";

    /**
     * Set by open(); null until then.
     */
    private HotelChatActivity activity;
    private HotelChatFragment chat;

    @Before
    public void setUp() {
        // The user must be logged in before open() runs, since the chat is opened afterwards under
        // this id.
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = USER;
        CtripLoginManager.setUserModel(user);
        // Clears messages left by an earlier test, which the isEmpty and size checks below depend
        // on.
        IMServerStandIn.reset();
        // A relative path resolved against the JVM's working directory, so the tests must run from
        // the module root.
        AnswersServer.use(new File("src/test/resources/answers/voice.json").getAbsolutePath());
    }

    // ---- hold to talk ----

    @Test
    public void holdingTheRecordButtonSendsTheRecognisedTextAsATextMessage() {
        // Set before anything records; the recogniser hands back this string when a recording
        // ends.
        VoiceRecognizerBusObject.setRecognizedText("能延迟退房吗");
        open();
        AudioRecordButton button = voiceMode();
        assertEquals(activity.getString(R.string.chat_record_hold_to_talk), button.getText().toString());
        // the button lets the screen draw: no pre-draw pass is cancelled
        assertFalse(button.getViewTreeObserver().dispatchOnPreDraw());

        // The label changes on the down event itself, before any looper time passes.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(activity.getString(R.string.chat_record_release_to_end), button.getText().toString());
        idle(1000); // the long press starts the recording
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(activity.getString(R.string.chat_record_hold_to_talk), button.getText().toString());
        // Gives the send and the store's answer time to finish before both are read back.
        idle(200);

        List<IMMessage> stored = IMServerStandIn.getMessages(GROUP);
        assertEquals(1, stored.size());
        assertEquals("能延迟退房吗", ((IMTextMessage) stored.get(0).getContent()).getText());
        assertEquals(MessageSendStatus.SENT, stored.get(0).getSendStatus());
        // The message has to appear both in the store (above) and in the chat's own list.
        List<ChatMessageItem> texts = ofKind(1);
        assertEquals(1, texts.size());
        assertEquals("能延迟退房吗", texts.get(0).getContent().toString());
        assertEquals(MessageSendStatus.SENT, texts.get(0).getSendStatus());
    }

    @Test
    public void slidingOffTheButtonCancelsTheRecording() {
        // A real text is set so that a cancel that failed would show up as a stored message.
        VoiceRecognizerBusObject.setRecognizedText("不用了");
        open();
        AudioRecordButton button = voiceMode();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        // The y value lies 200 px beyond the button's height above its top edge; for a 120 px
        // button, y = -320.
        touch(button, MotionEvent.ACTION_MOVE, 10, -(button.getHeight() + 200));
        // outside: the recording look with the idle text (the release-to-cancel prompt is the recorder's dialog)
        assertEquals(activity.getString(R.string.chat_record_hold_to_talk), button.getText().toString());
        // Released at the same outside point, so the up event ends the cancelled recording rather
        // than sending it.
        touch(button, MotionEvent.ACTION_UP, 10, -(button.getHeight() + 200));
        idle(200);

        assertTrue(IMServerStandIn.getMessages(GROUP).isEmpty());
        assertTrue(ofKind(1).isEmpty());
        // the cancelled recording no longer listens for the screen going off
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

        // the button is ready again: the next hold sends
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // A full second again, because a shorter hold counts as a tap and records nothing.
        idle(1000);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(200);
        assertEquals(1, IMServerStandIn.getMessages(GROUP).size());
    }

    @Test
    public void aRecognitionFailureOrATapSendsNothing() {
        // A null text makes recognition fail, so the release must send nothing.
        VoiceRecognizerBusObject.setRecognizedText(null);
        open();
        AudioRecordButton button = voiceMode();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(200);
        assertTrue(IMServerStandIn.getMessages(GROUP).isEmpty());
        assertTrue(ofKind(1).isEmpty());

        // a tap released before the long press records nothing
        VoiceRecognizerBusObject.setRecognizedText("好的");
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // 100 ms, well short of the 1000 ms the other tests hold for.
        idle(100);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(200);
        assertTrue(IMServerStandIn.getMessages(GROUP).isEmpty());
        assertEquals(activity.getString(R.string.chat_record_hold_to_talk), button.getText().toString());
    }

    @Test
    public void aChatReopenedInVoiceModeGoesBackToTextWithOneTap() {
        // Stored before open(); with this value the chat opens with the record button already
        // shown, as the next assertion checks.
        HotelUtils.saveString(RichTextEditorFragment.VOICE_DEFAULT_STATE, "false");
        open();
        View button = activity.findViewById(R.id.id_recorder_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        activity.findViewById(R.id.btn_switch_voice).performClick();
        idle(100);
        assertEquals(View.GONE, button.getVisibility());
    }

    // ---- play a voice message ----

    @Test
    public void aReceivedVoiceMessageShowsItsLengthAndSenderAndPlaysOnTap() {
        open();
        // 12 seconds, which the row shows as the label 12" below.
        deliverVoice("/sdcard/voice/v1.amr", 12);

        // The newest row of kind 15, the one just delivered.
        ChatMessageItem item = lastOfKind(15);
        View row = rowOf(item);
        assertEquals("12\"", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Anna", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
        View indicator = row.findViewById(R.id.img_play);
        assertEquals(R.drawable.chat_audio_idle_left, backgroundOf(indicator));

        row.findViewById(R.id.bubble).performClick();
        // PREPARE_MS plus 10 ms of margin carries the player past its preparing delay.
        idle(CTChatPlayerManager.PREPARE_MS + 10);
        assertEquals(R.drawable.chat_audio_playing_left, backgroundOf(indicator));
        // Another PLAY_MS lets the clip finish, and the indicator returns to idle by itself.
        idle(CTChatPlayerManager.PLAY_MS);
        assertEquals(R.drawable.chat_audio_idle_left, backgroundOf(indicator));
    }

    @Test
    public void aClipCutOffByAnotherClipPlaysAgainOnTheNextTap() {
        open();
        // Two clips, so the second tap can interrupt the first.
        deliverVoice("/sdcard/voice/a.amr", 3);
        deliverVoice("/sdcard/voice/b.amr", 3);
        List<ChatMessageItem> clips = ofKind(15);
        View first = rowOf(clips.get(0));
        View second = rowOf(clips.get(1));

        first.findViewById(R.id.bubble).performClick();
        idle(CTChatPlayerManager.PREPARE_MS + 10);
        second.findViewById(R.id.bubble).performClick(); // cuts the first clip off
        idle(CTChatPlayerManager.PREPARE_MS + 10);
        assertEquals(R.drawable.chat_audio_idle_left, backgroundOf(first.findViewById(R.id.img_play)));

        // The interrupted clip starts again on its own tap, and the clip playing before it goes
        // back to idle.
        first.findViewById(R.id.bubble).performClick();
        idle(CTChatPlayerManager.PREPARE_MS + 10);
        assertEquals(R.drawable.chat_audio_playing_left, backgroundOf(first.findViewById(R.id.img_play)));
        assertEquals(R.drawable.chat_audio_idle_left, backgroundOf(second.findViewById(R.id.img_play)));
    }

    @Test
    public void aSentVoiceMessageInTheHistoryPlaysAndASecondTapStopsIt() {
        // Built as the user's own sent message, which is why the _right drawables are expected
        // below.
        IMMessage voice = new IMMessage();
        voice.setConversationType(ConversationType.GROUP_CHAT);
        voice.setPartnerJId(GROUP);
        voice.setSenderJId(USER);
        voice.setMessageDirection(MessageDirection.SEND);
        voice.setContent(new IMAudioMessage("/sdcard/voice/mine.amr", 5));
        // Seeded before open() so the message arrives with the history load, not as a live
        // delivery.
        IMServerStandIn.seedHistory(voice);
        open();

        ChatMessageItem item = lastOfKind(14);
        View row = rowOf(item);
        assertEquals("5\"", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        View indicator = row.findViewById(R.id.img_play);
        View bubble = row.findViewById(R.id.bubble);

        bubble.performClick();
        idle(CTChatPlayerManager.PREPARE_MS + 10);
        assertEquals(R.drawable.chat_audio_playing_right, backgroundOf(indicator));
        // A second tap on the bubble while it plays stops playback at once.
        bubble.performClick();
        idle(10);
        assertEquals(R.drawable.chat_audio_idle_right, backgroundOf(indicator));
        idle(CTChatPlayerManager.PLAY_MS); // nothing completes later
        assertEquals(R.drawable.chat_audio_idle_right, backgroundOf(indicator));
    }

    // ---- helpers ----

    /**
     * Opens the chat as the host app does: the Bus command hotel_red_jump_chat_url_2 with a jump URI, then the activity it starts.
     */
    private void open() {
        // A throwaway host activity, needed only to start the chat from.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(host, "hotel_chat/hotel_red_jump_chat_url_2",
                Uri.parse("ctrip://wireless/hotel_netstar?orderID=1001&bu=HTL&opUserIDs=" + OP));
        // idle(0) runs what is already posted without moving the clock, which is enough for the
        // start request to be recorded.
        idle(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // Built from the captured intent so the chat activity gets the URI's extras.
        activity = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
        // Lets the first load (history and answers) finish before the fragment is looked up.
        idle(200);
        // Found by tag; chat stays null if that tag changes, and every later helper then fails.
        chat = (HotelChatFragment) activity.getSupportFragmentManager().findFragmentByTag("mHotelChatFragment");
    }

    /**
     * The editor's voice switch shows the record button in place of the text field.
     */
    private AudioRecordButton voiceMode() {
        // One tap on the switch swaps the text field for the record button; a second tap would
        // swap it back.
        activity.findViewById(R.id.btn_switch_voice).performClick();
        idle(100);
        AudioRecordButton button = (AudioRecordButton) activity.findViewById(R.id.id_recorder_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /** A voice message from the operator, delivered and shown. */
    private static void deliverVoice(String path, int seconds) {
        IMMessage voice = new IMMessage();
        voice.setConversationType(ConversationType.GROUP_CHAT);
        voice.setPartnerJId(GROUP);
        voice.setSenderJId(OP);
        voice.setMessageDirection(MessageDirection.RECEIVE);
        voice.setContent(new IMAudioMessage(path, seconds));
        // Pushed in as if it came from the server, then given time to reach the list.
        IMServerStandIn.deliver(voice);
        idle(200);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current looper-driven uptime; the meta state is 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched and must not be used again.
        event.recycle();
    }

    private static void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs every task falling due in that
        // span; SystemClock moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int backgroundOf(View view) {
        // The resource id the background was inflated from, so it can be compared with R.drawable
        // constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Keeps the chat's list order, so index 0 is the oldest row of that kind.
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

    private ChatMessageItem lastOfKind(int kind) {
        List<ChatMessageItem> found = ofKind(kind);
        assertFalse("no row of kind " + kind, found.isEmpty());
        return found.get(found.size() - 1);
    }

    /**
     * The list's row for an item, after a layout pass tall enough for every row.
     */
    private View rowOf(ChatMessageItem item) {
        // The fragment's root view is the ListView itself.
        ListView list = (ListView) chat.getView();
        // A 1080 by 50000 px pass lays out every row as a child, so rows that would sit below a
        // phone screen exist too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        int position = chat.getMessageList().indexOf(item);
        assertTrue(position >= 0);
        // Child indexes count from the first visible row; after this layout that is position 0, so
        // an item at position 3 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
