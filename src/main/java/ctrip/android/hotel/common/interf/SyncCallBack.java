package ctrip.android.hotel.common.interf;

/**
 * The outcome of a call, with an untyped result.
 */
public interface SyncCallBack {
    /**
     * data is untyped, and the receiver casts it.
     */
    void sycnSuccess(Object data);

    void sycnFail(Object data);
}
