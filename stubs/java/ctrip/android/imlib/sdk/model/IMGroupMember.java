// Stands in for the IM SDK's group member: nickname and avatar URL, as the IM server stand-in keeps them
// (by user id).
package ctrip.android.imlib.sdk.model;

public class IMGroupMember {
    private String nick;
    private String portraitUrl;

    public IMGroupMember(String nick, String portraitUrl) {
        this.nick = nick;
        this.portraitUrl = portraitUrl;
    }

    public String getNick() {
        return nick;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
