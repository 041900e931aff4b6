/*
 * main hands its arguments to the Robolectric test Run through system properties, because Run
 * executes in its own class loader. It then runs Run with JUnitCore, prints each failure's trace
 * and exits with 0 only when the run succeeded. Run builds a plain FragmentActivity as the caller,
 * issues the bus command and advances the main looper by one second. Only a started intent aimed
 * at HotelChatActivity is turned into that activity, which gets three more seconds of looper time
 * before print lists its texts and its view tree is drawn to a PNG.
 */
package ctrip.android.hotel.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.chat.chat.HotelChatActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The module's start, in its host Robolectric. The module's Application registers its Bus object;
 * this example then does the host app's part: it calls hotel_chat/hotel_red_jump_chat_url_2 with a
 * chat URI, lets the HotelChatActivity that the command starts come up, prints what the screen shows
 * and saves a screenshot. Arguments: the answers file of the business server stand-in, the chat URI,
 * and (optional) the screenshot's path.
 */
public class ChatStart {
    public static void main(String[] args) {
        // Robolectric loads Run in a class loader of its own: the arguments go as system properties
        System.setProperty("start.uri", args[1]);
        // The screenshot path falls back to target/chat.png without a third argument; args[0] and
        // args[1] are read unconditionally, so fewer than two arguments throw
        // ArrayIndexOutOfBoundsException before the test starts.
        System.setProperty("start.png", args.length > 2 ? args[2] : "target/chat.png");
        // Turns off Robolectric's preinstrumented android-all jars for this run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("answers", args[0]);
        // A login.userID already given with -D is kept; only an absent one becomes guest.
        if (System.getProperty("login.userID") == null) {
            System.setProperty("login.userID", "guest");
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 1 means a test failed, including an exception thrown out of start; a run
        // where no chat opened returns early and still exits with 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which the screenshot
     * depends on.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Bus.callData(host, "hotel_chat/hotel_red_jump_chat_url_2", Uri.parse(System.getProperty("start.uri")));
            // Advancing the paused main looper by one second runs whatever the command posted or
            // delayed within that time, before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Returns the next intent the host started, or null when there was none.
            Intent started = shadowOf(host).getNextStartedActivity();
            // An intent with no explicit component, or one naming another class, is printed and
            // ends the test without a failure.
            if (started == null || started.getComponent() == null
                    || !started.getComponent().getClassName().equals(HotelChatActivity.class.getName())) {
                System.out.println("The command opened no chat" + (started == null ? "" : ": " + started));
                return;
            }
            // The chat activity is built from the captured intent, so it receives exactly the
            // extras the command set; setup takes it through create, start, resume and visible.
            Activity chat = Robolectric.buildActivity(HotelChatActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            View root = chat.getWindow().getDecorView();
            System.out.println("The chat screen shows:");
            print(root);
            // The decor view is measured and laid out at exactly 1080 by 1920 pixels, the bitmap's
            // size, so the drawing fills the whole image whatever the emulated display is.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String path = System.getProperty("start.png");
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value 100 changes nothing; try-with-resources
                // closes the stream even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + path);
        }

        /**
         * Walks the tree depth first, printing each non-empty TextView text (buttons and edit
         * fields included) indented by two spaces in child order; an INVISIBLE or GONE view is
         * skipped together with its whole subtree.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
