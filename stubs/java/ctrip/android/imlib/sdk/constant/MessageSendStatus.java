// Stands in for the IM SDK's send status of a message.
package ctrip.android.imlib.sdk.constant;

public enum MessageSendStatus {
    SENDING,
    SENT,
    ERROR
}
