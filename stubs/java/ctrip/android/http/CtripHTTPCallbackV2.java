// Replaces the platform's HTTP callback.
package ctrip.android.http;

public interface CtripHTTPCallbackV2 {

    void onResponse(CtripHttpResponse response);

    void onFailure(CtripHttpFailure failure);
}
