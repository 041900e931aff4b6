package ctrip.android.hotel.chat.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.business.server.AnswersServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingAndGiftsTest {

    @Before
    public void setUp() {
        IMServerStandIn.reset();
        System.setProperty("login.userID", "U1");
        System.clearProperty("hotel.abt.ABT_HOD_GJPI");
        AnswersServer.use("src/test/resources/answers/rating.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName()).append(" id=").append(Integer.toHexString(v.getId()))
                .append(" vis=").append(v.getVisibility()).append(" en=").append(v.isEnabled());
        if (v instanceof TextView) sb.append(" text=").append(((TextView) v).getText());
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", sb);
        }
    }

    private HotelChatActivity open() {
        HotelOpInfo op = new HotelOpInfo();
        op.opUserId = "op1";
        op.ctripUid = "c1";
        op.nickName = "Amy";
        NetStarInitConfig config = new NetStarInitConfig();
        config.orderID = 123;
        config.bu = "HTL";
        config.hotelOpInfo = op;
        config.chatResponse = "{\"sessionId\":77,\"groupId\":\"g1\",\"threadId\":\"t1\",\"isRobotChat\":false,"
                + "\"opInfo\":[{\"opUserId\":\"op1\",\"ctripUid\":\"c1\",\"nickName\":\"Amy\",\"sex\":2}],"
                + "\"currentOpInfo\":{\"opUserId\":\"op1\",\"ctripUid\":\"c1\",\"nickName\":\"Amy\",\"sex\":2}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HotelChatActivity.class).putExtra("net_star_init_config", config);
        HotelChatActivity a = Robolectric.buildActivity(HotelChatActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static ImageView commentButton(HotelChatActivity a) {
        ViewGroup root = (ViewGroup) a.findViewById(R.id.root_layout);
        return (ImageView) root.getChildAt(root.getChildCount() - 1);
    }

    private static void tapStar(View bar, int n) {
        float x = ((n - 1) * 38 + 14) * bar.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static <T extends Fragment> T find(HotelChatActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    private static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        return sb.toString();
    }

    @Test
    public void explore() {
        HotelChatActivity a = open();
        EditText et = (EditText) a.findViewById(R.id.et_special);
        et.setText("你好");
        a.findViewById(R.id.btn_send).performClick();
        idle();
        commentButton(a).performClick();
        idle();
        idleFor(300);
        System.out.println("TOAST1 " + ShadowToast.getTextOfLatestToast());
        HotelChatCommentFragment fa = find(a, HotelChatCommentFragment.class);
        System.out.println("FA " + fa);
        System.out.println(tree(fa.getView()));
        tapStar(fa.getView().findViewById(R.id.hrslv_score), 5);
        System.out.println(tree(fa.getView()));
        ViewGroup tags = (ViewGroup) fa.getView().findViewById(R.id.flt_tag_input);
        tags.getChildAt(0).performClick();
        fa.getView().findViewById(R.id.submit_comment).performClick();
        idle();
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        System.out.println("LAST 17301601 " + AnswersServer.lastRequest("17301601"));
        for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        HotelChatCommentResultFragment fr = find(a, HotelChatCommentResultFragment.class);
        System.out.println(tree(fr.getView()));
        System.out.println(tree(a.findViewById(R.id.scroll_layout)));
    }
}
