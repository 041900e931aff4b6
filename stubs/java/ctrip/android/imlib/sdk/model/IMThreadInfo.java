// Stands in for the IM SDK's thread information: the native link of a conversation's latest thread.
package ctrip.android.imlib.sdk.model;

public class IMThreadInfo {
    private String nativeLink;

    public IMThreadInfo(String nativeLink) {
        this.nativeLink = nativeLink;
    }

    public String getNativeLink() {
        return nativeLink;
    }
}
