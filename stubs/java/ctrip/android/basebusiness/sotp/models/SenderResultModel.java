// Replaces the platform's handle of a sent SOTP request: its token.
package ctrip.android.basebusiness.sotp.models;

public class SenderResultModel {

    private final String token;

    public SenderResultModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
