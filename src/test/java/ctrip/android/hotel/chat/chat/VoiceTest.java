package ctrip.android.hotel.chat.chat;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.chat.chat.view.widget.AudioRecordButton;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import java.util.ArrayList;
import ctrip.android.voice.VoiceRecognizerBusObject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Before
    public void setUp() {
        IMServerStandIn.reset();
        Bus.register(new VoiceRecognizerBusObject("voice"));
    }

    private HotelChatActivity open() {
        NetStarInitConfig config = new NetStarInitConfig();
        config.orderID = 1001;
        config.bu = "HTL";
        config.hotelOpInfo.opUserId = "op1";
        config.chatResponse = "{\"sessionId\":77,\"groupId\":\"g1\",\"threadId\":\"t1\",\"isRobotChat\":false,"
                + "\"currentOpInfo\":{\"opUserId\":\"op1\",\"nickName\":\"Anna\"},\"opInfo\":[{\"opUserId\":\"op1\",\"nickName\":\"Anna\"}]}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HotelChatActivity.class)
                .putExtra("net_star_init_config", config);
        HotelChatActivity a = Robolectric.buildActivity(HotelChatActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void holdToTalkSendsTheRecognisedText() {
        VoiceRecognizerBusObject.setRecognizedText("need a late checkout");
        HotelChatActivity a = open();
        a.findViewById(R.id.btn_switch_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioRecordButton b = (AudioRecordButton) a.findViewById(R.id.id_recorder_button);
        assertEquals(View.VISIBLE, b.getVisibility());
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(b, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        List<IMMessage> sent = IMServerStandIn.getMessages("g1");
        System.out.println("SENT " + sent.size());
        assertEquals(1, sent.size());
        assertEquals("need a late checkout", ((IMTextMessage) sent.get(0).getContent()).getText());
    }

    private List<View> rowsWithBubble(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private void collect(View v, List<View> found) {
        if (v.getId() == R.id.bubble) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aVoiceMessageShowsItsDurationAndPlaysOnTap() {
        IMMessage voice = new IMMessage();
        voice.setContent(new IMAudioMessage("/sdcard/v1.amr", 12));
        voice.setPartnerJId("g1");
        voice.setSenderJId("op1");
        voice.setMessageDirection(MessageDirection.RECEIVE);
        HotelChatActivity a = open();
        IMServerStandIn.deliver(voice);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> bubbles = rowsWithBubble(a.getWindow().getDecorView());
        System.out.println("BUBBLES " + bubbles.size());
        View bubble = bubbles.get(0);
        View row = (View) bubble.getParent();
        while (row.findViewById(R.id.tv_time) == null) row = (View) row.getParent();
        TextView time = (TextView) row.findViewById(R.id.tv_time);
        assertEquals("12\"", time.getText().toString());
        View play = row.findViewById(R.id.img_play);
        bubble.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        System.out.println("BG " + shadowOf(play.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.chat_audio_playing_left, shadowOf(play.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.chat_audio_idle_left, shadowOf(play.getBackground()).getCreatedFromResId());
    }
}
