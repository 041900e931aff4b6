// Stands in for the host app's voice recogniser, reached over the Bus as "voice/voiceRecognizerListener" (no
// microphone, no recognition): register it with the Bus under the host name "voice". The start request (status "0")
// begins a recording and gets no answer; the finish request (status "1") of a recording answers result code "0" with
// the text the run named with setRecognizedText, or "1" (failure) when none is named; a finish with no recording
// gets no answer; the cancel request (status "2") ends the recording and answers "2". Answers arrive on the main looper.
package ctrip.android.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.bus.BusObject;

import java.util.Map;

public class VoiceRecognizerBusObject extends BusObject {
    private static String recognizedText;
    private boolean recording;

    /**
     * The text the next finished recording is recognised as; null makes recognition fail.
     */
    public static void setRecognizedText(String text) {
        recognizedText = text;
    }

    public VoiceRecognizerBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String cmd, Object... params) {
        return null;
    }

    public void doAsyncDataJob(Context context, String cmd, final AsyncCallResultListener listener, Object... params) {
        if (!"voice/voiceRecognizerListener".equals(cmd)) {
            return;
        }
        String status = String.valueOf(((Map<?, ?>) params[0]).get("status"));
        final String text = recognizedText;
        final String resultCode;
        if ("0".equals(status)) {
            recording = true;
            return;
        } else if ("1".equals(status) && recording) {
            resultCode = text == null ? "1" : "0";
        } else if ("2".equals(status)) {
            resultCode = "2";
        } else {
            return;
        }
        recording = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(resultCode)) {
                    listener.asyncCallResult(resultCode, text);
                } else {
                    listener.asyncCallResult(resultCode);
                }
            }
        });
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
