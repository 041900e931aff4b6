// Stands in for the IM SDK's voice message body: the audio file path and its length in seconds.
package ctrip.android.imlib.sdk.model;

public class IMAudioMessage extends IMMessageContent {
    private String path;
    private int duration;

    public IMAudioMessage() {
    }

    public IMAudioMessage(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }
}
