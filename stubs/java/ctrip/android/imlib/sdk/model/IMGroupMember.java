// Stands in for the IM SDK's group member: user id, nickname and avatar URL, as the IM server stand-in keeps them.
package ctrip.android.imlib.sdk.model;

public class IMGroupMember {
    private String userId;
    private String nick;
    private String portraitUrl;

    public IMGroupMember(String userId, String nick, String portraitUrl) {
        this.userId = userId;
        this.nick = nick;
        this.portraitUrl = portraitUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
