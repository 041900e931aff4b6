// Replaces the platform's HTTP response: the body as text.
package ctrip.android.http;

public class CtripHttpResponse {

    private final String responseString;

    public CtripHttpResponse(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }
}
