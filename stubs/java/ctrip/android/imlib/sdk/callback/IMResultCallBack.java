// Stands in for the IM SDK's result callback: every asynchronous IM service call answers through onResult on the main thread.
package ctrip.android.imlib.sdk.callback;

public interface IMResultCallBack<T> {

    enum ErrorCode {
        SUCCESS,
        FAILED
    }

    void onResult(ErrorCode errorCode, T result, Exception exception);
}
