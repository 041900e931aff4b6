// Replaces the platform's HTTP client. A POST goes to the business server stand-in
// (AnswersServer, keyed by the URL's path) and the outcome is delivered on the main Looper.
package ctrip.android.http;

import android.os.Handler;
import android.os.Looper;

import ctrip.business.server.AnswersServer;

public class CtripHTTPClientV2 {

    private static final CtripHTTPClientV2 instance = new CtripHTTPClientV2();

    public static CtripHTTPClientV2 getInstance() {
        return instance;
    }

    public void asyncPost(final String url, final String body, final CtripHTTPCallbackV2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String answer = AnswersServer.answerHttp(url, body);
                if (answer != null) {
                    callback.onResponse(new CtripHttpResponse(answer));
                } else {
                    callback.onFailure(new CtripHttpFailure());
                }
            }
        });
    }
}
