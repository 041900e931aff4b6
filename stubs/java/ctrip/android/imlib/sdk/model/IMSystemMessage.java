// Stands in for the IM SDK's plain system notice body.
package ctrip.android.imlib.sdk.model;

public class IMSystemMessage extends IMMessageContent {
    private String content;

    public IMSystemMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
