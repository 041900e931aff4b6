/*
 * Keeps one process-wide helper around the system ClipboardManager that holds two chat messages.
 * Callers set and clear a pending one, while a last-clip one is dropped whenever the primary clip
 * changes. getInstance creates the helper on its first call and returns that same helper
 * afterwards. Each method first defers to ASMUtils when ASMUtils returns an interface for that
 * method.
 */
package ctrip.android.hotel.chat.chat.util;

import android.content.ClipboardManager;
import android.content.Context;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.imlib.sdk.model.IMMessage;

public class ClipboardHelper {

    private IMMessage pendingMessage;
    //剪贴板内容变化时清空
    private IMMessage lastClipMessage;
    private ClipboardManager clipboardManager;

    /**
     * Created lazily under getInstance's class lock, so concurrent first calls still produce one
     * instance and one clipboard listener.
     */
    private static ClipboardHelper instance = null;

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 1) != null) {
            return (ClipboardHelper) ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 1).accessFunc(1, new Object[]{context}, null);
        }
        if (instance == null) {
            // Only the first caller's Context is used to reach the clipboard service; contexts
            // passed later are ignored.
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    private ClipboardHelper(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is registered once, during the single constructor call, and clears
        // lastClipMessage on every primary clip change.
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (ASMUtils.getInterface("e8301ae34ae50342b31de2f89039fd81", 1) != null) {
                    ASMUtils.getInterface("e8301ae34ae50342b31de2f89039fd81", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                clearLastClipMessage();
            }
        });
    }

    public void setPendingMessage(IMMessage message) {
        if (ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 2) != null) {
            ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 2).accessFunc(2, new Object[]{message}, this);
            return;
        }
        // Replaces any earlier pending message; passing null has the same effect as
        // clearPendingMessage.
        this.pendingMessage = message;
    }

    public void clearPendingMessage() {
        if (ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 4) != null) {
            ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 4).accessFunc(4, new Object[0], this);
            return;
        }
        this.pendingMessage = null;
    }

    public void clearLastClipMessage() {
        if (ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 5) != null) {
            ASMUtils.getInterface("7c1cf36e8cc85237593fa834dee30272", 5).accessFunc(5, new Object[0], this);
            return;
        }
        this.lastClipMessage = null;
    }

}
