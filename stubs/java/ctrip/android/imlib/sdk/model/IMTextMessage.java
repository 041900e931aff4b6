// Stands in for the IM SDK's text message body.
package ctrip.android.imlib.sdk.model;

public class IMTextMessage extends IMMessageContent {
    private String text;

    public IMTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
