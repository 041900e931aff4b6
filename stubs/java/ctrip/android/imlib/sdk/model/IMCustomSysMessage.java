// Stands in for the IM SDK's custom system message body: an action code (NHT01, NHT06, ...), a title and a JSON ext.
package ctrip.android.imlib.sdk.model;

public class IMCustomSysMessage extends IMMessageContent {
    private String title;
    private String action;
    private String ext;

    public IMCustomSysMessage(String title, String action, String ext) {
        this.title = title;
        this.action = action;
        this.ext = ext;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getExt() {
        return ext;
    }
}
