// Stands in for the IM SDK's voice message player (no sound): play reports onPrepared after PREPARE_MS and
// onComplete PLAY_MS later on the main looper; stop, or playing another clip, ends the current one with onStop.
package ctrip.android.imlib.sdk.support.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;

public class CTChatPlayerManager {
    public static final long PREPARE_MS = 100L;
    public static final long PLAY_MS = 1000L;

    private static CTChatPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMAudioPalyCallBack playing;

    public static synchronized CTChatPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new CTChatPlayerManager();
        }
        return instance;
    }

    public void play(String url, final IMAudioPalyCallBack callBack) {
        stop();
        playing = callBack;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.onPrepared();
            }
        }, PREPARE_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = null;
                callBack.onComplete();
            }
        }, PREPARE_MS + PLAY_MS);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (playing != null) {
            IMAudioPalyCallBack stopped = playing;
            playing = null;
            stopped.onStop();
        }
    }
}
