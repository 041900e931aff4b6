// Replaces the platform's bus endpoint base class: a module registers one BusObject under its host
// name, and Bus hands it every "host/command" call.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public abstract Object doDataJob(Context context, String bizName, Object... param);

    public abstract void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener resultListener, Object... param);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener resultListener);
}
