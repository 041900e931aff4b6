package ctrip.android.hotel.common.interf;

/**
 * The outcome of a service call: the response on success, and on failure the response the
 * server gave (empty) or null.
 */
public interface SyncCallBackT<T> {
    void sycnSuccess(T data);

    /**
     * Check data for null before reading its fields.
     */
    void sycnFail(T data);
}
