// Stands in for the IM SDK's error for a message that cannot be built (a picture file that cannot be read).
package ctrip.android.imlib.sdk.msg;

public class MessageBuilderException extends Exception {

    public MessageBuilderException(String message) {
        super(message);
    }
}
