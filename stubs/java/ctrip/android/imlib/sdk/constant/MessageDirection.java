// Stands in for the IM SDK's message direction: SEND for the user's own messages, RECEIVE for the other side's.
package ctrip.android.imlib.sdk.constant;

public enum MessageDirection {
    SEND,
    RECEIVE
}
