/*
 * A process-wide singleton that listens to the system clipboard and clears lastMessage whenever
 * the primary clip changes. It also holds a pendingMessage that callers set and clear.
 * getInstance() is synchronized, creates the instance on its first call, and keeps the clipboard
 * service taken from the first Context passed.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.content.ClipboardManager;
import android.content.Context;

import ctrip.android.imlib.sdk.model.IMMessage;

public class ClipboardWatcher {
    private ClipboardManager clipboard;
    private static ClipboardWatcher instance = null;
    private IMMessage pendingMessage;
    private IMMessage lastMessage;

    public static synchronized ClipboardWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardWatcher(context);
        }
        return instance;
    }

    /**
     * The listener is registered once for the singleton's lifetime and is never removed.
     */
    private ClipboardWatcher(Context context) {
        clipboard = (ClipboardManager) context.
                getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clearLastMessage();
            }
        });
    }

    public void setPendingMessage(IMMessage msg) {
        pendingMessage = msg;
    }

    public void clearPendingMessage() {
        pendingMessage = null;
    }

    public void clearLastMessage() {
        lastMessage = null;
    }
}
