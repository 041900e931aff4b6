// Stands in for the IM SDK's custom message body: a JSON string the module writes and reads (action codes CHT01, CHT02, ...).
package ctrip.android.imlib.sdk.model;

public class IMCustomMessage extends IMMessageContent {
    private String content;

    public IMCustomMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
