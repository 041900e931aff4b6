package ctrip.android.hotel.common.interf;

/**
 * The signed-in user's points, or a failure to get them.
 */
public interface UserScoreCallback {
    /**
     * The score is 0 when the server leaves the field out.
     */
    void onSuccess(long score);

    /**
     * No reason or response is passed.
     */
    void onFailure();
}
